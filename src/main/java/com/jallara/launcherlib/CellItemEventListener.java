/*
 * Callbacks for views placed in a cell: their layout, creation and destruction, texture redraw,
 * and drawing readiness.
 */
package com.jallara.launcherlib;

import android.graphics.Canvas;
import android.view.View;

interface CellItemEventListener {
	void onChildViewLayout(View view, int l, int t, int r, int b);

	void onChildViewDestroy(View view);

	void onChildViewCreate(View view);
	
	boolean onChildViewUpdateTexture(Canvas canvas, View view, long drawingTime);
	
	void readyToDraw(boolean bReady);
}
