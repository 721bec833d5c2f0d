/*
 * Robolectric tests that drive a real Launcher activity and its app drawer through views, touches,
 * keys and broadcasts, then check what the drawer's pages show. Each test installs the phone apps
 * through HostApps in setUp and then calls start to build the launcher. Most tests also call
 * openDrawer before they act. The main looper's clock is moved by hand with idle, so posted work
 * such as the search delay, launches and package updates runs only when a test advances it.
 * Dialogs opened from the drawer's bar are read back through ShadowAlertDialog as the latest
 * dialog shown.
 */
package com.jallara.launcherlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jallara.launcherlib.settings.Preferences;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The app drawer opened from the dock, its pages, search, sort, history and running-apps
 * dialogs, and its apps following the packages installed and removed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppDrawerTest {
	/**
	 * The nine titles the drawer shows after installPhoneApps under the default sort, in that
	 * order; several tests compare against it or against parts of it.
	 */
	private static final List<String> BY_TITLE = Arrays.asList("Browser", "Calculator", "Calendar", "Camera", "Clock",
			"Contacts", "Launcher", "Messaging", "Settings");

	/**
	 * Both fields are set by start, so a test that calls a helper before start gets a
	 * NullPointerException.
	 */
	private Launcher launcher;
	private AllApps2D drawer;

	/**
	 * The apps are installed before start, so the launcher's first load already sees them.
	 */
	@Before
	public void setUp() {
		HostApps.installPhoneApps();
	}

	/**
	 * setup takes the activity through create, start and resume; idle(0) then runs the tasks that
	 * loading posted to the main looper.
	 */
	private void start() {
		launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		drawer = (AllApps2D) launcher.getAllAppsView();
		idle(0);
	}

	/**
	 * Runs every task due within ms of the current looper time; idle(0) runs only those due now.
	 */
	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The dock's apps item opens the drawer. */
	private void openDrawer() {
		launcher.findViewById(R.id.normal_app_layout).performClick();
		HostApps.nextStarted(launcher);
		idle(0);
	}

	/**
	 * Looked up by tag on every call rather than kept in a field.
	 */
	private SmartCellWorkspace pages() {
		return (SmartCellWorkspace) drawer.findViewWithTag("all_apps_cell_workspace");
	}

	/** The titles the drawer's pages show, page by page. */
	private List<String> drawerTitles() {
		List<String> titles = new ArrayList<String>();
		for (int p = 0; p < pages().getChildCount(); p++) {
			ViewGroup page = (ViewGroup) pages().getChildAt(p);
			for (int i = 0; i < page.getChildCount(); i++) {
				titles.add(((TextView) page.getChildAt(i)).getText().toString());
			}
		}
		return titles;
	}

	/**
	 * A touch down and up 20 ms apart, 5 px inside the view's top-left corner in window
	 * coordinates, dispatched through the activity so the drawer's own touch handling decides that
	 * it is a tap; the 500 ms idle lets the work it posts run.
	 */
	private void tap(View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		long t = SystemClock.uptimeMillis();
		launcher.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
		launcher.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5, 0));
		idle(500);
	}

	/**
	 * The first icon whose text equals title, searching page by page; null when none matches,
	 * which tap would then fail on.
	 */
	private View drawerIcon(String title) {
		for (int p = 0; p < pages().getChildCount(); p++) {
			ViewGroup page = (ViewGroup) pages().getChildAt(p);
			for (int i = 0; i < page.getChildCount(); i++) {
				if (title.contentEquals(((TextView) page.getChildAt(i)).getText())) {
					return page.getChildAt(i);
				}
			}
		}
		return null;
	}

	/**
	 * Only the shadow package manager changes; no broadcast is sent, so the launcher hears of it
	 * only when a test sends PACKAGE_REMOVED itself.
	 */
	private static void uninstallCamera() {
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.removeActivity(new ComponentName("com.android.camera", "com.android.camera.Camera"));
		pm.removePackage("com.android.camera");
	}

	/**
	 * Returns the latest dialog shown, so if the click shows none, an earlier dialog comes back.
	 */
	private AlertDialog showDialogFromBar(int layoutId) {
		drawer.findViewById(layoutId).performClick();
		idle(0);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The names a dialog's app list shows, read through its rows. */
	private static List<String> listedNames(AlertDialog dialog) {
		// getView is called with no view to reuse for every position, so each row is built even
		// when it is not on screen, and each row must carry an icon.
		ListView list = (ListView) shadowOf(dialog).getView();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertNotNull(((android.widget.ImageView) row.findViewById(R.id.iv_image)).getDrawable());
			names.add(((TextView) row.findViewById(R.id.tv_item)).getText().toString());
		}
		return names;
	}

	@Test
	public void dockAppsItemOpensDrawerWithInstalledAppsByTitleAndBackClosesIt() {
		start();
		assertFalse(launcher.isAllAppsVisible());
		openDrawer();
		assertTrue(launcher.isAllAppsVisible());
		assertTrue(drawer.isOpaque());
		assertEquals(BY_TITLE, drawerTitles());

		// Back needs both a down and an up event to reach the launcher's key handling.
		launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(drawer.isVisible());
		// the host runs the fade-out but never ends it the way a drawing view system does
		drawer.onAnimationEnd();
		assertEquals(View.GONE, drawer.getVisibility());
		assertFalse(launcher.isAllAppsVisible());
	}

	@Test
	public void drawerPagesHoldAPageOfIconsEachAndATapLaunchesAndCountsTheApp() {
		// The titles "Zeta a" to "Zeta l" sort after the nine phone apps, so page 0 holds the nine
		// and seven of these, and page 1 the last five.
		for (int i = 0; i < 12; i++) {
			HostApps.install("com.example.app" + i, "com.example.app" + i + ".Main", "Zeta " + (char) ('a' + i));
		}
		start();
		openDrawer();
		// 4 x 4 icons a page: 21 apps make a full page and a page of 5
		assertEquals(2, pages().getChildCount());
		assertEquals(16, ((ViewGroup) pages().getChildAt(0)).getChildCount());
		assertEquals(5, ((ViewGroup) pages().getChildAt(1)).getChildCount());
		ScreenIndicator indicator = (ScreenIndicator) drawer.findViewWithTag("all_apps_screen_indicator");
		assertEquals(2, indicator.getPageSize());
		assertEquals(0, indicator.getPageIndex());

		ComponentName camera = new ComponentName("com.android.camera", "com.android.camera.Camera");
		// Camera is on page 0, so it can be tapped without scrolling.
		tap(drawerIcon("Camera"));
		assertEquals(camera, shadowOf(launcher).getNextStartedActivity().getComponent());
		assertEquals(1, launcher.getAppDB().getLaunchCounter(camera));

		drawer.findViewById(R.id.drawer_manageapp_layout).performClick();
		assertEquals(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS, shadowOf(launcher).getNextStartedActivity().getAction());
		// the home button closes the drawer at once
		drawer.findViewById(R.id.drawer_home_layout).performClick();
		assertEquals(View.GONE, drawer.getVisibility());
	}

	@Test
	public void aDrawerIconGetsItsSizeBackWhenTheIconBorderIsTakenAway() {
		start();
		openDrawer();
		TextView clock = (TextView) DeskEditingTest.drawerIcon(launcher, "Clock");
		// copyBounds takes a copy because getBounds returns the drawable's own rectangle, which
		// applyThemeBorder changes.
		Rect original = clock.getCompoundDrawables()[1].copyBounds();
		Drawable border = new BitmapDrawable(launcher.getResources(), Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888));
		// two themes with an icon border, then one without
		drawer.applyThemeBorder(border);
		drawer.applyThemeBorder(border);
		assertFalse(original.equals(clock.getCompoundDrawables()[1].getBounds()));
		// null means a theme without an icon border; the bounds must match the first size and not
		// the bordered one.
		drawer.applyThemeBorder(null);
		assertEquals(original, clock.getCompoundDrawables()[1].getBounds());
	}

	@Test
	public void typedQueryLeavesOnlyMatchingAppsAfterTheDebounce() {
		start();
		openDrawer();
		EditText search = drawer.getSearchView();
		search.append("c");
		search.append("a");
		// 299 ms after "a" the query has not run yet.
		idle(299);
		assertEquals(BY_TITLE, drawerTitles());
		// This key restarts the wait, so 299 ms later the list is still whole; only 1 ms more, 300
		// ms after the last key, applies "cam".
		search.append("m");
		idle(299);
		assertEquals(BY_TITLE, drawerTitles());
		idle(1);
		assertEquals(Arrays.asList("Camera"), drawerTitles());

		// a lone space is not a query: the text before it comes back
		search.setText(" ");
		assertEquals("cam", search.getText().toString());
		// Matching ignores case: "CAL" finds Calculator and Calendar, but not Camera.
		search.setText("CAL");
		idle(300);
		assertEquals(Arrays.asList("Calculator", "Calendar"), drawerTitles());
		// the clear button empties the field and the full list comes back
		drawer.findViewWithTag("btn_clear_search").performClick();
		assertEquals("", search.getText().toString());
		idle(300);
		assertEquals(BY_TITLE, drawerTitles());
	}

	@Test
	public void sortDialogChoiceReordersTheDrawer() {
		start();
		openDrawer();
		// Launch counts become Settings 2, Clock 1 and 0 for the rest, which gives the expected
		// order; apps with the same count stay in title order.
		tap(drawerIcon("Settings"));
		tap(drawerIcon("Clock"));
		tap(drawerIcon("Settings"));

		AlertDialog sort = showDialogFromBar(R.id.drawer_sort_layout);
		assertEquals(3, shadowOf(sort).getItems().length);
		// The dialog's item index equals the SORT_ value, so index 1 picks the launch-count order.
		shadowOf(sort).clickOnItem(Preferences.SORT_BY_LAUNCH_COUNT);
		assertFalse(sort.isShowing());
		assertEquals(Preferences.SORT_BY_LAUNCH_COUNT, Preferences.getInstance().getDrawerSortOrder());
		assertEquals(Arrays.asList("Settings", "Clock", "Browser", "Calculator", "Calendar", "Camera", "Contacts",
				"Launcher", "Messaging"), drawerTitles());
	}

	@Test
	public void drawerOrdersFollowLaunchesAndAreKeptAsAppsComeAndGo() {
		start();
		openDrawer();
		// The last launch times end with Clock, so Clock leads and Settings follows; the apps
		// never launched follow in title order.
		tap(drawerIcon("Settings"));
		tap(drawerIcon("Settings"));
		tap(drawerIcon("Clock"));
		// recently used: the last launched first, a launch moves its app to the front
		shadowOf(showDialogFromBar(R.id.drawer_sort_layout)).clickOnItem(Preferences.SORT_BY_RECENT_LAUNCH);
		idle(0);
		assertEquals(Arrays.asList("Clock", "Settings", "Browser"), drawerTitles().subList(0, 3));
		tap(drawerIcon("Settings"));
		assertEquals(Arrays.asList("Settings", "Clock", "Browser"), drawerTitles().subList(0, 3));

		// an installed package's app goes in at its place in the order, a removed one goes
		HostApps.install("com.example.notes", "com.example.notes.Notes", "Notes");
		// Notes has no launches, so it goes after Messaging in title order among the apps never
		// launched.
		launcher.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.fromParts("package", "com.example.notes", null)));
		idle(0);
		assertEquals(Arrays.asList("Settings", "Clock", "Browser", "Calculator", "Calendar", "Camera", "Contacts",
				"Launcher", "Messaging", "Notes"), drawerTitles());
		uninstallCamera();
		launcher.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.fromParts("package", "com.android.camera", null)));
		// a package being replaced is still installed: its app stays
		launcher.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.fromParts("package", "com.android.mms", null))
				.putExtra(Intent.EXTRA_REPLACING, true));
		idle(0);
		assertEquals(Arrays.asList("Settings", "Clock", "Browser", "Calculator", "Calendar", "Contacts", "Launcher",
				"Messaging", "Notes"), drawerTitles());
		// The model's app list and the shown icons must hold the same number of apps.
		assertEquals(drawerTitles().size(), launcher.getModel().mAllApps.size());
	}

	@Test
	public void historyDialogListsInstalledAppsLastLaunchedFirstAndClears() {
		start();
		openDrawer();
		tap(drawerIcon("Clock"));
		tap(drawerIcon("Camera"));
		tap(drawerIcon("Browser"));
		// No broadcast is sent here, yet the history leaves Camera out, so the dialog's list is
		// checked against the installed packages.
		uninstallCamera();

		AlertDialog history = showDialogFromBar(R.id.drawer_history_layout);
		assertEquals(Arrays.asList("Browser", "Clock"), listedNames(history));
		// a tap starts the app and closes the dialog
		ListView list = (ListView) shadowOf(history).getView();
		// Position 1 is Clock, the second row of Browser, Clock.
		list.performItemClick(null, 1, 1);
		idle(0);
		assertFalse(history.isShowing());
		assertEquals("com.android.deskclock", shadowOf(launcher).getNextStartedActivity().getComponent().getPackageName());
		assertEquals(Arrays.asList("Clock", "Browser"), listedNames(showDialogFromBar(R.id.drawer_history_layout)));

		// The positive button of the history dialog clears the history, so the next dialog lists
		// nothing.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
		assertTrue(listedNames(showDialogFromBar(R.id.drawer_history_layout)).isEmpty());
	}

	@Test
	public void runningAppsDialogShowsRunningAppsAndUsedMemoryAndEndsThemAll() {
		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<ActivityManager.RunningAppProcessInfo>();
		// Three processes: Messaging's, the launcher's own, and one whose second package,
		// com.example.gone, is not installed; only Browser and Messaging are expected in the list.
		processes.add(new ActivityManager.RunningAppProcessInfo("com.android.mms", 11, new String[] { "com.android.mms" }));
		processes.add(new ActivityManager.RunningAppProcessInfo("com.jallara.rabbitlauncher", 12,
				new String[] { "com.jallara.rabbitlauncher" }));
		processes.add(new ActivityManager.RunningAppProcessInfo("com.android.browser", 13,
				new String[] { "com.android.browser", "com.example.gone" }));
		shadowOf(am).setProcesses(processes);
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// With 1000 * 1000 bytes to the MB, 512 total minus 200 available shows as 312 MB used.
		memory.totalMem = 512L * 1000 * 1000;
		memory.availMem = 200L * 1000 * 1000;
		shadowOf(am).setMemoryInfo(memory);
		start();
		openDrawer();

		AlertDialog running = showDialogFromBar(R.id.drawer_run_layout);
		assertEquals(Arrays.asList("Browser", "Messaging"), listedNames(running));
		assertEquals("Used memory: 312 MB", shadowOf(running).getMessage().toString());
		running.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
		// The shadow keeps only the last package passed to killBackgroundProcesses, so ending them
		// all must finish with com.android.mms.
		assertEquals("com.android.mms", shadowOf(am).getBackgroundPackage());
	}
}
