/*
 * Exercises user folders on the desk through the helpers shared with DeskEditingTest: adding a
 * folder, dragging desk and drawer apps onto its cell, opening and closing it, and deleting it.
 * Each check is made both on the views and on the provider's rows. start() builds a fresh launcher
 * to confirm that what was stored survives a restart. How full the folder icon is gets measured by
 * counting the bitmaps drawn into it.
 */
package com.jallara.launcherlib;

import static com.jallara.launcherlib.DeskEditingTest.addFromDesk;
import static com.jallara.launcherlib.DeskEditingTest.cellCentre;
import static com.jallara.launcherlib.DeskEditingTest.centre;
import static com.jallara.launcherlib.DeskEditingTest.clickPopup;
import static com.jallara.launcherlib.DeskEditingTest.drawerIcon;
import static com.jallara.launcherlib.DeskEditingTest.dropAt;
import static com.jallara.launcherlib.DeskEditingTest.iconAt;
import static com.jallara.launcherlib.DeskEditingTest.longPress;
import static com.jallara.launcherlib.DeskEditingTest.openDrawer;
import static com.jallara.launcherlib.DeskEditingTest.pressAndHold;
import static com.jallara.launcherlib.DeskEditingTest.rows;
import static com.jallara.launcherlib.DeskEditingTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A user folder is created on the desk, takes the apps dropped on it, shows them when opened,
 * draws its icon from its first four apps and is deleted with its contents.
 */
@RunWith(RobolectricTestRunner.class)
public class FolderTest {
	private Launcher launcher;

	@Before
	public void setUp() {
		HostApps.installPhoneApps();
		launcher = start();
	}

	/** How many app icons the folder's desk icon is drawn from. */
	static int iconsDrawnIn(View folderIcon) {
		FastBitmapDrawable icon = (FastBitmapDrawable) ((TextView) folderIcon).getCompoundDrawables()[1];
		// Robolectric's shadow bitmap description gains an " at (x,y)" part for each bitmap drawn
		// into it, so splitting on " at (" gives one piece more than the draws; four drawn icons
		// give five pieces, hence 4.
		return shadowOf(icon.getBitmap()).getDescription().split(" at \\(").length - 1;
	}

	@Test
	public void newFolderTakesTheAppsDroppedOnIt() {
		addFromDesk(launcher, "Folder");
		// The new folder lands on screen 0 at cell (0,1), where the later drops aim.
		View folder = iconAt(launcher, 0, 0, 1);
		UserFolderInfo info = (UserFolderInfo) folder.getTag();
		assertEquals("Folder", ((TextView) folder).getText().toString());
		assertEquals(1, rows(launcher, "itemType=2 AND container=-100 AND screen=0 AND cellX=0 AND cellY=1"));
		assertEquals(0, iconsDrawnIn(folder));

		// a desk icon dropped on the folder moves into it
		View browser = HomeScreenTest.findDeskIcon(launcher, "Browser");
		longPress(launcher, centre(browser));
		dropAt(launcher, cellCentre(launcher, 0, 1));
		// Moving the app into the folder removes its desk view.
		assertNull(browser.getParent());
		assertEquals(1, iconsDrawnIn(folder));
		// drawer apps dropped on it are added to it; its icon shows the first four
		for (String title : new String[] { "Clock", "Calendar", "Camera", "Messaging" }) {
			openDrawer(launcher);
			longPress(launcher, centre(drawerIcon(launcher, title)));
			dropAt(launcher, cellCentre(launcher, 0, 1));
		}
		assertEquals(5, info.contents.size());
		// Five apps are held, but only the first four are drawn.
		assertEquals(4, iconsDrawnIn(folder));
		// Each contained app is a row whose container is the folder's id.
		assertEquals(5, rows(launcher, "container=" + info.id));

		Launcher restarted = start();
		// The contents are reloaded from those rows.
		assertEquals(5, ((UserFolderInfo) iconAt(restarted, 0, 0, 1).getTag()).contents.size());
	}

	@Test
	public void folderOpensWithItsAppsAndCloses() {
		launcher.getWorkspace().setCurrentScreen(1);
		View tools = HomeScreenTest.findDeskIcon(launcher, "Tools");
		tools.performClick();
		UserFolder open = (UserFolder) launcher.getWorkspace().getOpenFolder();
		// The open folder shows the clicked icon's own info object.
		assertSame(tools.getTag(), open.getInfo());
		assertTrue(open.getInfo().opened);
		// The folder opens inside the current desk, screen 1.
		assertSame(launcher.getWorkspace().getChildAt(1), open.getParent());
		GridView apps = (GridView) open.findViewById(R.id.folder_content);
		// Tools is seeded with two apps, Clock first.
		assertEquals(2, apps.getAdapter().getCount());
		assertEquals("Clock", ((ShortcutInfo) apps.getAdapter().getItem(0)).getTitle(launcher.getIconCache()));
		open.findViewById(R.id.folder_close).performClick();
		assertNull(launcher.getWorkspace().getOpenFolder());
		// Closing clears the opened flag that the click set.
		assertFalse(open.getInfo().opened);
	}

	@Test
	public void deletingAFolderDeletesItsContents() {
		launcher.getWorkspace().setCurrentScreen(1);
		View tools = HomeScreenTest.findDeskIcon(launcher, "Tools");
		long id = ((ItemInfo) tools.getTag()).id;
		// The folder has two child rows before the delete.
		assertEquals(2, rows(launcher, "container=" + id));
		pressAndHold(launcher, tools);
		clickPopup("Delete");
		assertNull(tools.getParent());
		// Both the folder's own row and its children's rows are gone.
		assertEquals(0, rows(launcher, "_id=" + id + " OR container=" + id));
		// A fresh launcher no longer shows the folder.
		assertNull(HomeScreenTest.findDeskIcon(start(), "Tools"));
	}
}
