package com.jallara.launcherlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The recycle bin over the desks (R.id.delete_zone): shown with the theme's recycle bin while a
 * desk item is dragged; a desk item dropped on it leaves the desk and the database (a folder with
 * its contents). Drawer apps are not removed here, so it stays hidden while one is dragged.
 */
public class DeleteZone extends ImageView implements DropTarget, DragController.DragListener {

	public DeleteZone(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Makes the bin a drop target of dragger, asked before the desks, and its drag listener.
	 */
	void setDragController(DragController dragger) {
		dragger.addDropTarget(this);
		dragger.setDragListener(this);
	}

	public boolean acceptDrop(DragSource source, int x, int y, Object dragInfo) {
		return dragInfo instanceof ItemInfo;
	}

	/**
	 * The workspace takes the dragged view off its desk when the drop completes.
	 */
	public boolean onDrop(DragSource source, int x, int y, Object dragInfo) {
		Launcher launcher = (Launcher) getContext();
		launcher.getModel().deleteItemFromDatabase(launcher, (ItemInfo) dragInfo);
		return true;
	}

	public void onDragStart(DragSource source, Object dragInfo, int dragAction) {
		if (dragInfo instanceof ItemInfo && ((ItemInfo) dragInfo).container != ItemInfo.NO_ID) {
			setImageDrawable(LauncherApplication.getInstance().getThemeDeskRecycleBin());
			setVisibility(VISIBLE);
		}
	}

	public void onDragEnd() {
		setVisibility(GONE);
	}
}
