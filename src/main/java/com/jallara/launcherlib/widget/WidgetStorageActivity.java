/*
 * Lists the installed widget packages and adds the chosen one to the launcher. On create, a
 * background task builds the adapter. It queries activities answering the launcher's widget action
 * and parses each package's config asset and string resources into a JallaraWidgetInfo. Packages
 * that fail are dropped, and the rest are sorted by title. When loading finishes the list is bound
 * and the progress dialog closed. A tap then hands the selected info to the Launcher and finishes
 * the activity.
 */
package com.jallara.launcherlib.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jallara.launcherlib.Launcher;
import com.jallara.launcherlib.LauncherApplication;
import com.jallara.launcherlib.R;

import java.io.InputStream;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class WidgetStorageActivity extends Activity
{
	private static final String TAG = "WidgetAdapter";
	private WidgetLoaderTask mWidgetLoaderTask;

	/**
	 * Compares titles with the default-locale Collator, so order follows locale rules rather than
	 * raw character codes; a null title makes compare throw.
	 */
	public static final Comparator<JallaraWidgetInfo> WidgetComparator = new Comparator<JallaraWidgetInfo>()
	{
		private final Collator collator = Collator.getInstance();
		public int compare(JallaraWidgetInfo object1, JallaraWidgetInfo object2)
		{
			return collator.compare(object1.title, object2.title);
		}
	};

	/**
	 * Fills xInfo for package pkg from three sources. The asset config/config.xml gives the
	 * version check, the auth text and the widget element's cell, span, icon, link, class and
	 * base. The string resources widget_title and widget_description give the texts, and the
	 * application info gives sourceDir. Any failure propagates with packageName already set and
	 * other fields possibly partly filled.
	 */
	static public void loadWidgetItem(PackageManager pm, JallaraWidgetInfo xInfo, String pkg) throws Exception
	{
		InputStream in = null;
		try
		{
			xInfo.packageName = pkg;
			Resources resources = pm.getResourcesForApplication(xInfo.packageName);
			in = resources.getAssets().open("config/config.xml");
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput(in, "utf-8");
			int type = xpp.getEventType();

			while (type != XmlPullParser.END_DOCUMENT)
			{
				if (type == XmlPullParser.START_TAG)
				{
					String name = xpp.getName();
					if (name.equalsIgnoreCase("config"))
					{
						// ver check
						String ver = xpp.getAttributeValue(null, "version");
						// Versions above 1 are rejected; a missing version attribute makes
						// parseInt throw NumberFormatException, which also rejects the package.
						if (Integer.parseInt(ver) > 1)
							throw new Exception("Version error");
					} else if (name.equalsIgnoreCase("auth"))
					{
						// Steps to the event inside auth so getText returns its content.
						xpp.next();
						xInfo.auth = xpp.getText();
					} else if (name.equalsIgnoreCase("widget"))
					{
						String icon = xpp.getAttributeValue(null, "icon");
						String link = xpp.getAttributeValue(null, "link");
						String cellX = xpp.getAttributeValue(null, "cellX");
						String cellY = xpp.getAttributeValue(null, "cellY");
						String spanX = xpp.getAttributeValue(null, "spanX");
						String spanY = xpp.getAttributeValue(null, "spanY");
						String base = xpp.getAttributeValue(null, "base");
						String clazz = xpp.getAttributeValue(null, "class");
						// All four cell and span attributes are required; a missing or non-numeric
						// one throws and the package is skipped.
						xInfo.cellXY[0] = Integer.parseInt(cellX);
						xInfo.cellXY[1] = Integer.parseInt(cellY);
						xInfo.spanXY[0] = Integer.parseInt(spanX);
						xInfo.spanXY[1] = Integer.parseInt(spanY);
						xInfo.icon = icon;
						xInfo.link = link;
						xInfo.clazz = clazz;

						// base is required as well, and a missing one throws. "asset" and
						// "complex" keep the package's AssetManager; any other value gives the
						// default type without assets.
						if (base.equalsIgnoreCase("asset"))
						{
							xInfo.widgetType = JallaraWidgetInfo.ASSET_BASE_WIDGET;
							xInfo.assets = resources.getAssets();
						} else if (base.equalsIgnoreCase("complex"))
						{
							xInfo.widgetType = JallaraWidgetInfo.COMPLEX_TYPE_WIDGET;
							xInfo.assets = resources.getAssets();
						} else
							xInfo.widgetType = JallaraWidgetInfo.DEFAULT_WIDGET;
					}
				}
				type = xpp.next();
			}
			in.close();
			// getIdentifier returns 0 for a missing name, and getString(0) then throws
			// Resources.NotFoundException, so both strings are required.
			int res = resources.getIdentifier("widget_title", "string", xInfo.packageName);
			xInfo.title = resources.getString(res);
			res = resources.getIdentifier("widget_description", "string", xInfo.packageName);
			xInfo.info = resources.getString(res);

			ApplicationInfo info = pm.getApplicationInfo(xInfo.packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
			// This APK path is what the manager later hands to DexClassLoader for complex widgets.
			xInfo.sourceDir = info.sourceDir;

			Log.e(TAG, "sourceDir == " + xInfo.sourceDir);

		} catch (Exception e)
		{
			// The stream is closed here on failure paths, then the original exception is rethrown.
			if (in != null)
				in.close();
			throw e;
		}
	}

	private void loadWidgetList(List<ResolveInfo> inAllwidgets,List<JallaraWidgetInfo> ouWidgets)
	{
		// Each package gets a fresh info; one whose loading throws is silently dropped, so the
		// output holds only fully parsed widgets.
		for (ResolveInfo packageInfo : inAllwidgets)
		{
			JallaraWidgetInfo xInfo = new JallaraWidgetInfo();
			try
			{
				loadWidgetItem(getPackageManager(), xInfo, packageInfo.activityInfo.packageName);
				ouWidgets.add(xInfo);
			} catch (Exception e)
			{

			}
		}
	}

	/**
	 * Built on the loader task's background thread; the constructor does all the querying and
	 * parsing, so getView only reads stored infos and package resources.
	 */
	public class WidgetAdapter extends BaseAdapter
	{
		private ArrayList<JallaraWidgetInfo> mWidgetInfos;
		private Context mContext;
		private LayoutInflater mInflater;
		private String mCurrentWidgetPackage;

		public WidgetAdapter(Context c)
		{
			mWidgetInfos = new ArrayList<JallaraWidgetInfo>();
			mContext = c;
			mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LauncherApplication app = (LauncherApplication)getApplication();
			// The theme package name marks which row is the currently applied widget.
			mCurrentWidgetPackage = app.getThemePackageName();
			Intent mainIntent = new Intent(Intent.ACTION_MAIN);
			// Matches activities declaring the action launcher-package plus ".widget" with both
			// DEFAULT and INFO categories.
			mainIntent.setAction(LauncherApplication.getInstance().getLauncherPackageName() + ".widget");
			mainIntent.addCategory(Intent.CATEGORY_DEFAULT);
			mainIntent.addCategory(Intent.CATEGORY_INFO);

			List<ResolveInfo> widgetsList = mContext.getPackageManager().queryIntentActivities(mainIntent, 0);

			loadWidgetList(widgetsList,mWidgetInfos);
			Collections.sort(mWidgetInfos, WidgetComparator);


		}

		@Override
		public int getCount()
		{
			return mWidgetInfos.size();
		}

		@Override
		public Object getItem(int position)
		{
			return mWidgetInfos.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		/**
		 * Returns the first row whose package equals the applied theme package, or 0 when none
		 * matches or the list is empty.
		 */
		public int getCurrentWidgetPosition()
		{
			for (int i = 0; i < getCount(); i++)
			{
				JallaraWidgetInfo info = (JallaraWidgetInfo)getItem(i);
				if (mCurrentWidgetPackage.equals(info.packageName) == true)
					return i;
			}
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// convertView is ignored, so every call inflates a new row.
			View view = mInflater.inflate(R.layout.theme_list_item, parent, false);
			JallaraWidgetInfo info = (JallaraWidgetInfo)getItem(position);

			// Each field is set in its own try, so a missing icon, title or summary leaves the
			// others filled; an uninstalled package leaves the row with layout defaults.
			try {
				Resources res = getPackageManager().getResourcesForApplication(info.packageName);
				try {
					// icon holds a drawable resource name from the config, resolved against the
					// widget's own package.
					int resID = res.getIdentifier(info.icon, "drawable", info.packageName);
					Drawable from = res.getDrawable(resID);
					ImageView icon = (ImageView)view.findViewById(R.id.icon);
					icon.setImageDrawable(from);
				} catch (Exception e)
				{

				}

				try {
					String title = info.title;
					//현재 위젯테마라면
					if (mCurrentWidgetPackage.equals(info.packageName) == true)
					{
						title = title + " ("
								+ WidgetStorageActivity.this.getResources().getString(R.string.theme_applied)
								+ ")";
					}
					TextView ti = (TextView)view.findViewById(R.id.title);
					ti.setText(title);
				} catch (Exception e)
				{

				}

				try {
					TextView tv = (TextView)view.findViewById(R.id.summary);
					tv.setText(info.info);
				} catch (Exception e)
				{

				}
			} catch (PackageManager.NameNotFoundException e)
			{

			}



			return view;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.widgetstorage);
		mWidgetLoaderTask = new WidgetLoaderTask(this);
		mWidgetLoaderTask.execute();
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode, final Intent data)
	{
	}

	private class WidgetLoaderTask extends AsyncTask<Void, Integer, WidgetAdapter>
	{
		private Context mContext;
		private ProgressDialog mProgress;

		WidgetLoaderTask(Context context)
		{
			mContext = context;
		}

		protected void onPreExecute()
		{
			mProgress = new ProgressDialog(mContext);
			mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgress.setMessage(getString(R.string.pdialog_msg_search_theme));
			mProgress.setOnKeyListener(new DialogInterface.OnKeyListener()
			{
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
				{
					// Only the menu key is swallowed while loading; other keys keep the dialog's
					// default handling.
					if (keyCode == KeyEvent.KEYCODE_MENU)
					{
						return true;
					}
					return false;
				}
			});
			mProgress.show();
		}

		protected WidgetAdapter doInBackground(Void... unused)
		{
			// Runs off the UI thread because the adapter constructor performs all package queries
			// and config parsing.
			return new WidgetAdapter(mContext);
		}

		protected void onPostExecute(WidgetAdapter result)
		{
			ListView listView = (ListView)findViewById(R.id.list);
			listView.setAdapter(result);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					ListView listView = (ListView)parent;
					WidgetAdapter adapter = (WidgetAdapter)listView.getAdapter();
					JallaraWidgetInfo info = (JallaraWidgetInfo)adapter.getItem(position);
					Launcher launcher = Launcher.getInstance();
					// The Launcher receives this same info instance, then the activity closes.
					launcher.addJallaraWidget(info);
					finish();
				}
			});

			result.notifyDataSetChanged();

			// The dialog is dismissed only after the adapter is bound.
			if (mProgress != null)
				mProgress.dismiss();
		}

	}
}
