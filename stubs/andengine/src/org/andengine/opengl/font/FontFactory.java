// Stand-in for AndEngine's font factory: loads the typeface from the asset under the base path.
package org.andengine.opengl.font;

import org.andengine.opengl.texture.ITexture;

import android.content.res.AssetManager;
import android.graphics.Typeface;

public class FontFactory {
	private static String sAssetBasePath = "";

	public static void setAssetBasePath(final String pAssetBasePath) {
		// The path is not checked here. AndEngine throws IllegalStateException unless the path
		// ends in '/' or is empty.
		sAssetBasePath = pAssetBasePath;
	}

	public static Font createFromAsset(final FontManager pFontManager, final ITexture pTexture, final AssetManager pAssetManager,
			final String pAssetPath, final float pSize, final boolean pAntiAlias, final int pColor) {
		final Typeface typeface = Typeface.createFromAsset(pAssetManager, sAssetBasePath + pAssetPath);
		return new Font(pFontManager, pTexture, typeface, pSize, pAntiAlias, pColor);
	}
}
