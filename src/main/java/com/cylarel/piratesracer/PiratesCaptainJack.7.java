/*
 * Builds the scenes and scrolling backgrounds of a side-scrolling pirate ship game: a main menu, a
 * loading screen, an exit dialog and the game scene's parallax background. The menu scene gets its
 * own parallax background, and setBackGround later copies the menu's cloud and island scroll
 * values into the game background so the scenery keeps its position when the game starts.
 * startParallax, stopParallax and setVelocity drive the game background, the wave layer and the
 * ship's physics body together. Touch events go to pinch-zoom and scroll detectors, and pinch zoom
 * is clamped and recentred according to which scene is active.
 */
package com.cylarel.piratesracer;
import java.util.HashMap;
import org.andengine.entity.primitive.Line;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.scene.menu.item.AnimatedSpriteMenuItem;
import org.andengine.entity.scene.menu.item.SpriteMenuItem;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.input.touch.TouchEvent;
import org.andengine.input.touch.detector.PinchZoomDetector;
import org.andengine.input.touch.detector.ScrollDetector;
import org.andengine.input.touch.detector.SurfaceScrollDetector;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;

import com.badlogic.gdx.physics.box2d.Body;

public class PiratesCaptainJack extends LoadingBaseGameActivity 
		implements ScrollDetector.IScrollDetectorListener,IOnSceneTouchListener, PinchZoomDetector.IPinchZoomDetectorListener,MenuScene.IOnMenuItemClickListener {
	

	//--------
	//TEXTURE
	//--------
	
	public boolean sound;
	
	/**
	 * Shared default scroll speed, used both as the moving entities' speed and as the background's
	 * change per second in startParallax.
	 */
	public static float PARA_VELOCITY = 25f;
	
	//texture regions
	
	private ITextureRegion mParallaxLayerSky;
	private ITextureRegion mParallaxLayerIslandH;
	private ITextureRegion mParallaxLayerFelho;
	private ITextureRegion mTengerSpriteTexture;
	private ITextureRegion mMenuSpriteTexture;
	private ITextureRegion mExitScreenSpriteTexture;
	
	public ITiledTextureRegion mMenuButtonsSpriteTexture;
	public ITiledTextureRegion mChoiceMenuSpriteTexture;
	
	public ITiledTextureRegion mResumeButtonSpriteTexture;
	public ITiledTextureRegion mReplayButtonSpriteTexture;
	public ITiledTextureRegion mSeaReflectTexture;
	private ITextureRegion mHowToSpriteTexture;
	
	private BitmapTextureAtlas mBitmapTextureAtlasHowTo;
	//-----------------
	//FONTS
	private Font mFontBig;
	//-----------------
	
	//-----------------
	//Entities
	private Sprite howtoBackGroundSprite;
	
	protected MenuScene mMenuScene;
	protected MenuScene mHowtoScene;
	protected MenuScene mLoadingScene;
	
	protected MenuScene mExitScene;
	
	
	public   AnimatedSprite mFodorSprite;
	
	private Ship ship;
	
	private AnimatedSpriteMenuItem playMenuItem;
	private AnimatedSpriteMenuItem resumeMenuItem;
	
	private AnimatedSpriteMenuItem[] menuItems;
	private AnimatedSpriteMenuItem[] choiceMenuItems;
	
	
    private ParallaxBackground autoParallaxBackground;
    public RepeatingParallaxEntity cloud1ParallaxEntity,cloudParallaxEntity,islandHParallaxEntity,mainParallaxEntity;
    public RepeatingParallaxEntity menuCloudParallaxEntity,menuIslandHParallaxEntity;
    
    private ParallaxLayer.ParallaxEntity wavesParallaxEntity;
    private ParallaxLayer wavesParallaxLayer;
    
    private Text loadingText;
    
	//-----------------
	private Line seaLevelLine;
	
	//----------------
	//Physics world
	
	public PhysicsWorld mPhysicsWorld;
	
	
	public Scene mScene;
	
	
	//Other
	
	private float offsetX;
	private float offsetY;
	private boolean modeChanged;
	
	private SurfaceScrollDetector mScrollDetector;
	private PinchZoomDetector mPinchZoomDetector;
	private boolean initalStartLoaded;
	private boolean howto;

	/**
	 * Builds the game scene's parallax background. mainParallaxEntity has no sprite and is
	 * attached last, after the optional layers. The y value 512 used here and elsewhere is the sea
	 * level, so the island's bottom edge sits 10 pixels above it.
	 */
	private void setBackGround(){
		
		 autoParallaxBackground = new ParallaxBackground();
	       mainParallaxEntity = new RepeatingParallaxEntity(-10.0f, PARA_VELOCITY, null,true); 
	      
	       autoParallaxBackground.attachParallaxEntity(new RepeatingParallaxEntity(0.0f, 0.0f,
	    		   	new Sprite(offsetX, 0, this.mParallaxLayerSky, this.getVertexBufferObjectManager()),false));
	       
	       cloud1ParallaxEntity=new RepeatingParallaxEntity(-0.4F,PARA_VELOCITY,
					new Sprite(0, CAMERA_HEIGHT/8, this.mParallaxLayerFelho, this.getVertexBufferObjectManager()),
					true);
	       cloudParallaxEntity=new RepeatingParallaxEntity(-0.1F,PARA_VELOCITY,
					new Sprite(CAMERA_WIDTH/6, CAMERA_HEIGHT/3, this.mParallaxLayerFelho, this.getVertexBufferObjectManager()),
					true);

	       islandHParallaxEntity=new RepeatingParallaxEntity(-0.3F,PARA_VELOCITY,
			 					new Sprite(0, 
									512-mParallaxLayerIslandH.getHeight()-10,this.mParallaxLayerIslandH , this.getVertexBufferObjectManager()),
								true);	       
	
	       // These entities exist only once createMenuScene has run; copying their values makes
	       // the game scenery continue from where the menu scenery had scrolled. If the menu was
	       // never built, the new entities keep their own starting values.
	       if(menuIslandHParallaxEntity!=null){
	    		   islandHParallaxEntity.setParallaxEntityValue(menuIslandHParallaxEntity.getParallaxEntityValue());
	       }
	       if(menuCloudParallaxEntity!=null){
	    	   cloudParallaxEntity.setParallaxEntityValue(menuCloudParallaxEntity.getParallaxEntityValue());	   
	       }
	       
	       
			// A reading of 0 is treated like a fast CPU, so layers stay on whenever the frequency
			// cannot be read.
			int cpuFreq=getCPUFreq();
	
			// parallax layers only on fast or unknown CPUs
			if((999999<cpuFreq)||(cpuFreq==0)){
				ParallaxSwitchOnOff(true);
			}
			else{
				ParallaxSwitchOnOff(false);
			}	       
	        
	       
	    	autoParallaxBackground.attachParallaxEntity(mainParallaxEntity);
	        
	        mScene.setBackground(autoParallaxBackground);


	}
	
	/**
	 * Negative speeds are clamped to 0, so the background and waves never scroll backwards.
	 */
	private void setVelocity(float velocity){
		
		if(velocity<0.0F){
			velocity=0.0F;
		}
		
        autoParallaxBackground.setChangePerSecond(velocity);
       
       wavesParallaxLayer.setParallaxChangePerSecond(velocity);
       
		// Only the horizontal velocity is zeroed, so the boat keeps its vertical motion and can
		// still rise or sink on the water.
		if(velocity==0.0F){
			ship.getBoatBody().setLinearVelocity(0f,ship.getBoatBody().getLinearVelocity().y);
		}       
	}
	
	/**
	 * Counterpart of startParallax: it hides the same sprite, zeroes the same two scroll rates and
	 * stops the waves entity. Unlike setVelocity(0), it also clears the boat's vertical velocity.
	 */
	private void stopParallax(){

		mFodorSprite.setVisible(false);

        autoParallaxBackground.setChangePerSecond(0);
       
       wavesParallaxLayer.setParallaxChangePerSecond(0.0f);
       wavesParallaxEntity.stop();
     
       
		ship.getBoatBody().setLinearVelocity(0f, 0f);
			
		mainParallaxEntity.resetBodyVelocity();
	}
	
	/**
	 * Restores the scroll rates to PARA_VELOCITY rather than to any value set earlier through
	 * setVelocity.
	 */
	private void startParallax(){
		mFodorSprite.setVisible(true);
        autoParallaxBackground.setChangePerSecond(PARA_VELOCITY);
    
        wavesParallaxLayer.setParallaxChangePerSecond(PARA_VELOCITY);
        wavesParallaxEntity.start();
     
       
       mainParallaxEntity.resumeMovement();
       
	}
	/**
	 * Adds a static line body along the sea level (y = 512) to the physics world. The line runs
	 * from half a screen left of the origin to 200 screen widths right, so it stays under the boat
	 * over a long run.
	 */
	private void createWavesBody(){
		
		// The Line shape is built once and reused, but each call still creates a new body in
		// mPhysicsWorld.
		if(seaLevelLine==null){
			seaLevelLine = new Line(-CAMERA_WIDTH/2,512,CAMERA_WIDTH*200,512,this.getVertexBufferObjectManager());
		}
		
		final Body swamp = PhysicsFactory.createLineBody(mPhysicsWorld, seaLevelLine, Unit.WAVE_FIXTURE_DEF);
		
		// The string tag lets code that receives this body, for example in contact handling, tell
		// the sea apart from other bodies.
		swamp.setUserData("WAVE");		
		
	}
	
	/**
	 * Every event goes to both detectors, so a two-finger gesture can zoom and scroll at the same
	 * time. Returning true marks the event as handled by this scene.
	 */
	@Override
	public boolean onSceneTouchEvent(final Scene pScene, final TouchEvent pSceneTouchEvent) {
		this.mPinchZoomDetector.onTouchEvent(pSceneTouchEvent);
		this.mScrollDetector.onTouchEvent(pSceneTouchEvent);
		return true;
	}
	
	@Override
	public void onPinchZoomStarted(final PinchZoomDetector pPinchZoomDetector, final TouchEvent pSceneTouchEvent) {
		this.mPinchZoomStartedCameraZoomFactor = this.mCamera.getZoomFactor();
	}

	@Override
	public void onPinchZoom(final PinchZoomDetector pPinchZoomDetector, final TouchEvent pTouchEvent, final float pZoomFactor) {
		// pZoomFactor is relative to the zoom at gesture start. For example, start 1.0 and pinch
		// 1.5 gives 1.5, which is cut to 1.0 on the game scene but kept on any other scene, where
		// the limit is 2.0.
		float newfactor=this.mPinchZoomStartedCameraZoomFactor * pZoomFactor;
		if(newfactor<0.75f){
			newfactor=0.75f;
		}
		float maxvalue=1.0f;
	
		if(!mEngine.getScene().equals(mScene)){
			maxvalue=2.0f;
		}		
		
		if(newfactor>maxvalue){
			newfactor=maxvalue;
		}
		
		this.mCamera.setZoomFactor(newfactor);
		
		// The vertical centre scales with the square root of the zoom. At the lowest zoom, 0.75,
		// the centre is about 0.866 × CAMERA_HEIGHT/2, which shifts the view upward when zoomed
		// out.
		mCamera.setCenter(CAMERA_WIDTH/2f, (CAMERA_HEIGHT/2f)*(float)Math.sqrt(newfactor));
	}

	@Override
	public void onPinchZoomFinished(PinchZoomDetector pPinchZoomDetector, TouchEvent pTouchEvent, float pZoomFactor) {
		
	}
	/**
	 * Builds the main menu. Each menu item ID is mapped in creditConfig to a target position that
	 * HeightSlideMenuAnimator uses. xoffset centres a RES_WIDTH-wide layout inside a
	 * CAMERA_WIDTH-wide camera.
	 */
	protected void createMenuScene() {
		int xoffset=(CAMERA_WIDTH-RES_WIDTH)/2;
		this.mMenuScene = new MenuScene(this.mCamera);
		
		Sprite tengersprite=new Sprite(offsetX, CAMERA_HEIGHT-this.mTengerSpriteTexture.getHeight(), this.mTengerSpriteTexture.deepCopy(), this.getVertexBufferObjectManager());
			
		this.mMenuScene.attachChild(tengersprite);
		
		AnimatedSprite mSeaReflectSprite =new AnimatedSprite((CAMERA_WIDTH-this.mSeaReflectTexture.getWidth())/2f, 512-10f, this.mSeaReflectTexture.deepCopy(), this.getVertexBufferObjectManager());
		mSeaReflectSprite.animate(100);
		mSeaReflectSprite.setZIndex(12);
		this.mMenuScene.attachChild(mSeaReflectSprite);
		HashMap<Integer, SlideMenuConfig> creditConfig = new HashMap<Integer, SlideMenuConfig>();

		// ID 115 is the menu's background panel, placed near the top at (xoffset, 5).
		int id=115;
		creditConfig.put(id, new SlideMenuConfig(id,xoffset,5));
		final SpriteMenuItem menuBackGroundItem=new SpriteMenuItem(id, this.mMenuSpriteTexture, this.getVertexBufferObjectManager());
		
		//-----------------
		//MenuItems		
		this.menuItems =new AnimatedSpriteMenuItem[6];
		
		


		// Index 4 is skipped, so that slot stays null and five buttons are made. Each button sits
		// 128 pixels after the previous one, with 107 extra pixels before index 5. For example,
		// index 5 lands at xoffset + 200 + 640 + 107 = xoffset + 947, at y 562.
		for (int i = 0; i < menuItems.length; i++) {
			if(i!=4){
				final int index=i;
				int tileOffset=0;
				if(index>3){
					tileOffset=107;
				}
				creditConfig.put(index, new SlideMenuConfig(index, xoffset+200+i*128+tileOffset, 562));
				menuItems[index] = new AnimatedSpriteMenuItem(index, 
						this.mMenuButtonsSpriteTexture, this.getVertexBufferObjectManager())
				{
					@Override
					public void onSelected(){
						// Each button uses tile 2·index when idle and 2·index+1 when selected.
						// Tiles 18/19 and 20/21 are the alternate idle/selected pair shown when
						// sound or the how-to option is off. Matching on the current tile keeps
						// the selected frame on the same variant.
						switch(this.getCurrentTileIndex()){
						case 18:
						case 19:
							stopAnimation(19);
							break;
						case 20:
						case 21:	
							stopAnimation(21);			
							break;
						default:
							stopAnimation(index*2+1);
							break;
						}	
					}
					
					@Override
					public void onUnselected(){				
						// Index 2 and index 3 fall back to their normal idle tiles, 4 and 6, only
						// when the flag is true; otherwise they show the "off" tile 20 or 18.
						if(index==2){
							//HowTo item
							stopAnimation((howto==false)?20:4);
							
						}else if(index==3){
							stopAnimation((sound==false)?18:6);
						//sound item	
						}else{
							stopAnimation(index*2);							
						}						
					}
					
				};
				
				this.menuItems[index].stopAnimation(index*2);
				
				// Every index that reaches this switch is between 0 and 5, so each created button
				// is added.
				switch(index){
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
					mMenuScene.addMenuItem(this.menuItems[index]);		
				break;
				default:
				break;
				}
			}					
		}
				
		//---------------------
		//set AnimaSpriteMenu
		choiceMenuItems=new AnimatedSpriteMenuItem[2];
		for(int i=0;i<choiceMenuItems.length;i++){
			final int index=i;
			// With six menu slots the two choice items get IDs 9 and 10, placed 96 pixels apart
			// vertically at y 303 and 399.
			creditConfig.put(menuItems.length+index+3, new SlideMenuConfig(menuItems.length+index+3, xoffset+584, i*96+303));
			// onSelected is empty, so these items show no selected frame.
			choiceMenuItems[index]=new AnimatedSpriteMenuItem(menuItems.length+index+3, this.mChoiceMenuSpriteTexture, this.getVertexBufferObjectManager())
			{
				@Override
				public void onSelected(){
				}
			};
			choiceMenuItems[index].stopAnimation(index*2);
			mMenuScene.addMenuItem(choiceMenuItems[index]);
		}
		choiceMenuItems[1].stopAnimation(2);
		//----------------------
		//Resume Button		
		creditConfig.put(11,new SlideMenuConfig(11, xoffset+253, 236));
		
		
		// The resume item shows tiles 0/1 until initalStartLoaded is true, then tiles 2/3. When
		// modeChanged is set it goes back to 0/1.
		resumeMenuItem=new AnimatedSpriteMenuItem(11, this.mResumeButtonSpriteTexture, this.getVertexBufferObjectManager())
		{
			@Override
			public void onSelected(){
				if(modeChanged==false){
					stopAnimation((initalStartLoaded)?3:1);
				}else{
					stopAnimation(1);
				}
			}
			
			@Override
			public void onUnselected(){				
				if(modeChanged==false){
					stopAnimation((initalStartLoaded)?2:0);
				}else{
					stopAnimation(0);
				}
			}
			
		};
		
		resumeMenuItem.stopAnimation(0);
		
		//----------------------
		//Replay item		
		creditConfig.put(12,new SlideMenuConfig(12, xoffset+470, 422));
		// The replay item starts hidden; its ID 12 is still mapped in creditConfig for when it is
		// shown.
		playMenuItem=new AnimatedSpriteMenuItem(12, this.mReplayButtonSpriteTexture, this.getVertexBufferObjectManager())
		{
			@Override
			public void onSelected(){
				stopAnimation(1);				
			}
			
			@Override
			public void onUnselected(){
				stopAnimation(0);				
			}			
		};
		//----------------------
		playMenuItem.setVisible(false);

		
		// The menu has its own background instance, so the menu and game scenery scroll
		// independently; only their values are copied over in setBackGround.
		ParallaxBackground menuAutoParallaxBackground = new ParallaxBackground();
		
	       menuAutoParallaxBackground.attachParallaxEntity(new RepeatingParallaxEntity(0.0f, 0.0f,
	    		   	new Sprite(offsetX, 0, this.mParallaxLayerSky, this.getVertexBufferObjectManager()),false));
	       
	      
	       menuCloudParallaxEntity=new RepeatingParallaxEntity(-0.1F,PARA_VELOCITY,
					new Sprite(CAMERA_WIDTH/6, CAMERA_HEIGHT/3, this.mParallaxLayerFelho, this.getVertexBufferObjectManager()),
					true);
	       
	       menuIslandHParallaxEntity=new RepeatingParallaxEntity(-0.3F,PARA_VELOCITY,
			 					new Sprite(0, 
									512-mParallaxLayerIslandH.getHeight()-10,this.mParallaxLayerIslandH , this.getVertexBufferObjectManager()),
								true);	       
	

	        menuAutoParallaxBackground.attachParallaxEntity(menuCloudParallaxEntity);
	        menuAutoParallaxBackground.attachParallaxEntity(menuIslandHParallaxEntity);
	        
	        
	        
	        mMenuScene.setBackground(menuAutoParallaxBackground);

			// The menu scene gets a wave layer of its own through setWaves.
			setWaves(mMenuScene);
		
		this.mMenuScene.addMenuItem(resumeMenuItem);
		this.mMenuScene.addMenuItem(playMenuItem);		

		this.mMenuScene.addMenuItem(menuBackGroundItem);
		
		// All items and their creditConfig entries must be in place before buildAnimations, since
		// the animator reads positions by item ID.
		this.mMenuScene.setMenuAnimator(new HeightSlideMenuAnimator(creditConfig));

		this.mMenuScene.setBackgroundEnabled(true);

		this.mMenuScene.buildAnimations();
	
		
		this.mMenuScene.setOnMenuItemClickListener(this);
	}

/**
 * Swaps the how-to page image. The previous sprite is detached and its atlas unloaded before a new
 * 1280×720 atlas is made, so only one page's texture is held at a time. which = 2, for example,
 * loads asset "mHowto2Sprite.png". mHowtoScene must already exist.
 */
private void LoadHowToTextures(int which){
	if(howtoBackGroundSprite!=null){
		howtoBackGroundSprite.detachSelf();
		this.mBitmapTextureAtlasHowTo.unload();
	}
	this.mBitmapTextureAtlasHowTo = new BitmapTextureAtlas(this.getTextureManager(), 1280, 720 );
	
	this.mHowToSpriteTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlasHowTo, this, "mHowto"+which+"Sprite.png", 0, 0);
	
	//---------------------
	//HowTo Background	
	int xoffset=(CAMERA_WIDTH-RES_WIDTH)/2;
	
	howtoBackGroundSprite= new Sprite(xoffset, 0, this.mHowToSpriteTexture.deepCopy(), this.getVertexBufferObjectManager());
	this.mEngine.getTextureManager().loadTexture(this.mBitmapTextureAtlasHowTo);

	mHowtoScene.setBackground(new SpriteBackground(howtoBackGroundSprite));
}

