/*
 * Receives a DragController, and after a drop, the target view plus whether it succeeded.
 */
package com.jallara.launcherlib;

import android.view.View;

public interface DragSource {
    void setDragController(DragController dragger);
    void onDropCompleted(View target, boolean success);
}
