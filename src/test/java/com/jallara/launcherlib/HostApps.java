package com.jallara.launcherlib;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jallara.launcherlib.actions.RunActionActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Installs apps on the Robolectric host, as a phone has them: each with one launchable activity.
 */
public class HostApps {
	/** package, activity, label: the apps that default_workspace.xml and the dock name, and more. */
	public static final String[][] PHONE_APPS = {
			{ "com.android.contacts", "com.android.contacts.activities.PeopleActivity", "Contacts" },
			{ "com.android.browser", "com.android.browser.BrowserActivity", "Browser" },
			{ "com.android.settings", "com.android.settings.Settings", "Settings" },
			{ "com.android.camera", "com.android.camera.Camera", "Camera" },
			{ "com.android.calculator2", "com.android.calculator2.Calculator", "Calculator" },
			{ "com.android.deskclock", "com.android.deskclock.DeskClock", "Clock" },
			{ "com.android.calendar", "com.android.calendar.LaunchActivity", "Calendar" },
			{ "com.android.mms", "com.android.mms.ui.ConversationList", "Messaging" }, };

	public static void installPhoneApps() {
		for (String[] app : PHONE_APPS) {
			install(app[0], app[1], app[2]);
		}
	}

	public static ComponentName install(String packageName, String activity, String label) {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		ShadowPackageManager spm = shadowOf(pm);
		PackageInfo pi = new PackageInfo();
		pi.packageName = packageName;
		pi.versionName = "1.0";
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = packageName;
		pi.applicationInfo.nonLocalizedLabel = label;
		spm.installPackage(pi);
		ComponentName cn = new ComponentName(packageName, activity);
		ActivityInfo ai = spm.addActivityIfNotPresent(cn);
		ai.nonLocalizedLabel = label;
		ai.applicationInfo = pi.applicationInfo;
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		spm.addIntentFilterForActivity(cn, filter);
		return cn;
	}

	/**
	 * The activity the launcher started last; an action item's RunActionActivity is run first, as
	 * the system would, and the app it started is returned instead (null when none).
	 */
	public static Intent nextStarted(Launcher launcher) {
		Intent started = shadowOf(launcher).getNextStartedActivity();
		if (started != null && RunActionActivity.class.getName().equals(started.getComponent().getClassName())) {
			Robolectric.buildActivity(RunActionActivity.class, started).setup();
			started = shadowOf(launcher).getNextStartedActivity();
		}
		return started;
	}
}
