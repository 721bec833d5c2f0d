/*
 * Shows a popup row of action items anchored to a launcher cell view. It places the row above or
 * below the anchor and picks a grow animation and arrow from the anchor's column in the cell grid.
 * Items queued with addActionItem become inflated views inside the ViewSpreadGroup track through
 * createActionList, which show() calls on every call, so list changes appear on the next show. The
 * first show configures the window in preShow, measures the content and computes its position.
 * showArrow then aligns the arrow with the anchor and hooks one item's icon so pressing it swaps
 * both arrow images between pressed and normal drawables.
 */
package com.jallara.launcherlib.quickactionbar;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallara.launcherlib.ItemInfo;
import com.jallara.launcherlib.Launcher;
import com.jallara.launcherlib.R;
import com.jallara.launcherlib.settings.Preferences;

import java.util.ArrayList;

public class SimpleQuickAction extends CustomPopupWindow {

	protected static final int ANIM_GROW_FROM_LEFT = 1;
	protected static final int ANIM_GROW_FROM_RIGHT = 2;
	protected static final int ANIM_GROW_FROM_CENTER = 3;
	protected static final int ANIM_REFLECT = 4;
	protected static final int ANIM_AUTO = 5;
	/**
	 * Read by getActionItem for each inflated item; toggling it while the popup is showing
	 * rebuilds the item views so the change is visible at once.
	 */
	private boolean mShowActionTitle = true;

	public interface OnFinishedListener {
		void onFinished(MotionEvent e);
	}

	private final ViewGroup root;
	private final ImageView mArrowUp;
	private final ImageView mArrowDown;
	private final LayoutInflater inflater;
	private final Context context;

	private final ViewSpreadGroup mTrack;
	private final ArrayList<ActionItem> actionList;
	/**
	 * One of the ANIM_* values, ANIM_AUTO by default; any other value makes setAnimationStyle set
	 * no window animation and return ANIM_GROW_FROM_CENTER.
	 */
	private int animStyle;

	private GestureDetector mGestureDetector;
	private GestureListener mGestureListener;

