// Stand-in for AndEngine's region factory: sizes each region from the asset image's bounds (read
// from the context's assets under the base path); a missing or unreadable image throws.
package org.andengine.opengl.texture.atlas.bitmap;

import java.io.IOException;
import java.io.InputStream;

import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;

import android.content.Context;
import android.graphics.BitmapFactory;

public class BitmapTextureAtlasTextureRegionFactory {
	private static String sAssetBasePath = "";

	public static void setAssetBasePath(final String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}

	/**
	 * Unlike AndEngine, which decodes the image and places it on the atlas, this stub only reads
	 * the image's bounds, so nothing is drawn into the atlas.
	 */
	public static TextureRegion createFromAsset(final BitmapTextureAtlas pBitmapTextureAtlas, final Context pContext, final String pAssetPath,
			final int pTextureX, final int pTextureY) {
		final BitmapFactory.Options bounds = decodeBounds(pContext, pAssetPath);
		return new TextureRegion(pBitmapTextureAtlas, pTextureX, pTextureY, bounds.outWidth, bounds.outHeight);
	}

	public static TiledTextureRegion createTiledFromAsset(final BitmapTextureAtlas pBitmapTextureAtlas, final Context pContext,
			final String pAssetPath, final int pTextureX, final int pTextureY, final int pTileColumns, final int pTileRows) {
		final BitmapFactory.Options bounds = decodeBounds(pContext, pAssetPath);
		return new TiledTextureRegion(pBitmapTextureAtlas, pTextureX, pTextureY, bounds.outWidth, bounds.outHeight, pTileColumns, pTileRows);
	}

	private static BitmapFactory.Options decodeBounds(final Context pContext, final String pAssetPath) {
		final String path = sAssetBasePath + pAssetPath;
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try (InputStream in = pContext.getAssets().open(path)) {
			BitmapFactory.decodeStream(in, null, options);
		} catch (final IOException e) {
			throw new IllegalArgumentException("Failed loading asset: " + path, e);
		}
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			throw new IllegalArgumentException("Not an image: " + path);
		}
		return options;
	}
}
