package com.cylarel.piratescj.util;

import java.io.IOException;
import java.io.InputStream;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.view.WindowManager;
import android.widget.Toast;

/**
 * Screen sizes, asset image sizes, toasts and the store page of the studio's other games.
 */
public class Utils {

	/** The studio's name on Google Play. */
	private static final String PUBLISHER = "Cylarel";

	/**
	 * @return the height in pixels of the system navigation bar, or 0 when the system names none.
	 */
	public static int getNavigationBarHeight(final Context context) {
		return getSystemDimension(context, "navigation_bar_height");
	}

	/**
	 * @return the width in pixels of the system navigation bar when it stands at the side, or 0
	 *         when the system names none.
	 */
	public static int getNavigationBarWidthInVertical(final Context context) {
		return getSystemDimension(context, "navigation_bar_width");
	}

	private static int getSystemDimension(final Context context, final String name) {
		final Resources resources = context.getResources();
		final int resourceId = resources.getIdentifier(name, "dimen", "android");
		return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
	}

	/**
	 * @return the whole display's size in pixels, system bars included, in its current orientation.
	 */
	public static Point getDisplayRealSize(final Context context) {
		final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		final Point size = new Point();
		windowManager.getDefaultDisplay().getRealSize(size);
		return size;
	}

	/**
	 * Reads only the bounds of the image, not its pixels.
	 *
	 * @param assetPath the image's path under assets, e.g. "gfx/mCoinSprite.png".
	 * @return the image's width and height in pixels.
	 * @throws IllegalArgumentException when the asset is missing or is no image.
	 */
	public static Point getSpriteDimensions(final Activity activity, final String assetPath) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try (InputStream in = activity.getAssets().open(assetPath)) {
			BitmapFactory.decodeStream(in, null, options);
		} catch (IOException e) {
			throw new IllegalArgumentException("Cannot read image " + assetPath, e);
		}
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			throw new IllegalArgumentException("Not an image: " + assetPath);
		}
		return new Point(options.outWidth, options.outHeight);
	}

	/**
	 * Shows a short toast; safe to call from any thread.
	 */
	public static void Toast(final Activity activity, final String text) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Shows a short toast of a string resource; safe to call from any thread.
	 */
	public static void Toast(final Activity activity, final int resId) {
		Toast(activity, activity.getString(resId));
	}

	/**
	 * Opens the studio's page in the Play Store app, or on the web when that app is missing.
	 */
	public static void openOtherGamesGooglePlayPage(final Activity activity) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + PUBLISHER)));
		} catch (ActivityNotFoundException e) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/developer?id=" + PUBLISHER)));
		}
	}
}
