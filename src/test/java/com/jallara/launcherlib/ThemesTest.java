/*
 * Runs the theme flow end to end under Robolectric. installTheme registers a package that answers
 * the theme intent action, and can give it Resources read from a test APK. startLauncher builds
 * the Launcher. openStorage follows the launcher's contents-box menu item into
 * ThemeStorageActivity, and preview clicks a slot on the gallery's first page and builds the
 * preview activity that the click asked for. The tests then check gallery pages, indicator dots,
 * the saved preference, centre pixels of themed icons, and results fed back through receiveResult.
 */
package com.jallara.launcherlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.TextView;

import com.jallara.rabbitlauncher.R;
import com.jallara.rabbitlauncher.themeshop.ShopListActivity;
import com.jallara.rabbitlauncher.themestorage.ThemeContentsBoxActivity;
import com.jallara.rabbitlauncher.themestorage.ThemePreviewActivity;
import com.jallara.rabbitlauncher.themestorage.ThemeStorageActivity;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The contents box from the launcher's menu; the theme storage lists the installed themes; a
 * tap previews one; apply reloads the running launcher's theme; remove uninstalls another theme.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemesTest {
	/**
	 * Package of the theme that setUp installs for every test. The tests look for it in storage
	 * titles, in the saved preference and in the uninstall URI.
	 */
	private static final String BLUE = "com.example.bluetheme";
	/**
	 * Colour expected at the centre of an icon once the Blue theme is applied, compared as the int
	 * that Bitmap.getPixel returns.
	 */
	private static final int BLUE_PIXEL = 0xff0000ff;

	/**
	 * Set only by startLauncher. Helpers that read it must run after that call.
	 */
	private Launcher launcher;

	@Before
	public void setUp() {
		// AsyncTasks run at once on the calling thread, so theme lists and icon loads are finished
		// before the next line asserts.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		HostApps.installPhoneApps();
		// Resources are supplied so the storage can read Blue's config and icons.
		installTheme(BLUE, true);
	}

	private void startLauncher() {
		launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		// Finishes work posted during launcher startup, such as building the desks, before any
		// test looks at them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * A theme package (src/test/theme, which the pom packs as target/android/testtheme.apk) handed
	 * to the host; without its resources the host gives it empty ones.
	 */
	static void installTheme(String packageName, boolean withResources) {
		ShadowPackageManager spm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		// The ApplicationInfo carries the same package name as the PackageInfo, and the activity
		// added below reuses it.
		PackageInfo pi = new PackageInfo();
		pi.packageName = packageName;
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = packageName;
		spm.installPackage(pi);
		// The component named packageName plus ".Info" holds the filter that makes the package
		// show up as a theme.
		ComponentName cn = new ComponentName(packageName, packageName + ".Info");
		ActivityInfo ai = spm.addActivityIfNotPresent(cn);
		ai.applicationInfo = pi.applicationInfo;
		// A query for this action with the DEFAULT and INFO categories resolves to the component.
		IntentFilter filter = new IntentFilter("com.jallara.rabbitlauncher.theme");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addCategory(Intent.CATEGORY_INFO);
		spm.addIntentFilterForActivity(cn, filter);
		// Without resources, no Resources entry is made for the package, which is how the test
		// gets a theme with no config.
		if (withResources) {
			Resources base = RuntimeEnvironment.getApplication().getResources();
			// The AssetManager constructor and addAssetPath are reached through ReflectionHelpers.
			// The APK path is relative to the working directory of the test run.
			AssetManager assets = ReflectionHelpers.callConstructor(AssetManager.class);
			ReflectionHelpers.callInstanceMethod(assets, "addAssetPath",
					ClassParameter.from(String.class, "target/android/testtheme.apk"));
			// Keyed by package name, so later resource lookups for this package get this object.
			// One test removes the entry and puts it back to make the theme unreadable for a
			// while.
			ShadowPackageManager.resources.put(packageName,
					new Resources(assets, base.getDisplayMetrics(), base.getConfiguration()));
		}
	}

	/** The launcher's menu opens the contents box; its Themes tab runs the theme storage. */
	private ThemeStorageActivity openStorage() {
		shadowOf(launcher).clickMenuItem(Launcher.MENU_CONTENTS_BOX);
		// Takes the intent that the menu click recorded instead of starting an activity, and
		// builds the box activity from it.
		Intent box = shadowOf(launcher).getNextStartedActivity();
		ThemeContentsBoxActivity boxActivity = Robolectric.buildActivity(ThemeContentsBoxActivity.class, box)
				.setup().get();
		// the host's tab host keeps the tabs' intents; the system would start the current one
		Intent tab = shadowOf(shadowOf(boxActivity.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		// The storage is built as its own activity from the current tab's intent.
		return Robolectric.buildActivity(ThemeStorageActivity.class, tab).setup().get();
	}

	private static ViewGroup page(Activity storage, int index) {
		Gallery gallery = (Gallery) storage.findViewById(R.id.themeGallery);
		// No recycled view is passed, so the adapter builds the page from its current data. Tests
		// call this again after a result to see the rebuilt content.
		return (ViewGroup) gallery.getAdapter().getView(index, null, gallery);
	}

	private static String title(ViewGroup page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/** A tap on a storage slot opens the preview; the preview activity it asked for runs. */
	private ThemePreviewActivity preview(ThemeStorageActivity storage, int slot) {
		// Always uses the first page. The slot is a view id such as ThemePreview1, and it must
		// start an activity for a result or started is null.
		page(storage, 0).findViewById(slot).performClick();
		IntentForResult started = shadowOf(storage).getNextStartedActivityForResult();
		return Robolectric.buildActivity(ThemePreviewActivity.class, started.intent).setup().get();
	}

	private static int iconPixel(Bitmap b) {
		// Samples the middle pixel. For example, a 72x72 bitmap is read at (36,36), and integer
		// division rounds odd sizes down.
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	private int deskIconPixel(String title) {
		// Finds the desk icon by its title through HomeScreenTest and samples its original bitmap.
		return iconPixel(HomeScreenTest.findDeskIcon(launcher, title).getOriginalIconBitmap());
	}

	private int dockAppsPixel() {
		// The dock button's tag is an IconItemInfo, and its icon is resolved through the
		// launcher's IconCache, so a reloaded theme shows there.
		IconItemInfo info = (IconItemInfo) launcher.mDockNormalHome.getTag();
		return iconPixel(info.getIcon(launcher.getIconCache()));
	}

	@Test
	public void storageFromTheMenuListsTheLauncherAndAThemePackage() {
		startLauncher();
		ThemeStorageActivity storage = openStorage();
		ViewGroup page = page(storage, 0);
		// The launcher's own theme and Blue fit on one page: Blue in slot 1, the launcher as
		// "Default theme" in slot 2, and slot 3 hidden.
		assertEquals(1, ((Gallery) storage.findViewById(R.id.themeGallery)).getAdapter().getCount());
		assertEquals("Blue", title(page, R.id.ThemeTitle1));
		assertEquals("Default theme", title(page, R.id.ThemeTitle2));
		assertEquals(View.INVISIBLE, page.findViewById(R.id.ThemePreview3).getVisibility());
		// the current theme is the launcher's own: its slot has the selected frame
		assertEquals(R.drawable.icon_frame_select,
				shadowOf(page.findViewById(R.id.ThemeIcon2).getBackground()).getCreatedFromResId());
		// One indicator dot per gallery page, and the only page's dot is selected.
		ViewGroup dots = (ViewGroup) storage.findViewById(R.id.storage_indicator);
		assertEquals(1, dots.getChildCount());
		assertTrue(dots.getChildAt(0).isSelected());
	}

	@Test
	public void applyFromThePreviewSavesTheThemeAndReloadsTheLaunchersIcons() {
		startLauncher();
		// Checks first that Browser's icon does not already have the themed colour, so the later
		// match proves the reload.
		assertFalse(deskIconPixel("Browser") == BLUE_PIXEL);
		ThemePreviewActivity preview = preview(openStorage(), R.id.ThemePreview1);
		assertEquals("Blue", ((TextView) preview.findViewById(R.id.title)).getText().toString());
		assertEquals(1, ((ViewGroup) preview.findViewById(R.id.previewScrollLayout)).getChildCount());

		preview.findViewById(R.id.apply).performClick();
		// Runs the reload that apply posted to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ThemePreviewActivity.RESULT_THEME_APPLIED, shadowOf(preview).getResultCode());
		assertTrue(preview.isFinishing());
		// The choice is saved under "themepackagename" in the default shared preferences.
		assertEquals(BLUE, PreferenceManager.getDefaultSharedPreferences(launcher).getString("themepackagename", null));
		assertEquals(BLUE_PIXEL, deskIconPixel("Browser"));
		assertEquals(BLUE_PIXEL, dockAppsPixel());
		// the folder's icon is drawn over the theme's folder icon
		assertEquals(BLUE_PIXEL, HomeScreenTest.findDeskIcon(launcher, "Tools").getOriginalIconBitmap().getPixel(1, 1));
		// the progress stays until the engine has drawn the new theme
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Calling dismissThemeProgress directly and draining the looper is what closes the dialog.
		launcher.dismissThemeProgress(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void removeStartsTheUninstallOfAnotherThemeAndTheStorageDropsIt() {
		startLauncher();
		ThemeStorageActivity storage = openStorage();
		ThemePreviewActivity preview = preview(storage, R.id.ThemePreview1);
		preview.findViewById(R.id.remove).performClick();
		// Remove asks for ACTION_DELETE on a package: URI and waits for its result.
		IntentForResult uninstall = shadowOf(preview).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_DELETE, uninstall.intent.getAction());
		assertEquals("package:" + BLUE, uninstall.intent.getDataString());

		// the user cancels: the theme is still there and the preview stays
		shadowOf(preview).receiveResult(uninstall.intent, Activity.RESULT_CANCELED, null);
		assertFalse(preview.isFinishing());
		// the user uninstalls it
		shadowOf(launcher.getPackageManager()).deletePackage(BLUE);
		shadowOf(preview).receiveResult(uninstall.intent, Activity.RESULT_OK, null);
		assertTrue(preview.isFinishing());
		assertEquals(ThemePreviewActivity.RESULT_THEME_REMOVED, shadowOf(preview).getResultCode());

		// receiveResult finds the storage's request by the preview's intent. After the rebuild,
		// the launcher's own theme moves to slot 1 and slot 2 is hidden.
		shadowOf(storage).receiveResult(preview.getIntent(), ThemePreviewActivity.RESULT_THEME_REMOVED, null);
		assertEquals("Default theme", title(page(storage, 0), R.id.ThemeTitle1));
		assertEquals(View.INVISIBLE, page(storage, 0).findViewById(R.id.ThemePreview2).getVisibility());
	}

	@Test
	public void storageMakesPagesOfSixSkipsPackagesWithoutAConfigAndRebuildsAfterTheStore() {
		for (int i = 1; i <= 6; i++) {
			installTheme("com.example.theme" + i, true);
		}
		// A theme without resources has no config. There are eight listed entries (the launcher,
		// Blue and theme1..6), which makes pages of six and two. If the package were counted, page
		// 2 would show a third slot, so ThemePreview3 being hidden proves it was left out.
		installTheme("com.example.noconfig", false);
		startLauncher();
		ThemeStorageActivity storage = openStorage();
		Gallery gallery = (Gallery) storage.findViewById(R.id.themeGallery);
		// the launcher, Blue and six more: a full page and a page of two
		assertEquals(2, gallery.getAdapter().getCount());
		assertEquals(View.VISIBLE, page(storage, 1).findViewById(R.id.ThemePreview2).getVisibility());
		assertEquals(View.INVISIBLE, page(storage, 1).findViewById(R.id.ThemePreview3).getVisibility());
		ViewGroup dots = (ViewGroup) storage.findViewById(R.id.storage_indicator);
		assertEquals(2, dots.getChildCount());
		// Calls the gallery's listener directly with position 1, as a scroll to page 2 would, so
		// the selected dot moves.
		gallery.getOnItemSelectedListener().onItemSelected(gallery, null, 1, 1);
		assertFalse(dots.getChildAt(0).isSelected());
		assertTrue(dots.getChildAt(1).isSelected());

		storage.findViewById(R.id.gostore).performClick();
		IntentForResult store = shadowOf(storage).getNextStartedActivityForResult();
		assertEquals(ShopListActivity.class.getName(), store.intent.getComponent().getClassName());
		ShopListActivity shop = Robolectric.buildActivity(ShopListActivity.class, store.intent).setup().get();
		assertEquals(9, ((android.widget.ListView) shop.findViewById(R.id.list)).getAdapter().getCount());
		// A seventh theme arrives while the store is open, making nine entries. Page 2 then holds
		// three, so ThemePreview3 becomes visible, while the dot count stays two and page 2 stays
		// selected.
		installTheme("com.example.theme7", true);
		shadowOf(storage).receiveResult(store.intent, Activity.RESULT_OK, null);
		assertEquals(View.VISIBLE, page(storage, 1).findViewById(R.id.ThemePreview3).getVisibility());
		assertEquals(2, dots.getChildCount());
		assertTrue(dots.getChildAt(1).isSelected());
	}

	@Test
	public void storeOpensInTheStoragesTaskSoItsResultComesWhenItCloses() {
		startLauncher();
		ThemeStorageActivity storage = openStorage();
		storage.findViewById(R.id.gostore).performClick();
		IntentForResult store = shadowOf(storage).getNextStartedActivityForResult();
		// in a new task the system would cancel the request at once, before the store opens
		assertEquals(0, store.intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	@Test
	public void removeIsOfferedNeitherForTheLauncherNorForTheThemeABroadcastApplied() {
		startLauncher();
		// With only Blue installed, slot 2 of the first page is the launcher's own theme.
		ThemePreviewActivity own = preview(openStorage(), R.id.ThemePreview2);
		assertEquals(View.INVISIBLE, own.findViewById(R.id.remove).getVisibility());

		// a theme package applies itself by broadcast
		Intent change = new Intent(ChangeThemeReceiver.ACTION_CHANGE_THEME);
		// The extras give the package, its title and the name of its preview resource.
		change.putExtra("themepackagename", BLUE);
		change.putExtra("themetitle", "Blue");
		change.putExtra("themepreviewsres", "blue_icon");
		launcher.sendBroadcast(change);
		shadowOf(Looper.getMainLooper()).idle();
		// The themed dock icon shows that the broadcast applied Blue before the storage is opened
		// again.
		assertEquals(BLUE_PIXEL, dockAppsPixel());
		ThemePreviewActivity blue = preview(openStorage(), R.id.ThemePreview1);
		assertEquals(View.INVISIBLE, blue.findViewById(R.id.remove).getVisibility());
		assertFalse(blue.findViewById(R.id.remove).isEnabled());
	}

	@Test
	public void themeWhoseResourcesAreNotReadyIsAppliedAgainTenSecondsLater() {
		startLauncher();
		// the theme package's resources can't be read yet (its storage is not mounted)
		Resources blue = ShadowPackageManager.resources.remove(BLUE);
		Intent change = new Intent(ChangeThemeReceiver.ACTION_CHANGE_THEME);
		change.putExtra("themepackagename", BLUE);
		// Calls onReceiveCommit directly instead of delivering a broadcast.
		ChangeThemeReceiver.onReceiveCommit(launcher, change);
		shadowOf(Looper.getMainLooper()).idle();
		// The dock keeps the default icon while the theme can't be read.
		assertTrue(launcher.getIconCache().isDefaultIcon(
				((IconItemInfo) launcher.mDockNormalHome.getTag()).getIcon(launcher.getIconCache())));

		ShadowPackageManager.resources.put(BLUE, blue);
		// Moves the paused looper's clock ten seconds forward, which runs the delayed retry. The
		// resources are back by then, so the icons come out themed.
		shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
		assertEquals(BLUE_PIXEL, dockAppsPixel());
		assertEquals(BLUE_PIXEL, deskIconPixel("Browser"));
	}

	@Test
	public void testThemeIsReadFromItsFilesOnExternalStorage() throws Exception {
		// The theme files are copied under external storage in "jallara/1", and the
		// select_wallpaper preference is set to "1" before the launcher starts.
		File dir = new File(Environment.getExternalStorageDirectory(), "jallara/1");
		copy("src/test/theme/assets/icon.xml", new File(dir, "assets/icon.xml"));
		copy("src/test/theme/res/drawable-hdpi/blue_icon.png", new File(dir, "res/drawable-hdpi/blue_icon.png"));
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("select_wallpaper", "1").commit();
		startLauncher();
		// the theme's tables come from its icon.xml and its drawables from its files (the host
		// decodes files without their pixels, so the files' presence is what shows)
		LauncherApplication app = (LauncherApplication) launcher.getApplication();
		ComponentName browser = new ComponentName("com.android.browser", "com.android.browser.BrowserActivity");
		assertTrue(app.hasThemeAppIcon(browser));
		assertNotNull(app.getThemeAppIcon(browser));
		assertNotNull(launcher.getThemeFolderIconDrawable());
		// After the delete, the folder icon is expected to be null, so it is read from the file
		// again on each call.
		new File(dir, "res/drawable-hdpi/blue_icon.png").delete();
		assertNull(launcher.getThemeFolderIconDrawable());
	}

	private static void copy(String from, File to) throws Exception {
		// mkdirs creates any missing parent directories. Files.copy is called without
		// REPLACE_EXISTING, so it throws FileAlreadyExistsException if the target already exists.
		to.getParentFile().mkdirs();
		java.nio.file.Files.copy(new File(from).toPath(), to.toPath());
	}
}
