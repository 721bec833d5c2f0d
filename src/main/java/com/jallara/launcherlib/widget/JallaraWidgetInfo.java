/*
 * Describes one launcher widget item: its desk cell and span, the package, text and icon fields
 * read from the package's config, and how its view is built. getWidget(Context) creates the view
 * once through the widget manager, caches it and tags it with this info. unbind drops the cached
 * view.
 */
package com.jallara.launcherlib.widget;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;
import android.view.View;

import com.jallara.launcherlib.ItemInfo;
import com.jallara.launcherlib.Launcher;
import com.jallara.launcherlib.settings.LauncherSettings;

import java.util.List;

public class JallaraWidgetInfo extends ItemInfo
{
	private View mJallaraWidget = null;

	public int [] cellXY = new int[2];
	public int [] spanXY = new int[2];

	public boolean toTrash = false;

	/**
	 * Widget kinds stored in widgetType; only COMPLEX_TYPE_WIDGET changes how the manager builds
	 * the view, by loading a class from sourceDir.
	 */
	public final static int DEFAULT_WIDGET = 100;
	public final static int ASSET_BASE_WIDGET = 101;
	public final static int COMPLEX_TYPE_WIDGET = 102;
	public int widgetType = DEFAULT_WIDGET;



	public String packageName;
	public String sourceDir;
	public String auth;
	public String title;
	public String info;
	public String icon;
	public String link;
	public String clazz;
	public AssetManager assets;

	public JallaraWidgetInfo()
	{
		itemType = LauncherSettings.Favorites.ITEM_TYPE_JALLARA_WIDGET;
		packageName = null;
		sourceDir = null;
		auth = null;
		title = null;
		info = null;
		icon = null;
		link = null;
		clazz = null;
		cellXY[0] = cellXY[1] = 0;
		// Defaults to the top-left cell with a 1x1 span.
		spanXY[0] = spanXY[1] = 1;
		widgetType = DEFAULT_WIDGET;
		assets = null;
	}

	/**
	 * Copies field by field: the cached view is left null, cellXY and spanXY stay this object's
	 * own arrays, and assets refers to the same AssetManager.
	 */
	public JallaraWidgetInfo(JallaraWidgetInfo info)
	{
		itemType = info.itemType;
		packageName = info.packageName;
		sourceDir = info.sourceDir;
		auth = info.auth;
		title = info.title;
		this.info = info.info;
		icon = info.icon;
		link = info.link;
		clazz = info.clazz;

		cellXY[0] = info.cellXY[0];
		cellXY[1] = info.cellXY[1];
		spanXY[0] = info.spanXY[0];
		spanXY[1] = info.spanXY[1];
		widgetType = info.widgetType;
		assets = info.assets;
	}

	public void onAddToDatabase(ContentValues values)
	{
		super.onAddToDatabase(values);
		// The package name is stored as the widget id column.
		values.put("jallaraWidgetId", packageName);
	}

	public String toString()
	{
		return "-JallaraWidgetType- ";
	}

	@Override
	public void unbind()
	{
		super.unbind();
		mJallaraWidget = null;
	}

	public void setWidget(View widget)
	{
		if (widget == null)
			Log.e("JallaraWidget", "setWidget(argument is null).");
		mJallaraWidget = widget;
	}

	public View getWidget()
	{
		return mJallaraWidget;
	}
	

	public View getWidget(Context context)
	{
		if (mJallaraWidget == null) {
			JallaraWidgetManager xManager = JallaraWidgetManager.getInstance((Launcher)context);
			mJallaraWidget = xManager.getWidgetView(this);
			// Tagging the view with this info lets code holding only the view get back to its
			// item.
			mJallaraWidget.setTag(this);
		}
		return mJallaraWidget;
	}

	@Override
	public List<EditAction> getAvailableActions(View view, Launcher launcher)
	{
		List<EditAction> actions = super.getAvailableActions(view, launcher);
		addEditActions(false, actions);
		addAppInfoAction(view, actions, launcher);
		
		addMarketActions(view, actions, launcher);
		addTileActions(false, actions);
		addSettingActions(true, actions);
		return actions;
	}
}
