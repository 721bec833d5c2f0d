/*
 * Tests that drive the workspace with raw touches and then advance the main looper so scroll and
 * mode animations can finish. swipe sends a down, five evenly spaced moves and an optional up over
 * a given time, so its duration decides between a fling and a settle back onto a desk. Other tests
 * switch between edit, add and normal modes and check the desk scale and the drawer, and one calls
 * the screen selector's listener on XAIManager directly to check the desk it leaves in view.
 */
package com.jallara.launcherlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Desks swiped with the indicator following, edit and add modes, and the screen selector's
 * Android side on the engine stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DesksTest {
	private Launcher launcher;
	private Workspace workspace;
	private ScreenIndicator indicator;

	@Before
	public void setUp() {
		HostApps.installPhoneApps();
		launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		// Runs the tasks posted during setup before the views are read.
		idle(0);
		workspace = launcher.getWorkspace();
		indicator = (ScreenIndicator) launcher.findViewById(R.id.screen_indicator);
	}

	private static void idle(int millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** A finger on the launcher's window from (x0, y) to (x1, y) in the given time, then lifted. */
	static void swipe(Launcher launcher, int x0, int x1, int y, int millis, boolean lift) {
		long t = SystemClock.uptimeMillis();
		launcher.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
		for (int i = 1; i <= 5; i++) {
			// For example, from 600 to 200 over 50 ms, the moves fall at x 520, 440, 360, 280 and
			// 200, 10 ms apart.
			launcher.dispatchTouchEvent(MotionEvent.obtain(t, t + millis * i / 5, MotionEvent.ACTION_MOVE,
					x0 + (x1 - x0) * i / 5, y, 0));
		}
		// Without the lift, the finger stays down for the caller's next events.
		if (lift) {
			launcher.dispatchTouchEvent(MotionEvent.obtain(t, t + millis, MotionEvent.ACTION_UP, x1, y, 0));
		}
	}

	@Test
	public void flingMovesOneDeskAndTheIndicatorFollows() {
		int w = workspace.getWidth();
		// Half the width in 50 ms is fast enough to fling exactly one desk to the left.
		swipe(launcher, w * 3 / 4, w / 4, 100, 50, true);
		// The scroll is still running before the looper is advanced.
		assertTrue(workspace.isTransition());
		idle(1000);
		assertEquals(1, workspace.getCurrentScreen());
		// Each desk is one width apart, so desk 1 sits at scrollX w.
		assertEquals(w, workspace.getScrollX());
		assertEquals(1, indicator.getPageIndex());
		// a slow short drag goes back to the nearest desk
		swipe(launcher, w / 2, w / 4, 100, 2000, true);
		idle(1000);
		assertEquals(1, workspace.getCurrentScreen());
		assertFalse(workspace.isTransition());
	}

	@Test
	public void longPressOnTheBareDeskOpensEditModeAndTheDrawerHomeButtonEndsIt() {
		// a vacant cell of the first desk
		CellLayout desk = (CellLayout) workspace.getChildAt(0);
		int[] cell = workspace.findVacantCell(0, 1, 1);
		// Cell index times cell size plus half a cell gives the cell centre, which is dispatched
		// unchanged as window coordinates.
		int x = cell[0] * desk.getCellWidth() + desk.getCellWidth() / 2;
		int y = cell[1] * desk.getCellHeight() + desk.getCellHeight() / 2;
		long t = SystemClock.uptimeMillis();
		launcher.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// A one-second hold is longer than the long-press timeout.
		idle(1000);
		launcher.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y, 0));
		idle(1000);
		assertTrue(workspace.isScreenMode(SmartWorkspace.SCREEN_EDIT_MODE));
		// Edit mode shrinks the desk to CAMERA_ZOOM_MIN.
		assertEquals(SmartWorkspace.CAMERA_ZOOM_MIN, desk.getScaleX(), 0.001f);

		// the drawer's home button asks SmartWorkspace's handler for normal mode
		((View) launcher.getAllAppsView()).findViewById(R.id.drawer_home_layout).performClick();
		idle(1000);
		assertTrue(workspace.isScreenMode(SmartWorkspace.SCREEN_NORMAL_MODE));
		assertEquals(1.0f, desk.getScaleX(), 0.001f);
	}

	/** The drawer icon of the app of this package. */
	private static View findDrawerIcon(View v, String packageName) {
		// Depth-first search: each view whose tag is a ShortcutInfo is checked against the package
		// of its intent's component.
		if (v.getTag() instanceof ShortcutInfo
				&& packageName.equals(((ShortcutInfo) v.getTag()).intent.getComponent().getPackageName())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = findDrawerIcon(((ViewGroup) v).getChildAt(i), packageName);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void drawerOpenedInEditModeIsAddModesPanelUntilAnAppIsDropped() {
		launcher.setScreenMode(SmartWorkspace.SCREEN_EDIT_MODE, true);
		idle(1000);
		// The dock home button in edit mode opens the drawer in add mode.
		launcher.mDockNormalHome.performClick();
		HostApps.nextStarted(launcher);
		idle(1000);
		assertTrue(workspace.isScreenMode(SmartWorkspace.SCREEN_ADD_MODE));
		AllApps2D drawer = (AllApps2D) launcher.getAllAppsView();
		assertTrue(drawer.isVisible());
		assertTrue(drawer.isLongClicked());

		// a drawer app dragged onto the desk; the drop ends add mode
		View clock = findDrawerIcon(drawer, "com.android.deskclock");
		assertNotNull(clock);
		// Starting the drag leaves the drawer showing while in add mode.
		drawer.onItemLongClick(clock, null);
		assertTrue(drawer.isVisible());
		int freeBefore = ((CellLayout) workspace.getChildAt(0)).getVacantCellCount();
		// The drag moves across the desk and is lifted there, which drops the app onto a free
		// cell.
		swipe(launcher, 100, 160, 100, 300, true);
		idle(1000);
		assertEquals(freeBefore - 1, ((CellLayout) workspace.getChildAt(0)).getVacantCellCount());
		assertTrue(workspace.isScreenMode(SmartWorkspace.SCREEN_NORMAL_MODE));
		assertFalse(drawer.isVisible());
	}

	@Test
	public void screenSelectorLeavesTheDeskItsPillarFaced() {
		XAIManager xai = launcher.getXAIManager();
		// the selector's closing animation reports the desk it faced
		xai.mScreenSelectorListener.onDeactivated(3);
		idle(0);
		assertEquals(3, workspace.getCurrentScreen());
		// Three desks to the right means a scroll of three widths.
		assertEquals(3 * workspace.getWidth(), workspace.getScrollX());
		assertEquals(3, indicator.getPageIndex());
		assertTrue(workspace.isDeskVisShowMode());
	}
}