/**
 * The scene shares the game's autoParallaxBackground instance, so it shows whatever that field
 * holds when this method runs.
 */
protected void createLoadingScene() {
	this.mLoadingScene = new MenuScene(this.mCamera);
	// The text capacity is 10 characters, exactly the length of "LOADING...", so longer text could
	// not be set later without a larger buffer.
	loadingText=new Text(CAMERA_WIDTH/6, CAMERA_HEIGHT/2-32+offsetY, this.mFontBig, "LOADING...", 10, this.getVertexBufferObjectManager());
	loadingText.setColor(0.0f, 0.0f, 0.0f);
	Sprite tengersprite=new Sprite(offsetX, CAMERA_HEIGHT-this.mTengerSpriteTexture.getHeight(), this.mTengerSpriteTexture.deepCopy(), this.getVertexBufferObjectManager());
	this.mLoadingScene.attachChild(tengersprite);
	AnimatedSprite mSeaReflectSprite =new AnimatedSprite((CAMERA_WIDTH-this.mSeaReflectTexture.getWidth())/2f, 512-10f, this.mSeaReflectTexture.deepCopy(), this.getVertexBufferObjectManager());
	mSeaReflectSprite.animate(100);
	
	setWaves(mLoadingScene);
	this.mLoadingScene.attachChild(mSeaReflectSprite);	
	this.mLoadingScene.attachChild(loadingText);    
	mLoadingScene.setBackground(autoParallaxBackground);
}

