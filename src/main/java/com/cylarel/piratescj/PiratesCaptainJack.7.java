package com.cylarel.piratescj;

import java.util.HashMap;
import org.andengine.entity.primitive.Line;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.scene.menu.item.AnimatedSpriteMenuItem;
import org.andengine.entity.scene.menu.item.SpriteMenuItem;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.AutoWrap;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.input.touch.TouchEvent;
import org.andengine.input.touch.detector.PinchZoomDetector;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.color.Color;

/**
 * Main game activity: parallax background, menu scenes and pinch zoom.
 */
public class PiratesCaptainJack extends LoadingBaseGameActivity
implements IOnSceneTouchListener, PinchZoomDetector.IPinchZoomDetectorListener, MenuScene.IOnMenuItemClickListener {

	//VARIABLES
	private boolean howto;
	public boolean storymode;
	public boolean sound;

	//GRAPHICS VARIABLES
	private float offsetX;
	private float offsetY;
	public static float PARA_VELOCITY = 25.0f;
	public AnimatedSprite mFodorSprite;

	//LEVEL VARIABLES
	public Scene mScene;
	private Line seaLevelLine;

	//ENITITIES
	private Font mFontBig;
	private Ship ship;

	//PHYSICSWORLD
	public PhysicsWorld mPhysicsWorld;

	//BACKGROUND
	private ParallaxBackground autoParallaxBackground;
	private ParallaxLayer.ParallaxEntity wavesParallaxEntity;
	private ParallaxLayer wavesParallaxLayer;
	public RepeatingParallaxEntity mainParallaxEntity;
	public RepeatingParallaxEntity menuCloudParallaxEntity;
	public RepeatingParallaxEntity cloudParallaxEntity;
	public RepeatingParallaxEntity cloud1ParallaxEntity;
	public RepeatingParallaxEntity menuIslandHParallaxEntity;
	public RepeatingParallaxEntity islandHParallaxEntity;

	//MENUSCENE
	protected MenuScene mMenuScene;
	protected MenuScene mLoadingScene;
	private Text loadingText;
	private ITextureRegion mParallaxLayerSky;
	private ITextureRegion mParallaxLayerSkyStory;
	private ITextureRegion mParallaxLayerFelho;
	private ITextureRegion mParallaxLayerIslandH;
	private ITextureRegion mMenuSpriteTexture;
	private ITextureRegion mTengerSpriteTexture;
	private ITextureRegion mPopMenuScreenSpriteTexture;

	//ANIMATIONS
	public ITiledTextureRegion mSeaReflectTexture;
	public ITiledTextureRegion mMenuButtonsSpriteTexture;
	public ITiledTextureRegion mChoiceMenuSpriteTexture;

	//MENU ANIMATIONS
	private AnimatedSpriteMenuItem[] menuItems;
	private AnimatedSpriteMenuItem[] choiceMenuItems;
	private AnimatedSpriteMenuItem resumeMenuItem;
	private AnimatedSpriteMenuItem playMenuItem;
	private AnimatedSpriteMenuItem trainingMenuItem;
	public ITiledTextureRegion mResumeButtonSpriteTexture;
	public ITiledTextureRegion mReplayButtonSpriteTexture;
	public ITiledTextureRegion mTrainingSpriteTexture;

	//EXITMENU
	protected MenuScene mExitScene;

	//PINCHZOOM DETECTOR
	private PinchZoomDetector mPinchZoomDetector;

	/////////////////////////////////////////////////////////////////////////////////


	private void setBackGround(){

		autoParallaxBackground = new ParallaxBackground();
		mainParallaxEntity = new RepeatingParallaxEntity(-10.0f, PARA_VELOCITY, null, true);
		autoParallaxBackground.attachParallaxEntity(new RepeatingParallaxEntity(0.0f, 0, new Sprite(offsetX, 0.0f, (storymode ? mParallaxLayerSkyStory : mParallaxLayerSky), this.getVertexBufferObjectManager()), false));
		cloud1ParallaxEntity = new RepeatingParallaxEntity(-0.4f, PARA_VELOCITY, new Sprite(0.0f, CAMERA_HEIGHT/8, mParallaxLayerFelho, this.getVertexBufferObjectManager()), true);
		cloudParallaxEntity = new RepeatingParallaxEntity(-0.1f, PARA_VELOCITY, new Sprite(CAMERA_WIDTH/6, CAMERA_HEIGHT/3, mParallaxLayerFelho, this.getVertexBufferObjectManager()), true);
		islandHParallaxEntity = new RepeatingParallaxEntity(-0.3f, PARA_VELOCITY, new Sprite(0.0f, 512.0f - mParallaxLayerIslandH.getHeight() - 10.0f, mParallaxLayerIslandH, this.getVertexBufferObjectManager()), true);
		if(menuIslandHParallaxEntity != null){
			// The game clouds and island take over the scroll value of the menu copies, so the
			// scenery does not jump when play starts; this is skipped while the menu entities are
			// null.
			islandHParallaxEntity.setParallaxEntityValue(menuIslandHParallaxEntity.getParallaxEntityValue());
		}
		if(menuCloudParallaxEntity != null){
			cloudParallaxEntity.setParallaxEntityValue(menuCloudParallaxEntity.getParallaxEntityValue());
		}

		int cpuFreq = getCPUFreq();
		ParallaxSwitchOnOff(999999 < cpuFreq || cpuFreq == 0);  //parallax on when the CPU runs above 999999 kHz,
																//or when the frequency could not be read (0)

		autoParallaxBackground.attachParallaxEntity(mainParallaxEntity);
		mScene.setBackground(autoParallaxBackground);

	}
	//////////////////////////////////////////////////////////////////////////////////
	private void setVelocity(float v){

		// Negative speeds are clamped to 0.
		if(v < 0) v = 0;
		autoParallaxBackground.setChangePerSecond(v);
		wavesParallaxLayer.setParallaxChangePerSecond(v);
		// At speed 0 only the horizontal boat velocity is cleared, so vertical motion goes on;
		// stopParallax clears both.
		if(v == 0) ship.getBoatBody().setLinearVelocity(0.0f, ship.getBoatBody().getLinearVelocity().y);

	}
	//////////////////////////////////////////////////////////////////////////////////
	private void stopParallax(){

		mFodorSprite.setVisible(false);
		autoParallaxBackground.setChangePerSecond(0.0f);
		wavesParallaxLayer.setParallaxChangePerSecond(0.0f);
		wavesParallaxEntity.stop();
		ship.getBoatBody().setLinearVelocity(0.0f,0.0f);
		mainParallaxEntity.resetBodyVelocity();

	}
	/////////////////////////////////////////////////////////////////////////////////
	private void startParallax(){

		mFodorSprite.setVisible(true);
		autoParallaxBackground.setChangePerSecond(PARA_VELOCITY);
		wavesParallaxLayer.setParallaxChangePerSecond(PARA_VELOCITY);
		wavesParallaxEntity.start();
		mainParallaxEntity.resumeMovement();

	}
	///////////////////////////////////////////////////////////////////////////////////////////////////////////
	private void createWavesBody(){

		// The line is built once and reused on later calls.
		if(seaLevelLine == null)
			seaLevelLine = new Line(-CAMERA_WIDTH/2, 512.0f, CAMERA_WIDTH * 200, 512.0f, this.getVertexBufferObjectManager());
		// The user data tag "WAVE" tells this body apart from others.
		PhysicsFactory.createLineBody(this.mPhysicsWorld, seaLevelLine, Unit.WAVE_FIXTURE_DEF).setUserData("WAVE");

	}
	////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent)
	{
		this.mPinchZoomDetector.onTouchEvent(pSceneTouchEvent);
		// Every touch is consumed here.
		return true;
	}
	@Override
	public void onPinchZoomStarted(PinchZoomDetector pPinchZoomDetector, TouchEvent pTouchEvent){

		// Without this baseline each pinch step would compound on the previous one.
		this.mPinchZoomStartedCameraZoomFactor = this.mCamera.getZoomFactor();

	}
	@Override
	public void onPinchZoom(PinchZoomDetector pPinchZoomDetector, TouchEvent pTouchEvent, float pZoomFactor){

		// pZoomFactor is relative to the gesture start, so it multiplies the zoom recorded when
		// the pinch began; e.g. 0.9 * 1.5 = 1.35.
		float zoom = this.mPinchZoomStartedCameraZoomFactor * pZoomFactor;
		if(zoom < 0.75f) zoom = 0.75f;
		float maxvalue = 1.0f;
		// The game scene allows zoom from 0.75 to 1.0; every other scene allows up to 2.0, so 1.35
		// is cut to 1.0 only in game.
		if(!this.mEngine.getScene().equals(mScene)) maxvalue = 2.0f;
		if(zoom > maxvalue) zoom = maxvalue;
		this.mCamera.setZoomFactor(zoom);
		// Center height scales with the square root of the zoom, so zoom 1.0 keeps the exact
		// middle and zoom 0.75 lowers it to about 0.87 of CAMERA_HEIGHT/2.
		this.mCamera.setCenter(CAMERA_WIDTH / 2.0f, CAMERA_HEIGHT / 2.0f * (float)Math.sqrt(zoom));

	}
	@Override
	public void onPinchZoomFinished(PinchZoomDetector pPinchZoomDetector, TouchEvent pTouchEvent, float pZoomFactor){

	}
	////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	protected void createMenuScene()
	{

		// Offset that centers the RES_WIDTH-wide layout in the camera.
		int x = (CAMERA_WIDTH - RES_WIDTH)/2;
		this.mMenuScene = new MenuScene(this.mCamera);
		// Each scene gets its own copy of the region.
		Sprite mTengerSprite = new Sprite(offsetX, CAMERA_HEIGHT - mTengerSpriteTexture.getHeight(), mTengerSpriteTexture.deepCopy(), this.getVertexBufferObjectManager());
		mMenuScene.attachChild(mTengerSprite);
		AnimatedSprite mSeaReflectSprite = new AnimatedSprite((CAMERA_WIDTH - mSeaReflectTexture.getWidth())/2, 502, mSeaReflectTexture.deepCopy(), this.getVertexBufferObjectManager());
		// Each reflection frame lasts 100 ms.
		mSeaReflectSprite.animate(100);
		mSeaReflectSprite.setZIndex(12);
		mMenuScene.attachChild(mSeaReflectSprite);
		final HashMap<Integer,SlideMenuConfig> creditConfig = new HashMap<Integer, SlideMenuConfig>();
		// Slide configs are keyed by menu item ID, so each key must equal the ID given to its
		// item.
		creditConfig.put(115, new SlideMenuConfig(115, x, 5));
		final SpriteMenuItem menuBackGroundItem = new SpriteMenuItem(115, mMenuSpriteTexture, this.getVertexBufferObjectManager());
		this.menuItems = new AnimatedSpriteMenuItem[6];
		for (int i = 0; i < menuItems.length; i++) {

			final int index = i;
			// Buttons sit 128 px apart from x + 200, and items 4 and 5 get an extra 107; e.g. item
			// 3 is at x + 584 and item 4 at x + 819.
			creditConfig.put(i, new SlideMenuConfig(i, x + 200 + 128*i + ((i > 3) ? 107 : 0), 562));
			this.menuItems[i] = new AnimatedSpriteMenuItem(i, mMenuButtonsSpriteTexture, this.getVertexBufferObjectManager()){

				// Button i uses tile i*2 at rest and i*2 + 1 when pressed.
				@Override
				public void onSelected(){

					//tiles 18-21 are the switched-off variants of the toggle buttons
					if(this.getCurrentTileIndex() == 18 || this.getCurrentTileIndex() == 19) stopAnimation(19);
					else if(this.getCurrentTileIndex() == 20 || this.getCurrentTileIndex() == 21) stopAnimation(21);
					else stopAnimation(index*2 + 1);

				}

				@Override
				public void onUnselected(){

					// The how-to and sound buttons show their off tile (20, 18) when the flag is
					// false.
					if(index == 2) stopAnimation((howto ? 4 : 20));
					else if(index == 3) stopAnimation((sound ? 6 : 18));
					else stopAnimation(index*2);

				}

			};
			// This initial tile ignores the howto and sound flags until the first unselect.
			this.menuItems[i].stopAnimation(i*2);

			switch(i)
			{
			case 0:
				mMenuScene.addMenuItem(menuItems[i]);
				break;

			case 1:
				mMenuScene.addMenuItem(menuItems[i]);
				break;

			case 2:
				mMenuScene.addMenuItem(menuItems[i]);
				break;

			case 3:
				mMenuScene.addMenuItem(menuItems[i]);
				break;

			case 4:
				mMenuScene.addMenuItem(menuItems[i]);
				break;	

			case 5:
				mMenuScene.addMenuItem(menuItems[i]);
				break;

			}

		}

		this.choiceMenuItems = new AnimatedSpriteMenuItem[2];
		for(int i = 0; i < choiceMenuItems.length; i++){

			final int index = i;
			// IDs come out as 9 and 10, placed at y 303 and 399; they must not clash with 11, 12,
			// 13 or 115.
			creditConfig.put(menuItems.length + i + 3, new SlideMenuConfig(menuItems.length + i + 3, x + 584,  303 + 96*i));
			this.choiceMenuItems[i] = new AnimatedSpriteMenuItem(menuItems.length + i + 3, mChoiceMenuSpriteTexture, this.getVertexBufferObjectManager()){

				@Override
				public void onSelected(){

					// The two choice buttons act as a pair: tiles 0/1 belong to item 0 and 2/3 to
					// item 1. With no onUnselected override, the last choice stays shown.
					if(index == 0){

						choiceMenuItems[0].stopAnimation(1);
						choiceMenuItems[1].stopAnimation(2);

					} else {

						choiceMenuItems[0].stopAnimation(0);
						choiceMenuItems[1].stopAnimation(3);

					}

				}

			};
			this.choiceMenuItems[i].stopAnimation(0 + i*2);
			mMenuScene.addMenuItem(choiceMenuItems[i]);

		}
		// Item 0 starts out chosen.
		this.choiceMenuItems[0].stopAnimation(1);
		creditConfig.put(11, new SlideMenuConfig(11, x + 253, 236));
		this.resumeMenuItem = new AnimatedSpriteMenuItem(11, this.mResumeButtonSpriteTexture, this.getVertexBufferObjectManager()){

			// Tracks the shifted state so repeated onSelected or onUnselected calls move the tile
			// by one only once, not twice.
			public boolean selectLock = false;

			@Override
			public void onSelected(){

				if(!selectLock){

					this.stopAnimation(this.getCurrentTileIndex() + 1);
					selectLock = true;

				}

			}

			@Override
			public void onUnselected(){

				if(selectLock){

					this.stopAnimation(this.getCurrentTileIndex() - 1);
					selectLock = false;

				}

			}

		};
		this.resumeMenuItem.stopAnimation(0);
		creditConfig.put(12, new SlideMenuConfig(12, x + 470, 422));
		this.playMenuItem = new AnimatedSpriteMenuItem(12, this.mReplayButtonSpriteTexture, this.getVertexBufferObjectManager()){

			@Override
			public void onSelected(){
				this.stopAnimation(1);
			}

			@Override
			public void onUnselected(){
				this.stopAnimation(0);
			}

		};
		// The play and training items are added to the menu but start hidden.
		this.playMenuItem.setVisible(false);
		creditConfig.put(13, new SlideMenuConfig(13, x + 150, 270));
		this.trainingMenuItem = new AnimatedSpriteMenuItem(13, this.mTrainingSpriteTexture, this.getVertexBufferObjectManager()){

			@Override
			public void onSelected(){
				this.stopAnimation(1);
			}

			@Override
			public void onUnselected(){
				this.stopAnimation(0);
			}

		};
		this.trainingMenuItem.setVisible(false);
		ParallaxBackground menuAutoParallaxBackground = new ParallaxBackground();
		menuAutoParallaxBackground.attachParallaxEntity(new RepeatingParallaxEntity(0.0f, 0.0f, new Sprite(offsetX, 0.0f, mParallaxLayerSky, this.getVertexBufferObjectManager()), false));
		menuCloudParallaxEntity = new RepeatingParallaxEntity(-0.1f, PARA_VELOCITY, new Sprite(CAMERA_WIDTH/6, CAMERA_HEIGHT/3, mParallaxLayerFelho, this.getVertexBufferObjectManager()), true);
		menuIslandHParallaxEntity = new RepeatingParallaxEntity(-0.3f, PARA_VELOCITY, new Sprite(0.0f, 512.0f - mParallaxLayerIslandH.getHeight() - 10.0f, mParallaxLayerIslandH, this.getVertexBufferObjectManager()), true);
		menuAutoParallaxBackground.attachParallaxEntity(menuCloudParallaxEntity);
		menuAutoParallaxBackground.attachParallaxEntity(menuIslandHParallaxEntity);
		mMenuScene.setBackground(menuAutoParallaxBackground);
		setWaves(mMenuScene);
		mMenuScene.addMenuItem(this.resumeMenuItem);
		mMenuScene.addMenuItem(this.playMenuItem);
		mMenuScene.addMenuItem(this.trainingMenuItem);
		mMenuScene.addMenuItem(menuBackGroundItem);
		mMenuScene.setMenuAnimator(new HeightSlideMenuAnimator(creditConfig));
		mMenuScene.setBackgroundEnabled(true);
		// Animations are built after every item is added and the animator is set.
		mMenuScene.buildAnimations();
		mMenuScene.setOnMenuItemClickListener(this);

	}
	/////////////////////////////////////////////////////////////////////////////////////////////////////////
	protected void createLoadingScene()
	{

		this.mLoadingScene = new MenuScene(this.mCamera);
		// Capacity 10 fits "LOADING..." exactly; longer text needs a larger value.
		this.loadingText = new Text(CAMERA_WIDTH/6, CAMERA_HEIGHT/2 - 32  + offsetY, this.mFontBig, "LOADING...", 10, this.getVertexBufferObjectManager());
		this.loadingText.setColor(0.0f, 0.0f, 0.0f);
		Sprite mTengerSprite = new Sprite(offsetX, CAMERA_HEIGHT - mTengerSpriteTexture.getHeight(), mTengerSpriteTexture.deepCopy(), this.getVertexBufferObjectManager());
		this.mLoadingScene.attachChild(mTengerSprite);
		AnimatedSprite mSeaReflectSprite = new AnimatedSprite((CAMERA_WIDTH - mSeaReflectTexture.getWidth())/2, 502, mSeaReflectTexture.deepCopy(), this.getVertexBufferObjectManager());
		mSeaReflectSprite.animate(100);
		setWaves(mLoadingScene);
		mLoadingScene.attachChild(mSeaReflectSprite);
		this.mLoadingScene.attachChild(loadingText);
		// This reuses the background built in setBackGround, so that must run first or the loading
		// scene gets a null background.
		this.mLoadingScene.setBackground(autoParallaxBackground);

	}
	////////////////////////////////////////////////////////////////////
	protected void createExitScene(){

		this.mExitScene = new MenuScene(this.mCamera);
		int x = (CAMERA_WIDTH - RES_WIDTH)/2;
		// xpos centers a 128 px button; exit and cancel sit 150 px to either side, 120 px below
		// the popup top.
		float xpos = (CAMERA_WIDTH - 128)/2, ypos = (CAMERA_HEIGHT - mPopMenuScreenSpriteTexture.getHeight())/2;
		final HashMap<Integer,SlideMenuConfig> creditConfig = new HashMap<Integer, SlideMenuConfig>();
		Sprite exitSprite = new Sprite(x + 384, ypos, mPopMenuScreenSpriteTexture, this.getVertexBufferObjectManager());
		creditConfig.put(41, new SlideMenuConfig(41, xpos - 150, 120 + ypos));
		// Exit reuses tiles 10/11 of menu button 5 on a copied region, so its animation is kept
		// apart from the menu buttons.
		AnimatedSpriteMenuItem exitmenuItem = new AnimatedSpriteMenuItem(41, mMenuButtonsSpriteTexture.deepCopy(), this.getVertexBufferObjectManager()){

			@Override
			public void onSelected(){
				this.stopAnimation(11);
			}

			@Override
			public void onUnselected(){
				this.stopAnimation(10);
			}

		};
		exitmenuItem.stopAnimation(10);
		creditConfig.put(40, new SlideMenuConfig(40, 150 + xpos, 120 + ypos));

		AnimatedSpriteMenuItem cancelmenuItem = new AnimatedSpriteMenuItem(40, mMenuButtonsSpriteTexture.deepCopy(), this.getVertexBufferObjectManager()){

			@Override
			public void onSelected(){
				this.stopAnimation(25);
			}

			@Override
			public void onUnselected(){
				this.stopAnimation(24);
			}

		};
		cancelmenuItem.stopAnimation(24);
		// A 500 px box starting 250 px left of center keeps "EXIT?" centered; capacity is 13.
		Text titleText = new Text(CAMERA_WIDTH/2-250,CAMERA_HEIGHT/3 + 30,this.mFontBig,"EXIT?",13,new TextOptions(AutoWrap.LETTERS, 500, HorizontalAlign.CENTER, 0), this.getVertexBufferObjectManager());
		titleText.setColor(Color.WHITE);
		this.mExitScene.attachChild(exitSprite);
		this.mExitScene.addMenuItem(cancelmenuItem);
		this.mExitScene.addMenuItem(exitmenuItem);
		this.mExitScene.attachChild(titleText);
		this.mExitScene.setMenuAnimator(new HeightSlideMenuAnimator(creditConfig));
		// With the background off, the scene underneath stays visible.
		this.mExitScene.setBackgroundEnabled(false);
		this.mExitScene.buildAnimations();
		this.mExitScene.setOnMenuItemClickListener(this);

	}

}
