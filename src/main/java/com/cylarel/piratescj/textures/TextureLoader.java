/*
 * Builds the game's texture regions from every file in one asset folder while the loader is being
 * constructed, and keys each region by its file name. For each file it reads the image size and
 * picks a column and row grid by matching substrings of the path. It then creates a bitmap atlas
 * of exactly that size, places the image at the atlas origin as a tiled region and loads the
 * atlas. A failure while listing or loading finishes the activity. Textures.loadTextures uses it
 * with the "gfx" folder.
 */
package com.cylarel.piratescj.textures;

import android.graphics.Point;

import com.cylarel.piratescj.PiratesCaptainJack;
import com.cylarel.piratescj.util.Utils;

import java.util.Hashtable;

import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * This class loads textures from an asset folder.
 *
 */
public class TextureLoader {

    private PiratesCaptainJack activity;
    private Hashtable<String, ITiledTextureRegion> texturesHashTable;
    private String path;

    /**
     * Initialize the texture loader.
     *
     * @param activity PiratesCaptainJack instance which is used to do loading textures operation.
     * @param path asset folder to load the textures from.
     */
    public TextureLoader(PiratesCaptainJack activity, String path) {
        this.activity = activity;
        this.path = path;
        texturesHashTable = new Hashtable<String, ITiledTextureRegion>();
        // Loading runs inside the constructor, so the table is already filled when getHashTable
        // can first be called.
        getTexturesFromAssetToHashTable();
    }

    /**
     * Get the texture hashtable
     *
     * @return textureHashtable
     */
    public Hashtable<String, ITiledTextureRegion> getHashTable() {
        // Returns the field itself, so changes by callers affect this loader's table.
        return texturesHashTable;
    }

    /**
     * Load all textures of the asset folder, put them in hashtable.
     */
    private void getTexturesFromAssetToHashTable() {
        try {
            // list gives bare names, so the folder is prepended for loading while the bare name
            // becomes the key, e.g. key "mBoatSprite.png" for asset "gfx/mBoatSprite.png".
            String[] textureFiles = activity.getResources().getAssets().list(path);
            for (String filename : textureFiles) {
                // Hashtable rejects null values, so a null region returned after a load failure
                // makes put throw, and the catch below handles it.
                texturesHashTable.put(filename, getTextureRegion(path + "/" + filename));
            }
        } catch (Exception e) {
            // Entries added before the failure stay in the table.
            activity.finish();
        }
    }

    /**
     * Load textures
     *
     * @param fileNameWithPath
     * @return textureRegion
     */
    private ITiledTextureRegion getTextureRegion(String fileNameWithPath) {
        // The atlas gets exactly the image's width and height, so the single region placed at 0,0
        // fills it.
        Point dim = Utils.getSpriteDimensions(activity, fileNameWithPath);
        BitmapTextureAtlas mBitmapTextureAtlas;
        TiledTextureRegion textureRegion;
        // number of columns and rows
        Point tile = new Point(1, 1);
        // The first matching test wins. A few tests include ".png", but most match on a fragment,
        // so any path containing "mGem" gets 8 columns, and "mMenuButtonsSprite.png" gives 2
        // columns by 13 rows.
        if (fileNameWithPath.contains("mUnlockSlotSprite.png")) {
            tile.set(3, 1);
        } else if (fileNameWithPath.contains("mReplaySprite.png")) {
            tile.set(2, 1);
        } else if (fileNameWithPath.contains("mTrainingSprite.png")) {
            tile.set(2, 1);
        } else if (fileNameWithPath.contains("mGem")) {
            tile.set(8, 1);
        } else if (fileNameWithPath.contains("mFuelSprite")) {
            tile.set(8, 1);
        } else if (fileNameWithPath.contains("mShieldSprite")) {
            tile.set(8, 1);
        } else if (fileNameWithPath.contains("mNitroSprite")) {
            tile.set(8, 1);
        } else if (fileNameWithPath.contains("mCoinSprite")) {
            tile.set(8, 1);
        } else if (fileNameWithPath.contains("mWaterSprite.png")) {
            tile.set(5, 5);
        } else if (fileNameWithPath.contains("mExplosionSprite.png")) {
            tile.set(6, 2);
        } else if (fileNameWithPath.contains("mChoiceMenuSprite")) {
            tile.set(1, 4);
        } else if (fileNameWithPath.contains("mHudButtonsSprite")) {
            tile.set(3, 2);
        } else if (fileNameWithPath.contains("mMenuButtonsSprite.png")) {
            tile.set(2, 13);
        } else if (fileNameWithPath.contains("mPlayButtonSprite")) {
            tile.set(2, 3);
        } else if (fileNameWithPath.contains("mPlayerShieldSprite")) {
            tile.set(3, 1);
        } else if (fileNameWithPath.contains("mBoatSprite")) {
            tile.set(3, 1);
        } else if (fileNameWithPath.contains("mRotorSprite")) {
            tile.set(4, 1);
        } else if (fileNameWithPath.contains("mPlaneSprite")) {
            tile.set(1, 4);
        } else if (fileNameWithPath.contains("mPirateSprite")) {
            tile.set(4, 4);
        } else if (fileNameWithPath.contains("mSeagullSprite")) {
            tile.set(4, 2);
        } else if (fileNameWithPath.contains("mPlumeSprite")) {
            tile.set(4, 2);
        } else if (fileNameWithPath.contains("mShield2Sprite")) {
            tile.set(8, 1);
        }else if (fileNameWithPath.contains("mSeaReflectSprite")) {
            tile.set(4, 2);
        } else if (fileNameWithPath.contains("mHowtoHelpButtonSprite")) {
            tile.set(4, 1);
        } else if (fileNameWithPath.contains("mHowtoNextButtonSprite")) {
            tile.set(2, 1);
        } else if (fileNameWithPath.contains("mPlayerArmSprite")) {
            tile.set(4, 1);
        } else if (fileNameWithPath.contains("mDeadReasonSprite")) {
            tile.set(5, 1);
        }
        try {
            // The base path is set empty because fileNameWithPath already contains the folder; the
            // setting lives on the factory class, not on this loader.
            BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("");
            mBitmapTextureAtlas = new BitmapTextureAtlas(activity.getTextureManager(), dim.x, dim.y,
                    TextureOptions.BILINEAR_PREMULTIPLYALPHA);
            // The image is split evenly into tile.x by tile.y frames; for example, a 400x80 image
            // with an 8x1 grid gives eight frames of 50x80.
            textureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(
                    mBitmapTextureAtlas, activity,
                    fileNameWithPath, 0, 0, tile.x, tile.y);
            // Hands the atlas to the texture manager after the region has been placed in it.
            mBitmapTextureAtlas.load();
        } catch (Exception e) {
            // On failure the activity is finished and null is returned to the caller.
            activity.finish();
            textureRegion = null;
        }
        return textureRegion;
    }
}
