/*
 * Stand-in for outside code (mobi.intuitit widget space library): a small working replacement
 * written from its callers, holding only the members the launcher uses.
 */
package mobi.intuitit.android.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Horizontally paged container: child i is one page, placed at x = i * width and as large as
 * this view. Scrolling between pages is left to the subclass.
 */
public abstract class WidgetSpace extends ViewGroup {

	public WidgetSpace(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** The activity that hosts this space. */
	public abstract Activity getLauncherActivity();

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int width = r - l;
		final int height = b - t;
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				final int left = i * width;
				child.layout(left, 0, left + width, height);
			}
		}
	}
}
