/*
 * Abstract base activity that shows a logo that fades in and out, then a loading background with
 * the app version while a subclass loads its assets. onCreateEngineOptions derives the camera size
 * from the screen, onCreateResources loads the two screen images, the logo sound and the font, and
 * onCreateScene builds the sprites and starts the intro modifier. When the intro ends,
 * assetsToLoad runs in the background through AsyncTaskLoader; on success the engine switches to
 * the scene from onAssetsLoaded and onLoadComplete is called, and otherwise the activity finishes.
 * The screen and camera sizes are static, so every instance shares them. The class also shows and
 * hides an ad and reads a sound setting from settings.ini.
 */
package com.cylarel.piratesracer;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Locale;

import net.gree.asdk.R;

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

/**
 * Base game activity that shows the intro logo and the loading screen while the assets load
 */
public abstract class LoadingBaseGameActivity extends MySimpleLayoutGameActivity {
    
	//Resolutions
	protected static int RES_WIDTH = 1280;
	/**
	 * Resolution the full-screen images are designed for; onCreateScene scales them by
	 * CAMERA_WIDTH / RES_WIDTH.
	 */
	protected static int RES_HEIGHT = 720;
	//Dynamically set according to how wide the device might be
	protected static int CAMERA_WIDTH = 0; 
	/**
	 * Camera height stays fixed at RES_HEIGHT, and only the width adapts to the device.
	 */
	protected static int CAMERA_HEIGHT = RES_HEIGHT;
	//Save values here for future use.
	protected static int SCREEN_WIDTH = 0;
	protected static int SCREEN_HEIGHT = 0;
	
	//Zoom scheme
	protected float mPinchZoomStartedCameraZoomFactor;
    protected ZoomCamera mCamera;
    
    //Advertisement
    protected ScreenAdvertisement mAdvertisement = new ScreenAdvertisement(this,R.id.game_ad);

    //Loading screen members
    private BitmapTextureAtlas mBitmapTextureAtlas;
    private ITextureRegion mLoadingScreenTexture;
    private ITextureRegion mIntroScreenTexture;
    protected boolean loaded = false;
    private Sound mCylaRelSound;
    
    //Options
    private boolean sound = true;
    
    //Text font
    private Font mFont;
    private Text versiontext;
    
    //Sprites
    private Sprite loading;
    private Sprite introSprite;
    
    //Vibration
    protected Vibrator mVibrator;
    
    //Offline Scene
    private Scene scene;
    
    @Override
    protected int getLayoutID() {
            return R.layout.main;
    }
 
    @Override
    protected int getRenderSurfaceViewID() {
            return R.id.game_rendersurfaceview;
    }
    
	@Override
	public EngineOptions onCreateEngineOptions()
	{
		// Reset so that a later check of loaded reflects only the current load.
		loaded = false;
		//Now, we get the width and height of the screen
		final DisplayMetrics dm = new DisplayMetrics();
				
		getWindowManager().getDefaultDisplay().getMetrics(dm);
				
		// Max and min give landscape dimensions whichever way the device is held when the metrics
		// are read.
		SCREEN_WIDTH = Math.max(dm.widthPixels, dm.heightPixels);
		SCREEN_HEIGHT = Math.min(dm.widthPixels, dm.heightPixels);
		
        //Camera width follows the screen's aspect ratio at a fixed height
        CAMERA_WIDTH = (CAMERA_HEIGHT * SCREEN_WIDTH / SCREEN_HEIGHT);
        // Integer arithmetic truncates: a 1920x1080 screen gives 720 * 1920 / 1080 = 1280, a
        // 2400x1080 screen gives 1600, and an 800x480 screen gives 1200.
        mCamera = new ZoomCamera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		// The ratio policy keeps the camera's aspect ratio on the render surface, so these derived
		// sizes fill the screen without stretching.
		final EngineOptions engineOptions = new EngineOptions(true, ScreenOrientation.LANDSCAPE_FIXED, new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), mCamera);
		
		engineOptions.getAudioOptions().setNeedsSound(true);
		engineOptions.getAudioOptions().setNeedsMusic(true);

		engineOptions.getTouchOptions().setNeedsMultiTouch(true);
		engineOptions.getRenderOptions().setMultiSampling(true);
		
