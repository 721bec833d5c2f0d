/*
 * Icon text view for the app drawer that draws the launcher's drawer-item border first, so the
 * normal view content is painted over it.
 */
package com.jallara.launcherlib;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

public class DrawerIconTextView extends BorderIconTextView {

    public DrawerIconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void draw(Canvas canvas) {
        drawBorder(canvas, Launcher.getInstance().getDrawerItemBorder());
        super.draw(canvas);
    }
}
