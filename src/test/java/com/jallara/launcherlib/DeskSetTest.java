/*
 * Tests that click the launcher's menu items, build the settings activity each one starts from its
 * intent, and hand the result back through the launcher shadow's receiveResult. The checks read
 * the JSON-backed store through DeskSetInfoPreferences, the static fields of DeskSetManager, and
 * the workspace's child count. Because DeskSetManager's fields are static and shared across
 * activities, one test resets deskSetType before restarting to show that the value is read back
 * from storage.
 */
package com.jallara.launcherlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.jallara.launcherlib.settings.DeskSetInfoPreferences;
import com.jallara.launcherlib.settings.DeskTypeSettingActivity;
import com.jallara.launcherlib.settings.JSONSharedPreferences;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Desk sets added and changed from the launcher's menu are kept as JSON and shape the desks;
 * the desk type picks the desk set shown, also after a restart.
 */
@RunWith(RobolectricTestRunner.class)
public class DeskSetTest {
	private Launcher launcher;

	@Before
	public void setUp() {
		HostApps.installPhoneApps();
		launcher = Robolectric.buildActivity(Launcher.class).setup().get();
	}

	/** The desk set screen as the launcher's menu item starts it; screens p + 5 are chosen. */
	private DeskSetSettingActivity openDeskSetScreen(int menuItem, int screens) {
		shadowOf(launcher).clickMenuItem(menuItem);
		// Peeking leaves the start queued, so returnResult can take it later and match the
		// request.
		Intent intent = shadowOf(launcher).peekNextStartedActivityForResult().intent;
		// Builds the settings screen from the launcher's intent so it receives the same extras.
		DeskSetSettingActivity screen = Robolectric.buildActivity(DeskSetSettingActivity.class, intent).setup().get();
		((Spinner) screen.findViewById(R.id.spinner1)).setSelection(screens - 5);
		// For example, 7 screens selects spinner position 2.
		return screen;
	}

	private void returnResult(DeskSetSettingActivity screen, int expected) {
		ShadowActivity shadow = shadowOf(screen);
		assertEquals(expected, shadow.getResultCode());
		ShadowActivity.IntentForResult started = shadowOf(launcher).getNextStartedActivityForResult();
		// Delivers the screen's result code and intent to the launcher's activity-result handling.
		shadowOf(launcher).receiveResult(started.intent, shadow.getResultCode(), shadow.getResultIntent());
	}

	@Test
	public void deskSetAddedAndChangedIsKeptAndTheDesksFollow() {
		assertEquals(1, DeskSetManager.deskSetCount);
		DeskSetSettingActivity add = openDeskSetScreen(Launcher.MENU_DESKSET_ADD, 7);
		((EditText) add.findViewById(R.id.editText1)).setText("Work");
		add.findViewById(R.id.ok).performClick();
		returnResult(add, DeskSetManager.RESULT_ADD_OK);
		assertEquals(2, DeskSetManager.deskSetCount);
		assertEquals("Work", DeskSetInfoPreferences.getDeskSetName(launcher, 1));
		assertEquals(7, DeskSetInfoPreferences.getScreenCount(launcher, 1));
		// Desk set 0 is still shown with 5 desks; only the new set 1 holds 7.
		assertEquals(5, launcher.getWorkspace().getChildCount());

		// The setting screen edits the current desk set, 0.
		DeskSetSettingActivity change = openDeskSetScreen(Launcher.MENU_DESKSET_SETTING, 8);
		change.findViewById(R.id.save).performClick();
		returnResult(change, DeskSetManager.RESULT_SAVE_OK);
		assertEquals(8, DeskSetInfoPreferences.getScreenCount(launcher, 0));
		assertEquals(8, launcher.getWorkspace().getChildCount());
		assertEquals(2, DeskSetManager.deskSetCount);
	}

	@Test
	public void deskTypePicksTheDeskSetShownAndIsKeptAfterRestart() {
		// Desk set 1 is given 6 screens so that picking type 1 visibly changes the desk count.
		DeskSetInfoPreferences.setScreenCount(launcher, 1, 6);
		shadowOf(launcher).clickMenuItem(Launcher.MENU_DESK_TYPE);
		Intent intent = shadowOf(launcher).getNextStartedActivity();
		DeskTypeSettingActivity types = Robolectric.buildActivity(DeskTypeSettingActivity.class, intent).setup().get();
		SettingsTest.choose(types, "deskType", 1);
		assertEquals(6, launcher.getWorkspace().getChildCount());

		// Resetting the static field shows that the restart reads the type back from the store.
		DeskSetManager.deskSetType = 0;
		Launcher restarted = Robolectric.buildActivity(Launcher.class).setup().get();
		assertEquals(1, DeskSetManager.deskSetType);
		assertEquals(6, restarted.getWorkspace().getChildCount());
	}

	@Test
	public void deskSetStoreReadsUnsavedSetsAsEmptyPadsWritesAndSurvivesABrokenStore() throws Exception {
		// only the current desk set 0 is stored since the start
		assertNull(DeskSetInfoPreferences.getDeskSetName(launcher, 3));
		// An index that was never stored reads as a null name and 0 screens.
		assertEquals(0, DeskSetInfoPreferences.getScreenCount(launcher, 3));
		// Writing index 3 pads the store up to 4 sets; the padded set at index 2 reads 5 screens
		// and an empty name.
		DeskSetInfoPreferences.setScreenCount(launcher, 3, 9);
		assertEquals(4, DeskSetInfoPreferences.getDeskSetCount(launcher));
		assertEquals(5, DeskSetInfoPreferences.getScreenCount(launcher, 2));
		assertEquals("", DeskSetInfoPreferences.getDeskSetName(launcher, 2));
		assertEquals(9, DeskSetInfoPreferences.getScreenCount(launcher, 3));
		// an added set has no theme flag and reads false
		DeskSetInfoPreferences.addDeskSet(launcher);
		// A set that is added reads 5 screens, as the padded ones do.
		assertEquals(5, DeskSetInfoPreferences.getScreenCount(launcher, 4));
		assertFalse(DeskSetInfoPreferences.isDeskSetThemeApply(launcher, 4));

		launcher.getSharedPreferences("DeskSetPreference", Context.MODE_PRIVATE).edit()
				.putString("DeskSet", "{broken").commit();
		try {
			JSONSharedPreferences.loadJSONArray(launcher, "DeskSetPreference", "DeskSet");
			throw new AssertionError("a broken store must not read as an array");
		} catch (JSONException expected) {
		}
		// A broken store counts as no desk sets, yet changeDeskSet still gives 5 desks.
		assertEquals(0, DeskSetInfoPreferences.getDeskSetCount(launcher));
		launcher.changeDeskSet();
		assertEquals(5, launcher.getWorkspace().getChildCount());
	}
}
