/*
 * Drives the item editor end to end: a long press or a drawer action starts IconEditActivity for a
 * result, and the test builds that activity from the started intent and works its dialogs. It then
 * presses a button and hands the result back to the launcher with receiveResult. Each test checks
 * the item object, its view, its provider row and, where persistence matters, a restarted
 * launcher. Dock items are driven by sending the main-thread handler the messages XAIDockMenu
 * sends, and their launches go through HostApps.nextStarted so an action item's RunActionActivity
 * runs first. The editor's lists are addressed by position, so these tests depend on the order of
 * its dialog entries.
 */
package com.jallara.launcherlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.jallara.launcherlib.settings.LauncherSettings.Favorites;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/**
 * The popup's edit action opens IconEditActivity and the launcher applies its
 * result to the item, its row and its view; dock items run their app or action.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemEditTest {
	/**
	 * One of the phone apps HostApps installs, so it is present in the drawer and in the editor's
	 * app list.
	 */
	private static final ComponentName CALCULATOR = new ComponentName("com.android.calculator2",
			"com.android.calculator2.Calculator");
	private Launcher launcher;

	@Before
	public void setUp() {
		HostApps.installPhoneApps();
		launcher = startLauncher();
	}

	private static Launcher startLauncher() {
		Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		// Runs posted loading work so the views and the model are ready on return.
		idle();
		return launcher;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A long press shows the item's popup; its Edit entry opens the editor for the launcher. */
	private IntentForResult pressEdit(View item) {
		item.performLongClick();
		return popupEdit();
	}

	private IntentForResult popupEdit() {
		// The popup's action rows sit in its tracks container, and each row's title view names the
		// action.
		ViewGroup tracks = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.tracks);
		for (int i = 0; i < tracks.getChildCount(); i++) {
			View action = tracks.getChildAt(i);
			// Every row titled Edit is clicked; the popup then starts the editor for a result from
			// the launcher.
			if ("Edit".contentEquals(((TextView) action.findViewById(R.id.title)).getText())) {
				action.performClick();
			}
		}
		return shadowOf(launcher).getNextStartedActivityForResult();
	}

	private static IconEditActivity open(IntentForResult started) {
		// The launcher matches the returned result by this request code.
		assertEquals(ItemInfo.REQUEST_ICON_EDIT, started.requestCode);
		return Robolectric.buildActivity(IconEditActivity.class, started.intent).setup().get();
	}

	/** Taps a button of the editor and hands its result back to the launcher. */
	private void finish(IconEditActivity edit, int button, IntentForResult started) {
		edit.findViewById(button).performClick();
		// Each button tested must close the editor, or there is no result to hand back.
		assertTrue(edit.isFinishing());
		// The original started intent identifies the request, and the editor's result code and
		// data are passed on as the system would pass them.
		shadowOf(launcher).receiveResult(started.intent, shadowOf(edit).getResultCode(),
				shadowOf(edit).getResultIntent());
		// Applies what the launcher posts while handling the result.
		idle();
	}

	private static void clickItem(int listId, int position) {
		AdapterView<?> list = (AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(listId);
		// The list has no item view to pass, so null and id 0 are given.
		list.performItemClick(null, position, 0);
		idle();
	}

	/** Chooses, in the editor's app dialog, the entry of this action or activity. */
	private static void choose(IconEditActivity edit, String actionOrActivity) {
		edit.findViewById(R.id.shortcut_edit_activity_button).performClick();
		AdapterView<?> grid = (AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.applictaion_list);
		for (int i = 0; i < grid.getCount(); i++) {
			IconEditActivity.AppListItem item = (IconEditActivity.AppListItem) grid.getItemAtPosition(i);
			// Actions match by name and apps by activity class; "message" matches the action
			// entry, and CALCULATOR's class matches the app.
			if (actionOrActivity.equals(item.mActionName) || actionOrActivity.equals(item.mActivityName)) {
				clickItem(R.id.applictaion_list, i);
				return;
			}
		}
		// Fails with the name when the dialog offers no such entry.
		throw new AssertionError(actionOrActivity);
	}

	/** The theme-icon entry of a desk app (after select, crop and restore), and its second icon. */
	private static void chooseThemeIcon(IconEditActivity edit) {
		edit.findViewById(R.id.shortcut_edit_image_button).performClick();
		// Picks entry 3 of the image dialog, then entry 1 of its item list.
		clickItem(R.id.list, 3);
		clickItem(R.id.item_list, 1);
	}

	/** The cropped-picture entry: the picker hands back a red square of the icon size. */
	private static Bitmap cropPicture(IconEditActivity edit) {
		edit.findViewById(R.id.shortcut_edit_image_button).performClick();
		clickItem(R.id.list, 1);
		// The picker's result is sized to the system's app icon size, so it is used as is.
		int size = (int) edit.getResources().getDimension(android.R.dimen.app_icon_size);
		Bitmap picture = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.RED);
		// The picker is the activity the editor started last, and its result carries the bitmap
		// under "data".
		shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("data", picture));
		return picture;
	}

	private static Cursor row(Activity a, long id) {
		Cursor c = a.getContentResolver().query(Favorites.CONTENT_URI, null, "_id=?",
				new String[] { Long.toString(id) }, null);
		// The row must exist; the cursor is left on it, and the caller closes it.
		assertTrue(c.moveToFirst());
		return c;
	}

	@Test
	public void titleAndPictureEditedOnTheDeskStayAfterARestart() {
		BubbleTextView browser = HomeScreenTest.findDeskIcon(launcher, "Browser");
		IntentForResult started = pressEdit(browser);
		ShortcutInfo info = (ShortcutInfo) browser.getTag();
		// Desk items pass their row id to the editor; only drawer items set EXTRA_DRAWERINFO.
		assertEquals(info.id, started.intent.getLongExtra(IconEditActivity.EXTRA_APPLICATIONINFO, -1));
		assertFalse(started.intent.hasExtra(IconEditActivity.EXTRA_DRAWERINFO));
		IconEditActivity edit = open(started);
		edit.findViewById(R.id.shortcut_edit_name_button).performClick();
		((EditText) edit.findViewById(R.id.shortcut_label)).setText("Web");
		Bitmap picture = cropPicture(edit);
		finish(edit, R.id.shortcut_ok, started);

		assertEquals("Web", browser.getText().toString());
		// The very bitmap the picker returned becomes the icon.
		assertSame(picture, info.getIcon(launcher.getIconCache()));
		Cursor c = row(launcher, info.id);
		assertEquals("Web", c.getString(c.getColumnIndexOrThrow(Favorites.TITLE)));
		// The picture is stored in the row as a blob, which is what a restart loads.
		assertNotNull(c.getBlob(c.getColumnIndexOrThrow(Favorites.ICON)));
		c.close();

		Launcher restarted = startLauncher();
		BubbleTextView web = HomeScreenTest.findDeskIcon(restarted, "Web");
		Bitmap shown = ((IconItemInfo) web.getTag()).getIcon(restarted.getIconCache());
		// A red centre pixel shows the reloaded icon came from that blob.
		assertEquals(Color.RED, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
	}

	@Test
	public void themeIconIsKeptByNameUntilARenameFreesTheItem() {
		BubbleTextView browser = HomeScreenTest.findDeskIcon(launcher, "Browser");
		IntentForResult started = pressEdit(browser);
		IconEditActivity edit = open(started);
		chooseThemeIcon(edit);
		finish(edit, R.id.shortcut_ok, started);
		ShortcutInfo info = (ShortcutInfo) browser.getTag();
		Cursor c = row(launcher, info.id);
		// A theme icon is stored by name, with no picture blob.
		assertEquals("ic_app_calculator", c.getString(c.getColumnIndexOrThrow(Favorites.THEME_ICON_NAME)));
		assertNull(c.getBlob(c.getColumnIndexOrThrow(Favorites.ICON)));
		c.close();

		started = pressEdit(browser);
		edit = open(started);
		edit.findViewById(R.id.shortcut_edit_name_button).performClick();
		((EditText) edit.findViewById(R.id.shortcut_label)).setText("Web");
		finish(edit, R.id.shortcut_ok, started);
		c = row(launcher, info.id);
		// Renaming drops the theme icon name, freeing the item from it.
		assertNull(c.getString(c.getColumnIndexOrThrow(Favorites.THEME_ICON_NAME)));
		c.close();
	}

	@Test
	public void aPictureChosenAfterAThemeIconIsTheIconApplied() {
		BubbleTextView browser = HomeScreenTest.findDeskIcon(launcher, "Browser");
		IntentForResult started = pressEdit(browser);
		IconEditActivity edit = open(started);
		chooseThemeIcon(edit);
		Bitmap picture = cropPicture(edit);
		finish(edit, R.id.shortcut_ok, started);
		ShortcutInfo info = (ShortcutInfo) browser.getTag();
		// The picture chosen later replaces the theme icon choice.
		assertNull(info.mThemeIconResName);
		assertSame(picture, info.getIcon(launcher.getIconCache()));
	}

	@Test
	public void anAppChosenBeforeTheEditorIsRebuiltIsTheAppApplied() {
		BubbleTextView browser = HomeScreenTest.findDeskIcon(launcher, "Browser");
		IntentForResult started = pressEdit(browser);
		ActivityController<IconEditActivity> controller = Robolectric.buildActivity(IconEditActivity.class,
				started.intent).setup();
		choose(controller.get(), CALCULATOR.getClassName());
		// the screen turns: the system rebuilds the editor from its saved state
		finish(controller.recreate().get(), R.id.shortcut_ok, started);
		assertEquals(CALCULATOR, ((ShortcutInfo) browser.getTag()).intent.getComponent());
	}

	private ShortcutInfo drawerApp() {
		// A linear search of the model's full app list; returns null when the calculator is
		// absent.
		for (ShortcutInfo app : launcher.getModel().mAllApps) {
			if (CALCULATOR.equals(app.intent.getComponent())) {
				return app;
			}
		}
		return null;
	}

	/** The drawer's popup runs the edit action on a copy of the drawer item (AllApps2D). */
	private IntentForResult editDrawerApp() {
		// Works on a copy, so the edit runs on a separate object and the test rereads the model's
		// own entry afterwards.
		ShortcutInfo app = new ShortcutInfo(drawerApp());
		// Runs only the ACTION_EDIT entry of the item's simple actions, with no view passed.
		for (ItemInfo.EditAction action : app.getAvailableSimpleActions(null, launcher)) {
			if (action.getId() == ItemInfo.ACTION_EDIT) {
				app.executeAction(action, null, launcher);
			}
		}
		return shadowOf(launcher).getNextStartedActivityForResult();
	}

	@Test
	public void revertRestoresADrawerApp() {
		IntentForResult started = editDrawerApp();
		assertTrue(started.intent.getBooleanExtra(IconEditActivity.EXTRA_DRAWERINFO, false));
		IconEditActivity edit = open(started);
		// Revert is offered because the editor was opened for a drawer item.
		assertEquals(View.VISIBLE, edit.findViewById(R.id.shortcut_revert).getVisibility());
		edit.findViewById(R.id.shortcut_edit_name_button).performClick();
		((EditText) edit.findViewById(R.id.shortcut_label)).setText("Calc");
		edit.findViewById(R.id.shortcut_edit_image_button).performClick();
		// select, crop, theme icon
		clickItem(R.id.list, 2);
		clickItem(R.id.item_list, 0);
		finish(edit, R.id.shortcut_ok, started);
		assertEquals("Calc", drawerApp().getTitle(launcher.getIconCache()).toString());
		// The app database records that the calculator's icon was changed.
		assertTrue(launcher.getAppDB().isChangedIcon(CALCULATOR));

		started = editDrawerApp();
		// Revert is pressed on a new editor with no changes made.
		finish(open(started), R.id.shortcut_revert, started);
		assertEquals("Calculator", drawerApp().getTitle(launcher.getIconCache()).toString());
		// The stored title is removed rather than set back, so the app's own label shows again.
		assertNull(launcher.getAppDB().getTitleFromComponent(CALCULATOR));
		assertFalse(launcher.getAppDB().isChangedIcon(CALCULATOR));
	}

	/** XAIDockMenu's click on a dock cube: message 1 with the dock view's id. */
	private Intent clickDock(Launcher launcher, int viewId) {
		Handler handler = launcher.getMainThreadServiceHandler();
		// Message 1 carries the dock view's id in arg1.
		handler.sendMessage(handler.obtainMessage(1, viewId, 0));
		idle();
		return HostApps.nextStarted(launcher);
	}

	@Test
	public void dockItemRunsItsActionOrTheAppItWasChangedTo() {
		// The phone dock item first runs its dial action.
		assertEquals(Intent.ACTION_DIAL, clickDock(launcher, R.id.normal_phone_layout).getAction());
		// XAIDockMenu's long press: message 2
		Handler handler = launcher.getMainThreadServiceHandler();
		TextView phone = (TextView) launcher.findViewById(R.id.normal_phone_layout);
		handler.sendMessage(handler.obtainMessage(2, R.id.normal_phone_layout, 0));
		idle();
		IntentForResult started = popupEdit();
		IconEditActivity edit = open(started);
		choose(edit, CALCULATOR.getClassName());
		finish(edit, R.id.shortcut_ok, started);
		// The dock label takes the chosen app's label.
		assertEquals("Calculator", phone.getText().toString());
		assertEquals(CALCULATOR, clickDock(launcher, R.id.normal_phone_layout).getComponent());

		launcher = startLauncher();
		phone = (TextView) launcher.findViewById(R.id.normal_phone_layout);
		ShortcutInfo app = (ShortcutInfo) phone.getTag();
		// The item is reloaded from the provider as a dock item.
		assertEquals(Favorites.CONTAINER_DOCKBAR, app.container);
		assertEquals(CALCULATOR, clickDock(launcher, R.id.normal_phone_layout).getComponent());

		started = pressEdit(phone);
		edit = open(started);
		choose(edit, "message");
		finish(edit, R.id.shortcut_ok, started);
		assertEquals("Messages", phone.getText().toString());
		Intent message = clickDock(launcher, R.id.normal_phone_layout);
		// The message action launches through a selector that carries the messaging category.
		assertTrue(message.getSelector().hasCategory(Intent.CATEGORY_APP_MESSAGING));
		Cursor c = row(launcher, app.id);
		// The row stores the action's marker instead of an app intent.
		assertEquals("*MESSAGE*", c.getString(c.getColumnIndexOrThrow(Favorites.INTENT)));
		c.close();
	}
}
