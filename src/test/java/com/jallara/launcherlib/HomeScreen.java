package com.jallara.launcherlib;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallara.standin.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The start (README): Robolectric runs the Launcher as the home screen on a host with a few
 * installed apps and the stand-in server up, and prints what the desks, dock and drawer hold.
 * Not a test: run it by name (-Dtest=HomeScreen).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreen {
	@Test
	public void start() throws Exception {
		StandInServer.start();
		HostApps.installPhoneApps();
		ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class).setup();
		Launcher launcher = controller.get();
		shadowOf(Looper.getMainLooper()).idle();

		Workspace workspace = launcher.getWorkspace();
		System.out.println("== Home screen: " + workspace.getChildCount() + " desks, current "
				+ workspace.getCurrentScreen());
		for (int s = 0; s < workspace.getChildCount(); s++) {
			System.out.println("desk " + s + ":" + describe((ViewGroup) workspace.getChildAt(s)));
		}
		int[] dock = { R.id.normal_phone_layout, R.id.normal_contacts_layout,
				R.id.normal_app_layout, R.id.normal_message_layout,
				R.id.normal_browser_layout };
		StringBuilder sb = new StringBuilder();
		for (int id : dock) {
			sb.append(" [").append(((TextView) launcher.findViewById(id)).getText()).append(']');
		}
		System.out.println("dock:" + sb);
		// the dock's apps item opens the drawer; its pages show the apps in the chosen order
		launcher.findViewById(R.id.normal_app_layout).performClick();
		HostApps.nextStarted(launcher);
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup pages = (ViewGroup) ((View) launcher.getAllAppsView()).findViewWithTag("all_apps_cell_workspace");
		System.out.println("drawer (open " + launcher.isAllAppsVisible() + ", " + pages.getChildCount() + " page(s)):");
		for (int p = 0; p < pages.getChildCount(); p++) {
			ViewGroup page = (ViewGroup) pages.getChildAt(p);
			sb = new StringBuilder();
			for (int i = 0; i < page.getChildCount(); i++) {
				sb.append(" [").append(((TextView) page.getChildAt(i)).getText()).append(']');
			}
			System.out.println("drawer page " + p + ":" + sb);
		}
		controller.pause().stop().destroy();
		StandInServer.stop();
	}

	private static String describe(ViewGroup desk) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < desk.getChildCount(); i++) {
			View v = desk.getChildAt(i);
			Object tag = v.getTag();
			if (tag instanceof IconItemInfo) {
				IconItemInfo info = (IconItemInfo) tag;
				sb.append(" [").append(v instanceof TextView ? ((TextView) v).getText() : v.getClass().getSimpleName())
						.append(" @").append(info.cellX).append(',').append(info.cellY).append(']');
			}
		}
		return sb.toString();
	}
}
