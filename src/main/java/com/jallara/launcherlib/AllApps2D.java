/*
 * Keeps a sorted master list of app and folder icons and hands it to a paged cell workspace for
 * display, which a surface view may mirror. While a list update runs, that surface view is told
 * the icons are not ready. The drawer opens either full screen with a fade or, in the workspace's
 * add mode, as a shorter panel that slides up from the bottom. How open it is lives in mZoom,
 * which onAnimationEnd snaps to 0 or 1 and reports to the launcher. Text typed in the search field
 * is debounced through a handler, which shows either a filtered, re-sorted subset or the full list
 * again; the master list itself is not changed by searching. setLauncher must be called before the
 * drawer is shown or used, because most paths use mLauncher without a null check.
 */
package com.jallara.launcherlib;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jallara.launcherlib.settings.Preferences;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Handles the back key and tab button clicks, item click and long-click events from the cell
 * workspace, and screen changes. As a drag source it is told when a drag started from its icons
 * has been dropped.
 */
public class AllApps2D extends RelativeLayout implements AllAppsView,View.OnKeyListener, View.OnClickListener,
		SmartCellWorkspace.OnItemEventListener, SmartScreenScroller.OnScreenChangedListener,
		DragSource
{
	private static final String TAG = "Launcher.AllApps2D";

	private static final boolean DEBUG = false;

	/**
	 * Master list, kept sorted by the current drawer comparator. addApps relies on that order for
	 * its binary-search inserts, so after the comparator changes, sort() must run before any
	 * further inserts.
	 */
	private final ArrayList<IconItemInfo> mAllAppsList = new ArrayList<IconItemInfo>();
	
	private Launcher mLauncher;
	private DragController mDragController;
	private DrawerSurfaceView mDrawerSurfaceView;
	
	/**
	 * Openness from 0 (closed) to 1 (fully open). zoom and slide set the target value before
	 * animating, and onAnimationEnd snaps it to exactly 0 or 1.
	 */
	private float mZoom;
	
	private ScreenIndicator mScreenIndicator;
	private SmartCellWorkspace mCellWorkspace;	
	private GridView mGrid;
	protected ImageView mHistoryButton = null;
	protected ImageView mRunButton = null;
	protected ImageView mHomeButton = null;
	protected ImageView mManageButton = null;
	protected ImageView mSortButton = null;
	protected EditText mSearchEditText = null;
	protected ImageButton mSearchClearBtn = null;
	

	/**
	 * Position in mTabButtonList of the selected tab. Only setSelect changes it, and only when it
	 * finds the button in the list.
	 */
	protected int mSelectedIndex = 0;
	
	/**
	 * The order of this list defines the indexes used by setSelect(int) and mSelectedIndex.
	 */
	private final ArrayList<ImageButton> mTabButtonList = new ArrayList<ImageButton>();

	private boolean mAppsChangeData = false;
	
	/**
	 * defStyle is dropped here; inflation goes through the two-argument constructor.
	 */
	public AllApps2D(Context context, AttributeSet attrs,int defStyle)
	{
		this(context, attrs);
	}

	public AllApps2D(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		// Starts hidden. The drawer only becomes visible through zoom or slide.
		setVisibility(View.GONE);
		setSoundEffectsEnabled(false);
	}

	@Override
	protected void onFinishInflate()
	{
		setBackgroundColor(0xff000000);
		
		try
		{
			// Views are found by tag or id, and a required one that is missing throws
			// NotFoundException. The catch at the end logs it and skips the rest of the wiring.
			mGrid = (GridView)findViewWithTag("all_apps_2d_grid");
			if(mGrid == null) throw new Resources.NotFoundException();
			mGrid.setBackgroundColor(0);
			mGrid.setCacheColorHint(0);
			mGrid.setVisibility(View.GONE);
			
			mScreenIndicator = (ScreenIndicator)findViewWithTag("all_apps_screen_indicator");
			mScreenIndicator.setItemDrawable(R.drawable.all_apps_screen_indicator);

			mCellWorkspace = (SmartCellWorkspace)findViewWithTag("all_apps_cell_workspace");
			mCellWorkspace.setOnItemLongClickListener(this);
			mCellWorkspace.setOnScreenChangedListener(this);
			mCellWorkspace.setIndicator(mScreenIndicator);
			
	        // The surface view is optional, and every later use checks it for null.
	        mDrawerSurfaceView = (DrawerSurfaceView) findViewWithTag("drawersurfaceview");
	        if(mDrawerSurfaceView != null)
	        {
	        	mDrawerSurfaceView.setWorkspace(mCellWorkspace);
	        }
			
			mHomeButton = (ImageView)findViewById(R.id.drawer_home_image);
			if (mHomeButton == null) throw new Resources.NotFoundException();
			LinearLayout homeLayout = (LinearLayout) findViewById(R.id.drawer_home_layout);
			if (homeLayout == null) throw new Resources.NotFoundException();
			// The same listener is put on both the icon and its surrounding layout, so a tap on
			// either one does the same thing. The history, running apps, manage and sort buttons
			// below are wired the same way.
			OnClickListener homeClickListener = new OnClickListener() {
				@Override
				public void onClick(View v)
				{
					// The workspace handler is asked for normal mode before the drawer closes
					// without animation.
					mLauncher.getWorkspace().getMessageHandler().sendEmptyMessage(SmartWorkspace.SCREEN_NORMAL_MODE);
					mLauncher.closeAllApps(false);
				}
			};
			mHomeButton.setOnClickListener(homeClickListener);
			homeLayout.setOnClickListener(homeClickListener);
			
			mHistoryButton = (ImageView)findViewById(R.id.drawer_history_image);
			if (mHistoryButton == null) throw new Resources.NotFoundException();
			LinearLayout historyLayout = (LinearLayout) findViewById(R.id.drawer_history_layout);
			if (historyLayout == null) throw new Resources.NotFoundException();
			OnClickListener historyListener = new OnClickListener() {
				@Override
				public void onClick(View v)
				{
					mLauncher.showDialog(Launcher.DIALOG_HISTORY);
				}
			};
			mHistoryButton.setOnClickListener(historyListener);
			historyLayout.setOnClickListener(historyListener);
			
			mRunButton = (ImageView)findViewById(R.id.drawer_run_image);
			if (mRunButton == null) throw new Resources.NotFoundException();
			LinearLayout runLayout = (LinearLayout) findViewById(R.id.drawer_run_layout);
			if (runLayout == null) throw new Resources.NotFoundException();
			OnClickListener runListener = new OnClickListener() {
				@Override
				public void onClick(View v)
				{
					mLauncher.showDialog(Launcher.DIALOG_RUNNING_APPS);
				}
			};
			mRunButton.setOnClickListener(runListener);
			runLayout.setOnClickListener(runListener);
			
			mManageButton = (ImageView)findViewById(R.id.drawer_manageapp_image);
			if (mManageButton == null) throw new Resources.NotFoundException();
			LinearLayout manageLayout = (LinearLayout) findViewById(R.id.drawer_manageapp_layout);
			if (manageLayout == null) throw new Resources.NotFoundException();
			OnClickListener manageListener = new OnClickListener() {
				@Override
				public void onClick(View v)
				{
					// Opens the system screen for managing applications. FLAG_ACTIVITY_NEW_TASK
					// starts it in its own task outside the launcher's.
					Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					mLauncher.startActivity(intent);
				}
			};
			mManageButton.setOnClickListener(manageListener);
			manageLayout.setOnClickListener(manageListener);
			
			mSortButton = (ImageView)findViewById(R.id.drawer_sort_image);
			if (mSortButton == null) throw new Resources.NotFoundException();
			LinearLayout sortLayout = (LinearLayout) findViewById(R.id.drawer_sort_layout);
			if (sortLayout == null) throw new Resources.NotFoundException();
			OnClickListener sortListener = new OnClickListener() {
				@Override
				public void onClick(View v)
				{
					mLauncher.showDialog(Launcher.DIALOG_DRAWER_SORT);
				}
			};
			mSortButton.setOnClickListener(sortListener);
			sortLayout.setOnClickListener(sortListener);
			
			mSearchEditText = (EditText)findViewWithTag("edit_apps_search");
			if(mSearchEditText == null) throw new Resources.NotFoundException();
			
			// Only one watcher is ever created, and initAppSearchBar reuses it.
			if(mSearchTextWatcher == null){
				mSearchTextWatcher = new AppSearchTextWatcher(mSearchEditText);
			}
			mSearchEditText.addTextChangedListener(mSearchTextWatcher);
			mSearchClearBtn = (ImageButton)findViewWithTag("btn_clear_search");
			if (mSearchClearBtn == null) throw new Resources.NotFoundException();
			mSearchClearBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v)
				{
					// Only clears a non-empty field. setText fires the watcher even when the text
					// is unchanged, so calling it on an empty field would still queue a list
					// refresh.
					if(!(mSearchEditText.getText().toString()).equals("")){
						mSearchEditText.setText("");
					}
					mLauncher.hideSoftKeyBoard(mSearchEditText);
				}
			});
		} catch(Resources.NotFoundException e)
		{
			Log.e(TAG,"Can't find necessary layout elements for AllApps2D");
		}
		
		// The key listener is set outside the try block, so the back key still works even if the
		// wiring above stopped early.
		setOnKeyListener(this);
	}

	/**
	 * Looks up the search field if onFinishInflate did not find it, then clears it. While the
	 * drawer is visible, clearing the field makes the watcher schedule a refresh of the full list.
	 */
	public void initAppSearchBar()
	{
		if(mSearchEditText == null){
			mSearchEditText = (EditText)findViewWithTag("edit_apps_search");
			if(mSearchTextWatcher == null){
				mSearchTextWatcher = new AppSearchTextWatcher(mSearchEditText);
			}
			mSearchEditText.addTextChangedListener(mSearchTextWatcher);
		}
		mSearchEditText.setText("");
	}
	
	public void setLauncher(Launcher launcher)
	{		
		mLauncher = launcher;
	}

	/**
	 * Hides the tab bar only for DRAWER_ADD_MODE; any other value shows it.
	 */
	public void setDrawerMode(int mode){
		
		View v = findViewById(R.id.all_apps_2d_tabbar);

		if(mode == DRAWER_ADD_MODE)
			v.setVisibility(View.GONE);
		else
			v.setVisibility(View.VISIBLE);
	}
	
	@Override
	public EditText getSearchView(){
		// Falls back to a tag lookup when the field was never stored.
		return mSearchEditText != null ? mSearchEditText : (EditText)findViewWithTag("edit_apps_search");
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event)
	{
		boolean consume = false;
		// When the drawer is closed, the event is not consumed, so the back key reaches other
		// handlers.
		if(isVisible() == false)return consume;

		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				mLauncher.closeAllApps(true);
				consume = true;
				break;
		}
		return consume;
	}

	@Override
	public void onClick(View v)
	{
		// Only AllAppsTabButton clicks change the selection; other views are ignored.
		if(v instanceof AllAppsTabButton)
		{
			setSelect((ImageButton)v);
		}
	}

	public int getSelected()
	{
		return mSelectedIndex;
	}
	
	public void setSelect(int i)
	{
		// Out-of-range indexes are ignored. For example, with 3 buttons, i = 3 or i = -1 returns
		// without changing anything.
		if(i > mTabButtonList.size()-1 || i < 0)return;
		
		setSelect(mTabButtonList.get(i));
	}
	
	public void setSelect(ImageButton b)
	{
		int i, n ;
		// Buttons are matched by identity. A button that is not in the list deselects every button
		// and leaves mSelectedIndex as it was.
		for(i=0,n=mTabButtonList.size(); i < n; i++)
		{
			ImageButton button = mTabButtonList.get(i);
			if(button == b){
				button.setSelected(true);
				mSelectedIndex = i;
			}else{
				button.setSelected(false);
			}
		}
	}
	
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect)
	{
	}

	public void setDragController(DragController dragger)
	{
		mDragController = dragger;
	}
	
	@Override
	public void onDropCompleted(View target, boolean success)
	{
		// A failed drop shows the out-of-space message. The screen mode is set to normal whether or
		// not the drop succeeded.
		if(!success){
			Toast.makeText(mLauncher, R.string.out_of_space, Toast.LENGTH_SHORT).show();
		}
		mLauncher.setScreenMode(SmartWorkspace.SCREEN_NORMAL_MODE,true);
	}
	
	public void showTabButton(boolean bShow){
		int i = mTabButtonList.size() - 1;
		
		// Walks the list from the end back to the start, setting each tab button's visibility.
		for(;i >= 0; i--){
			ImageButton v = mTabButtonList.get(i);
			v.setVisibility(bShow? View.VISIBLE : View.GONE);
		}
		if(bShow){
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mCellWorkspace.getLayoutParams();
			params.topMargin= 10;
			mCellWorkspace.setLayoutParams(params);
		}else{
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mCellWorkspace.getLayoutParams();
			params.topMargin= 10;
			mCellWorkspace.setLayoutParams(params);
		}
	}
	
	/**
	 * Whatever bShow is, this reserves a bottom margin equal to button_bar_height so the workspace
	 * stays above the button bar.
	 */
	public void showHomeButton(boolean bShow){
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mCellWorkspace.getLayoutParams();
        params.bottomMargin= (int) mLauncher.getResources().getDimension(R.dimen.button_bar_height);
        mCellWorkspace.setLayoutParams(params);	
	}

	/**
	 * Opening in add mode pins the drawer to the bottom at apps_frame_height, hides the tabs and
	 * slides it up. Any other opening fills the parent, shows the tabs, fades in and shows the
	 * surface view. Closing always goes through zoom(0), which slides the panel down if it was
	 * slid up.
	 */
	public void showGrid(boolean bGridShow,boolean animated)
	{
		if(bGridShow){			
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
			// add mode: drawer opened from the workspace edit mode
			if(mLauncher.getWorkspace().isScreenMode(SmartWorkspace.SCREEN_ADD_MODE)){
				params.gravity = Gravity.BOTTOM;
				params.height = (int) getResources().getDimension(R.dimen.apps_frame_height);
				setLayoutParams(params);
				showTabButton(false);
				slide(1.0f,animated);
			}else{
				params.gravity = Gravity.BOTTOM;
				params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
				setLayoutParams(params);
				showTabButton(true);
				zoom(1.0f,animated);
				if(mDrawerSurfaceView != null)
				{
					mDrawerSurfaceView.setVisibility(VISIBLE);
				}
			}
		}
		else
			zoom(0.0f,animated);
	}
	
	/**
	 * While the slide panel is up, any call slides it down with zoom 0, and the zoom argument is
	 * ignored. Otherwise mZoom is set first, so isVisible() decides between the open path and the
	 * close path.
	 */
	@Override
	public void zoom(final float zoom,boolean animate)
	{
		if(mbLongClicked){
			slide(0.0f,animate);
		}else{
		cancelLongPress();
		
			showHomeButton(true);
		mZoom = zoom;
		if(isVisible())
		{
			// Brings the drawer to the front of its siblings so it draws above them.
			getParent().bringChildToFront(this);
			setVisibility(View.VISIBLE);
			
			if(animate)
			{
				startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.all_apps_2d_fade_in));
			}
			else
			{
				// Without animation, the end handler runs right away, so mZoom snaps and the
				// launcher is notified in this same call.
				onAnimationEnd();
			}
				
		} else{
			// On closing, the surface view is asked to exit and hidden before the fade-out starts.
			if(mDrawerSurfaceView != null)
			{
				mDrawerSurfaceView.requestExit();
				mDrawerSurfaceView.setVisibility(GONE);
			}
			if(animate)
			{
				startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.all_apps_2d_fade_out));
			}
			else
			{
				onAnimationEnd();
			}
		}
		}
		
	}	
	
	/**
	 * True while the drawer is shown as a slide-up panel rather than zoomed in full screen.
	 */
	public boolean mbLongClicked = false;
	@Override
	public boolean isLongClicked()
	{
		return mbLongClicked;
	}
	
	/**
	 * mbLongClicked records which way the panel went. For example, showGrid(true) in add mode
	 * calls slide(1), which sets it to true; a later showGrid(false) calls zoom(0), which calls
	 * slide(0), which clears it.
	 */
	public void slide(float zoom,boolean bAnimate)
	{
		showHomeButton(false);
		mZoom = zoom;
		if(isVisible())
		{
			getParent().bringChildToFront(this);
			setVisibility(View.VISIBLE);
			mbLongClicked = true;

			if(bAnimate)
			{
				startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.all_apps_2d_slide_up));
			}
			else
			{
				onAnimationEnd();
			}
				
		} else{
			mbLongClicked = false;
			if(bAnimate)
			{
				startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.all_apps_2d_slide_down));
			}
			else
			{
				onAnimationEnd();
			}
		}

		
	}
	
	/**
	 * Runs when an animation started on this view finishes, or directly when there is no
	 * animation. For example, after zoom(0) the view is set to GONE and mZoom becomes 0; after
	 * zoom(1) mZoom becomes 1. Either result is passed to mLauncher.zoomed.
	 */
	@Override
	protected void onAnimationEnd()
	{
		if(isVisible() == false)
		{
			setVisibility(GONE);
			mZoom = 0;
		}
		else
			mZoom = 1.0f;
		
		mLauncher.zoomed(mZoom);
	}
	
	/**
	 * The small thresholds keep fractional values near the ends from counting as open or as fully
	 * opaque.
	 */
	public boolean isVisible()
	{
		return mZoom > 0.001f;
	}
	
	public boolean isOpaque()
	{
		return mZoom > 0.999f;
	}

	/**
	 * Empties the master list, then inserts each item in sorted order.
	 */
	@Override
	public void setApps(ArrayList<? extends IconItemInfo> list)
	{
		mAllAppsList.clear();
		addApps(list);
	}

	public void setAppsToSearch(ArrayList<? extends IconItemInfo> list)
	{
		addAppsToSearch(list);
	}
	
	/**
	 * Inserts each item at its binary-search position. A miss returns -(insertion point)-1, so for
	 * a list [A, C], B returns -2, which gives index 1. An item equal to an existing one is placed
	 * at the found index, and duplicates are kept.
	 */
	@Override
	public void addApps(ArrayList<? extends IconItemInfo> list)
	{
		setAllIconsReady(false);

		final int N = list.size();
		
		for(int i=0;i < N;i++) 
		{
			final IconItemInfo item = list.get(i);

			int index = Collections.binarySearch(mAllAppsList, item,
					Preferences.getInstance().getCurrentDrawerComparator());
			
			if (index < 0) {
				index = -(index+1);
			}
	
			mAllAppsList.add(index, item);
		}
		mCellWorkspace.setIconData(mAllAppsList,false);
		mAppsChangeData = true;
		setAllIconsReady(true);
	}

	/**
	 * Builds a new sorted list from the search results alone and displays it. mAllAppsList stays
	 * as it was, so refreshApps can bring back the full list.
	 */
	public void addAppsToSearch(ArrayList<? extends IconItemInfo> list)
	{
		setAllIconsReady(false);

		final int N = list.size();
		ArrayList<IconItemInfo> allAppsList = new ArrayList<IconItemInfo>();
		for(int i=0;i < N;i++) 
		{
			final IconItemInfo item = list.get(i);

			int index = Collections.binarySearch(allAppsList, item,
					Preferences.getInstance().getCurrentDrawerComparator());
			
			if (index < 0) {
				index = -(index+1);
			}
			allAppsList.add(index, item);
		}
		mCellWorkspace.setIconData(allAppsList,false);
		mAppsChangeData = true;
		setAllIconsReady(true);
	}
	
	/**
	 * Shows the master list again, for example after a search is cleared.
	 */
	public void refreshApps(){
		setAllIconsReady(false);
		mCellWorkspace.setIconData(mAllAppsList,true);
		setAllIconsReady(true);
	}
	
	/**
	 * The sort comparator is read from Preferences on each call. setTextInit clears the search
	 * field without scheduling a search, so the freshly sorted full list is what gets shown. The
	 * watcher must already exist, because it is used here without a null check.
	 */
	@Override
	public void sort(boolean bAfterLaunch)
	{
		setAllIconsReady(false);
		Collections.sort(mAllAppsList, Preferences.getInstance().getCurrentDrawerComparator());
		mSearchTextWatcher.setTextInit();
		mCellWorkspace.setIconData(mAllAppsList,!bAfterLaunch);
		setAllIconsReady(true);
	}

	/**
	 * ShortcutInfo items are matched by intent component, and other items by id. Only the first
	 * match is removed, and an item with no match is logged and skipped.
	 */
	@Override
	public void removeApps(ArrayList<? extends IconItemInfo> list)
	{
		setAllIconsReady(false);
		final int N = list.size();
		for(int i=0;i < N;i++) {
			final IconItemInfo iii = list.get(i);
			
			int index = -1;
			if( iii instanceof ShortcutInfo) {
				final ShortcutInfo item = (ShortcutInfo)iii;
				index = findAppByComponent(mAllAppsList, item);
			} else {
				index = findAppById(mAllAppsList, iii);
			}

			if(index >= 0) {
				mAllAppsList.remove(index);
			} else {
				Log.w(TAG, "couldn't find a match for item \"" +  iii + "\"");
			}
		}
		mCellWorkspace.setIconData(mAllAppsList,false);
		mAppsChangeData = true;
		setAllIconsReady(true);
	}
	
	/**
	 * Drops the workspace's child drawing caches before passing the changed items on, so old
	 * bitmaps are not drawn again.
	 */
	public void updateApps(ArrayList<? extends IconItemInfo> list)
	{
		setAllIconsReady(false);
		mCellWorkspace.destoryDrawingCacheAllChild();
		mCellWorkspace.updateIconData((ArrayList<ShortcutInfo>) list);
		setAllIconsReady(true);
	}	
	
	/**
	 * A linear scan that returns the first ShortcutInfo whose intent component equals the item's.
	 * It returns -1 when the item has no component or nothing matches.
	 */
	private static int findAppByComponent(ArrayList<IconItemInfo> list, ShortcutInfo item)
	{
		final ComponentName component = item.intent.getComponent();		
		if( component != null) {
			final int N = list.size();
			for( int i=0; i < N; ++i) {
				IconItemInfo curItm = list.get(i);
				if( curItm instanceof ShortcutInfo) {
					final ShortcutInfo x = (ShortcutInfo)curItm;
					final ComponentName cn = x.intent.getComponent();
					if( cn != null && cn.equals( component ))
						return i;
				}
			}
		}
		return -1;
	}
	/**
	 * A linear scan by id that returns the first match, or -1 if none is found.
	 */
	private static int findAppById(ArrayList<IconItemInfo> list, IconItemInfo item)
	{
		final long id = item.id;
		// An item without an id (NO_ID) never matches anything.
		if( id != ItemInfo.NO_ID) {
			final int N = list.size();
			for( int i=0; i < N; ++i) {
				IconItemInfo curItm = list.get(i);
				if( curItm.id == id )
					return i;
			}
		}
		return -1;
	}

	@Override
	public void dumpState()
	{
		ShortcutInfo.dumpShortcutInfoList(TAG, "mAllAppsList", mAllAppsList);
	}

	@Override
	public void surrender()
	{
	}

	/**
	 * Hides the keyboard first. The view's tag decides what happens: a shortcut is launched, a
	 * folder is opened, and any other tag is ignored.
	 */
	public void onItemClick(View view,Object cellInfo)
	{
		mLauncher.hideSoftKeyBoard(mSearchEditText);
		
		if(view != null)
		{
			IconItemInfo info = (IconItemInfo) view.getTag(); 
		
			if(info instanceof ShortcutInfo)
			{
				final ShortcutInfo app = (ShortcutInfo) info;
	            mLauncher.startActivitySafely(app.intent,app);
			}
			else if(info instanceof FolderInfo)
			{
				mLauncher.openFolder((FolderInfo)info);
			}
		}
	}

	public void onItemLongClick(View view,Object cellInfo)
	{
		if(view != null)
		{
			// The drag carries a new ShortcutInfo built from the tapped one, rather than the
			// instance held in the drawer list.
			IconItemInfo info = (IconItemInfo) view.getTag();		
			if(info instanceof ShortcutInfo)
			{
				info = new ShortcutInfo( (ShortcutInfo)info );
			}
			
			// In add mode the drawer stays open during the drag. Otherwise the open folder is
			// closed, and then either the icon actions are shown or the drawer closes. The drag
			// starts in every case.
			if( mLauncher.getWorkspace().isScreenMode(SmartWorkspace.SCREEN_ADD_MODE)){
				Log.v(TAG,"Normal to Edit");
			}else{
				mLauncher.closeFolder();
				if(mLauncher.mDrawerIconEdit)
				{
					mLauncher.showSimpleActions(info, view, null);
				}
				else
				{
					mLauncher.closeAllApps(false);
				}
			}
			
			// Starts a copy drag with this view as the source. onDropCompleted runs when the drop
			// finishes.
			mDragController.startDrag(view, this, info, DragController.DRAG_ACTION_COPY);
		}
	}

	@Override
	public void onScreenChanged(int index, int prev)
	{
	}

	/**
	 * A change in the page count makes the surface view refresh all its screens.
	 */
	@Override
	public void onSetScreenCount(int count)
	{
		if(mDrawerSurfaceView != null)
		{
			mDrawerSurfaceView.refreshAllScreen();
		}
	}
	
	@Override
	public void setIndicatorDrawable(Drawable drawable)
	{
		mScreenIndicator.setItemDrawable(drawable);
	}
	
	@Override
	public void setTransitionEffect(int effect)
	{
		mCellWorkspace.setTransitionEffect(effect);
	}

	/**
	 * Update methods call this with false before changing the workspace's icon data and with true
	 * afterwards. It does nothing when there is no surface view.
	 */
	public void setAllIconsReady(boolean bReady){
		if(mDrawerSurfaceView != null)
		{
			mDrawerSurfaceView.setAllIconsReady(bReady);
		}
	}
	
	public void requestSurfaceViewDirty(){
		if(mDrawerSurfaceView != null)
		{
			mDrawerSurfaceView.requestRender();
		}
	}
	
	/**
	 * Tab indexes and drawer modes. setDrawerMode compares its argument with DRAWER_ADD_MODE.
	 */
	static public final int VIEW_TAP_APPS = 0;
	static public final int VIEW_TAP_WIDGETS = 1;
	static public final int VIEW_TAP_FOLDER = 2;
	static public final int VIEW_TAP_WALLPAPER = 3;
	static public final int VIEW_TAP_SHORTCUT = 4;
	
	static public final int DRAWER_NORMAL_MODE = 1;
	static public final int DRAWER_ADD_MODE = 2;
	
	static public class AppsButton extends ImageButton
	{
		public AppsButton(Context context, AttributeSet attrs){super(context, attrs);}
	}
	static public class WidgetButton extends ImageButton
	{
		public WidgetButton(Context context, AttributeSet attrs){super(context, attrs);}
	}
	static public class FolderButton extends ImageButton
	{
		public FolderButton(Context context, AttributeSet attrs){super(context, attrs);}
	}
	static public class WallpaperButton extends ImageButton
	{
		public WallpaperButton(Context context, AttributeSet attrs){super(context, attrs);}
	}
	static public class ShortcutButton extends ImageButton
	{
		public ShortcutButton(Context context, AttributeSet attrs){super(context, attrs);}
	}
	static public class HomeButton extends ImageButton
	{
		public HomeButton(Context context, AttributeSet attrs){super(context, attrs);}
		/**
		 * Lets focus leave only to the left. For any other direction it returns null, so focus
		 * does not move from that button.
		 */
		public View focusSearch (int direction)
		{
			if(direction == View.FOCUS_LEFT)
			{				
				return super.focusSearch(direction);
			}
			else
				return null;
		}
	}

	static public class AllAppsTabButton extends ImageButton{
		public AllAppsTabButton(Context context, AttributeSet attrs){super(context, attrs);}
	}

	@Override
	public void applyThemeBorder(Drawable border)
	{
		mCellWorkspace.applyThemeBorder(border);
		requestSurfaceViewDirty();
	}

	public static final int MSG_UPDATE_APPS_LIST = 1;
	/**
	 * Created in onFinishInflate or initAppSearchBar. sort() and the handler use it without a null
	 * check.
	 */
	private AppSearchTextWatcher mSearchTextWatcher = null;
	
	public class AppSearchTextWatcher implements TextWatcher
	{
		public EditText mSearchBar;

		/**
		 * The text before the latest edit, with a lone space stored as "".
		 */
		public String mBeforeText = "";
		/**
		 * Set by setTextInit so that the next afterTextChanged clears the flag and posts no
		 * search.
		 */
		public boolean mSkipNextSearch = false;
		
		public AppSearchTextWatcher(EditText et)
		{
			mSearchBar = et;
		}
		
		/**
		 * Clears the field. The change it causes is consumed by afterTextChanged, which resets the
		 * flag.
		 */
		public void setTextInit()
		{
			mSkipNextSearch = true;
			mSearchEditText.setText("");
		}
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			// A field that holds only one space is put back to its previous text. For example,
			// typing a space into an empty field restores "". This setText call runs the watcher
			// again while it is still handling the first change.
			if(s.toString().equals(" ")){
				mSearchBar.setText(mBeforeText);
			}
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
			String before = s.toString();
			if(before.equals(" ")) before = "";
			mBeforeText = before;
		}
		@Override
		public void afterTextChanged(Editable s)
		{
			String curText = s.toString();

			// Debounces the search: any pending request is removed and a new one is posted 300 ms
			// later. For example, typing "c", "ca" and "cam" within 300 ms runs only one search,
			// for "cam". Nothing is posted while the drawer is not VISIBLE.
			if(!mSkipNextSearch)
			{
				if(getVisibility() == View.VISIBLE)
				{
					if(mSearchHandler.hasMessages(MSG_UPDATE_APPS_LIST))
						mSearchHandler.removeMessages(MSG_UPDATE_APPS_LIST);
	
					Message msg = new Message();
					msg.what = MSG_UPDATE_APPS_LIST;
					msg.obj = curText;
	
					mSearchHandler.sendMessageDelayed(msg, 300);
				}
			}else{
				Log.e("BDTEST", "afterTextChanged -- test == true");
				mSkipNextSearch = false;
			}
		}
		
		/**
		 * A case-insensitive substring match against each shortcut's title from the icon cache,
		 * keeping the master list order. An empty query matches every shortcut.
		 */
		public ArrayList<ShortcutInfo> matchAppList(String curText)
		{
			ArrayList<ShortcutInfo> list = new ArrayList<ShortcutInfo>();
			// Loops over a shallow copy of the list. Entries that are not a ShortcutInfo (a folder)
			// have no app title and are skipped.
			ArrayList<IconItemInfo> appsList = (ArrayList<IconItemInfo>)mAllAppsList.clone();
			
			for(IconItemInfo item : appsList)
			{
				if (!(item instanceof ShortcutInfo))
					continue;
				ShortcutInfo info = (ShortcutInfo)item;
				String appLabel = (mLauncher.getIconCache().getTitle(info.intent)).toString();
				
				appLabel = appLabel.toLowerCase();
				
				if (appLabel.contains(curText.toLowerCase()))
					list.add(info);
			}
			
			return list;
		}
	}
	
	/**
	 * Handles debounced search requests. An empty or single-space query shows the full list again;
	 * any other query shows only the matching shortcuts, re-sorted.
	 */
	protected Handler mSearchHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			
			switch(msg.what){
			case MSG_UPDATE_APPS_LIST:
					String curText = (String)msg.obj;
					if(curText.equals("") || curText.equals(" "))
					{
						refreshApps();
						return;
					}
					ArrayList<ShortcutInfo> infos = mSearchTextWatcher.matchAppList(curText);
					setAppsToSearch(infos);
					break;
				default :
					break;
			}
		}
	};
}
