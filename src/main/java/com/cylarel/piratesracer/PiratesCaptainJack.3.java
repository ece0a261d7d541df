/*
 * Loads the game's sounds, looping music tracks, texture regions and fonts in one pass of
 * assetsToLoad, storing each in a field that other game code reads. Each asset group follows the
 * same order: set the factory's asset base path, create the assets, then adjust them (volume,
 * looping) or upload them (load). Texture regions are cut out of shared BitmapTextureAtlas objects
 * at fixed pixel offsets, and they only become drawable once their atlas has been loaded near the
 * end. The loaded flag brackets the whole run: it is false at the start and true just before the
 * return.
 */
package com.cylarel.piratesracer;

import org.andengine.audio.music.Music;
import org.andengine.audio.music.MusicFactory;
import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.input.touch.detector.PinchZoomDetector;
import org.andengine.input.touch.detector.ScrollDetector;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * Game activity that, by its declared interfaces, can receive scroll, scene-touch, pinch-zoom and
 * menu-item-click events from the engine. The asset fields below are filled by assetsToLoad and
 * stay null until it has run.
 */
public class PiratesCaptainJack extends LoadingBaseGameActivity implements ScrollDetector.IScrollDetectorListener,
        IOnSceneTouchListener, PinchZoomDetector.IPinchZoomDetectorListener, MenuScene.IOnMenuItemClickListener {

    /**
     * Cut from mPlayButtonSprite.png as 2 columns by 3 rows, giving 6 frames. It is public, so
     * other classes can build sprites from it directly.
     */
    public ITiledTextureRegion mResumeButtonSpriteTexture;

    // textures
    public ITiledTextureRegion mSeaReflectTexture;
    /**
     * Six frames (3 columns by 2 rows) from mHudButtonsSprite.png on the menu-elements atlas.
     */
    public ITiledTextureRegion mControlButtonsSpriteTexture;
    public ITiledTextureRegion mChoiceMenuSpriteTexture;
    public ITiledTextureRegion mReplayButtonSpriteTexture;
    /**
     * Twelve frames (6 columns by 2 rows) on the explosion atlas, which is sized 2048 by 533 for
     * this one strip.
     */
    public ITiledTextureRegion mExplosionSpriteTexture;
    public ITiledTextureRegion mBoatTextureRegion;
    public ITiledTextureRegion mMenuButtonsSpriteTexture;
    /**
     * Twenty-five frames (5 by 5) from mWaterSprite.png, alone on the water atlas.
     */
    public ITiledTextureRegion mFodorSpriteTexture;
    /**
     * Sixteen frames (4 by 4) at the origin of the boat atlas.
     */
    public ITiledTextureRegion mPirateTextureRegion;
    public ITiledTextureRegion mPlumeSpriteTexture;

    public ITiledTextureRegion mMotorTextureRegion;
    public ITiledTextureRegion mPlaneSpriteTexture;
    public ITiledTextureRegion mSeagullTextureRegion;
    public ITiledTextureRegion mCoinSpriteTexture;
    public ITiledTextureRegion mHowtoHelpButtonSpriteTexture;
    public ITiledTextureRegion mHowtoNextButtonSpriteTexture;
    public ITiledTextureRegion mPlayerShieldTexture;
    public ITiledTextureRegion mPlayerArmSpriteTexture;
    public ITiledTextureRegion mDeadReasonSpriteTexture;
    /**
     * Five power-up regions, each with 8 frames in one row, spread over three atlases. Indices 0
     * to 2 sit on the object atlas, 3 on the boat atlas and 4 on the story atlas.
     */
    private TiledTextureRegion mPowerUpsTexture[];
    /**
     * Four gem regions of 8 frames each, stacked down the object atlas at x 360.
     */
    private TiledTextureRegion mGemsTexture[];
    private ITextureRegion mExitScreenSpriteTexture;

    private ITextureRegion mMenuSpriteTexture;
    private ITextureRegion mGameOverSpriteTexture;
    private ITextureRegion mHudSpriteTexture;
    private ITextureRegion mHudIndicatorSpriteTexture;
    private ITextureRegion mHudFuelIconSpriteTexture;
    private ITextureRegion mHudHandSpriteTexture;
    private ITextureRegion mHudScoreMeterSpriteTexture;


    private ITextureRegion mClosingTexture;

    private ITextureRegion mParallaxLayerSky;
    private ITextureRegion mParallaxLayerWaves;
    private ITextureRegion mTengerSpriteTexture;
    private ITextureRegion mParallaxLayerIslandH;
    private ITextureRegion mParallaxLayerFelho;

    /**
     * Seven island regions: indices 0 to 3 are on the object atlas and 4 to 6 on the story atlas.
     */
    private ITextureRegion mIslandsTexture[];
    private ITextureRegion mStagesTexture[];
    /**
     * Barrels 0 and 1 are on the object atlas; barrel 2 comes from the story atlas.
     */
    private ITextureRegion mBarrelTexture[];
    private ITextureRegion mTablesTexture[];
    /**
     * Boat house 0 is on the shop atlas; 1 and 2 are on the story atlas.
     */
    private ITextureRegion mBoatHouseTexture[];

    private ITextureRegion mPlankSpriteTexture[];

    private ITextureRegion mRampsTexture[];
    private ITextureRegion mBoxTexture;
    private ITextureRegion mMineSpriteTexture;
    private ITextureRegion mLifebuoySpriteTexture;

    private ITextureRegion mItemArrowSpriteTexture;

    private ITextureRegion mShopContinueSpriteTexture;
    private ITextureRegion mShopBackgroundSpriteTexture;
    private ITextureRegion mShopButtonOverSpriteTexture;
    private ITextureRegion mShopXoverSpriteTexture;
    private ITextureRegion mShopDisablerSprite;


    /**
     * Short effect sounds read from the audio/ folder. Any of them stays null if its creation, or
     * one before it in the same try block, throws.
     */
    private Sound mExplosionSound;
    private Sound mCoinSound;
    private Sound mGemSound;
    private Sound mClickSound;
    private Sound mCsobbSound;
    private Sound mShieldSound;
    private Sound mHelmetSound;
    public Sound mSwoshSound;
    private Sound mSeagullSound;
    private Sound mSeagullDieSound;
    private Sound mFuelSound;
    private Sound mScreamSound;
    private Sound mScream2Sound;

    // Music
    private Music mMusic;

    /**
     * Music tracks read from the mfx/ folder; all six are set to loop once created.
     */
    private Music mPlaneMusic;
    private Music mNitroMusic;
    private Music mMotorNormalMusic;
    private Music mMotorFastMusic;
    private Music mWaveMusic;

    // fonts
    private Font mFont;
    /**
     * Three sizes of the same hobo.otf face (32, 70 and 40) plus a grobold.ttf score font at 55;
     * each font has its own texture.
     */
    private Font mFontBig;
    private Font mFontMenuScore;
    private Font mFontScore;

    // texture atlases

    private BitmapTextureAtlas mAutoParallaxBackgroundTexture;
    /**
     * Each atlas is a fixed-size canvas in pixels. Every region placed on it by x and y must fit
     * inside it and not overlap another region.
     */
    private BitmapTextureAtlas mBitmapTextureAtlasExplosion;
    private BitmapTextureAtlas mBitmapTextureAtlas2;
    private BitmapTextureAtlas mBitmapTextureAtlas3;
    private BitmapTextureAtlas mBitmapTextureAtlasObject1;
    private BitmapTextureAtlas mBitmapTextureAtlasMenuElements;
    private BitmapTextureAtlas mBitmapTextureAtlasObjectWater;
    private BitmapTextureAtlas mBitmapTextureAtlasBoat;
    private BitmapTextureAtlas mBitmapTextureAtlasSeaReflect;
    private BitmapTextureAtlas mBitmapTextureAtlasHowToButtons;

    private BitmapTextureAtlas mBitmapTextureAtlasStory;

    private BitmapTextureAtlas mBitmapTextureAtlasShop;


    @Override
    protected boolean assetsToLoad() {
        // Cleared first so that any check of loaded during the run sees false; it turns true only
        // after every font and atlas below has been loaded.
        loaded = false;

        // The base path is put in front of each file name, so "explosion.ogg" is read from the
        // asset audio/explosion.ogg.
        SoundFactory.setAssetBasePath("audio/");
        // All thirteen sounds share one try block. If any file throws, that field and every later
        // one in the block stay null and the volume calls are skipped. The catch discards the
        // exception and loading goes on with the music.
        try {
            mExplosionSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "explosion.ogg");
            mCoinSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "coin.ogg");
            mGemSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "gem.ogg");
            mClickSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "menuclick.ogg");
            mCsobbSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "csobb.ogg");
            mShieldSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "shield.ogg");
            mHelmetSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "helmet.ogg");
            mSwoshSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "swosh.ogg");
            mSeagullSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "seagull.ogg");
            mSeagullDieSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "seagull_die.ogg");
            mScreamSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "scream.ogg");
            mScream2Sound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "scream2.ogg");
            mFuelSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "fuel.ogg");

            // Volume is a factor from 0 to 1. Sounds not named here keep the factory default.
            mCoinSound.setVolume(0.7f);
            mCsobbSound.setVolume(0.7f);
            mShieldSound.setVolume(0.7f);
            mFuelSound.setVolume(0.7f);
            mGemSound.setVolume(0.7f);
            mCsobbSound.setVolume(0.5f);
            mScream2Sound.setVolume(0.5f);
            mSwoshSound.setVolume(0.5f);

        } catch (final Exception ex) {
        }
        // The music factory keeps its own base path, separate from the sound factory's audio/
        // path.
        MusicFactory.setAssetBasePath("mfx/");

        // The same failure rule as for sounds applies: an exception on one track leaves it and the
        // tracks after it null, and none of the looping calls run.
        try {
            mMusic = MusicFactory.createMusicFromAsset(mEngine.getMusicManager(), this, "music.ogg");
            mWaveMusic = MusicFactory.createMusicFromAsset(mEngine.getMusicManager(), this, "waterwave.ogg");
            mPlaneMusic = MusicFactory.createMusicFromAsset(mEngine.getMusicManager(), this, "plane.ogg");
            mNitroMusic = MusicFactory.createMusicFromAsset(mEngine.getMusicManager(), this, "nitro.ogg");
            mMotorNormalMusic = MusicFactory.createMusicFromAsset(mEngine.getMusicManager(), this, "motor.ogg");
            mMotorFastMusic = MusicFactory.createMusicFromAsset(mEngine.getMusicManager(), this, "motor2.ogg");
            // Looping makes each track restart from the beginning when it ends, so it keeps
            // playing until something stops it.
            mPlaneMusic.setLooping(true);
            mNitroMusic.setLooping(true);
            mMotorNormalMusic.setLooping(true);
            mMotorFastMusic.setLooping(true);
            mWaveMusic.setLooping(true);
            mMusic.setLooping(true);
        } catch (final Exception ex) {
        }

        // Creating an atlas only reserves its size. No pixels reach the GPU until load() is called
        // at the end of this method.
        mBitmapTextureAtlasSeaReflect = new BitmapTextureAtlas(getTextureManager(), 1025, 192);
        mBitmapTextureAtlasObject1 = new BitmapTextureAtlas(getTextureManager(), 1024, 1024);
        mBitmapTextureAtlasObjectWater = new BitmapTextureAtlas(getTextureManager(), 1100, 240);
        mBitmapTextureAtlasExplosion = new BitmapTextureAtlas(getTextureManager(), 2048, 533);
        mBitmapTextureAtlas2 = new BitmapTextureAtlas(getTextureManager(), 1280, 976);
        mBitmapTextureAtlas3 = new BitmapTextureAtlas(getTextureManager(), 1280, 720);
        mBitmapTextureAtlasMenuElements = new BitmapTextureAtlas(getTextureManager(), 1012, 2048);
        mBitmapTextureAtlasHowToButtons = new BitmapTextureAtlas(getTextureManager(), 1024, 1200);

        mBitmapTextureAtlasShop = new BitmapTextureAtlas(getTextureManager(), 1280, 1000);
        mBitmapTextureAtlasStory = new BitmapTextureAtlas(getTextureManager(), 768, 834);

        // Set before the first createFromAsset, so every image name below resolves under gfx/.
        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
        // Width comes from RES_WIDTH and height is 900. The four layers are stacked at y 0, 514,
        // 732 and 800, so, for example, the sky image can be at most 514 pixels tall before it
        // runs into the sea layer.
        mAutoParallaxBackgroundTexture = new BitmapTextureAtlas(getTextureManager(), RES_WIDTH, 900);
        mParallaxLayerSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mAutoParallaxBackgroundTexture, this, "mSkySprite.png", 0, 0);
        mTengerSpriteTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mAutoParallaxBackgroundTexture, this, "mSeaSprite.png", 0, 514);
        mParallaxLayerFelho = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mAutoParallaxBackgroundTexture, this, "mCloudSprite.png", 0, 732);
        mParallaxLayerIslandH = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mAutoParallaxBackgroundTexture, this, "mIslandHSprite.png", 0, 800);

        // The lengths set here fix the valid index range; the slots are then filled from several
        // atlases further down.
        mGemsTexture = new TiledTextureRegion[4];
        mPowerUpsTexture = new TiledTextureRegion[5];
        mRampsTexture = new ITextureRegion[3];
        mPlankSpriteTexture = new ITextureRegion[3];
        mIslandsTexture = new ITextureRegion[7];
        mStagesTexture = new ITextureRegion[4];
        mBarrelTexture = new ITextureRegion[3];
        mTablesTexture = new ITextureRegion[3];
        mBoatHouseTexture = new ITextureRegion[3];


        // The arguments are atlas, context, file, x, y, columns and rows. With 8 columns and 1
        // row, each frame is one eighth of the image width. The gems start at y 499, 564, 632 and
        // 698, so each strip has roughly 65 pixels of height.
        mGemsTexture[0] = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlasObject1, this, "mGem1Sprite.png", 360, 499, 8, 1);
        mGemsTexture[1] = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlasObject1, this, "mGem2Sprite.png", 360, 564, 8, 1);
        mGemsTexture[2] = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlasObject1, this, "mGem3Sprite.png", 360, 632, 8, 1);
        mGemsTexture[3] = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlasObject1, this, "mGem4Sprite.png", 360, 698, 8, 1);

        // Plain regions take no column or row counts and cover the whole image at the given
        // offset.
        mBarrelTexture[0] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasObject1, this, "mBarrelSprite1.png", 252, 466);
        mBarrelTexture[1] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasObject1, this, "mBarrelSprite2.png", 950, 192);

        mBoxTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasObject1, this, "mBoxSprite.png", 872, 560);


        // Island 3 sits at the atlas origin, and islands 1 and 2 are lower down the left edge at x
        // 0.
        mIslandsTexture[0] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasObject1, this, "mIslandSprite1.png", 617, 935);
        mIslandsTexture[1] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasObject1, this, "mIslandSprite2.png", 0, 624);
        mIslandsTexture[2] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasObject1, this, "mIslandSprite3.png", 0, 820);
        mIslandsTexture[3] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasObject1, this, "mIslandSprite4.png", 0, 0);

        mMineSpriteTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasObject1, this, "mMineSprite.png", 937, 561);


        // The three ramp regions all come from the object atlas.
        mRampsTexture[0] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasObject1, this, "mRampSprite1.png", 252, 564);
        mRampsTexture[1] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasObject1, this, "mRampSprite2.png", 868, 397);
        mRampsTexture[2] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasObject1, this, "mRampSprite3.png", 872, 496);

        mStagesTexture[0] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasObject1, this, "mStage1Sprite.png", 950, 288);
        mStagesTexture[1] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasObject1, this, "mStage2Sprite.png", 950, 288);
        mStagesTexture[2] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasObject1, this, "mStage3Sprite.png", 612, 397);
        mStagesTexture[3] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasObject1, this, "mStage4Sprite.png", 360, 935);

        // Plank 0 and plank 2 share y 1008 near the bottom edge of the 1024-high atlas, so their
        // images can be at most 16 pixels tall.
        mPlankSpriteTexture[0] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasObject1, this, "mPlankSprite.png", 400, 1008);
        mPlankSpriteTexture[1] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasObject1, this, "mPlank2Sprite.png", 1008, 500);
        mPlankSpriteTexture[2] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasObject1, this, "mPlank3Sprite.png", 528, 1008);

        mParallaxLayerWaves = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasObject1, this, "mWavesSprite.png", 936, 625);

        // Power-up slots 0 to 2 hold the fuel, shield and nitro strips, each with 8 frames.
        mPowerUpsTexture[0] = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlasObject1, this, "mFuelSprite.png", 359, 434, 8, 1);
        mPowerUpsTexture[1] = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlasObject1, this, "mShieldSprite.png", 360, 832, 8, 1);
        mPowerUpsTexture[2] = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlasObject1, this, "mNitroSprite.png", 360, 766, 8, 1);


        // The HUD base, hand, indicator and no-fuel icon all sit on the object atlas; the score
        // meter is placed later on the boat atlas.
        mHudSpriteTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasObject1, this, "mHudSprite.png", 360, 192);
        mHudHandSpriteTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasObject1, this, "mHudHandSprite.png", 872, 432);
        mHudIndicatorSpriteTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasObject1, this, "mIndicatorSprite.png", 881, 702);
        mHudFuelIconSpriteTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasObject1, this, "mHudNofuelSprite.png", 881, 762);

        // A 5 by 5 grid: frames are numbered across each row, so frame 5 is the first frame of the
        // second row.
        mFodorSpriteTexture = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlasObjectWater, this, "mWaterSprite.png", 0, 0, 5, 5);

        // Six columns by two rows give twelve frames for the explosion animation.
        mExplosionSpriteTexture = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlasExplosion, this, "mExplosionSprite.png", 0, 0, 6, 2);

        // One column by four rows makes a vertical strip, so each frame is a quarter of the image
        // height.
        mChoiceMenuSpriteTexture = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlasMenuElements, this, "mChoiceMenuSprite.png", 0, 1305, 1, 4);
        mControlButtonsSpriteTexture = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlasMenuElements, this, "mHudButtonsSprite.png", 0, 945, 3, 2);
        // Two columns by thirteen rows give 26 menu button frames at x 630.
        mMenuButtonsSpriteTexture = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlasMenuElements, this, "mMenuButtonsSprite.png", 630, 0, 2, 13);

        // Placed at the origin of the menu-elements atlas, with 6 frames in a 2 by 3 grid.
        mResumeButtonSpriteTexture = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlasMenuElements, this, "mPlayButtonSprite.png", 0, 0, 2, 3);
        mGameOverSpriteTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasMenuElements, this, "mGameoverSprite.png", 500, 1700);

        // The menu background takes the top of atlas 2, and the 3-frame shield strip begins right
        // below it at y 720.
        mMenuSpriteTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas2, this, "mMenuSprite.png", 0, 0);
        mPlayerShieldTexture = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlas2, this, "mPlayerShieldSprite.png", 0, 720, 3, 1);
        // A JPEG closing screen filling atlas 3 from the origin; that atlas is 1280 by 720.
        mClosingTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas3, this, "closingscreen.jpg", 0, 0);

        // The boat atlas is created here, later than the others, which is still in time because
        // nothing is uploaded until the load calls below.
        mBitmapTextureAtlasBoat = new BitmapTextureAtlas(getTextureManager(), 1800, 1024);
        mBoatTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlasBoat, this, "mBoatSprite.png", 0, 548, 2, 1);
        mMotorTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlasBoat, this, "mRotorSprite.png", 652, 512, 4, 1);
        mPlaneSpriteTexture = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlasBoat, this, "mPlaneSprite.png", 652, 0, 1, 4);
        mPirateTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlasBoat, this, "mPirateSprite.png", 0, 0, 4, 4);
        mSeagullTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlasBoat, this, "mSeagullSprite.png", 0, 420, 4, 2);
        mPlumeSpriteTexture = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlasBoat, this, "mPlumeSprite.png", 652, 256, 4, 2);
        // Power-up slot 3 is on the boat atlas rather than the object atlas, with 8 frames in one
        // row.
        mPowerUpsTexture[3] = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlasBoat, this, "mShield2Sprite.png", 0, 597, 8, 1);
        mHudScoreMeterSpriteTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasBoat, this, "mHudIndiSprite.png", 0, 700);
        mCoinSpriteTexture = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlasBoat, this, "mCoinSprite.png", 700, 700, 8, 1);
        // Eight frames (4 by 2) on the sea-reflect atlas, which is 1025 wide and 192 high.
        mSeaReflectTexture = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlasSeaReflect, this, "mSeaReflectSprite.png", 0, 0, 4, 2);

        // Help button with 4 frames in one row; the next and replay buttons below each have 2.
        mHowtoHelpButtonSpriteTexture = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlasHowToButtons, this, "mHowtoHelpButtonSprite.png", 512, 257, 4, 1);
        mHowtoNextButtonSpriteTexture = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlasHowToButtons, this, "mHowtoNextButtonSprite.png", 0, 513, 2, 1);
        mReplayButtonSpriteTexture = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlasHowToButtons, this, "mReplaySprite.png", 0, 641, 2, 1);
        mExitScreenSpriteTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasHowToButtons, this, "mExitQSprite.png", 0, 257);
        mPlayerArmSpriteTexture = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlasHowToButtons, this, "mPlayerArmSprite.png", 0, 0, 4, 1);
        // Five frames in one row, placed at y 841 on the how-to atlas.
        mDeadReasonSpriteTexture = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlasHowToButtons, this, "mDeadReasonSprite.png", 0, 841, 5, 1);

        // The shop background is a JPEG at y 226, below the boat-house image and the three shop
        // button images in the top band.
        mShopBackgroundSpriteTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasShop, this, "mShopSprite.jpg", 0, 226);
        mBoatHouseTexture[0] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasShop, this, "mBoatHouseSprite.png", 0, 0);
        mShopContinueSpriteTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasShop, this, "mShopContinueSprite.png", 514, 0);
        mShopButtonOverSpriteTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasShop, this, "mShopItemoverSprite.png", 514, 63);
        mShopXoverSpriteTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasShop, this, "mShopXoverSprite.png", 635, 63);

        // The story atlas fills the remaining array slots: barrel 2, boat houses 1 and 2, all
        // three tables, and islands 4 to 6.
        mBarrelTexture[2] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasStory, this, "mBarrelMetalSprite.png", 0, 670);
        mBoatHouseTexture[1] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasStory, this, "mBoathouse2Sprite.png", 0, 415);
        mBoatHouseTexture[2] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasStory, this, "mBoathouse3Sprite.png", 512, 207);
        mTablesTexture[0] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasStory, this, "mExplosionTableSprite.png", 640, 415);
        mTablesTexture[1] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasStory, this, "mFuelNearSprite.png", 320, 607);
        mTablesTexture[2] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasStory, this, "mWarningSprite.png", 400, 607);
        mIslandsTexture[4] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasStory, this, "mIslandRockSprite.png", 320, 415);

        mIslandsTexture[5] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasStory, this, "mIslandJoin1Sprite.png", 0, 0);
        mIslandsTexture[6] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasStory, this, "mIslandJoin2Sprite.png", 0, 208);
        mItemArrowSpriteTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasStory, this, "mItemArrowSprite.png", 64, 720);
        mLifebuoySpriteTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasStory, this, "mLifebuoySprite.png", 64, 672);
        mShopDisablerSprite = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasStory, this, "mShopDisablerSprite.jpg", 491, 613);
        // Power-up slot 4, the last one, with 8 frames in one row.
        mPowerUpsTexture[4] = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTextureAtlasStory, this, "mFuelSprite2.png", 0, 770, 8, 1);

        // Font files are read through the asset manager under font/.
        FontFactory.setAssetBasePath("font/");
        // Each font gets its own texture: 256 pixels square for the size-32 face and 512 for the
        // larger ones. Bilinear filtering smooths the glyphs when they are scaled.
        final ITexture mFontTexture = new BitmapTextureAtlas(this.getTextureManager(), 256, 256, TextureOptions.BILINEAR);
        final ITexture mFontBigTexture = new BitmapTextureAtlas(this.getTextureManager(), 512, 512, TextureOptions.BILINEAR);
        final ITexture mFontScoreTexture = new BitmapTextureAtlas(this.getTextureManager(), 512, 512, TextureOptions.BILINEAR);
        final ITexture mFontMenuScoreTexture = new BitmapTextureAtlas(this.getTextureManager(), 512, 512, TextureOptions.BILINEAR);
        // The arguments after the file are size, antialiasing and color. A color of -1 is the ARGB
        // int for opaque white.
        mFont = FontFactory.createFromAsset(getFontManager(), mFontTexture, getAssets(), "hobo.otf", 32, true, -1);
        mFontBig = FontFactory.createFromAsset(getFontManager(), mFontBigTexture, getAssets(), "hobo.otf", 70, true, -1);
        mFontMenuScore = FontFactory.createFromAsset(getFontManager(), mFontMenuScoreTexture, getAssets(), "hobo.otf", 40, true, -1);
        // The score font uses a different face, grobold.ttf, at size 55.
        mFontScore = FontFactory.createFromAsset(getFontManager(), mFontScoreTexture, getAssets(), "grobold.ttf", 55, true, -1);
        // load() on each font hands its texture to the engine so that text can be drawn with it.
        mFont.load();
        mFontBig.load();
        mFontScore.load();
        mFontMenuScore.load();

        // Uploads the atlases to the GPU. Before this, the regions created above are only
        // coordinates into textures that are not yet loaded.
        mBitmapTextureAtlasHowToButtons.load();
        mBitmapTextureAtlasSeaReflect.load();
        mBitmapTextureAtlasMenuElements.load();
        mBitmapTextureAtlasObject1.load();
        mBitmapTextureAtlasObjectWater.load();
        mBitmapTextureAtlasExplosion.load();

        mBitmapTextureAtlas2.load();
        mBitmapTextureAtlas3.load();
        mBitmapTextureAtlasMenuElements.load();

        // The parallax and boat atlases are uploaded last; every region on them was already
        // created above.
        mAutoParallaxBackgroundTexture.load();
        mBitmapTextureAtlasBoat.load();

        mBitmapTextureAtlasShop.load();
        mBitmapTextureAtlasStory.load();

        // Set only after all uploads have been issued, and that same value is what the method
        // returns.
        loaded = true;
        return loaded;
    }

}