/**
 * Builds a two-button exit dialog. Cancel (ID 40) and exit (ID 41) sit 150 pixels either side of a
 * centre x that assumes a 128-pixel button width, 120 pixels below the dialog image's top.
 */
protected void createExitScene() {
	
	this.mExitScene = new MenuScene(this.mCamera);
	int xoffset=(CAMERA_WIDTH-RES_WIDTH)/2;
	
	float xpos=(CAMERA_WIDTH-128)/2;
	float ypos=(CAMERA_HEIGHT-this.mExitScreenSpriteTexture.getHeight())/2;
	
	HashMap<Integer, SlideMenuConfig> creditConfig = new HashMap<Integer, SlideMenuConfig>();		
	final Sprite bgsprite=new Sprite(xoffset+384, ypos, this.mExitScreenSpriteTexture, this.getVertexBufferObjectManager());
		
	creditConfig.put(41, new SlideMenuConfig(41,xpos-150,ypos+120));

		// The exit button reuses the main menu's button sheet through a deep copy, showing tile 10
		// when idle and 11 when selected.
		final AnimatedSpriteMenuItem exitmenuItem=new AnimatedSpriteMenuItem(41, this.mMenuButtonsSpriteTexture.deepCopy(), this.getVertexBufferObjectManager())
		{
			@Override
			public void onSelected(){
				stopAnimation(11);
			}
			
			@Override
			public void onUnselected(){				
				stopAnimation(10);	
			}				
		};
		exitmenuItem.stopAnimation(10);


		
		creditConfig.put(40, new SlideMenuConfig(40,xpos+150,ypos+120));

		// The cancel button uses tiles 24 and 25 of the same sheet.
		final AnimatedSpriteMenuItem cancelmenuItem=new AnimatedSpriteMenuItem(40, this.mMenuButtonsSpriteTexture.deepCopy(), this.getVertexBufferObjectManager())
		{
			@Override
			public void onSelected(){
				stopAnimation(25);
			}
			
			@Override
			public void onUnselected(){				
				stopAnimation(24);	
			}				
		};
		cancelmenuItem.stopAnimation(24);
		
		mExitScene.attachChild(bgsprite);    		
		this.mExitScene.addMenuItem(cancelmenuItem);
		this.mExitScene.addMenuItem(exitmenuItem);
		
		
		this.mExitScene.setMenuAnimator(new HeightSlideMenuAnimator(creditConfig));
		// With its background disabled the dialog draws no backdrop of its own, only its image and
		// the two buttons.
		this.mExitScene.setBackgroundEnabled(false);
		this.mExitScene.buildAnimations();
		this.mExitScene.setOnMenuItemClickListener(this);
	}
	
}