	public SimpleQuickAction(View anchor) {
		super(anchor);

		actionList = new ArrayList<ActionItem>();
		context = anchor.getContext();
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		root = (ViewGroup) inflater.inflate(R.layout.simple_popup, null);

		mArrowDown = (ImageView) root.findViewById(R.id.arrow_down);
		mArrowUp = (ImageView) root.findViewById(R.id.arrow_up);

		setContentView(root);

		mTrack = (ViewSpreadGroup) root.findViewById(R.id.tracks);

		animStyle = ANIM_AUTO;

		// Outside touches reach this interceptor because the window is outside-touchable; they
		// dismiss the popup, while returning false for every other event lets it reach the
		// content.
		window.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean result = false;
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					window.dismiss();
					result = true;
				}
				return result;
			}
		});

		window.setOutsideTouchable(true);

		// Lets the popup extend past the screen edges instead of being pushed back inside them.
		window.setClippingEnabled(false);
		mGestureListener = new GestureListener();
		mGestureDetector = new GestureDetector(context, mGestureListener);
	}

	public void setAnimStyle(int animStyle) {
		this.animStyle = animStyle;
	}

	public void addActionItem(ActionItem action) {
		actionList.add(action);
	}

	public void clearActionItems() {
		actionList.clear();
	}

	public void showActionTitle() {
		mShowActionTitle = true;

		if (isShowing())
			createActionList();
	}

	public void hideActionTitle() {
		mShowActionTitle = false;

		if (isShowing())
			createActionList();
	}

	@Override
	protected void preShow() {
		if (root == null) {
			throw new IllegalStateException(
					"setContentView was not called with a view to display.");
		}
		onShow();

		// A background drawable is set either way, falling back to an empty BitmapDrawable when
		// the inherited background is null.
		if (background == null) {
			window.setBackgroundDrawable(new BitmapDrawable());
		} else {
			window.setBackgroundDrawable(background);
		}

		window.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		window.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		window.setTouchable(true);
		window.setOutsideTouchable(true);

		window.setContentView(root);
	}

	@Override
	protected void onShow() {
	}

	/**
	 * The anchor's tag must be an ItemInfo. The returned column is 1-based, so cellX 2 gives 3,
	 * matching the rounding in isCenterOfCellX.
	 */
	private int anchorCellX() {
		ItemInfo info = (ItemInfo) anchor.getTag();
		int aX = info.cellX + 1;
		return aX;
	}

	/**
	 * Column count of the current grid: element 0 of the CellArrangementValue row chosen by the
	 * preference type.
	 */
	private int cellArrangeX() {
		int type = Preferences.getInstance().getScreenCellArrangementType();
		return Launcher.CellArrangementValue[type][0];
	}

	private boolean isOddNumberCellArrange() {
		return (cellArrangeX() % 2) > 0 ? true : false;
	}

	/**
	 * With 5 columns cX is 2.5 and rounds to 3, so only cellX 2, the middle column, matches. With
	 * 4 columns cX rounds to 2 and cellX 1 matches, but callers also require an odd column count,
	 * so even grids never count as centred.
	 */
	private boolean isCenterOfCellX() {
		float cX = cellArrangeX() * 0.5f;
		return (anchorCellX() == Math.round(cX)) ? true : false;
	}

	public void show() {
		if (isShowing()) {
			createActionList();
		} else {
			preShow();

			int[] location = new int[2];
			anchor.getLocationOnScreen(location);

			Rect anchorRect = new Rect(location[0], location[1], location[0]
					+ anchor.getWidth(), location[1] + anchor.getHeight());

			// Items are rebuilt before measuring so the measured width and height include them.
			createActionList();

			root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			root.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

			int rootHeight = root.getMeasuredHeight();

			int rootWidth = root.getMeasuredWidth();

			int screenWidth = windowManager.getDefaultDisplay().getWidth();
			int screenHeight = windowManager.getDefaultDisplay().getHeight();

			int xPos;
			// A centred anchor in an odd grid left-aligns a two-item row and centres any other.
			// Otherwise a row that would overflow the right edge is right-aligned to the anchor:
			// left 600, anchor width 100, row width 300 and screen width 720 give 900 > 720, so
			// xPos = 600 - 200 = 400. If there is no overflow, a wider anchor centres the row,
			// else the row starts at the anchor's left edge.
			if (isOddNumberCellArrange() && isCenterOfCellX()) {
				if (mTrack.getChildCount() == 2) {
					xPos = anchorRect.left;
				} else {
					xPos = anchorRect.centerX() - (rootWidth / 2);
				}
			} else if ((anchorRect.left + rootWidth) > screenWidth) {
				xPos = anchorRect.left
						- (rootWidth - anchor.getWidth());

			} else {
				if (anchor.getWidth() > rootWidth) {
					xPos = anchorRect.centerX() - (rootWidth / 2);
				} else {
					xPos = anchorRect.left;
				}
			}

			// The popup goes above the anchor unless the anchor starts in the top quarter of the
			// screen. With a screen height of 1280 the threshold is 320, so an anchor top of 400
			// puts the row at 400 - rootHeight with the down arrow.
			boolean onTop = (anchorRect.top >= (screenHeight / 4)) ? true
					: false;
			int yPos = onTop ? anchorRect.top - rootHeight : anchorRect.bottom;

			int dirType = setAnimationStyle(screenWidth, anchorRect.centerX(),
					onTop);


			int arrowCenterPoint = anchorRect.centerX();
			// Only the left edge is clamped, and it happens before the arrow offset below, so the
			// arrow offset is measured from the position actually used.
			if (xPos < 0)
				xPos = 0;

			showArrow(onTop ? R.id.arrow_down : R.id.arrow_up, arrowCenterPoint
					- xPos, rootHeight, dirType);

			window.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
		}
	}

	/**
	 * arrowPos is the anchor centre minus half an arrow width. Under ANIM_AUTO a non-centred
	 * anchor grows from the left when arrowPos is within the left quarter: screen width 720 and
	 * centre 150 with a 40 px arrow give 130 <= 180, so LEFT. The result picks which item carries
	 * the arrow touch listener.
	 */
	private int setAnimationStyle(int screenWidth, int requestedX,
			boolean onTop) {
		int arrowPos = requestedX - mArrowUp.getMeasuredWidth() / 2;
		int defaultAnimStyle = ANIM_GROW_FROM_CENTER;

		switch (animStyle) {
		case ANIM_GROW_FROM_LEFT:
			window.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Left
					: R.style.Animations_PopDownMenu_Left);
			break;

		case ANIM_GROW_FROM_RIGHT:
			window.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Right
					: R.style.Animations_PopDownMenu_Right);
			break;

		case ANIM_GROW_FROM_CENTER:
			defaultAnimStyle = ANIM_GROW_FROM_CENTER;
			window.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Center
					: R.style.Animations_PopDownMenu_Center);
			break;

		case ANIM_REFLECT:
			window.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Reflect
					: R.style.Animations_PopDownMenu_Reflect);
			break;

		case ANIM_AUTO:
			if (isOddNumberCellArrange() && isCenterOfCellX()) {
				defaultAnimStyle = ANIM_GROW_FROM_CENTER;
				window.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Center
						: R.style.Animations_PopDownMenu_Center);
			} else {
				if (arrowPos <= screenWidth / 4) {
					defaultAnimStyle = ANIM_GROW_FROM_LEFT;
					window.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Left
							: R.style.Animations_PopDownMenu_Left);
				} else {
					defaultAnimStyle = ANIM_GROW_FROM_RIGHT;
					window.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Right
							: R.style.Animations_PopDownMenu_Right);
				}
			}
			break;
		}

		return defaultAnimStyle;
	}

	/**
	 * Old item views are removed first so repeated shows do not duplicate items; new views follow
	 * actionList order.
	 */
	private void createActionList() {
		if (mTrack.getChildCount() > 0)
			mTrack.removeAllViews();

		for (int i = 0; i < actionList.size(); i++) {
			String title = actionList.get(i).getTitle();
			Drawable icon = actionList.get(i).getIcon();
			View.OnClickListener listener = actionList.get(i).getListener();
			View.OnTouchListener touchListener = actionList.get(i)
					.getOnTouchListener();
			boolean activate = actionList.get(i).isActivate();

			View view = getActionItem(title, icon, listener, touchListener,
					activate);

			view.setFocusable(true);
			view.setClickable(true);

			mTrack.addView(view);
		}

	}

	/**
	 * A null icon or title keeps the layout's default. The click listener goes on both the
	 * container and the icon, the touch listener only on the icon. A hidden title is INVISIBLE,
	 * not GONE, so it still takes up space.
	 */
	private View getActionItem(String title, Drawable icon, View.OnClickListener listener,
			View.OnTouchListener touchListener, boolean activate) {

		FrameLayout container = (FrameLayout) inflater.inflate(
				R.layout.simple_action_item, null);

		ImageView img = (ImageView) container.findViewById(R.id.icon);
		TextView text = (TextView) container.findViewById(R.id.title);

		if (icon != null) {
			img.setImageDrawable(icon);
		}

		if (title != null) {
			text.setText(title);
		}

		if (listener != null) {
			container.setOnClickListener(listener);
			img.setOnClickListener(listener);
		}
		
		if(touchListener != null) {
			img.setOnTouchListener(touchListener);
		}

		img.setFocusable(true);
		img.setClickable(true);
		img.setEnabled(true);
		text.setEnabled(true);

		text.setVisibility(mShowActionTitle ? TextView.VISIBLE
				: TextView.INVISIBLE);

		return container;
	}

	/**
	 * LEFT and unknown directions map to child 0, CENTER to 1 and RIGHT to 2, clamped to the last
	 * child: with two items RIGHT uses child 1. The track must have at least one item. The new
	 * listener replaces any touch listener getActionItem set on that icon.
	 */
	public void setArrowTouchListener(int dirType) {
		int index;
		switch (dirType) {
		default:
		case ANIM_GROW_FROM_LEFT:
			index = 0;
			break;

		case ANIM_GROW_FROM_CENTER:
			index = 1;
			break;
		case ANIM_GROW_FROM_RIGHT:
			index = 2;
			break;
		}

		if (index > (mTrack.getChildCount() - 1))
			index = mTrack.getChildCount() - 1;

		FrameLayout layout = (FrameLayout) mTrack.getChildAt(index);
		View v = layout.findViewById(R.id.icon);

		v.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A press held long enough to trigger onShowPress switches both arrows to their
				// pressed images. Up, cancel and outside events restore the normal images, and the
				// detector's result is returned.
				boolean result = mGestureDetector.onTouchEvent(event);

				if (event.getAction() == MotionEvent.ACTION_UP)
					mGestureListener.onFinished(event);

				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_OUTSIDE:
					mArrowUp.setImageResource(R.drawable.i_menu_pivot_up_n);
					mArrowDown.setImageResource(R.drawable.i_menu_pivot_down_n);
					break;
				}
				return result;
			}
		});
	}

	/**
	 * Both arrows are positioned with the up arrow's measured width. The margin centres the arrow
	 * on requestedX: 150 with a 40 px arrow gives leftMargin 130. The window is shown after this
	 * call, so the new margin applies at layout.
	 */
	private void showArrow(int whichArrow, int requestedX, int yPos, int dirType) {
		final boolean isArrowUp = (whichArrow == R.id.arrow_up);
		final View showArrow = (isArrowUp) ? mArrowUp : mArrowDown;
		final View hideArrow = (isArrowUp) ? mArrowDown : mArrowUp;

		final int arrowWidth = mArrowUp.getMeasuredWidth();

		showArrow.setVisibility(View.VISIBLE);

		ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) showArrow
				.getLayoutParams();
		param.leftMargin = requestedX - arrowWidth / 2;

		hideArrow.setVisibility(View.INVISIBLE);

		setArrowTouchListener(dirType);
	}

	private final class GestureListener extends GestureDetector.SimpleOnGestureListener
			implements OnFinishedListener {
		@Override
		public void onFinished(MotionEvent e) {
			mArrowUp.setImageResource(R.drawable.i_menu_pivot_up_n);
			mArrowDown.setImageResource(R.drawable.i_menu_pivot_down_n);
		}

		@Override
		public void onShowPress(MotionEvent e) {
			super.onShowPress(e);

			mArrowUp.setImageResource(R.drawable.i_menu_pivot_up_s);
			mArrowDown.setImageResource(R.drawable.i_menu_pivot_down_s);
		}
	}
}
