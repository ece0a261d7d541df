package com.cylarel.piratescj;
import com.cylarel.piratescj.textures.Textures;

import org.andengine.audio.music.Music;
import org.andengine.audio.music.MusicFactory;
import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.input.touch.detector.PinchZoomDetector;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.util.color.Color;

/**
 * Game activity whose assetsToLoad fills every sound, music, texture-region and font field before
 * the game uses them.
 */
public class PiratesCaptainJack extends LoadingBaseGameActivity implements
		IOnSceneTouchListener, PinchZoomDetector.IPinchZoomDetectorListener,
		MenuScene.IOnMenuItemClickListener  {
	// ===========================================================
	// Fields
	// ===========================================================

	private Music mMusic;

	private Font mFont;
	private Font mFontBig;
	private Font mFontScore;
	private Font mFontMenuScore;
 
	private Sound mExplosionSound;
	private Music mPlaneMusic;
	private Sound mCoinSound;
	private Sound mGemSound;
	private Sound mClickSound;
	private Sound mCsobbSound;
	private Sound mShieldSound;
	private Sound mHelmetSound;
	private Music mWaveMusic;
	private Sound mFuelSound;
	private Sound mSeagullSound;
	private Sound mScream2Sound;
	private Sound mSeagullDieSound;
	private Sound mScreamSound;
	public Sound mSwoshSound;
	private Music mNitroMusic;
	private Music mMotorNormalMusic;
	private Music mMotorFastMusic;

	// Powerups, water, channel,stage, islands
	private TiledTextureRegion[] mGemsTexture;
	private TiledTextureRegion[] mPowerUpsTexture;
	private ITextureRegion[] mRampsTexture;
	private ITextureRegion[] mPlankSpriteTexture;
	private ITextureRegion[] mIslandsTextures;
	private ITextureRegion[] mStagesTexture;
	private ITextureRegion[] mBarrelTexture;
	private ITextureRegion[] mTablesTexture;
	private ITextureRegion[] mBoatHouseTexture;
	private ITextureRegion mParallaxLayerSky;
	private ITextureRegion mParallaxLayerFelho;
	private ITextureRegion mParallaxLayerSkyStory;
	private ITextureRegion mParallaxLayerIslandH;
	private ITextureRegion mParallaxLayerWaves;

	public ITiledTextureRegion mSeaReflectTexture;
	public ITiledTextureRegion mTrainingSpriteTexture;
	private ITextureRegion mFingerSpriteTexture;
	private ITextureRegion mTengerSpriteTexture;

	private ITextureRegion mBoxTexture;
	private ITextureRegion mMineSpriteTexture;

	// hud
	private ITextureRegion mHudSpriteTexture;
	private ITextureRegion mLowFuelSpriteTexture;
	private ITextureRegion mHudHandSpriteTexture;
	private ITextureRegion mHudIndicatorSpriteTexture;
	private ITextureRegion mHudFuelIconSpriteTexture;
	private ITextureRegion mHudScoreMeterSpriteTexture;

	// popmenu
	private ITextureRegion mPopMenuScreenSpriteTexture;

	// vehicle
	public ITiledTextureRegion mMotorTextureRegion;
	public ITiledTextureRegion mBoatTextureRegion;
	public ITiledTextureRegion mPlaneSpriteTexture;
	public ITiledTextureRegion mPirateTextureRegion;
	public ITiledTextureRegion mPlumeSpriteTexture;

	// Coin
	public ITiledTextureRegion mCoinSpriteTexture;

	// death menu
	public ITiledTextureRegion mDeadReasonSpriteTexture;

	// collideanimated
	public ITiledTextureRegion mFodorSpriteTexture;
	public ITiledTextureRegion mExplosionSpriteTexture;
	private ITextureRegion mGameOverSpriteTexture;
	private ITextureRegion mMenuSpriteTexture;
	public ITiledTextureRegion mPlayerShieldTexture;
	public ITiledTextureRegion mPlayerArmSpriteTexture;

	// Buttons
	public ITiledTextureRegion mChoiceMenuSpriteTexture;
	public ITiledTextureRegion mResumeButtonSpriteTexture;
	public ITiledTextureRegion mMenuButtonsSpriteTexture;
	public ITiledTextureRegion mControlButtonsSpriteTexture;
	public ITiledTextureRegion mHowtoHelpButtonSpriteTexture;
	public ITiledTextureRegion mHowtoNextButtonSpriteTexture;
	public ITiledTextureRegion mReplayButtonSpriteTexture;
	public ITiledTextureRegion mUnlockSlotButtonSpriteTexture;

	private ITextureRegion mLifebuoySpriteTexture;
	// enemy
	public ITiledTextureRegion mSeagullTextureRegion;

	private ITextureRegion mShopBackgroundSpriteTexture;
	private ITextureRegion mShopButtonOverSpriteTexture;
	private ITextureRegion mShopXoverSpriteTexture;
	private ITextureRegion mShopContinueSpriteTexture;
	private ITextureRegion mItemArrowSpriteTexture;


	@Override
	protected boolean assetsToLoad() {

		// Must run before any texturesHashTable lookup below, since every region field is read
		// from that table.
		Textures.loadTextures(this);

		loaded = false;
		/** Load sounds and music. */
		SoundFactory.setAssetBasePath("audio/");
		// A failure on any one sound skips the remaining loads and all the volume calls in this
		// block, so later sound fields stay null.
		try {

			this.mExplosionSound = SoundFactory.createSoundFromAsset(
					this.mEngine.getSoundManager(), this, "explosion.ogg");
			this.mCoinSound = SoundFactory.createSoundFromAsset(
					this.mEngine.getSoundManager(), this, "coin.ogg");
			this.mGemSound = SoundFactory.createSoundFromAsset(
					this.mEngine.getSoundManager(), this, "gem.ogg");
			this.mClickSound = SoundFactory.createSoundFromAsset(
					this.mEngine.getSoundManager(), this, "menuclick.ogg");
			this.mCsobbSound = SoundFactory.createSoundFromAsset(
					this.mEngine.getSoundManager(), this, "csobb.ogg");
			this.mShieldSound = SoundFactory.createSoundFromAsset(
					this.mEngine.getSoundManager(), this, "shield.ogg");
			this.mHelmetSound = SoundFactory.createSoundFromAsset(
					this.mEngine.getSoundManager(), this, "helmet.ogg");
			this.mSwoshSound = SoundFactory.createSoundFromAsset(
					this.mEngine.getSoundManager(), this, "swosh.ogg");
			this.mSeagullSound = SoundFactory.createSoundFromAsset(
					this.mEngine.getSoundManager(), this, "seagull.ogg");
			this.mSeagullDieSound = SoundFactory.createSoundFromAsset(
					this.mEngine.getSoundManager(), this, "seagull_die.ogg");
			this.mScreamSound = SoundFactory.createSoundFromAsset(
					this.mEngine.getSoundManager(), this, "scream.ogg");
			this.mScream2Sound = SoundFactory.createSoundFromAsset(
					this.mEngine.getSoundManager(), this, "scream2.ogg");
			this.mFuelSound = SoundFactory.createSoundFromAsset(
					this.mEngine.getSoundManager(), this, "fuel.ogg");

			this.mCoinSound.setVolume(0.7f);
			this.mCsobbSound.setVolume(0.7f);
			this.mShieldSound.setVolume(0.7f);
			this.mFuelSound.setVolume(0.7f);
			this.mGemSound.setVolume(0.7f);
			// This second call on mCsobbSound comes after the 0.7f one at the top of the list, so
			// the sound ends at 0.5f.
			this.mCsobbSound.setVolume(0.5f);
			this.mScream2Sound.setVolume(0.5f);
			this.mSwoshSound.setVolume(0.5f);

		} catch (final Exception e) {
		}

		MusicFactory.setAssetBasePath("mfx/");
		// Same all-or-nothing rule as the sounds: one failed track skips the rest, and skips every
		// setLooping call below.
		try {
			this.mMusic = MusicFactory.createMusicFromAsset(
					this.mEngine.getMusicManager(), this, "music.ogg");
			this.mWaveMusic = MusicFactory.createMusicFromAsset(
					this.mEngine.getMusicManager(), this, "waterwave.ogg");
			this.mPlaneMusic = MusicFactory.createMusicFromAsset(
					this.mEngine.getMusicManager(), this, "plane.ogg");
			this.mNitroMusic = MusicFactory.createMusicFromAsset(
					this.mEngine.getMusicManager(), this, "nitro.ogg");
			this.mMotorNormalMusic = MusicFactory.createMusicFromAsset(
					this.mEngine.getMusicManager(), this, "motor.ogg");
			this.mMotorFastMusic = MusicFactory.createMusicFromAsset(
					this.mEngine.getMusicManager(), this, "motor2.ogg");

			// Engine, plane, nitro and wave tracks play as continuous background loops, so they
			// are Music rather than Sound.
			this.mPlaneMusic.setLooping(true);
			this.mNitroMusic.setLooping(true);
			this.mMotorNormalMusic.setLooping(true);
			this.mMotorFastMusic.setLooping(true);
			this.mWaveMusic.setLooping(true);
			this.mMusic.setLooping(true);

		} catch (final Exception e) {
		}
		
		/** Create the texture arrays */

		mGemsTexture = new TiledTextureRegion[4];
		// Holds five slots. Indices 0, 1, 2 and 4 are filled in the PowerUps block and index 3
		// further down with mShieldSprite2, so every slot must keep its number.
		mPowerUpsTexture = new TiledTextureRegion[5];
		// Each array length here sets how many numbered keys the loops below look up, and must
		// cover every fixed index assigned later.
		mRampsTexture = new ITextureRegion[3];
		mPlankSpriteTexture = new ITextureRegion[3];
		mIslandsTextures = new ITextureRegion[7];
		mStagesTexture = new ITextureRegion[4];
		mBarrelTexture = new ITextureRegion[3];
		mTablesTexture = new ITextureRegion[3];
		mBoatHouseTexture = new ITextureRegion[3];

		/** Get textures from hashtable */
		mParallaxLayerSky = Textures.texturesHashTable.get("mSkySprite.png");
		mTengerSpriteTexture = Textures.texturesHashTable.get("mSeaSprite.png");
		mParallaxLayerFelho = Textures.texturesHashTable
				.get("mCloudSprite.png");
		mParallaxLayerSkyStory = Textures.texturesHashTable
				.get("mSkySprite2.jpg");
		mParallaxLayerIslandH = Textures.texturesHashTable
				.get("mIslandHSprite.png");
		mLowFuelSpriteTexture = Textures.texturesHashTable.get("mLowFuel.png");
		mFingerSpriteTexture = Textures.texturesHashTable
				.get("mFingerSprite.png");
		mUnlockSlotButtonSpriteTexture = Textures.texturesHashTable
				.get("mUnlockSlotSprite.png");
		mReplayButtonSpriteTexture = Textures.texturesHashTable
				.get("mReplaySprite.png");
		mTrainingSpriteTexture = Textures.texturesHashTable
				.get("mTrainingSprite.png");

		// Keys are 1-based. i = 0..3 reads "mGem1Sprite.png" through "mGem4Sprite.png". The cast
		// needs each entry to be a TiledTextureRegion.
		for (int i = 0; i < mGemsTexture.length; i++) {
			mGemsTexture[i] = (TiledTextureRegion) Textures.texturesHashTable
					.get("mGem" + (i + 1) + "Sprite.png");
		}

		// Fills slots 0..2 from "mBarrelSprite1.png".."mBarrelSprite3.png". Slot 2 is then
		// replaced by the metal barrel further down, so that assignment must stay after this loop.
		for (int i = 0; i < mBarrelTexture.length; i++) {
			mBarrelTexture[i] = Textures.texturesHashTable.get("mBarrelSprite"
					+ (i + 1) + ".png");

		}

		// Seven islands, keys "mIslandSprite1.png".."mIslandSprite7.png".
		for (int i = 0; i < mIslandsTextures.length; i++) {
			mIslandsTextures[i] = Textures.texturesHashTable
					.get("mIslandSprite" + (i + 1) + ".png");
		}

		for (int i = 0; i < mRampsTexture.length; i++) {
			mRampsTexture[i] = Textures.texturesHashTable.get("mRampSprite"
					+ (i + 1) + ".png");
		}

		// Stage keys put the number before "Sprite", as in "mStage1Sprite.png". The ramp and
		// barrel keys put it after.
		for (int i = 0; i < mStagesTexture.length; i++) {
			mStagesTexture[i] = Textures.texturesHashTable.get("mStage"
					+ (i + 1) + "Sprite.png");

		}

		for (int i = 0; i < mPlankSpriteTexture.length; i++) {
			mPlankSpriteTexture[i] = Textures.texturesHashTable.get("mPlank"
					+ (i + 1) + "Sprite.png");
		}

		mBoxTexture = Textures.texturesHashTable.get("mBoxSprite.png");
		mMineSpriteTexture = Textures.texturesHashTable.get("mMineSprite.png");
		mParallaxLayerWaves = Textures.texturesHashTable.get("mWavesSprite.png");

		/**** PowerUps */

		mPowerUpsTexture[0] = (TiledTextureRegion) Textures.texturesHashTable
				.get("mFuelSprite.png");
		mPowerUpsTexture[1] = (TiledTextureRegion) Textures.texturesHashTable
				.get("mShieldSprite1.png");
		mPowerUpsTexture[2] = (TiledTextureRegion) Textures.texturesHashTable
				.get("mNitroSprite.png");
		mPowerUpsTexture[4] = (TiledTextureRegion) Textures.texturesHashTable
				.get("mFuelSprite2.png");

		/**** Score Card HUD */

		mHudSpriteTexture = Textures.texturesHashTable.get("mHudSprite.png");
		mHudHandSpriteTexture = Textures.texturesHashTable.get("mHudHandSprite.png");
		mHudIndicatorSpriteTexture = Textures.texturesHashTable.get("mIndicatorSprite.png");
		mHudFuelIconSpriteTexture = Textures.texturesHashTable.get("mHudNofuelSprite.png");

		// Each cast assumes the table holds a TiledTextureRegion under that key. Any other region
		// type fails here with a ClassCastException.
		mFodorSpriteTexture = (TiledTextureRegion) Textures.texturesHashTable
				.get("mWaterSprite.png");
		mExplosionSpriteTexture = (TiledTextureRegion) Textures.texturesHashTable
				.get("mExplosionSprite.png");
		mChoiceMenuSpriteTexture = (TiledTextureRegion) Textures.texturesHashTable
				.get("mChoiceMenuSprite.png");
		mControlButtonsSpriteTexture = (TiledTextureRegion) Textures.texturesHashTable
				.get("mHudButtonsSprite.png");
		mMenuButtonsSpriteTexture = (TiledTextureRegion) Textures.texturesHashTable
				.get("mMenuButtonsSprite.png");
		mResumeButtonSpriteTexture = (TiledTextureRegion) Textures.texturesHashTable
				.get("mPlayButtonSprite.png");
		mGameOverSpriteTexture = Textures.texturesHashTable
				.get("mGameoverSprite.png");
		mMenuSpriteTexture = Textures.texturesHashTable.get("mMenuSprite.png");
		mPlayerShieldTexture = (TiledTextureRegion) Textures.texturesHashTable
				.get("mPlayerShieldSprite.png");

		//MAIN CHARACTER
		mBoatTextureRegion = (TiledTextureRegion) Textures.texturesHashTable
				.get("mBoatSprite.png");
		mMotorTextureRegion = (TiledTextureRegion) Textures.texturesHashTable
				.get("mRotorSprite.png");
		mPlaneSpriteTexture = (TiledTextureRegion) Textures.texturesHashTable
				.get("mPlaneSprite.png");
		mPirateTextureRegion = (TiledTextureRegion) Textures.texturesHashTable
				.get("mPirateSprite.png");
		mSeagullTextureRegion = (TiledTextureRegion) Textures.texturesHashTable
				.get("mSeagullSprite.png");
		mPlumeSpriteTexture = (TiledTextureRegion) Textures.texturesHashTable
				.get("mPlumeSprite.png");
		// Fills the one power-up slot the PowerUps block leaves empty.
		mPowerUpsTexture[3] = (TiledTextureRegion) Textures.texturesHashTable
				.get("mShieldSprite2.png");
		mHudScoreMeterSpriteTexture = Textures.texturesHashTable
				.get("mHudIndiSprite.png");
		mCoinSpriteTexture = (TiledTextureRegion) Textures.texturesHashTable
				.get("mCoinSprite.png");
		mSeaReflectTexture = (TiledTextureRegion) Textures.texturesHashTable
				.get("mSeaReflectSprite.png");
		mHowtoHelpButtonSpriteTexture = (TiledTextureRegion) Textures.texturesHashTable
				.get("mHowtoHelpButtonSprite.png");
		mHowtoNextButtonSpriteTexture = (TiledTextureRegion) Textures.texturesHashTable
				.get("mHowtoNextButtonSprite.png");
		mPopMenuScreenSpriteTexture = Textures.texturesHashTable
				.get("mPopQuestionSprite.jpg");
		mPlayerArmSpriteTexture = (TiledTextureRegion) Textures.texturesHashTable
				.get("mPlayerArmSprite.png");
		mDeadReasonSpriteTexture = (TiledTextureRegion) Textures.texturesHashTable
				.get("mDeadReasonSprite.png");
		mShopBackgroundSpriteTexture = Textures.texturesHashTable
				.get("mShopSprite.jpg");

		// Boathouse slots are set one by one, 0 to 2, to match the array length of 3.
		mBoatHouseTexture[0] = Textures.texturesHashTable.get("mBoatHouseSprite.png");
		mShopContinueSpriteTexture = Textures.texturesHashTable.get("mShopContinueSprite.png");
		mShopButtonOverSpriteTexture = Textures.texturesHashTable.get("mShopItemoverSprite.png");
		mShopXoverSpriteTexture = Textures.texturesHashTable.get("mShopXoverSprite.png");
		mBarrelTexture[2] = Textures.texturesHashTable.get("mBarrelMetalSprite.png");
		mBoatHouseTexture[1] = Textures.texturesHashTable.get("mBoathouse2Sprite.png");
		mBoatHouseTexture[2] = Textures.texturesHashTable.get("mBoathouse3Sprite.png");

		// Sign slots: 0 explosion table, 1 fuel-near, 2 warning. Callers index mTablesTexture by
		// these positions.
		mTablesTexture[0] = Textures.texturesHashTable.get("mExplosionTableSprite.png");
		mTablesTexture[1] = Textures.texturesHashTable.get("mFuelNearSprite.png");
		mTablesTexture[2] = Textures.texturesHashTable.get("mWarningSprite.png");
		mItemArrowSpriteTexture = Textures.texturesHashTable.get("mItemArrowSprite.png");
		mLifebuoySpriteTexture = Textures.texturesHashTable.get("mLifebuoySprite.png");

		/** Create the font and load it */
		FontFactory.setAssetBasePath("font/");
		// Each font renders its glyphs into its own atlas. The 32-point font fits in 256x256, and
		// the 40 to 70-point fonts get 512x512.
		final ITexture FontTexture = new BitmapTextureAtlas(
				this.getTextureManager(), 256, 256, TextureOptions.BILINEAR);
		final ITexture FontTextureBig = new BitmapTextureAtlas(
				this.getTextureManager(), 512, 512, TextureOptions.BILINEAR);
		// Despite its name, this atlas backs mFontScore, which is created white like the others.
		final ITexture FontTextureYellow = new BitmapTextureAtlas(
				this.getTextureManager(), 512, 512, TextureOptions.BILINEAR);
		final ITexture FontTextureMenuScore = new BitmapTextureAtlas(
				this.getTextureManager(), 512, 512, TextureOptions.BILINEAR);

		// Arguments after the file name are point size, antialiasing on, and white as the base
		// colour.
		this.mFont = FontFactory.createFromAsset(this.getFontManager(),
				FontTexture, this.getAssets(), "hobo.otf", 32,true, Color.WHITE_ABGR_PACKED_INT);
		this.mFontBig = FontFactory.createFromAsset(this.getFontManager(),
				FontTextureBig, this.getAssets(), "hobo.otf", 70, true, Color.WHITE_ABGR_PACKED_INT);
		this.mFontMenuScore = FontFactory.createFromAsset(this.getFontManager(),
				FontTextureMenuScore, this.getAssets(), "hobo.otf", 40, true, Color.WHITE_ABGR_PACKED_INT);
		this.mFontScore = FontFactory.createFromAsset(this.getFontManager(),
				FontTextureYellow, this.getAssets(), "grobold.ttf", 55, true, Color.WHITE_ABGR_PACKED_INT);

		// Fonts must be loaded before any text that uses them is drawn.
		this.mFont.load();
		this.mFontBig.load();
		this.mFontScore.load();
		this.mFontMenuScore.load();
		// Reached only if every font was created. Missing sounds or music do not stop this,
		// because their exceptions are caught above.
		loaded = true;
		return loaded;
	}

	

	
}
