/*
 * Declares two no-argument callbacks, one for scrolling left and one for scrolling right.
 */
package com.jallara.launcherlib;

public interface DragScroller {
    void scrollLeft();
    void scrollRight();
}
