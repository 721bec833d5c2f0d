package com.jallara.rabbitlauncher.themeshop;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jallara.launcherlib.LauncherApplication;
import com.jallara.rabbitlauncher.R;

import java.util.List;

/**
 * The theme store screen opened from the theme storage. It lists the theme packages found on the
 * device by the same query the storage uses (action "<launcher package>.theme" with the DEFAULT
 * and INFO categories), each with its icon and label. It always returns RESULT_OK, so the storage
 * rebuilds its list when this screen closes.
 */
public class ShopListActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_list);
		setResult(RESULT_OK);

		Intent intent = new Intent(LauncherApplication.getInstance().getLauncherPackageName() + ".theme");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.addCategory(Intent.CATEGORY_INFO);
		List<ResolveInfo> themes = getPackageManager().queryIntentActivities(intent, 0);

		ListView list = (ListView) findViewById(R.id.list);
		list.setAdapter(new ThemeListAdapter(themes));
	}

	/**
	 * One row per theme package: icon in R.id.icon, label in R.id.title of shop_list_item.
	 */
	private class ThemeListAdapter extends BaseAdapter {
		private final List<ResolveInfo> mThemes;
		private final LayoutInflater mInflater;
		private final PackageManager mPackageManager;

		ThemeListAdapter(List<ResolveInfo> themes) {
			mThemes = themes;
			mInflater = LayoutInflater.from(ShopListActivity.this);
			mPackageManager = getPackageManager();
		}

		public int getCount() {
			return mThemes.size();
		}

		public Object getItem(int position) {
			return mThemes.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = mInflater.inflate(R.layout.shop_list_item, parent, false);
			}
			ResolveInfo info = mThemes.get(position);

			ImageView icon = (ImageView) view.findViewById(R.id.icon);
			icon.setImageDrawable(info.loadIcon(mPackageManager));
			TextView title = (TextView) view.findViewById(R.id.title);
			title.setText(info.loadLabel(mPackageManager));
			return view;
		}
	}
}
