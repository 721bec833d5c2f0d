/*
 * Checks widget packages and app widgets on the launcher's desk under Robolectric. setUp installs
 * MEMO through installWidgetPackage with Resources read from a packaged resource file. Tests
 * either pick MEMO in WidgetStorageActivity's list or load it with loadWidgetItem and
 * addJallaraWidget. They then find its view with findOnDesk or findViewForInfo, compare its cells
 * with assertCells, and count favorites rows through the content resolver. addAppWidgetFavorite
 * writes a bound app widget row before a launcher starts, and touches are sent with the local tap
 * or DeskEditingTest's press and drop helpers.
 */
package com.jallara.launcherlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jallara.engine.JallaraRenderer;
import com.jallara.launcherlib.settings.LauncherSettings.Favorites;
import com.jallara.launcherlib.widget.JallaraWidgetHostView;
import com.jallara.launcherlib.widget.JallaraWidgetInfo;
import com.jallara.launcherlib.widget.WidgetStorageActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetHost;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * Widget packages listed by WidgetStorageActivity and put on the desk, and app widgets of the
 * favorites shown through the launcher's AppWidgetHost.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
	/** The widget package built from src/test/widget (config cell 1,2, span 2x1). */
	static final String MEMO = "com.example.memowidget";

	/**
	 * The application context from setUp, used for the content resolver and for resources.
	 */
	private Context app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		HostApps.installPhoneApps();
		AssetManager assets = new AssetManager();
		// addAssetPath is given the absolute path of the packaged widget resources in the build
		// output.
		assets.addAssetPath(new File("target/android/memowidget.ap_").getAbsolutePath());
		// The widget's Resources share the app's display metrics and configuration, so its values
		// resolve for the same screen.
		installWidgetPackage(MEMO, new Resources(assets, app.getResources().getDisplayMetrics(),
				app.getResources().getConfiguration()));
	}

	/** A package answering the launcher's widget action, with its Resources handed in. */
	static void installWidgetPackage(String packageName, Resources res) {
		ShadowPackageManager spm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		PackageInfo pi = new PackageInfo();
		pi.packageName = packageName;
		spm.installPackage(pi);
		// The component named packageName plus ".Widget" carries the filter that marks the package
		// as a widget.
		ComponentName cn = new ComponentName(packageName, packageName + ".Widget");
		spm.addActivityIfNotPresent(cn);
		// A query for this action with the DEFAULT and INFO categories resolves to the component.
		IntentFilter filter = new IntentFilter("com.jallara.rabbitlauncher.widget");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addCategory(Intent.CATEGORY_INFO);
		spm.addIntentFilterForActivity(cn, filter);
		// The map is keyed by package name, so a later put for the same package replaces this
		// Resources object.
		ShadowPackageManager.resources.put(packageName, res);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The view of desk screen holding an item of the given class, or null. */
	static View findOnDesk(Launcher launcher, int screen, Class<?> infoClass) {
		// Returns the first child of that desk whose tag is an instance of infoClass, and ignores
		// any later matches.
		CellLayout desk = (CellLayout) launcher.getWorkspace().getChildAt(screen);
		for (int i = 0; i < desk.getChildCount(); i++) {
			if (infoClass.isInstance(desk.getChildAt(i).getTag())) {
				return desk.getChildAt(i);
			}
		}
		return null;
	}

	static void assertCells(View v, int cellX, int cellY, int spanX, int spanY) {
		CellLayout.LayoutParams lp = (CellLayout.LayoutParams) v.getLayoutParams();
		// All four values go into one string such as "1,2 2x1", so a failure shows the whole
		// placement at once.
		assertEquals(cellX + "," + cellY + " " + spanX + "x" + spanY,
				lp.cellX + "," + lp.cellY + " " + lp.cellHSpan + "x" + lp.cellVSpan);
	}

	private Cursor jallaraWidgetRows() {
		// Reads only the XQUAREWIDGET_ID column, which the tests expect to hold the widget's
		// package name, for rows of the Jallara widget item type.
		return app.getContentResolver().query(Favorites.CONTENT_URI, new String[] { Favorites.XQUAREWIDGET_ID },
				Favorites.ITEM_TYPE + "=?", new String[] { Integer.toString(Favorites.ITEM_TYPE_JALLARA_WIDGET) }, null);
	}

	@Test
	public void chosenWidgetPackageSitsOnTheDeskAndStaysAfterARestart() {
		ActivityController<Launcher> home = Robolectric.buildActivity(Launcher.class).setup();
		// The inline executor is set after the launcher is built and before the storage is built,
		// so the storage's list loading runs synchronously.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		WidgetStorageActivity storage = Robolectric.buildActivity(WidgetStorageActivity.class).setup().get();
		idle();

		ListView list = (ListView) storage.findViewById(R.id.list);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Memo", ((TextView) row.findViewById(R.id.title)).getText().toString());
		assertEquals("A note on the desk", ((TextView) row.findViewById(R.id.summary)).getText().toString());
		assertNotNull(((ImageView) row.findViewById(R.id.icon)).getDrawable());
		// Clicking the only row places Memo on desk 0 and finishes the storage.
		list.performItemClick(row, 0, 0);
		assertTrue(storage.isFinishing());

		View widget = findOnDesk(home.get(), 0, JallaraWidgetInfo.class);
		assertTrue(widget instanceof JallaraWidgetHostView);
		assertCells(widget, 1, 2, 2, 1);

		// The first launcher is destroyed, so the widget on the new launcher can only come from
		// the saved favorites.
		home.pause().stop().destroy();
		Launcher again = Robolectric.buildActivity(Launcher.class).setup().get();
		widget = findOnDesk(again, 0, JallaraWidgetInfo.class);
		assertTrue(widget instanceof JallaraWidgetHostView);
		// made for the new launcher, not the destroyed one
		assertSame(again, widget.getContext());
		assertEquals("Memo", ((JallaraWidgetInfo) widget.getTag()).title);
		assertCells(widget, 1, 2, 2, 1);
		// Exactly one row of this type is expected, and its id column holds MEMO.
		Cursor c = jallaraWidgetRows();
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals(MEMO, c.getString(0));
		c.close();
	}

	@Test
	public void storageLeavesOutAWidgetPackageWithoutAConfig() {
		// answers the widget action, but its assets (the launcher's own) hold no config/config.xml
		installWidgetPackage("com.example.noconfig", app.getResources());
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		WidgetStorageActivity storage = Robolectric.buildActivity(WidgetStorageActivity.class).setup().get();
		idle();
		ListView list = (ListView) storage.findViewById(R.id.list);
		// Only MEMO is listed, so the package without a config was skipped.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(MEMO, ((JallaraWidgetInfo) list.getAdapter().getItem(0)).packageName);
	}

	@Test
	public void widgetTakesItsConfigCellsWhenFreeElseTheFirstFreeBlockUntilTheDeskIsFull() throws Exception {
		Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		PackageManager pm = launcher.getPackageManager();
		JallaraWidgetInfo[] added = new JallaraWidgetInfo[6];
		for (int i = 0; i < added.length; i++) {
			added[i] = new JallaraWidgetInfo();
			// loadWidgetItem fills the info from MEMO through the PackageManager, and each add
			// asks for a 2x1 block.
			WidgetStorageActivity.loadWidgetItem(pm, added[i], MEMO);
			launcher.addJallaraWidget(added[i]);
		}
		// desk 0 of 4x4 has its top row taken; around the first widget five 2x1 blocks fit
		assertCells(launcher.getWorkspace().findViewForInfo(added[0]), 1, 2, 2, 1);
		// The first widget covers (1,2) and (2,2). That leaves the free 2x1 blocks at (0,1),
		// (2,1), (0,3) and (2,3), because the free cells of row 2, columns 0 and 3, are not next
		// to each other. Four more widgets fit, and the sixth finds no room.
		assertCells(launcher.getWorkspace().findViewForInfo(added[1]), 0, 1, 2, 1);
		assertEquals(null, launcher.getWorkspace().findViewForInfo(added[5]));
		// The failed add shows the out_of_space toast and writes no row, so five rows remain.
		assertEquals(launcher.getString(R.string.out_of_space), ShadowToast.getTextOfLatestToast());
		Cursor c = jallaraWidgetRows();
		assertEquals(5, c.getCount());
		c.close();
	}

	@Test
	public void touchOnAJallaraWidgetAlsoReachesTheGLViewUntilTheGestureEnds() throws Exception {
		Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		JallaraWidgetInfo info = new JallaraWidgetInfo();
		WidgetStorageActivity.loadWidgetItem(launcher.getPackageManager(), info, MEMO);
		launcher.addJallaraWidget(info);
		idle();
		JallaraRenderer renderer = launcher.getGLSurfaveView().getRenderer();
		// Records the renderer input queue's free capacity before the touches, so each event the
		// queue takes shows up as one less.
		int free = renderer.InputQueueRemainingCapacity();

		View widget = launcher.getWorkspace().findViewForInfo(info);
		tap(launcher, widget, widget.getWidth() / 2f, widget.getHeight() / 2f);
		// Both the down and the up reached the renderer, so the capacity fell by two.
		assertEquals(free - 2, renderer.InputQueueRemainingCapacity());
		// a touch on a bare cell (0,1) stays with the desk views
		CellLayout desk = (CellLayout) widget.getParent();
		tap(launcher, desk, desk.getCellWidth() / 2f, desk.getCellHeight() * 1.5f);
		assertEquals(free - 2, renderer.InputQueueRemainingCapacity());
	}

	@Test
	public void longPressPicksPlacedWidgetsUpForTheRecycleBin() throws Exception {
		// Screen 0, cell (0,3), span 2x1, which stays clear of Memo's default cells at (1,2) and
		// (2,2).
		addAppWidgetFavorite(0, 0, 3, 2, 1);
		// the home screen in front has the window focus that the widgets' long press asks for
		Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().windowFocusChanged(true).get();
		JallaraWidgetInfo info = new JallaraWidgetInfo();
		WidgetStorageActivity.loadWidgetItem(launcher.getPackageManager(), info, MEMO);
		launcher.addJallaraWidget(info);
		idle();
		View[] widgets = { launcher.getWorkspace().findViewForInfo(info),
				findOnDesk(launcher, 0, LauncherAppWidgetInfo.class) };
		for (View widget : widgets) {
			// Each widget is long-pressed at its centre and dropped on the delete zone, which
			// detaches its view.
			DeskEditingTest.longPress(launcher, DeskEditingTest.centre(widget));
			DeskEditingTest.dropAt(launcher, DeskEditingTest.centre(launcher.findViewById(R.id.delete_zone)));
			assertNull(widget.getParent());
		}
		// Neither widget type has a favorites row left after both deletions.
		assertEquals(0, DeskEditingTest.rows(launcher, "itemType IN (?, ?)",
				Integer.toString(Favorites.ITEM_TYPE_JALLARA_WIDGET), Integer.toString(Favorites.ITEM_TYPE_APPWIDGET)));
	}

	@Test
	public void aWidgetLandsOnTheCellsItsPictureCovers() throws Exception {
		Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().windowFocusChanged(true).get();
		JallaraWidgetInfo info = new JallaraWidgetInfo();
		WidgetStorageActivity.loadWidgetItem(launcher.getPackageManager(), info, MEMO);
		launcher.addJallaraWidget(info);
		idle();
		View memo = launcher.getWorkspace().findViewForInfo(info);
		assertCells(memo, 1, 2, 2, 1);
		// held at its middle (over its second cell) and moved a row down, onto free cells
		int[] at = DeskEditingTest.centre(memo);
		DeskEditingTest.longPress(launcher, at);
		// Moves the drop point down by one cell height, so the widget held over (2,2) lands with
		// its left cell at (1,3).
		at[1] += ((CellLayout) memo.getParent()).getCellHeight();
		DeskEditingTest.dropAt(launcher, at);
		assertCells(memo, 1, 3, 2, 1);
		// The favorites row is updated to the new cell as well as the view.
		assertEquals(1, DeskEditingTest.rows(launcher, "cellX=1 AND cellY=3 AND itemType=?",
				Integer.toString(Favorites.ITEM_TYPE_JALLARA_WIDGET)));
	}

	/** A down and an up at (x, y) inside v, as the window gets them. */
	private static void tap(Launcher launcher, View v, float x, float y) {
		int[] at = new int[2];
		// Event coordinates are window coordinates, so the view's window offset is added to the
		// local point.
		v.getLocationInWindow(at);
		long now = SystemClock.uptimeMillis();
		// Both events are at the same point, with the up 50 ms after the down, so together they
		// form a tap and not a move.
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0);
		launcher.dispatchTouchEvent(down);
		MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0] + x, at[1] + y, 0);
		launcher.dispatchTouchEvent(up);
	}

	/** A bound app widget (id 7) and its favorites row, as a launcher that placed it left them. */
	private AppWidgetProviderInfo addAppWidgetFavorite(int screen, int cellX, int cellY, int spanX, int spanY) {
		AppWidgetProviderInfo provider = new AppWidgetProviderInfo();
		provider.provider = new ComponentName("com.android.deskclock", "com.android.deskclock.ClockWidget");
		// Binds app widget id 7 to a provider in the shadow AppWidgetManager, so the launcher can
		// look it up when it loads the row.
		shadowOf(AppWidgetManager.getInstance(app)).addBoundWidget(7, provider);
		ContentValues values = new ContentValues();
		values.put(Favorites.ITEM_TYPE, Favorites.ITEM_TYPE_APPWIDGET);
		values.put(Favorites.APPWIDGET_ID, 7);
		values.put(Favorites.CONTAINER, Favorites.CONTAINER_DESKTOP);
		values.put(Favorites.SCREEN, screen);
		values.put(Favorites.CELLX, cellX);
		values.put(Favorites.CELLY, cellY);
		values.put(Favorites.SPANX, spanX);
		values.put(Favorites.SPANY, spanY);
		// The row is written before any launcher is built, so the launcher reads it when it loads
		// its desks.
		app.getContentResolver().insert(Favorites.CONTENT_URI_NO_NOTIFICATION, values);
		return provider;
	}

	@Test
	public void appWidgetFavoriteShowsThroughTheLauncherHost() {
		// Screen 1, cell (0,2), span 4x2.
		AppWidgetProviderInfo provider = addAppWidgetFavorite(1, 0, 2, 4, 2);

		ActivityController<Launcher> home = Robolectric.buildActivity(Launcher.class).setup();
		View v = findOnDesk(home.get(), 1, LauncherAppWidgetInfo.class);
		assertTrue(v instanceof LauncherAppWidgetHostView);
		LauncherAppWidgetHostView hostView = (LauncherAppWidgetHostView) v;
		assertEquals(7, hostView.getAppWidgetId());
		assertEquals(provider.provider, hostView.getAppWidgetInfo().provider);
		assertCells(v, 0, 2, 4, 2);
		// what the host view shows when the widget can't be shown
		assertTrue(hostView.getErrorView() instanceof TextView);

		// The launcher's host listens while the launcher is alive and stops listening once it is
		// destroyed.
		ShadowAppWidgetHost host = shadowOf(home.get().mAppWidgetHost);
		assertEquals(Launcher.APPWIDGET_HOST_ID, host.getHostId());
		assertTrue(host.isListening());
		home.pause().stop().destroy();
		assertFalse(host.isListening());
	}
}
