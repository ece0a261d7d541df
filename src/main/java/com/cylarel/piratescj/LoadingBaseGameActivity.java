/*
 * Base activity that shows a fading intro logo, then a loading image while subclass assets load,
 * then hands over to the subclass scene. onCreateEngineOptions sizes a fixed-height camera to the
 * screen's aspect, and onCreateResources loads the two splash images, the logo sound and the font.
 * onCreateScene attaches the intro sprite with a four-second fade in and out. When that fade
 * starts, the sound setting is read and the logo sound plays; when it ends, the scene switches to
 * the loading image and an AsyncTaskLoader runs a callback that calls assetsToLoad, then
 * onAssetsLoaded and onLoadComplete on success, or finish on failure.
 */
package com.cylarel.piratescj;

import android.content.pm.PackageManager;
import android.os.Vibrator;
import android.widget.Toast;

import com.cylarel.piratescj.util.Utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.andengine.AndEngine;
import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.camera.ZoomCamera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.input.touch.controller.MultiTouch;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.modifier.IModifier;

public abstract class LoadingBaseGameActivity extends MySimpleLayoutGameActivity {

	// ===========================================================
	// Constants
	// ===========================================================

	protected static int NAV_BAR_HEIGHT;
	protected static int NAV_BAR_WIDTH;

	protected static int RES_WIDTH = 1280;
	protected static int RES_HEIGHT = 720;

	protected static int CAMERA_WIDTH = 0;
	/**
	 * Height is fixed at the 720-unit design height; only the width is derived from the screen, in
	 * onCreateEngineOptions.
	 */
	protected static int CAMERA_HEIGHT = RES_HEIGHT;

	protected static int SCREEN_WIDTH = 0;
	protected static int SCREEN_HEIGHT = 0;
	
	protected static PiratesAdvertisement piratesAdvertisement;

	// ===========================================================
	// Fields
	// ===========================================================

	protected Vibrator mVibrator;

	protected ZoomCamera mCamera;

	protected float mPinchZoomStartedCameraZoomFactor;

	protected boolean loaded = false;

	/* Sound variables */
	private Sound mCylaRelSound;
	
	/* BitmapTexture variables */
	private BitmapTextureAtlas mBitmapTextureAtlas;
	private ITextureRegion mLoadingScreenTexture;
	private ITextureRegion mIntroScreenTexture;

	/* Sprite variables */
	private Sprite loadingSprite;
	private Sprite introSprite;

	/* Text variables */
	private Font mFont;
	private Text versiontext;

	/* Scene variables */
	private Scene scene;

	/* Custom game settings */
	private boolean sound = true;

	// ===========================================================
	// Getter & Setter
	// ===========================================================

	@Override
	protected int getLayoutID() {
		return R.layout.main;
	}

	@Override
	protected int getRenderSurfaceViewID() {
		return R.id.game_rendersurfaceview;
	}

	@Override
	public EngineOptions onCreateEngineOptions() {
		loaded = false;

		NAV_BAR_HEIGHT = Utils.getNavigationBarHeight(this);
		NAV_BAR_WIDTH = Utils.getNavigationBarWidthInVertical(this);

		// The longer side, less the navigation bar, is taken as the width because the activity
		// runs in landscape.
		SCREEN_WIDTH = Math.max(Utils.getDisplayRealSize(this).x, Utils.getDisplayRealSize(this).y) - NAV_BAR_WIDTH;
		SCREEN_HEIGHT = Math.min(Utils.getDisplayRealSize(this).x, Utils.getDisplayRealSize(this).y) - NAV_BAR_HEIGHT;

		// Integer arithmetic: a 2340 by 1080 usable screen gives 720 * 2340 / 1080 = 1560, and
		// 2200 by 1080 gives 1466 after truncation.
		CAMERA_WIDTH = (CAMERA_HEIGHT * SCREEN_WIDTH) / SCREEN_HEIGHT;

		mCamera = new ZoomCamera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);

