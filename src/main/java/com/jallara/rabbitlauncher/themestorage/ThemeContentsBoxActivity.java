/*
 * Builds a two-tab screen whose Themes tab runs ThemeStorageActivity and whose Widgets tab runs
 * WidgetStorageActivity, each tab labelled by its own icon-and-name indicator. onCreate inflates
 * both indicators, adds the tabs, registers this activity as the tab change listener and selects
 * the first tab. onTabChanged then swaps the two icons' backgrounds between their "_s" and "_n"
 * drawables. The tab tags "Themes" and "Widgets" must match between tab creation and the listener,
 * because the listener chooses a branch by comparing the tag string.
 */
package com.jallara.rabbitlauncher.themestorage;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TextView;

import com.jallara.launcherlib.widget.WidgetStorageActivity;
import com.jallara.rabbitlauncher.R;

public class ThemeContentsBoxActivity extends TabActivity implements
		OnTabChangeListener {
	private TextView mContentsBoxTitle;
	private TabHost mTabHost;

	private ImageView mThemeIcon;
	private ImageView mWidgetIcon;

	private TextView mThemeName;
	private TextView mWidgetName;

	private LinearLayout mThemeLayout;
	private LinearLayout mWidgetLayout;

	private LayoutInflater inflater;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contents_box);

		mContentsBoxTitle = (TextView) findViewById(R.id.storage_title);
		// OR-ing the flag into the current paint flags adds synthetic bold while keeping every
		// flag already set on the title.
		mContentsBoxTitle.setPaintFlags(mContentsBoxTitle.getPaintFlags()
				| Paint.FAKE_BOLD_TEXT_FLAG);

		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// The same layout is inflated twice because a view can have only one parent, so each tab
		// needs its own indicator tree.
		mThemeLayout = (LinearLayout) inflater.inflate(
				R.layout.contents_tab_item, null);
		mWidgetLayout = (LinearLayout) inflater.inflate(
				R.layout.contents_tab_item, null);

		mThemeIcon = (ImageView) mThemeLayout.findViewById(R.id.tab_icon);
		mThemeName = (TextView) mThemeLayout.findViewById(R.id.tab_name);

		mWidgetIcon = (ImageView) mWidgetLayout.findViewById(R.id.tab_icon);
		mWidgetName = (TextView) mWidgetLayout.findViewById(R.id.tab_name);

		// The icons start in the Themes-selected state, so the indicators are already correct
		// before any tab change is reported.
		mThemeIcon.setBackgroundResource(R.drawable.c_m_1_theme_icon_s);
		mThemeName.setText("Themes");

		mWidgetIcon.setBackgroundResource(R.drawable.c_m_2_widget_icon_n);
		mWidgetName.setText("Widgets");

		mTabHost = getTabHost();
		mTabHost.addTab(mTabHost.newTabSpec("Themes")
				.setIndicator(mThemeLayout)
				.setContent(new Intent(this, ThemeStorageActivity.class)));

		mTabHost.addTab(mTabHost.newTabSpec("Widgets")
				.setIndicator(mWidgetLayout)
				.setContent(new Intent(this, WidgetStorageActivity.class)));

		mTabHost.setOnTabChangedListener(this);
		mTabHost.setCurrentTab(0);
	}

	@Override
	public void onTabChanged(String tabId) {
		// Any other tag, which here can only be "Widgets", takes the else branch and gives the
		// widget icon the "_s" drawable instead.
		if (tabId.equals("Themes")) {
			mThemeIcon.setBackgroundResource(R.drawable.c_m_1_theme_icon_s);
			mWidgetIcon.setBackgroundResource(R.drawable.c_m_2_widget_icon_n);
		} else {
			mThemeIcon.setBackgroundResource(R.drawable.c_m_1_theme_icon_n);
			mWidgetIcon.setBackgroundResource(R.drawable.c_m_2_widget_icon_s);
		}

	}

}
