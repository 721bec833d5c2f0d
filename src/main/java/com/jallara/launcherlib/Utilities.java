package com.jallara.launcherlib;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Bitmap helpers for icons, folder icons and view snapshots, and a few app facts.
 */
public final class Utilities {

	/**
	 * Colour of the halo glowEffect draws around a pressed icon.
	 */
	private static final int GLOW_COLOR = 0xffffb400;

	private Utilities() {
	}

	/**
	 * Launcher icons are square, android.R.dimen.app_icon_size on a side.
	 */
	private static int getIconSize(Context context) {
		return context.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
	}

	/**
	 * Renders the drawable into a new launcher-icon-sized bitmap, scaled to fit with its aspect
	 * ratio kept and centred. The drawable's own bounds are left as they were. A null drawable
	 * gives null.
	 */
	public static Bitmap createIconBitmap(Drawable icon, Context context) {
		if (icon == null) {
			return null;
		}
		final int size = getIconSize(context);
		int width = size;
		int height = size;

		final int sourceWidth = icon.getIntrinsicWidth();
		final int sourceHeight = icon.getIntrinsicHeight();
		// A drawable without an intrinsic size (a colour, a shape) fills the whole square.
		if (sourceWidth > 0 && sourceHeight > 0) {
			if (sourceWidth > sourceHeight) {
				height = Math.max(1, size * sourceHeight / sourceWidth);
			} else if (sourceHeight > sourceWidth) {
				width = Math.max(1, size * sourceWidth / sourceHeight);
			}
		}

		final Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(bitmap);
		final int left = (size - width) / 2;
		final int top = (size - height) / 2;

		final Rect oldBounds = icon.copyBounds();
		icon.setBounds(left, top, left + width, top + height);
		icon.draw(canvas);
		icon.setBounds(oldBounds);
		canvas.setBitmap(null);

		return bitmap;
	}

	/**
	 * Folder icon: the background with up to the first four icons drawn small on it, two to a
	 * row, left to right and top to bottom. Null icons leave their place empty. The result has the
	 * background's size, or the launcher icon size when there is no background.
	 */
	public static Bitmap createFolderImage(Bitmap background, Bitmap[] icons, Context context) {
		final int width;
		final int height;
		if (background != null) {
			width = background.getWidth();
			height = background.getHeight();
		} else {
			width = getIconSize(context);
			height = width;
		}

		final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(bitmap);
		final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
		if (background != null) {
			canvas.drawBitmap(background, 0, 0, paint);
		}

		// The icons sit in a 2 x 2 grid inside a margin of a sixth of the side, with a gap of a
		// sixteenth between them. For a 72 px folder: margin 12, gap 4, cells of 22 x 22.
		final int marginX = width / 6;
		final int marginY = height / 6;
		final int gapX = width / 16;
		final int gapY = height / 16;
		final int cellWidth = (width - 2 * marginX - gapX) / 2;
		final int cellHeight = (height - 2 * marginY - gapY) / 2;

		final int count = icons != null ? Math.min(icons.length, 4) : 0;
		final Rect dst = new Rect();
		for (int i = 0; i < count; i++) {
			final Bitmap icon = icons[i];
			if (icon == null) {
				continue;
			}
			final int x = marginX + (i % 2) * (cellWidth + gapX);
			final int y = marginY + (i / 2) * (cellHeight + gapY);
			dst.set(x, y, x + cellWidth, y + cellHeight);
			canvas.drawBitmap(icon, null, dst, paint);
		}
		canvas.setBitmap(null);

		return bitmap;
	}

	/**
	 * Draws the view, at its current scroll position, into a new bitmap of the given size. A size
	 * that is not positive gives null.
	 */
	public static Bitmap getViewBitmap(View v, int width, int height) {
		if (v == null || width <= 0 || height <= 0) {
			return null;
		}
		final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(bitmap);
		canvas.translate(-v.getScrollX(), -v.getScrollY());
		v.draw(canvas);
		canvas.setBitmap(null);
		return bitmap;
	}

	/**
	 * The image with a coloured halo blurred out of its opaque parts behind it. The result has the
	 * same size as the source, so the halo shows only where the source has room around its
	 * shape.
	 */
	public static FastBitmapDrawable glowEffect(Bitmap src) {
		if (src == null) {
			return null;
		}
		final int width = src.getWidth();
		final int height = src.getHeight();
		final float radius = Math.max(2.0f, Math.min(width, height) / 12.0f);

		final Paint blurPaint = new Paint();
		blurPaint.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL));
		final int[] offset = new int[2];
		final Bitmap halo = src.extractAlpha(blurPaint, offset);

		final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(bitmap);
		final Paint glowPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
		glowPaint.setColor(GLOW_COLOR);
		canvas.drawBitmap(halo, offset[0], offset[1], glowPaint);
		canvas.drawBitmap(src, 0, 0, null);
		canvas.setBitmap(null);
		halo.recycle();

		return new FastBitmapDrawable(bitmap);
	}

	/**
	 * Side of an app icon drawn inside a theme's icon border (R.dimen.app_bordering_icon_size).
	 */
	public static int getBorderingAppSize() {
		return LauncherApplication.getInstance().getResources()
				.getDimensionPixelSize(R.dimen.app_bordering_icon_size);
	}

	/**
	 * True when the shortcut's app is installed and can be uninstalled by the user: it is not a
	 * system app, and it is not the launcher itself.
	 */
	public static boolean isUninstallablePackage(ShortcutInfo info, Context context) {
		final Intent intent = info.getIntent();
		if (intent == null) {
			return false;
		}
		final ComponentName cn = intent.getComponent();
		final String packageName = cn != null ? cn.getPackageName() : intent.getPackage();
		if (packageName == null || packageName.equals(context.getPackageName())) {
			return false;
		}
		try {
			final ApplicationInfo ai = context.getPackageManager().getApplicationInfo(packageName, 0);
			return (ai.flags & ApplicationInfo.FLAG_SYSTEM) == 0;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Makes the resources work at the given density (for example high density on a large screen
	 * that reports medium), so dimensions and drawables are scaled for it from now on.
	 */
	public static void setDensityUpdate(Resources res, int densityDpi, float density) {
		final DisplayMetrics metrics = new DisplayMetrics();
		metrics.setTo(res.getDisplayMetrics());
		final Configuration config = new Configuration(res.getConfiguration());
		metrics.densityDpi = densityDpi;
		metrics.density = density;
		metrics.scaledDensity = density * config.fontScale;
		config.densityDpi = densityDpi;
		res.updateConfiguration(config, metrics);
	}
}