		//Warn about missing or limited multitouch support
		if(MultiTouch.isSupported(this)) 
		{
		    if(!MultiTouch.isSupportedDistinct(this))
		        Toast.makeText(this, "MultiTouch detected, but your device has problems distinguishing between fingers.", Toast.LENGTH_LONG).show();
		} 
		else 
		    Toast.makeText(this, "Sorry your device does NOT support MultiTouch!\n\n(Falling back to SingleTouch.)", Toast.LENGTH_LONG).show();
		
		return engineOptions;
	}

    
    @Override
	public void onCreateResources() {
        if (this.mEngine == null)
            finish();
        
		// The loading image sits at y 0 and the intro image at y 720 in one atlas, so the loading
		// image must stay within 720 rows or the two would overlap.
		mBitmapTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), 2048, 2048);
	    BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
	    mLoadingScreenTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, this, "mLoadingSprite.jpg", 0, 0);
	    mIntroScreenTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlas, this, "mDevLogoSprite.jpg", 0, 720);
	    
	    //Loading audio files
        SoundFactory.setAssetBasePath("audio/");
        
        // A failed sound load is ignored and mCylaRelSound may stay null. play() below is
        // wrapped for that case.
        try {
        	mCylaRelSound  = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "cylarel_logo.ogg");
        	mCylaRelSound.setVolume(0.5f);
        }
        catch (Exception e){}
        
        //Loading fonts
		FontFactory.setAssetBasePath("font/");
		final ITexture fontTexture = new BitmapTextureAtlas(this.getTextureManager(), 256, 256, TextureOptions.BILINEAR);
		// White 20-pixel font with anti-aliasing, drawn into its own 256x256 atlas; it is used
		// only for the version text.
		mFont = FontFactory.createFromAsset(this.getFontManager(), fontTexture, this.getAssets(), "hobo.otf", 20, true, Color.WHITE);
		mFont.load();
		
		// Loading game resources
		mBitmapTextureAtlas.load();
		
		// Lets subclasses use the engine's vibrator.
		mEngine.enableVibrator(this); 	
	}
    
    /**
     * Builds a 4-second sequence that fades the intro sprite in over 2 s and out over 2 s. Its
     * start listener runs on the UI thread, and its finish listener moves to the update thread to
     * rebuild the scene and start the asset load.
     */
    private SequenceEntityModifier IntroAnimModifier()
    {
    	SequenceEntityModifier loadingmodifier = new SequenceEntityModifier(
    			new IEntityModifier.IEntityModifierListener() {
    				@Override
    				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {						
    					LoadingBaseGameActivity.this.runOnUiThread(new Runnable() {
    						@Override
    						public void run() {
    							// Must run before the sound flag is checked, so the saved setting
    							// decides whether the logo sound plays.
    							LoadOptions();
    							try
    							{
    								// The try also covers mCylaRelSound being null when its asset
    								// failed to load.
    								if (sound)
    									mCylaRelSound.play();
    							}
    							catch (Exception e){}
    	
    							introSprite.setVisible(true);
    						}
    					});
    				}

    				@Override
    				public void onModifierFinished(IModifier<IEntity> pEntityModifier, IEntity pEntity) {
    					// The scene graph is changed on the engine's update thread, not the UI
    					// thread that fires this listener.
    					mEngine.runOnUpdateThread(new Runnable() {
    						@Override
    						public void run() {
    							scene.detachChild(introSprite);
    							scene.setBackground(new SpriteBackground(loading));
    							scene.attachChild(versiontext);
    							
    							//Game begins loading assets and set the scene
    					    	IAsyncCallback callback = new IAsyncCallback() 
    					    	{
    					    		@Override
    								public void workToDo() 
    								{		
    									// Runs off the UI thread; the result is kept in the loaded
    									// field and read by onComplete.
    									loaded = LoadingBaseGameActivity.this.assetsToLoad();
    								}
    								
    								@Override
    								public void onComplete() {
    									// A failed load ends the activity rather than showing a
    									// partly built scene.
    									if (loaded)					
    									{
    										LoadingBaseGameActivity.this.mEngine.setScene(LoadingBaseGameActivity.this.onAssetsLoaded());
    										LoadingBaseGameActivity.this.onLoadComplete();
    									}	
    									else
    										LoadingBaseGameActivity.this.finish();
    								}
    							};				
    							
    							//Creates the task instance and execute the task in the background
    							AsyncTaskLoader loader = new AsyncTaskLoader();
    							// Starts the background work; the scene is switched from
    							// onComplete.
    							loader.execute(new IAsyncCallback[] {callback}); 				
    						}
    					});
    				}	
    			}, 
    			new SequenceEntityModifier(
    					new AlphaModifier(2.0f, 0.0f, 1.0f), 
    					new AlphaModifier(2.0f, 1.0f, 0.0f))
    					);
    	
    	return loadingmodifier;
    }
    
    //Makes and runs the loading screen
    @Override
	public Scene onCreateScene() {		
		scene = new Scene();
		
		loading = new Sprite(0, 0, mLoadingScreenTexture, this.getVertexBufferObjectManager());		
		
		// With the default height, a camera width of 1600 gives a scale of 1600 / 1280 = 1.25.
		float scale = (float)CAMERA_WIDTH/RES_WIDTH;
		loading.setScaleCenter((float)CAMERA_WIDTH/RES_WIDTH/2, CAMERA_HEIGHT/2);
		loading.setScale(scale);
		
		introSprite = new Sprite(0, 0, mIntroScreenTexture, this.getVertexBufferObjectManager());
		introSprite.setScaleCenter((float)CAMERA_WIDTH/RES_WIDTH/2, CAMERA_HEIGHT/2);
		introSprite.setScale(scale);
		// Stays hidden until the modifier's start listener shows it, so the sprite does not appear
		// before the fade begins.
		introSprite.setVisible(false);
		
		String versionstr = getVersionName();
		
		// Placed 350 from the right and 130 from the bottom of the camera, and attached only when
		// the loading background appears.
		versiontext = new Text(CAMERA_WIDTH - 350, CAMERA_HEIGHT - 130, mFont, versionstr, new TextOptions(HorizontalAlign.LEFT), this.getVertexBufferObjectManager());
		
		scene.attachChild(introSprite);
		
		// Registering the modifier starts the intro; everything after it is driven by the
		// modifier's listeners.
		introSprite.registerEntityModifier(IntroAnimModifier());
					
		return scene;
	}
	  
	protected abstract boolean assetsToLoad();
	  
	protected abstract Scene onAssetsLoaded();
	
	protected abstract void onLoadComplete();
	    
	private String getVersionName() {
	    // Shown when the package lookup fails.
	    String versionName = "1.0";
	    try {
	        versionName = this.getPackageManager().getPackageInfo(getPackageName(), 0 ).versionName;
	    }
	    catch (PackageManager.NameNotFoundException e) {}
	    
	    return versionName;
	}
    
	@Override
    public void onResumeGame() 
	{
        super.onResumeGame();

    }
 
    @Override
    public void onPauseGame() {
        super.onPauseGame();
     
    }


 
    protected void showAd() {
    	if (mAdvertisement != null)
    	{
    		// Ads are shown unless the default locale's country code contains JP.
    		if (!Locale.getDefault().getCountry().toString().toUpperCase().contains("JP"))
        		mAdvertisement.showAdvertisement();
    	}
    		
    }
 
    protected void hideAd() {
    	if (mAdvertisement != null)
    		mAdvertisement.hideAdvertisement();
    }
    
    /**
     * Reads settings.ini, where the first line is parsed only to skip it and the second line
     * enables sound when it is not 0. A missing file, a short file or a non-numeric line all leave
     * sound on.
     */
    private void LoadOptions()
    {
    	try {
    		//Reader for settings.ini
    		try (InputStreamReader inputreader = new InputStreamReader(this.openFileInput("settings.ini"));
    		BufferedReader buffreader = new BufferedReader(inputreader)) {
    		//Read and parse variables from settings.ini
    		Integer.parseInt(buffreader.readLine()); //First value is not used here
    		sound = (Integer.parseInt(buffreader.readLine()) != 0);
    		}
        }
        catch (Exception e) {
            sound = true;
        }
    }
}
