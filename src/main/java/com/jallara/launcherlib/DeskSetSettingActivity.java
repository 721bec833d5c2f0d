/*
 * Screen for editing an existing desk set or adding a new one, chosen by the mode extra in the
 * launching intent. onCreate binds the views, reads the index and mode, then calls
 * loadDeskSetInfo. In change mode that method fills the fields from DeskSetInfoPreferences; in add
 * mode it uses defaults. Change mode shows save and close, add mode shows ok and cancel. Each of
 * these four ends the activity with a DeskSetManager result code, and only save and ok write
 * preferences. Screen counts are stored as the spinner position plus INDEX_GAP.
 */
package com.jallara.launcherlib;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jallara.launcherlib.settings.DeskSetInfoPreferences;

public class DeskSetSettingActivity extends Activity {
	
	private EditText deskSetNameField = null;
	private EditText deskSetThemeNameField = null;
	private Button ok = null;
	private Button cancel = null;
	private Button save = null;
	private Button close = null;
	private Spinner spinner = null; 
	private TextView title = null;
	private ImageView themepreview = null;
	private ImageView img3 = null;
	private ImageView img4 = null;
	private RadioButton radio0 = null;
	private RadioButton radio1 = null;
	private RadioGroup rgp = null;
	private LinearLayout ll3 = null;
	/**
	 * Desk set edited in change mode; 0 when the intent carries no index.
	 */
	private int deskSetIndex = 0;
	/**
	 * Holds DESKSET_SETTING_CHANGE or DESKSET_SETTING_ADD; the default 0 equals
	 * DESKSET_SETTING_CHANGE.
	 */
	private int settingMode = 0;
	private boolean isWallPaperTypeChange = false;
	/**
	 * Spinner position 0 stands for 5 screens, position 1 for 6, and so on.
	 */
	private final int INDEX_GAP = 5;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deskset_setting);
		
		deskSetNameField = (EditText)findViewById(R.id.editText1);
		deskSetThemeNameField = (EditText)findViewById(R.id.editText3);
		spinner = (Spinner)findViewById(R.id.spinner1);
		save = (Button)findViewById(R.id.save);
		close = (Button)findViewById(R.id.close);
		ok = (Button)findViewById(R.id.ok);
		cancel = (Button)findViewById(R.id.cancel);
		title = (TextView)findViewById(R.id.title);
		themepreview = (ImageView)findViewById(R.id.themepreview);
		
		rgp = (RadioGroup)findViewById(R.id.radioGroup1);
		radio0 = (RadioButton)findViewById(R.id.radio0);
		radio1 = (RadioButton)findViewById(R.id.radio1);
		
		rgp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(RadioGroup RadioGroup1, int Id) {
				 if(Id != -1){
					 RadioButton radioButton = (RadioButton) DeskSetSettingActivity.this.findViewById(Id);
				 }
			}
		});

		ll3 = (LinearLayout)findViewById(R.id.ll3);
		img3 = (ImageView)findViewById(R.id.img3);
		img4 = (ImageView)findViewById(R.id.img4);
		
		// With neither extra present, the screen opens in change mode for desk set 0.
		deskSetIndex = getIntent().getIntExtra(DeskSetManager.DESKSET_SETTING_EXTRA_KEY,0);
		settingMode = getIntent().getIntExtra(DeskSetManager.DESKSET_SETTING_TYPE_EXTRA_KEY,0);
		
		loadDeskSetInfo();
    }

	private void loadDeskSetInfo() {
		// Add-mode defaults; in change mode both are replaced by stored values.
		String deskSetName = "New Desk";
        int screenCount = 6;
        // The theme-wallpaper radio group, its images and ll3 stay hidden unless
        // isWallPaperTypeChange is true.
        if (!isWallPaperTypeChange) {
        	img3.setVisibility(View.GONE);
        	img4.setVisibility(View.GONE);
        	rgp.setVisibility(View.GONE);
        	ll3.setVisibility(View.GONE);
		}

        if(settingMode == DeskSetManager.DESKSET_SETTING_CHANGE) {
        	deskSetName = DeskSetInfoPreferences.getDeskSetName(DeskSetSettingActivity.this, deskSetIndex);
        	
        	screenCount = DeskSetInfoPreferences.getScreenCount(DeskSetSettingActivity.this, deskSetIndex);
        	save.setVisibility(Button.VISIBLE);
        	close.setVisibility(Button.VISIBLE);
        	ok.setVisibility(Button.GONE);
        	cancel.setVisibility(Button.GONE);
        	title.setText(getString(R.string.deskset_setting_title));
        	if (isWallPaperTypeChange) {
    			// The first desk set gets no theme choice, and save skips writing that flag for it
    			// as well.
    			if (deskSetIndex == 0) { //first deskset
    				rgp.setVisibility(View.GONE); //gone option
    				img3.setVisibility(View.GONE);
    				img4.setVisibility(View.GONE);
				} else {
					boolean isThemeWallpaper = 
						DeskSetInfoPreferences.isDeskSetThemeApply(this, deskSetIndex); //get themeType
					// Exactly one radio button is checked, mirroring the stored theme flag.
					if (isThemeWallpaper) { //isThemeWallpaper, true
						radio0.setChecked(true); //check option
						radio1.setChecked(false);
					} else {
						radio0.setChecked(false); //check option
						radio1.setChecked(true);
					}
				}
        	}        	
        } else {
        	save.setVisibility(Button.GONE);
        	close.setVisibility(Button.GONE);
        	ok.setVisibility(Button.VISIBLE);
        	cancel.setVisibility(Button.VISIBLE);
        	title.setText(getString(R.string.deskset_setting_title2));
        }
        
        if (isWallPaperTypeChange) {
			themepreview.setImageDrawable(Launcher.getInstance().getThemePreviewDrawable());
		}
        
        deskSetNameField.setText(deskSetName);
        // Converts the count back to a position, e.g. the default 6 minus 5 selects position 1.
        spinner.setSelection(screenCount-INDEX_GAP);
        
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	public void changetheme(View view) {
	}
	
	public void save(View view) {
		// Writes go under the same deskSetIndex that loadDeskSetInfo read, overwriting the stored
		// name and screen count.
		DeskSetInfoPreferences.setDeskSetName(DeskSetSettingActivity.this,
				deskSetIndex, deskSetNameField.getText().toString());
		DeskSetInfoPreferences.setScreenCount(DeskSetSettingActivity.this,
				deskSetIndex, spinner.getSelectedItemPosition() + INDEX_GAP);
		if (isWallPaperTypeChange) {
			if (deskSetIndex != 0) { // not the first deskset
				if (radio0.isChecked()) {
					DeskSetInfoPreferences.setDeskSetThemeApply(this,
						deskSetIndex, true);
				} else {
					DeskSetInfoPreferences.setDeskSetThemeApply(this,
						deskSetIndex, false);
				}
			}
		}
		// The launcher is told to apply the change only after both preferences are written.
		Launcher.getInstance().changeDeskSetInfo(deskSetIndex);
		setResult(DeskSetManager.RESULT_SAVE_OK);
		Toast.makeText(DeskSetSettingActivity.this, "DeskSet Info Saved !!!", Toast.LENGTH_SHORT).show();
		// Waits 500 ms on the calling thread, then finishes with the result already set.
		SystemClock.sleep(500);
		finish();
	}
	
	public void close(View view) {
		// Ends change mode without writing any preference.
		setResult(DeskSetManager.RESULT_SAVE_CLOSE);
		finish();
	}
	
	public void ok(View view) {
		// The new set's name and count are keyed by DeskSetManager.deskSetCount as read after
		// addDeskSet has run, so the add must come first.
		DeskSetInfoPreferences.addDeskSet(this);
		DeskSetInfoPreferences.setDeskSetName(DeskSetSettingActivity.this,
			DeskSetManager.deskSetCount, deskSetNameField.getText().toString());
		DeskSetInfoPreferences.setScreenCount(DeskSetSettingActivity.this,
			DeskSetManager.deskSetCount, spinner.getSelectedItemPosition() + INDEX_GAP);
		// Unlike save, there is no first-set check here, so the theme flag is written for any new
		// set.
		if (isWallPaperTypeChange) {
			if (radio0.isChecked()) {
				DeskSetInfoPreferences.setDeskSetThemeApply(this,
					DeskSetManager.deskSetCount, true);
			} else {
				DeskSetInfoPreferences.setDeskSetThemeApply(this,
					DeskSetManager.deskSetCount, false);
			}
		}
		setResult(DeskSetManager.RESULT_ADD_OK);
		finish();
	}
	
	public void cancel(View view) {
		// Ends add mode without adding or writing anything.
		setResult(DeskSetManager.RESULT_ADD_CANCEL);
		finish();
	}
	
}
