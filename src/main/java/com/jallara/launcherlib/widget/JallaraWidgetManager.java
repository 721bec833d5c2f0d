/*
 * Builds host views for widgets, as one shared instance bound to the Launcher passed on first use.
 * Non-complex widgets get an empty placeholder view, which swallows touches, centered in a
 * JallaraWidgetHostView. Complex widgets get the same placeholder, plus a class loaded from the
 * package's APK and registered under the widget's link. A third path creates a View class from an
 * APK by reflection and calls its create(AssetManager) with the package's assets before hosting
 * it.
 */
package com.jallara.launcherlib.widget;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.jallara.launcherlib.Launcher;
import com.jallara.xai.XQContentsView;
import com.jallara.xai.XQContentsViewLoader;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class JallaraWidgetManager
{
	private static JallaraWidgetManager sSingleton = null;
	private Launcher mLauncher;

	JallaraWidgetManager(Launcher launcher)
	{
		mLauncher = launcher;
	}

	/**
	 * Clears the shared instance so the next getInstance builds a new one bound to the Launcher it
	 * is then given.
	 */
	public void deinit()
	{
		if(sSingleton != null)
			sSingleton = null;
	}

	/**
	 * Not synchronized; once an instance exists, the launcher argument is ignored.
	 */
	public static JallaraWidgetManager getInstance(Launcher launcher)
	{
		if(sSingleton == null)
		{
			sSingleton = new JallaraWidgetManager(launcher);
		}
		return sSingleton;
	}

	public JallaraWidgetHostView getWidgetView(View v)
	{

		JallaraWidgetHostView xHostView = new JallaraWidgetHostView(mLauncher);

		// A null v yields a host view with no child.
		if (v != null)
		{
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.gravity = Gravity.CENTER;
			xHostView.addView(v, layoutParams);
		}
		return xHostView;
	}

	public JallaraWidgetHostView getWidgetView(JallaraWidgetInfo info)
	{
		JallaraWidgetHostView xHostView = null;
		if(info.widgetType != JallaraWidgetInfo.COMPLEX_TYPE_WIDGET)
		{
			View contentsView = new View(mLauncher);
			contentsView.setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					// Consuming every touch keeps events from passing through the placeholder.
					return true;
				}
			});
			xHostView = getWidgetView(contentsView);
		}
		else {
			View contentsView = new View(mLauncher);
			contentsView.setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					return true;
				}
			});
			xHostView = getWidgetView(contentsView);
			// Optimized dex goes to the app-private outdex directory. The parent is this class's
			// loader, so XQContentsView resolves to the same class on both sides.
			File outPath = mLauncher.getDir("outdex", Context.MODE_PRIVATE);
			DexClassLoader loader = new DexClassLoader(info.sourceDir, outPath.getAbsolutePath(), null, getClass().getClassLoader());
			try {

				Class<? extends XQContentsView> cls = (Class<? extends XQContentsView>) loader.loadClass(info.clazz);
				XQContentsViewLoader.getInstance().registerContentsViewClass(info.link, cls);

			} catch (Throwable e) {
				// Load or registration failures are only printed; the placeholder host is still
				// returned.
				e.printStackTrace();
			}
		}

		return  xHostView;
	}
	
	
	
	public JallaraWidgetHostView getWidgetView(String sourceDir, String pkg, String className)
	{

		JallaraWidgetHostView xHostView = null;

		File outPath = mLauncher.getDir("outdex", Context.MODE_PRIVATE);
		DexClassLoader loader = new DexClassLoader(sourceDir, outPath.getAbsolutePath(), null, getClass().getClassLoader());
		try {
			Class<?> cls = loader.loadClass(className);
			Constructor<?> cons = cls.getConstructor(Context.class);
			View v = (View)cons.newInstance(mLauncher);

			// create is looked up on the loaded class itself, not its superclasses, and made
			// accessible so a non-public declaration can still be invoked.
			Method createMethod = cls.getDeclaredMethod("create", AssetManager.class);
			if (!createMethod.isAccessible()) createMethod.setAccessible(true);
			// theme에 있는 리소스 로드를 위해 패키지 매니저에서 해당 패키지 명으로 바로 자원을 얻어 온다.
			Resources res = mLauncher.getPackageManager().getResourcesForApplication(pkg);

			AssetManager as = res.getAssets();
			createMethod.invoke(v, as);

			xHostView = new JallaraWidgetHostView(mLauncher);

			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.gravity = Gravity.CENTER;
			xHostView.addView(v, layoutParams);

		} catch (Throwable e) {
			// Any failure, including a missing package, constructor or create method, returns
			// null.
			e.printStackTrace();
		}

		return xHostView;
	}
}