		EngineOptions engineOptions = new EngineOptions(true, ScreenOrientation.LANDSCAPE_SENSOR,
				new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), mCamera);

		engineOptions.getAudioOptions().setNeedsSound(true);
		engineOptions.getAudioOptions().setNeedsMusic(true);

		engineOptions.getTouchOptions().setNeedsMultiTouch(true);

		engineOptions.getRenderOptions().setMultiSampling(true);
		engineOptions.getRenderOptions().setDithering(true);

		// These toasts only inform the user; the options request multi-touch either way.
		if (AndEngine.isDeviceSupported()) {
			if (MultiTouch.isSupported(this)) {
				if (!MultiTouch.isSupportedDistinct(this)) {
					Toast.makeText(
							this,
							"MultiTouch detected, but your device has problems distinguishing between fingers.", Toast.LENGTH_LONG)
							.show();
				}
			} else {
				Toast.makeText(this, "Sorry your device does NOT support MultiTouch!\n\n(Falling back to SingleTouch.)",
						Toast.LENGTH_LONG).show();
			}
		}

		return engineOptions;
	}

	@Override
	public void onCreateResources() {
		
		if (this.mEngine == null) {
			finish();
		}

		// Init BitmapTextureAtlas and load textures
		this.mBitmapTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), 1280, 1440);

		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		// Both splash images share one 1280 by 1440 atlas, with the loading image at y 0 and the
		// intro logo stacked below it at y 720.
		this.mLoadingScreenTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this,
				"mLoadingSprite.jpg", 0, 0);
		this.mIntroScreenTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this,
				"mDevLogoSprite.jpg", 0, 720);

		// Load sounds
		SoundFactory.setAssetBasePath("audio/");
		// A sound that fails to load is ignored. mCylaRelSound then stays null, and play() is
		// also wrapped in a try.
		try {
			this.mCylaRelSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "cylarel_logo.ogg");
			this.mCylaRelSound.setVolume(0.5f);
		} catch (Exception e) {
		}
		
		/* Load the font we are going to use. */
		FontFactory.setAssetBasePath("font/");
		/* Load Default Font */
		final ITexture fontTexture = new BitmapTextureAtlas(this.getTextureManager(), 256, 256, TextureOptions.BILINEAR);
		this.mFont = FontFactory.createFromAsset(this.getFontManager(), fontTexture, this.getAssets(), "hobo.otf", 20,
				true, -1);
		// The font has its own 256 by 256 texture, separate from the splash atlas, so unloading
		// that atlas later leaves the font and the version text intact.
		this.mFont.load();
		
		// Now load the textures
		mBitmapTextureAtlas.load();
		
		/* Vibrator */
		this.mEngine.enableVibrator(this);
	}
	
	/**
	 * This needs to be called at some point after the asynctask for loading assets (in the onComplete)
	 */
	private void unLoadLoadingTextures() {
		
		// Gotta progress now. The textures have loaded
		if (introSprite == null || loadingSprite == null) {
			// Nothing to release if onCreateScene has not built the sprites yet.
			return;
		}
		
		// Both sprites draw from mBitmapTextureAtlas, which is unloaded next, so they are taken
		// out of any parent first.
		introSprite.detachSelf();
		loadingSprite.detachSelf();
		
		// Release the loading screen textures
		mBitmapTextureAtlas.unload();
	}

	/**
	 * Builds the intro timing: an inner sequence fades alpha from 0 to 1 over 2 seconds and back
	 * to 0 over 2 more. The listener on the outer sequence fires once when it starts and once when
	 * all 4 seconds end.
	 */
	private SequenceEntityModifier IntroAnimModifier() {
		
		return new SequenceEntityModifier(new IEntityModifier.IEntityModifierListener() {

			@Override
			public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {
				LoadingBaseGameActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Must run before the sound check so that the stored setting decides
						// whether the logo sound plays.
						LoadOptions();
						
						try {
							if (sound) {
								mCylaRelSound.play();
							}
						} catch (Exception e) {
						}
						// The sprite was created invisible, so it stays hidden until this fade has
						// started.
						introSprite.setVisible(true);
					}
				});
			}

			@Override
			public void onModifierFinished(final IModifier<IEntity> pEntityModifier, final IEntity pEntity) {
				// The scene is changed on the engine's update thread, between two updates.
				mEngine.runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						// Swap to the loading screen: the logo leaves, the loading image becomes
						// the background, and the version text appears only now.
						scene.detachChild(introSprite);
						scene.setBackground(new SpriteBackground(loadingSprite));
						scene.attachChild(versiontext);

						IAsyncCallback callback = new IAsyncCallback() {

							@Override
							public void workToDo() {
								// The result is kept in the field because onComplete, a separate
								// call, decides on it.
								loaded = assetsToLoad();
							}

							@Override
							public void onComplete() {
								// A failed asset load closes the activity instead of showing a
								// scene.
								if (!loaded) {
									finish();
								} else {
									mEngine.setScene(onAssetsLoaded());
									// The loading atlas is freed only after the subclass scene is
									// set, so the loading background is not drawn from an unloaded
									// texture.
									unLoadLoadingTextures();

									onLoadComplete();
								}
							}
						};
						new AsyncTaskLoader().execute(callback);
					}
				});
			}
		},
				new SequenceEntityModifier(
					new AlphaModifier(2, 0, 1),
					new AlphaModifier(2, 1, 0)
				)
			);
	}

	/**
	 * Asset loading must happen in this method!
	 */
	protected abstract boolean assetsToLoad();

	/**
	 * Initialising of the scene must happen in this method (because we need to
	 * return a scene!)
	 */
	protected abstract Scene onAssetsLoaded();

	/**
	 * When the loading process is complete. Although you can put any code here,
	 * it's advisable to only perform statistics or things that are not vital
	 */
	protected abstract void onLoadComplete();

	@Override
	public Scene onCreateScene() {
		scene = new Scene();
	
		// Centres the loading image horizontally with integer division: a 1560-wide camera gives
		// (1560 - 1280) / 2 = 140, and a camera narrower than 1280 gives a negative offset.
		final float loading_x = (CAMERA_WIDTH - RES_WIDTH) / 2;
		loadingSprite = new Sprite(loading_x, 0, this.mLoadingScreenTexture, this.getVertexBufferObjectManager());
		final float intro_scale_x = (float) CAMERA_WIDTH / RES_WIDTH;
		loadingSprite.setScaleCenter(((float) CAMERA_WIDTH / RES_WIDTH) / 2, CAMERA_HEIGHT / 2);
		// Scales by the height ratio, which is 1 while CAMERA_HEIGHT equals RES_HEIGHT; the intro
		// logo below scales by the width ratio instead.
		loadingSprite.setScale((float) CAMERA_HEIGHT / RES_HEIGHT);

		introSprite = new Sprite(0, 0, this.mIntroScreenTexture, this.getVertexBufferObjectManager());
		introSprite.setScaleCenter(((float) CAMERA_WIDTH / RES_WIDTH) / 2, CAMERA_HEIGHT / 2);
		introSprite.setScale(intro_scale_x);
		introSprite.setVisible(false);

		String versionstr = getVersionName();
		// Placed 350 units from the right and 130 from the bottom; it is attached to the scene
		// only when the intro ends.
		versiontext = new Text(CAMERA_WIDTH - 350, CAMERA_HEIGHT - 130, this.mFont, versionstr, new TextOptions(
				HorizontalAlign.LEFT), this.getVertexBufferObjectManager());
		
		scene.attachChild(introSprite);
		// Registering the modifier starts the intro sequence and, through its listener, the whole
		// load chain.
		introSprite.registerEntityModifier(this.IntroAnimModifier());

		return scene;
	}
	
	/**
	 * Static so game code can toggle the shared advertisement; the work is posted to the UI thread
	 * and does nothing while no advertisement has been set.
	 */
	public static void showAd(PiratesCaptainJack activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (LoadingBaseGameActivity.piratesAdvertisement != null) {
					LoadingBaseGameActivity.piratesAdvertisement.showAdvertisement();
				}
			}
		});
	}

	public static void hideAd(PiratesCaptainJack activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (LoadingBaseGameActivity.piratesAdvertisement != null) {
					LoadingBaseGameActivity.piratesAdvertisement.hideAdvertisement();
				}
			}
		});
	}

	/**
	 * Falls back to 1.0 when the package lookup fails.
	 */
	private String getVersionName() {
		String versionName = "1.0";

		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}

		return versionName;
	}

	private void LoadOptions() {

		try (InputStreamReader inputreader = new InputStreamReader(openFileInput("settings.ini"));
				BufferedReader buffreader = new BufferedReader(inputreader)) {

			/* Just some sort of activity modifier variable */
			@SuppressWarnings("unused")
			Integer configSet = Integer.parseInt(buffreader.readLine());

			/* Should we play sound? */
			sound = Integer.parseInt(buffreader.readLine()) != 0;

		} catch (Exception e) {
			// Any failure, such as a missing file, a missing line or a non-numeric value, leaves
			// sound on.
			sound = true;
		}
	}
}
