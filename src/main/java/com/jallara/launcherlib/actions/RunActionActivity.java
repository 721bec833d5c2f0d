package com.jallara.launcherlib.actions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jallara.launcherlib.IconEditActivity;
import com.jallara.launcherlib.Launcher;

/**
 * Runs a launcher action (an R.array.hotseats entry without its asterisks, lowercased, e.g.
 * "appdrawer", the same name ActionInfo keeps) through the running Launcher, then finishes. The
 * intent's action is ACTION_LAUNCHERACTION; the action name rides where IconEditActivity returns
 * an action chosen for a dock item, in IconEditActivity.EXTRA_DOCKBAR_ACTIONINFO.
 */
public class RunActionActivity extends Activity {
	public static final String ACTION_LAUNCHERACTION = "com.jallara.launcherlib.action.LAUNCHERACTION";

	/**
	 * The intent an action item carries: it runs the named action through this activity.
	 */
	public static Intent getLauncherActionIntent(Context context, String actionName) {
		return new Intent(ACTION_LAUNCHERACTION).setClass(context, RunActionActivity.class)
				.putExtra(IconEditActivity.EXTRA_DOCKBAR_ACTIONINFO, actionName);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		if (ACTION_LAUNCHERACTION.equals(intent.getAction())) {
			String actionName = intent.getStringExtra(IconEditActivity.EXTRA_DOCKBAR_ACTIONINFO);
			if (actionName != null) {
				Launcher.getInstance().runLauncherAction(actionName);
			}
		}
		finish();
	}
}
