/*
 * Shows one theme package's previews, title and description, all taken from extras on the
 * launching intent, with buttons to apply or remove that theme. Preview entries are drawable names
 * that are looked up in the theme package's own resources, and each one found is added as a framed
 * image. Apply passes the package name, title and first preview name to
 * ChangeThemeReceiver.onReceiveCommit, then finishes with RESULT_THEME_APPLIED. Remove opens the
 * system uninstall screen, and onActivityResult finishes with RESULT_THEME_REMOVED only if the
 * package has since disappeared. Both handlers read the mPackageName, title and bundle fields set
 * in onCreate.
 */
package com.jallara.rabbitlauncher.themestorage;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallara.engine.OLog;
import com.jallara.launcherlib.ChangeThemeReceiver;
import com.jallara.launcherlib.LauncherApplication;
import com.jallara.rabbitlauncher.R;

import java.util.ArrayList;

public class ThemePreviewActivity extends Activity {
	/**
	 * Offsets from RESULT_FIRST_USER keep these codes apart from RESULT_OK and RESULT_CANCELED, so
	 * the caller can tell them from the standard results.
	 */
	public static final int RESULT_THEME_APPLIED = RESULT_FIRST_USER + 9;
	public static final int RESULT_THEME_REMOVED = RESULT_FIRST_USER + 10;
	/**
	 * Tags the uninstall request so that onActivityResult can recognise its return.
	 */
	private final int REQUEST_REMOVE_THEME = 100;

	private String mPackageName;
	private String title;
	private Bundle bundle;
	private boolean isApplying;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.themepreview);

		Intent fromIntent = getIntent();
		mPackageName = fromIntent.getStringExtra("themeitem_packagename");
		title = fromIntent.getStringExtra("themeitem_title");
		String info = fromIntent.getStringExtra("themeitem_info");
		bundle = fromIntent.getBundleExtra("themeitem_previewsRes");

		ArrayList<String> previewsRes = bundle
				.getStringArrayList("previewsRes");

		LauncherApplication app = (LauncherApplication) this.getApplication();
		String currentPackage = app.getThemePackageName();
		// The launcher itself and the theme in use cannot be removed
		if ((this.getPackageName().equals(mPackageName))
				|| (currentPackage == null)
				|| (currentPackage.equals(mPackageName))) {
			// INVISIBLE rather than GONE hides the button but keeps its space in the layout. The
			// button is also hidden when the application reports no current theme package.
			findViewById(R.id.remove).setEnabled(false);
			findViewById(R.id.remove).setVisibility(View.INVISIBLE);
		} else {
			findViewById(R.id.remove).setEnabled(true);
		}

		try {
			// These are the theme package's resources, so getIdentifier below resolves names
			// inside that package. If the package is missing, NameNotFoundException skips the
			// previews, title and info entirely.
			Resources resources = getPackageManager().getResourcesForApplication(mPackageName);

			LinearLayout previewParent = (LinearLayout) findViewById(R.id.previewScrollLayout);

			for (String resString : previewsRes) {
				int themePreviewRes = resources.getIdentifier(resString, "drawable", mPackageName);
				// A name the package has no drawable for is left out.
				if (themePreviewRes == 0)
					continue;
				Drawable themePreview = resources.getDrawable(themePreviewRes);

				LinearLayout parent = new LinearLayout(this);
				// A weight of 1 on each wrapper gives every preview an equal share of
				// previewParent's free space.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1);

				params.setMargins(4, 0, 4, 0);
				parent.setGravity(Gravity.CENTER);
				parent.setLayoutParams(params);

				ImageView preview = new ImageView(this);

				preview.setLayoutParams(new RelativeLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				// CENTER_INSIDE only shrinks the image, never crops it, and keeps its aspect
				// ratio. adjustViewBounds then lets the view take the image's proportions.
				preview.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				preview.setAdjustViewBounds(true);
				preview.setBackgroundResource(R.drawable.icon_frame);
				preview.setImageDrawable(themePreview);

				parent.addView(preview);

				previewParent.addView(parent);
			}
	
			// Title and info are set in separate try blocks, so a failure while setting one does
			// not stop the other.
			try {
				TextView tvTitle = (TextView) findViewById(R.id.title);
				tvTitle.setText(this.title);
			} catch (Exception e) { }

			try {
				TextView tvInfo = (TextView) findViewById(R.id.info);
				tvInfo.setText(info);
				tvInfo.setMovementMethod(ScrollingMovementMethod.getInstance());
			} catch (Exception e) {	}
		} catch (PackageManager.NameNotFoundException e) { }
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_REMOVE_THEME:
			// The theme counts as removed once its package is gone
			try {
				// getApplicationInfo throws when the package no longer exists. If it succeeds, the
				// uninstall was cancelled or failed and this screen stays open; the uninstaller's
				// result code is not consulted.
				getPackageManager().getApplicationInfo(mPackageName, 0);
			} catch (Exception e) {
				setResult(RESULT_THEME_REMOVED);
				finish();
			}
			break;
		}
	}

	public void buttonApplyHandler(View v) {
		if (isApplying == false) {
			isApplying = true;
			OLog.w("ifsunsee", "buttonApplyHandler Start");
			Intent intent = new Intent(ChangeThemeReceiver.ACTION_CHANGE_THEME);
			intent.putExtra("themepackagename", mPackageName);
			intent.putExtra("themetitle", title);
			// Only the first previewsRes name is sent with the change-theme intent.
			intent.putExtra("themepreviewsres", bundle
					.getStringArrayList("previewsRes").get(0));
			ChangeThemeReceiver.onReceiveCommit(this, intent);
			OLog.w("ifsunsee", "buttonApplyHandler End");
			// The result is set before finish so the caller receives RESULT_THEME_APPLIED.
			setResult(RESULT_THEME_APPLIED);

			isApplying = false;
			finish();
		}
	}

	public void buttonRemoveHandler(View v) {
		// ACTION_DELETE with a package: URI asks the system to uninstall that package, and the
		// outcome returns through onActivityResult under REQUEST_REMOVE_THEME.
		Uri packageURI = Uri.fromParts("package", mPackageName, null);
		Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
		startActivityForResult(uninstallIntent, REQUEST_REMOVE_THEME);
	}
}
