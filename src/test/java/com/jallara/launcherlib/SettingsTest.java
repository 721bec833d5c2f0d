/*
 * Drives the settings screen under Robolectric and checks that a chosen value reaches Preferences
 * and changes the running Launcher. tap finds a preference's row in the list and clicks it. choose
 * calls tap, then clicks an entry in the dialog that opened and drains the main looper. The first
 * test opens SettingsActivity with the intent that the launcher's settings menu item started. The
 * second test reads seven Preferences values before and after the screen is created and expects
 * them to match.
 */
package com.jallara.launcherlib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.ListView;

import com.jallara.launcherlib.settings.Preferences;
import com.jallara.launcherlib.settings.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A value chosen on the settings screen reaches Preferences and the running launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/** A tap on the setting's row. */
	private static void tap(PreferenceActivity screen, String key) {
		// Pending main-thread work runs first, so the list shows the current preferences before
		// its rows are searched.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = screen.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows are matched by reference to the Preference object, not by key text, and every
			// row that matches is clicked.
			if (list.getAdapter().getItem(i) == screen.findPreference(key)) {
				// No row view is passed, and the position and id are both the row index.
				list.performItemClick(null, i, i);
			}
		}
	}

	/** A tap on the list setting, then on its entry in the dialog. */
	static void choose(PreferenceActivity screen, String key, int entry) {
		tap(screen, key);
		// The tap must have opened a dialog, because this takes the most recent AlertDialog that
		// Robolectric recorded.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(entry);
		// the list posts its dismiss to the dialog's window, which is never drawn here
		dialog.dismiss();
		// Drains work posted by the choice, so listeners have run before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void settingChosenOnTheSettingsScreenTakesEffectInTheLauncher() {
		HostApps.installPhoneApps();
		Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		shadowOf(launcher).clickMenuItem(Launcher.MENU_SETTINGS);
		Intent intent = shadowOf(launcher).getNextStartedActivity();
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();

		// Entry 4 is expected to be stored as 4, and the desk effect's current transition must be
		// the same object that loadTransition(4) returns.
		choose(settings, Preferences.KEY_TRANSITION_EFFECT, 4);
		assertEquals(4, Preferences.getInstance().getSelectTransitionEffect());
		TransitionEffect desk = TransitionEffect.getInstance(TransitionEffect.ID_OWNER_DESK);
		assertSame(desk.loadTransition(4), desk.getTransition());

		choose(settings, Preferences.KEY_SCREEN_CELL_ARRANGEMENT, 2);
		// The extra drain lets the workspace rebuild its desks before the first desk's column
		// count is read. Entry 2 is expected to give five columns.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(5, ((CellLayout) launcher.getWorkspace().getChildAt(0)).getColumns());

		// One tap flips the indicator setting, and the test expects this to hide the launcher's
		// screen indicator.
		tap(settings, Preferences.KEY_DESK_INDICATOR_VISIBLE);
		assertEquals(View.INVISIBLE, launcher.findViewById(R.id.screen_indicator).getVisibility());
	}

	private static int[] valuesInUse() {
		Preferences p = Preferences.getInstance();
		// The boolean becomes 1 or 0, so all seven values fit in one int array for
		// assertArrayEquals.
		return new int[] { p.getDrawerSortOrder(), p.getScreenCellArrangementType(), p.getDrawerCellArrangementType(),
				p.getSelectTransitionEffect(), p.getSelectTransitionEffectForDrawer(),
				p.getDeskIndicatorVisible() ? 1 : 0, p.getSelectWallpaper() };
	}

	@Test
	public void openingTheSettingsScreenKeepsTheValuesInUse() {
		int[] before = valuesInUse();
		// Only the effect that creating the screen has on the stored preferences is checked.
		Robolectric.buildActivity(SettingsActivity.class).setup();
		assertArrayEquals(before, valuesInUse());
	}
}
