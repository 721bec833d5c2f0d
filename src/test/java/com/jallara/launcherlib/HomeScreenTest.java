/*
 * Starts the Launcher on the installed phone apps and checks what its favorites provider seeded:
 * which desks hold which icons, and that a restart neither reseeds nor duplicates them. It also
 * checks that clicking an icon starts its activity and bumps its launch counter, and that a
 * shortcut row naming a theme package takes its icon from that package. findDeskIcon is the lookup
 * the other tests share.
 */
package com.jallara.launcherlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import com.jallara.launcherlib.settings.LauncherSettings.Favorites;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The home screen starts from its manifest with the seeded favorites on their desks, and
 * a click on a desk icon launches its app and counts the launch.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
	private Launcher launcher;

	@Before
	public void setUp() {
		HostApps.installPhoneApps();
		ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class).setup();
		launcher = controller.get();
		// Lets the launcher's posted loading work finish before the test reads its views.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The first icon of a desk whose title is the given one. */
	static BubbleTextView findDeskIcon(Launcher launcher, String title) {
		Workspace workspace = launcher.getWorkspace();
		// Scans the desks in order and each desk's children in order, so the first match wins;
		// returns null when no desk has the title.
		for (int s = 0; s < workspace.getChildCount(); s++) {
			CellLayout desk = (CellLayout) workspace.getChildAt(s);
			for (int i = 0; i < desk.getChildCount(); i++) {
				View v = desk.getChildAt(i);
				// contentEquals compares with the view's CharSequence text without converting it.
				if (v instanceof BubbleTextView && title.contentEquals(((BubbleTextView) v).getText())) {
					return (BubbleTextView) v;
				}
			}
		}
		return null;
	}

	@Test
	public void homeScreenShowsSeededFavoritesOnTheirDesks() {
		// The started activity registers itself as the static instance.
		assertSame(launcher, Launcher.getInstance());
		assertEquals(5, launcher.getWorkspace().getChildCount());
		BubbleTextView browser = findDeskIcon(launcher, "Browser");
		assertNotNull(browser);
		ShortcutInfo info = (ShortcutInfo) browser.getTag();
		// The Browser favorite is seeded on desk 0, and its view sits in that desk's CellLayout.
		assertEquals(0, info.screen);
		assertSame(launcher.getWorkspace().getChildAt(0), browser.getParent());
		assertNotNull(findDeskIcon(launcher, "Calculator"));
		// the drawer holds every installed app, hidden until opened
		assertEquals(View.GONE, ((View) launcher.getAllAppsView()).getVisibility());
	}

	@Test
	public void providerSeedsTheFavoritesOnlyOnce() {
		Cursor c = launcher.getContentResolver().query(Favorites.CONTENT_URI, null, null, null, null);
		int seeded = c.getCount();
		c.close();
		// More than five rows shows the default favorites were seeded.
		assertTrue(seeded > 5);
		// a restarted launcher reads the same rows and shows each icon once
		Launcher restarted = Robolectric.buildActivity(Launcher.class).setup().get();
		c = restarted.getContentResolver().query(Favorites.CONTENT_URI, null, null, null, null);
		// Equal counts show the second launcher did not seed again.
		assertEquals(seeded, c.getCount());
		c.close();
		CellLayout desk = (CellLayout) restarted.getWorkspace().getChildAt(0);
		// Desk 0 still has four icons, not a second copy of each.
		assertEquals(4, desk.getChildCount());
	}

	@Test
	public void clickOnDeskIconStartsItsAppAndCountsTheLaunch() {
		ComponentName browser = new ComponentName("com.android.browser", "com.android.browser.BrowserActivity");
		// The counter is read first, so the check holds whatever count the launcher started with.
		int before = launcher.getAppDB().getLaunchCounter(browser);
		findDeskIcon(launcher, "Browser").performClick();
		Intent started = shadowOf(launcher).getNextStartedActivity();
		// The click starts the browser activity itself.
		assertEquals(browser, started.getComponent());
		assertEquals(before + 1, launcher.getAppDB().getLaunchCounter(browser));
	}

	@Test
	public void aShortcutIconNamedInAnotherPackageComesFromThatPackage() {
		ThemesTest.installTheme("com.example.bluetheme", true);
		ContentValues values = new ContentValues();
		values.put(Favorites.ITEM_TYPE, Favorites.ITEM_TYPE_SHORTCUT);
		values.put(Favorites.CONTAINER, Favorites.CONTAINER_DESKTOP);
		values.put(Favorites.SCREEN, 2);
		values.put(Favorites.TITLE, "Blue");
		// The shortcut's intent is a plain view intent; only its icon fields matter here.
		values.put(Favorites.INTENT, new Intent(Intent.ACTION_VIEW).toUri(0));
		values.put(Favorites.ICON_PACKAGE, "com.example.bluetheme");
		values.put(Favorites.ICON_RESOURCE, "com.example.bluetheme:drawable/blue_icon");
		// The row is written straight to the provider, then a new launcher is built so the row is
		// loaded with its icon.
		launcher.getContentResolver().insert(Favorites.CONTENT_URI_NO_NOTIFICATION, values);
		Launcher restarted = Robolectric.buildActivity(Launcher.class).setup().get();
		Bitmap icon = findDeskIcon(restarted, "Blue").getOriginalIconBitmap();
		// 0xff0000ff is opaque blue in ARGB; the centre pixel shows the theme package's drawable
		// was used.
		assertEquals(0xff0000ff, icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2));
	}
}
