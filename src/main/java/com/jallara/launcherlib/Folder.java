package com.jallara.launcherlib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * An open folder: a view laid over the whole desk in view (Workspace.openFolder) that shows a
 * FolderInfo's contents. It takes no desk cell and gets no cell in the GL scene.
 */
public class Folder extends LinearLayout {
	protected final Launcher mLauncher;
	protected FolderInfo mInfo;

	public Folder(Context context, AttributeSet attrs) {
		super(context, attrs);
		mLauncher = (Launcher) context;
	}

	public FolderInfo getInfo() {
		return mInfo;
	}

	/**
	 * Shows info in this view.
	 */
	void bind(FolderInfo info) {
		mInfo = info;
	}

	/**
	 * Called once the folder is on the desk.
	 */
	void onOpen() {
		mInfo.opened = true;
		requestFocus();
	}

	/**
	 * Takes the folder off the desk.
	 */
	public void close() {
		mInfo.opened = false;
		ViewGroup parent = (ViewGroup) getParent();
		if (parent != null) {
			parent.removeView(this);
		}
	}
}
