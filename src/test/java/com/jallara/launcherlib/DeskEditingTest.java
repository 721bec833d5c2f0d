/*
 * Robolectric tests that start the launcher activity, feed it synthetic touches on the main
 * looper, and then check the views, the item popup, the dialogs and the favorites table. The
 * static helpers build on each other: touch dispatches one event and idles 20 ms, longPress holds
 * a down past the long-press timeout, dropAt moves and lifts, and pressAndHold does both in place.
 * popupTracks finds the rows of the latest showing popup window, and popupTitles and clickPopup
 * address those rows by title. rows queries the favorites provider so stored rows can be checked
 * alongside views, and start builds a fresh activity to check what a restart shows.
 */
package com.jallara.launcherlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jallara.launcherlib.settings.LauncherSettings.Favorites;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The item popup, adding apps to a desk (drag from the drawer, the popup's
 * create-shortcut action, the add-applications dialog) and removing desk items (the popup's
 * delete, the recycle bin, uninstall), each driven by touches on the running launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class DeskEditingTest {
	/**
	 * Used to add shortcuts directly and, through intentOf, to match the clock's stored intent
	 * column.
	 */
	static final ComponentName CLOCK = new ComponentName("com.android.deskclock", "com.android.deskclock.DeskClock");

	private Launcher launcher;

	@Before
	public void setUp() {
		// Apps are installed before the activity is built, so the launcher starts with them
		// already present.
		HostApps.installPhoneApps();
		launcher = start();
	}

	static Launcher start() {
		Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		// Runs the tasks that setup posted to the main looper without advancing the clock.
		idle(0);
		return launcher;
	}

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static void touch(Launcher launcher, int action, int[] point) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time both take the current uptime, and idle advances that clock, so
		// each later event carries a later time.
		MotionEvent ev = MotionEvent.obtain(now, now, action, point[0], point[1], 0);
		launcher.dispatchTouchEvent(ev);
		// Dispatch is synchronous, so the event can be returned to the pool right away.
		ev.recycle();
		// Lets handlers posted by this event, such as drag updates, run before the next event
		// arrives.
		idle(20);
	}

	static int[] centre(View v) {
		int[] p = new int[2];
		v.getLocationOnScreen(p);
		// For example, a view at (100, 200) sized 80 by 90 gives (140, 245).
		return new int[] { p[0] + v.getWidth() / 2, p[1] + v.getHeight() / 2 };
	}

	/** The centre of a desk cell of the desk in view. */
	static int[] cellCentre(Launcher launcher, int cellX, int cellY) {
		CellLayout desk = (CellLayout) launcher.getWorkspace().getChildAt(launcher.getCurrentScreen());
		int[] p = new int[2];
		desk.getLocationOnScreen(p);
		// For example, a desk at (0, 50) with 80 by 100 cells gives (120, 300) for cell (1, 2).
		return new int[] { p[0] + cellX * desk.getCellWidth() + desk.getCellWidth() / 2,
				p[1] + cellY * desk.getCellHeight() + desk.getCellHeight() / 2 };
	}

	static void longPress(Launcher launcher, int[] point) {
		touch(launcher, MotionEvent.ACTION_DOWN, point);
		// Idles past the tap and long-press timeouts plus a 100 ms margin, so the long-press
		// callback fires while the finger is still down.
		idle(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100);
	}

	/** Drags what a long press picked up to point and lifts the finger there. */
	static void dropAt(Launcher launcher, int[] point) {
		touch(launcher, MotionEvent.ACTION_MOVE, point);
		touch(launcher, MotionEvent.ACTION_UP, point);
	}

	/** Long press and lift in place, as a user does to read the popup. */
	static void pressAndHold(Launcher launcher, View v) {
		longPress(launcher, centre(v));
		dropAt(launcher, centre(v));
	}

	static View drawerIcon(Launcher launcher, String title) {
		// Only the drawer page in view is searched, so this returns null for an app on another
		// page; every child is cast to TextView.
		SmartCellScreen page = ((SmartCellWorkspace) launcher.findViewById(R.id.all_apps_cell_workspace))
				.getCurrentScreenView();
		for (int i = 0; i < page.getChildCount(); i++) {
			if (title.contentEquals(((TextView) page.getChildAt(i)).getText())) {
				return page.getChildAt(i);
			}
		}
		return null;
	}

	static void openDrawer(Launcher launcher) {
		launcher.findViewById(R.id.normal_app_layout).performClick();
		HostApps.nextStarted(launcher);
		// Gives the drawer 500 ms of looper time to open.
		idle(500);
	}

	static ViewGroup popupTracks() {
		PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Yields null when no popup was shown or the latest one is dismissed, which lets tests
		// assert that the popup closed.
		return w != null && w.isShowing() ? (ViewGroup) w.getContentView().findViewById(R.id.tracks) : null;
	}

	static List<String> popupTitles() {
		List<String> titles = new ArrayList<String>();
		ViewGroup tracks = popupTracks();
		for (int i = 0; tracks != null && i < tracks.getChildCount(); i++) {
			titles.add(((TextView) tracks.getChildAt(i).findViewById(R.id.title)).getText().toString());
		}
		return titles;
	}

	static void clickPopup(String title) {
		ViewGroup tracks = popupTracks();
		// A title that is not listed gives index -1, getChildAt returns null, and the click throws
		// NullPointerException.
		tracks.getChildAt(popupTitles().indexOf(title)).performClick();
		idle(0);
	}

	/** Rows of the favorites table matching selection. */
	static int rows(Launcher launcher, String selection, String... args) {
		// A null projection returns every column, and args fill the selection's ? placeholders in
		// order.
		Cursor c = launcher.getContentResolver().query(Favorites.CONTENT_URI, null, selection, args, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	static String intentOf(ComponentName cn) {
		// Serialises the intent with toUri(0), the same string form that the intent=? selections
		// compare against.
		return new ShortcutInfo(ItemInfo.NO_ID, cn).intent.toUri(0);
	}

	static View iconAt(Launcher launcher, int screen, int cellX, int cellY) {
		// Looks up the desk by screen index, not by the screen currently in view.
		return ((CellLayout) launcher.getWorkspace().getChildAt(screen)).getChildAtCell(cellX, cellY);
	}

	@Test
	public void longPressShowsTheItemsActionsAndAChosenActionRuns() {
		BubbleTextView browser = HomeScreenTest.findDeskIcon(launcher, "Browser");
		pressAndHold(launcher, browser);
		assertEquals(Arrays.asList("Edit", "Delete", "Uninstall"), popupTitles());
		clickPopup("Uninstall");
		// Uninstall starts ACTION_DELETE with a package: data URI, and the popup is closed
		// afterwards.
		Intent uninstall = shadowOf(launcher).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:com.android.browser", uninstall.getDataString());
		assertNull(popupTracks());

		openDrawer(launcher);
		pressAndHold(launcher, drawerIcon(launcher, "Clock"));
		// A drawer app offers Add to desk where a desk icon offers Delete.
		assertEquals(Arrays.asList("Add to desk", "Edit", "Uninstall"), popupTitles());
	}

	@Test
	public void uninstallIsOfferedOnlyForRemovableApps() {
		// a dock action belongs to no package: its popup has no uninstall
		launcher.findViewById(R.id.normal_phone_layout).performLongClick();
		assertEquals(Arrays.asList("Edit", "Delete"), popupTitles());
		// Closes the dock popup so the next popup read is the drawer's.
		launcher.menuClose();
		// nor has a system app
		shadowOf(launcher.getPackageManager()).getInternalMutablePackageInfo("com.android.deskclock")
				.applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
		// The flag is set on the package info the shadow keeps, so the launcher sees Clock as a
		// system app.
		openDrawer(launcher);
		pressAndHold(launcher, drawerIcon(launcher, "Clock"));
		assertEquals(Arrays.asList("Add to desk", "Edit"), popupTitles());
	}

	@Test
	public void appsAddedFromTheDrawerAreSavedAndSurviveARestart() {
		openDrawer(launcher);
		// a long press lifted in place leaves the desks alone: the drawer covers them
		pressAndHold(launcher, drawerIcon(launcher, "Clock"));
		// Desk 0 still holds the four children it started with.
		assertEquals(4, ((ViewGroup) launcher.getWorkspace().getChildAt(0)).getChildCount());
		// dragged, the drawer gives way (the recycle bin stays hidden: no drawer app goes there)
		// and the app lands on the free cell (1, 2) of the desk
		longPress(launcher, centre(drawerIcon(launcher, "Clock")));
		// Moving over a desk cell is what makes the drawer close and the desk take the drag.
		touch(launcher, MotionEvent.ACTION_MOVE, cellCentre(launcher, 1, 2));
		assertFalse(launcher.isAllAppsVisible());
		assertEquals(View.GONE, launcher.findViewById(R.id.delete_zone).getVisibility());
		touch(launcher, MotionEvent.ACTION_UP, cellCentre(launcher, 1, 2));
		assertEquals("Clock", ((TextView) iconAt(launcher, 0, 1, 2)).getText().toString());
		// The stored row carries screen 0, cell (1, 2) and the clock's serialised intent.
		assertEquals(1, rows(launcher, "container=-100 AND screen=0 AND cellX=1 AND cellY=2 AND intent=?",
				intentOf(CLOCK)));
		// the popup's create-shortcut action takes the first free cell and closes the drawer
		openDrawer(launcher);
		pressAndHold(launcher, drawerIcon(launcher, "Calendar"));
		clickPopup("Add to desk");
		idle(500);
		assertFalse(launcher.isAllAppsVisible());
		// With (1, 2) taken, the first free cell on this desk is (0, 1).
		assertEquals("Calendar", ((TextView) iconAt(launcher, 0, 0, 1)).getText().toString());

		// A fresh activity rebuilds the desks from the stored rows, so both icons must reappear.
		Launcher restarted = start();
		assertEquals("Clock", ((TextView) iconAt(restarted, 0, 1, 2)).getText().toString());
		assertEquals("Calendar", ((TextView) iconAt(restarted, 0, 0, 1)).getText().toString());
	}

	/** In edit mode, a long press on a free cell of the desk in view, then the add dialog's entry. */
	static void addFromDesk(Launcher launcher, String entry) {
		launcher.setScreenMode(SmartWorkspace.SCREEN_EDIT_MODE, false);
		// Gives the switch to edit mode a second to finish before the long press.
		idle(1000);
		// Cell (3, 3) is taken as free, so a long press there opens the add dialog instead of
		// picking up an item.
		longPress(launcher, cellCentre(launcher, 3, 3));
		touch(launcher, MotionEvent.ACTION_UP, cellCentre(launcher, 3, 3));
		AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
		List<CharSequence> items = Arrays.asList(shadowOf(add).getItems());
		assertEquals(Arrays.asList("Applications", "Folder"), items.stream().map(Object::toString).toList());
		// An entry that is not listed gives -1 here.
		shadowOf(add).clickOnItem(items.indexOf(entry));
		idle(0);
	}

	static ListView pickList(AlertDialog dialog) {
		ListView list = (ListView) dialog.findViewById(R.id.applictaion_list);
		// Measures and lays out by hand because the list has no window; without a layout it
		// creates no row views and getChildAt returns null.
		list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 320, 2000);
		return list;
	}

	static void pick(ListView list, int position) {
		// The position doubles as the row id.
		list.performItemClick(list.getChildAt(position), position, position);
	}

	static String count(AlertDialog dialog) {
		// The text has the form " (picked/limit)".
		return ((TextView) dialog.findViewById(R.id.applictaion_info)).getText().toString();
	}

	@Test
	public void addApplicationsDialogPutsThePickedAppsOnFreeCells() {
		addFromDesk(launcher, "Applications");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Nothing is picked yet, and the limit of 12 is the number of free cells on the desk.
		assertEquals(" (0/12)", count(dialog));
		ListView list = pickList(dialog);
		// sorted by title: Browser, Calculator, Calendar, ...
		pick(list, 1);
		pick(list, 2);
		pick(list, 1);
		pick(list, 1);
		assertEquals(" (2/12)", count(dialog));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
		// The picks land in title order on the free cells (0, 1) and (1, 1).
		assertEquals("Calculator", ((TextView) iconAt(launcher, 0, 0, 1)).getText().toString());
		assertEquals("Calendar", ((TextView) iconAt(launcher, 0, 1, 1)).getText().toString());
		// The 4 starting rows plus the 2 added give 6.
		assertEquals(6, rows(launcher, "container=-100 AND screen=0"));
	}

	@Test
	public void addingStopsAtTheFreeCellsOfTheDeskInView() {
		// Eleven shortcuts fill 11 of the 12 free cells, so the dialog's limit becomes 1.
		for (int i = 0; i < 11; i++) {
			launcher.AddShortcut(new ShortcutInfo(ItemInfo.NO_ID, CLOCK));
		}
		addFromDesk(launcher, "Applications");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(" (0/1)", count(dialog));
		ListView list = pickList(dialog);
		pick(list, 0);
		// The second pick goes over the limit, so a toast appears and the count stays at 1/1.
		pick(list, 1);
		assertEquals(launcher.getString(R.string.add_application_toast_msg), ShadowToast.getTextOfLatestToast());
		assertEquals(" (1/1)", count(dialog));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
		// 4 starting rows, 11 shortcuts and 1 picked app give 16.
		assertEquals(16, rows(launcher, "container=-100 AND screen=0"));
	}

	@Test
	public void popupDeleteRemovesTheIconAndItsRow() {
		BubbleTextView browser = HomeScreenTest.findDeskIcon(launcher, "Browser");
		// The id is read before the delete, because it is needed afterwards to query the row.
		long id = ((ItemInfo) browser.getTag()).id;
		pressAndHold(launcher, browser);
		clickPopup("Delete");
		assertNull(browser.getParent());
		assertEquals(0, rows(launcher, "_id=" + id));
		// A restarted launcher must not rebuild the deleted icon.
		assertNull(HomeScreenTest.findDeskIcon(start(), "Browser"));
	}

	@Test
	public void popupDeleteEmptiesTheDockViewAsARestartShowsIt() {
		TextView phone = (TextView) launcher.findViewById(R.id.normal_phone_layout);
		long id = ((ItemInfo) phone.getTag()).id;
		// Posts a message carrying the dock view's id as arg1 to the launcher's main-thread
		// handler; the test then clicks Delete in the popup it shows.
		launcher.getMainThreadServiceHandler().obtainMessage(2, R.id.normal_phone_layout, 0).sendToTarget();
		idle(0);
		clickPopup("Delete");
		assertEquals(0, rows(launcher, "_id=" + id));
		// The dock view loses its tag, its text and its top drawable, so a click on it starts
		// nothing.
		assertNull(phone.getTag());
		assertEquals("", phone.getText().toString());
		assertNull(phone.getCompoundDrawables()[1]);
		phone.performClick();
		assertNull(shadowOf(launcher).getNextStartedActivity());
	}

	@Test
	public void onlyARefusedDeskDropReportsNoRoom() {
		openDrawer(launcher);
		// lifted over the drawer, no desk is under the drag
		pressAndHold(launcher, drawerIcon(launcher, "Clock"));
		// Lifting over the drawer must not report a lack of room.
		assertNull(ShadowToast.getTextOfLatestToast());
		// Twelve shortcuts take every free cell of desk 0, so the next drop there is refused.
		for (int i = 0; i < 12; i++) {
			launcher.AddShortcut(new ShortcutInfo(ItemInfo.NO_ID, CLOCK));
		}
		longPress(launcher, centre(drawerIcon(launcher, "Clock")));
		dropAt(launcher, cellCentre(launcher, 1, 2));
		assertEquals(launcher.getString(R.string.out_of_space), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aDraggedIconIsNotLeftPressed() {
		openDrawer(launcher);
		longPress(launcher, centre(drawerIcon(launcher, "Clock")));
		dropAt(launcher, cellCentre(launcher, 1, 2));
		openDrawer(launcher);
		// The drawer icon must not stay in the pressed state once its drag has ended.
		assertFalse(drawerIcon(launcher, "Clock").isPressed());
	}

	@Test
	public void desksItemDroppedOnTheRecycleBinIsDeleted() {
		BubbleTextView camera = HomeScreenTest.findDeskIcon(launcher, "Camera");
		long id = ((ItemInfo) camera.getTag()).id;
		View bin = launcher.findViewById(R.id.delete_zone);
		// The bin stays hidden until a desk item is dragged.
		assertEquals(View.GONE, bin.getVisibility());
		longPress(launcher, centre(camera));
		// Moving the picked-up icon over a desk cell is what shows the bin.
		touch(launcher, MotionEvent.ACTION_MOVE, cellCentre(launcher, 2, 2));
		assertEquals(View.VISIBLE, bin.getVisibility());
		dropAt(launcher, centre(bin));
		assertNull(camera.getParent());
		assertEquals(0, rows(launcher, "_id=" + id));
		// The bin hides again once the drop is over.
		assertEquals(View.GONE, bin.getVisibility());
	}
}
