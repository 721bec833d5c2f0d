package com.jallara.launcherlib;

/**
 * A view that can take what a DragController drags. The controller offers a drop to the last
 * registered target whose view is shown and contains the point; x and y are screen coordinates.
 */
public interface DropTarget {
	/**
	 * Whether this target would take dragInfo at (x, y).
	 */
	boolean acceptDrop(DragSource source, int x, int y, Object dragInfo);

	/**
	 * Takes dragInfo dropped at (x, y); false when it could not be placed.
	 */
	boolean onDrop(DragSource source, int x, int y, Object dragInfo);
}
