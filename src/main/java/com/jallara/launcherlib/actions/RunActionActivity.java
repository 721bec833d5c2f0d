package com.jallara.launcherlib.actions;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jallara.launcherlib.Launcher;

/**
 * Runs a launcher action (an R.array.hotseats entry without its asterisks, lowercased, e.g.
 * "appdrawer", the same name ActionInfo keeps) through the running Launcher, then finishes. The
 * intent's action is ACTION_LAUNCHERACTION and the action name is in EXTRA_LAUNCHERACTION; an
 * action shortcut is an intent with this component, that action and that extra.
 */
public class RunActionActivity extends Activity {
	public static final String ACTION_LAUNCHERACTION = "com.jallara.launcherlib.action.LAUNCHERACTION";
	public static final String EXTRA_LAUNCHERACTION = "com.jallara.launcherlib.extra.LAUNCHERACTION";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		if (intent != null && ACTION_LAUNCHERACTION.equals(intent.getAction())) {
			String actionName = intent.getStringExtra(EXTRA_LAUNCHERACTION);
			Launcher launcher = Launcher.getInstance();
			// Without a running launcher there is nothing to run the action on.
			if (actionName != null && launcher != null) {
				launcher.runLauncherAction(actionName);
			}
		}
		finish();
	}
}
