/*
 * Builds the AndEngine menu scenes for the how-to pages, game over, the shop and the in-race
 * control panel, and opens an external web page. Each create method reads texture regions, the
 * font and other fields that must already be set, builds sprites and menu items, and registers
 * this activity as the click listener. Clicks from every scene therefore reach one handler, and
 * the menu item IDs are kept in separate ranges so they can be told apart: 30–31, 6–8, 50 and up,
 * 60 and up, 55, and 121–122. The control-panel buttons write press and release flags into fields,
 * and releasing them resets ship and engine-sound state.
 */
package com.cylarel.piratesracer;

import android.content.Intent;
import android.net.Uri;
import java.util.HashMap;

import org.andengine.audio.music.Music;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.scene.menu.item.AnimatedSpriteMenuItem;
import org.andengine.entity.scene.menu.item.SpriteMenuItem;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.AutoWrap;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.input.touch.detector.PinchZoomDetector;
import org.andengine.input.touch.detector.ScrollDetector;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.util.HorizontalAlign;

/**
 * Main game activity. Builds the how-to, game-over, shop and control-panel
 * menu scenes and opens the homepage.
 */
public class PiratesCaptainJack extends LoadingBaseGameActivity
		implements ScrollDetector.IScrollDetectorListener,
		IOnSceneTouchListener, PinchZoomDetector.IPinchZoomDetectorListener, MenuScene.IOnMenuItemClickListener {

	private boolean gameover;
	/**
	 * Gates the motor music calls when the throttle is released; when false, neither music track
	 * is resumed or paused there.
	 */
	public boolean sound;
	private Font mFont;
	
	// = Music =
	private Music mMotorFastMusic;
	private Music mMotorNormalMusic;
	private Music mWaveMusic;
	
	// = Control Panel Scene =
	private Ship ship;
	
	protected MenuScene mControlPanelScene;
	/**
	 * True only while the matching control button is held, set in onSelected and cleared in
	 * onUnselected.
	 */
	private boolean throttleButtonSelected, brakeButtonSelected;
	/**
	 * Cleared on button release, together with the pirate sprite tile and the ship rotation, but
	 * only if they were set.
	 */
	private boolean isAccelerating, isBraking;
	/**
	 * Horizontal position of the bottom-anchored Tenger sprite in both the game-over scene and the
	 * control-panel scene.
	 */
	private float offsetX;
	private Sprite leftHandSprite, rightHandSprite;
    private AnimatedSpriteMenuItem brakeMenuItem;
    private AnimatedSpriteMenuItem throttleMenuItem;
    public ITiledTextureRegion mControlButtonsSpriteTexture;
    private ITextureRegion mHudSpriteTexture;
    private ITextureRegion mHudFuelIconSpriteTexture;
    private ITextureRegion mHudHandSpriteTexture;
    
	// = Menu Background =
	public ITiledTextureRegion mSeaReflectTexture;
	public ITiledTextureRegion mMenuButtonsSpriteTexture;
	
	// = How to Scene =
    protected MenuScene mHowtoScene;
    public ITiledTextureRegion mHowtoHelpButtonSpriteTexture, mHowtoNextButtonSpriteTexture;    
	/**
	 * Its element at index 2 is retiled whenever the how-to help button is released, so this array
	 * must be filled before that can happen.
	 */
	private AnimatedSpriteMenuItem[] menuItems;
	private int mHowtoScreen;
	private boolean howto;
	
	// = Game Over Scene =
	public  ITiledTextureRegion mDeadReasonSpriteTexture;
	private ITextureRegion mTengerSpriteTexture;
	private ITextureRegion mGameOverSpriteTexture;
	public AnimatedSprite mDeadReasonSprite;
	private Text scoreGOText, meterGOText;
	private Text scoreBestGOText, meterBestGOText;
	protected MenuScene mGameOverScene;
	private AnimatedSpriteMenuItem[] menuItemsGO;
	/**
	 * Personal bests, read once when the game-over scene is built and baked into its BEST texts.
	 */
	private long maxdistanceOffline;
	private long maxscoreOffline;
	
	// = Game Shop Scene =
	protected MenuScene mShopScene;
	private ITextureRegion mShopBackgroundSpriteTexture;
	private ITextureRegion mShopButtonOverSpriteTexture;
	private ITextureRegion mShopContinueSpriteTexture;
	private ITextureRegion mShopDisablerSprite;
	private AnimatedSprite[] purchasedItems;
	private ITextureRegion mShopXoverSpriteTexture;
	private SpriteMenuItem[] menuItemsShop;
	private SpriteMenuItem[] menuRemoveItemsShop;
	private Text shopScoreText;
	private TiledTextureRegion[] mPowerUpsTexture;
	public ITiledTextureRegion mCoinSpriteTexture;
	/**
	 * Number of usable shop slots out of five; each slot past this count gets a translucent
	 * disabler sprite.
	 */
	public int MAX_SLOT;
	
	/*******************************************************************/
	
	protected void createHowToScene() {
		mHowtoScene = new MenuScene(mCamera);

		// Called before the help and next button regions are read below.
		LoadHowToTextures(mHowtoScreen);
		
		// Maps each menu item ID to its SlideMenuConfig; HeightSlideMenuAnimator uses these
		// entries to place and slide the items.
		final HashMap<Integer, SlideMenuConfig> creditConfig = new HashMap<Integer, SlideMenuConfig>();
		// Left edge of a RES_WIDTH-wide layout centred in the camera; if CAMERA_WIDTH were 1280
		// and RES_WIDTH 1024, x would be 128.
		final int x = (CAMERA_WIDTH - RES_WIDTH) / 2;
		
		AnimatedSpriteMenuItem menuHelpSprite;
	    creditConfig.put(30, new SlideMenuConfig(30, x + 217, 550));
	    // deepCopy gives each item its own region, so changing this button's tile does not change
	    // other users of the shared region.
	    menuHelpSprite = new AnimatedSpriteMenuItem(30, mHowtoHelpButtonSpriteTexture.deepCopy(),
	    		getVertexBufferObjectManager()) {
	        @Override
	        public void onSelected() {
	    		// stopAnimation(n) shows tile n and halts any animation: tile 1 is the pressed
	    		// look and tile 0 the idle look.
	    		this.stopAnimation(1);
	        }

	        @Override
	        public void onUnselected() {
	    		this.stopAnimation(0);
	    		// Releasing help also sets menuItems[2] to tile 4 or tile 20, depending on the
	    		// howto flag.
	    		menuItems[2].stopAnimation(howto ? 4 : 20);
	        }
	    };
	    // Sets the idle tile before the scene is first shown.
	    menuHelpSprite.stopAnimation(0);
	    
	    AnimatedSpriteMenuItem menuNextSprite;
	    creditConfig.put(31, new SlideMenuConfig(31, x + 589, 550));
	    menuNextSprite = new AnimatedSpriteMenuItem(31, mHowtoNextButtonSpriteTexture.deepCopy(),
	    		getVertexBufferObjectManager()) {
	        @Override
	        public void onSelected() {
	    		this.stopAnimation(1);
	        }

	        @Override
	        public void onUnselected() {
	    		this.stopAnimation(0);
	        }
	    };
	    menuNextSprite.stopAnimation(0);
	    
	    mHowtoScene.addMenuItem(menuHelpSprite);
	    mHowtoScene.addMenuItem(menuNextSprite);
	    
		mHowtoScene.setBackgroundEnabled(true);
	    mHowtoScene.setMenuAnimator(new HeightSlideMenuAnimator(creditConfig));
	    // Must come after all items are added and the animator is set, because buildAnimations
	    // hands the current items to the animator for layout.
	    mHowtoScene.buildAnimations();
	    
	    mHowtoScene.setOnMenuItemClickListener(this);
	}
	
	/*******************************************************************/
	
	protected void createGameOverScene() {
		mGameOverScene = new MenuScene(mCamera);

		// Anchored to the bottom edge: y is CAMERA_HEIGHT minus the texture height.
		final Sprite TengerSprite = new Sprite(this.offsetX, CAMERA_HEIGHT
				- this.mTengerSpriteTexture.getHeight(),
				this.mTengerSpriteTexture.deepCopy(), getVertexBufferObjectManager());
		mGameOverScene.attachChild(TengerSprite);
		
		// Centred horizontally at y 502; animate(100) steps through its tiles every 100 ms.
		AnimatedSprite mSeaReflectSprite = new AnimatedSprite(
				(CAMERA_WIDTH - this.mSeaReflectTexture.getWidth()) / 2, 502,
						this.mSeaReflectTexture.deepCopy(), getVertexBufferObjectManager());
		
		mSeaReflectSprite.animate(100);
		mGameOverScene.attachChild(mSeaReflectSprite);
		
		final HashMap<Integer, SlideMenuConfig> creditConfig = new HashMap<Integer, SlideMenuConfig>();
		final int x = (CAMERA_WIDTH - RES_WIDTH) / 2;

		float autoWrapWidth = 350;
		// x is centre minus 175, which centres the 350-wide wrap box. The text starts empty and
		// its character capacity comes from the sample string, 16 characters here, so later
		// setText calls must fit within it.
		scoreGOText = new Text(CAMERA_WIDTH / 2 - autoWrapWidth / 2, 296, mFont, "",
				"100000000 points".length(), new TextOptions(
						AutoWrap.LETTERS, autoWrapWidth, HorizontalAlign.CENTER),
				getVertexBufferObjectManager());
		scoreGOText.setColor(1, 1, 1);
		// Capacity is 12 characters, taken from the length of "9999999999 m".
		meterGOText = new Text(CAMERA_WIDTH / 2 - autoWrapWidth / 2, 396, mFont, "",
				"9999999999 m".length(), new TextOptions(
						AutoWrap.LETTERS, autoWrapWidth, HorizontalAlign.CENTER),
				getVertexBufferObjectManager());
		meterGOText.setColor(1, 1, 1);
		
		// Capacity is 22 characters, which fits "BEST: " plus a nine-digit score plus " points".
		scoreBestGOText = new Text(CAMERA_WIDTH / 2 - autoWrapWidth / 2, 341, mFont, "",
				"BEST: 100000000 points".length(), new TextOptions(
						AutoWrap.LETTERS, autoWrapWidth, HorizontalAlign.CENTER),
				getVertexBufferObjectManager());
		// Light green (red about 0.39, green 1, blue 0) marks the best-value lines apart from the
		// white current-run lines.
		scoreBestGOText.setColor(0.38671875f, 1, 0);
		// The best values are formatted only here, so the text keeps the value from scene creation
		// unless setText is called again later.
		scoreBestGOText.setText("BEST: " + maxscoreOffline  + " points");
		meterBestGOText = new Text(CAMERA_WIDTH / 2 - autoWrapWidth / 2, 441, mFont, "",
				"BEST: 9999999999 m".length(), new TextOptions(
						AutoWrap.LETTERS, autoWrapWidth, HorizontalAlign.CENTER),
				getVertexBufferObjectManager());
		meterBestGOText.setColor(0.38671875f, 1, 0);
		meterBestGOText.setText("BEST: " + maxdistanceOffline + " m");
		
		Sprite gameOverSprite = new Sprite(x + 384, 171,
				mGameOverSpriteTexture, getVertexBufferObjectManager());
		// Placed 350 px right of and 65 px above the game-over sprite (171 − 106).
		mDeadReasonSprite = new AnimatedSprite(x + 384 + 350, 106,
				mDeadReasonSpriteTexture, getVertexBufferObjectManager());
		
		// X offsets for the three buttons: button i sits at offsetArray[i] + x + 3, so the second
		// button lands furthest right.
		int[] offsetArray = {563, 772, 369};
		menuItemsGO =  new AnimatedSpriteMenuItem[3];
		
		for(int i=0; i< menuItemsGO.length; i++){
			// IDs 6, 7 and 8. The idle tile is index*2 and the pressed tile index*2+1, so ID 7
			// uses tiles 14 and 15.
			final int index = i + 6;
			creditConfig.put(index, new SlideMenuConfig(index, offsetArray[i] + x + 3, 498));
			menuItemsGO[i] = new AnimatedSpriteMenuItem(index, mMenuButtonsSpriteTexture.deepCopy(),
		    		getVertexBufferObjectManager()) {
		        @Override
		        public void onSelected() {
		        	// If the item already shows tile 22 or 23, it keeps that alternate pair (23
		        	// pressed, 22 idle) instead of its own pair.
		        	if(getCurrentTileIndex() == 22 || getCurrentTileIndex() == 23)
		        		this.stopAnimation(23);
		        	else
		        		this.stopAnimation(index * 2 + 1);
		        }
	
		        @Override
		        public void onUnselected() {
		        	if(getCurrentTileIndex() == 22 || getCurrentTileIndex() == 23)
		        		this.stopAnimation(22);
		        	else
		        		this.stopAnimation(index * 2);
		        }
		    };
		    
		    menuItemsGO[i].stopAnimation(index * 2);
		    mGameOverScene.addMenuItem(menuItemsGO[i]);
		}

		// Attach order sets the drawing order, so the texts, attached last, are drawn over the
		// sprites.
		mGameOverScene.attachChild(gameOverSprite);
		mGameOverScene.attachChild(mDeadReasonSprite);
		mGameOverScene.attachChild(meterGOText);
		mGameOverScene.attachChild(scoreGOText);
		mGameOverScene.attachChild(meterBestGOText);
		mGameOverScene.attachChild(scoreBestGOText);
	    
		mGameOverScene.setMenuAnimator(new HeightSlideMenuAnimator(creditConfig));
		// No background is drawn, so whatever is rendered beneath this scene stays visible.
		mGameOverScene.setBackgroundEnabled(false);
		mGameOverScene.buildAnimations();

		mGameOverScene.setOnMenuItemClickListener(this);
	}

	/*******************************************************************/
	
	protected void createShopScene() {
		mShopScene = new MenuScene(mCamera);

	    mShopScene.setBackground(new SpriteBackground(
						new Sprite(0, 0, this.mShopBackgroundSpriteTexture.deepCopy(),
								getVertexBufferObjectManager())));
	    
		float autoWrapWidth = 350;
		shopScoreText = new Text(CAMERA_WIDTH / 2 - autoWrapWidth / 2, 495, mFont, "",
				"100000000 points".length(), new TextOptions(
						AutoWrap.LETTERS, autoWrapWidth, HorizontalAlign.CENTER),
				getVertexBufferObjectManager());
		shopScoreText.setColor(1, 1, 1);
			    
		final HashMap<Integer, SlideMenuConfig> creditConfig = new HashMap<Integer, SlideMenuConfig>();
    
	    // Requires menuItemsShop and menuRemoveItemsShop to be allocated beforehand, with the
	    // remove array at least as long as the slot array.
	    for(int i = 0; i < menuItemsShop.length; i++){

			// Slot buttons take IDs 50+i at x 151*i+277, so slot 0 is at 277 and slot 1 at 428.
			// Remove buttons take 60+i at 23 px further right, at y 406.
			final int index = i + 50;
	    	creditConfig.put(index, new SlideMenuConfig(index,
	    			151 * i + 277, 85));
		
	    	menuItemsShop[i] = new SpriteMenuItem(index, 
	    			this.mShopButtonOverSpriteTexture.deepCopy(),
	        		getVertexBufferObjectManager()) {
	        @Override
	        public void onSelected() {
	        	// The over-sprite works as a highlight: it is shown only while selected and starts
	        	// hidden.
	        	this.setVisible(true);
	        }
	
	        @Override
	        public void onUnselected() {
	        	this.setVisible(false);
	        }
	    	};
	    	menuItemsShop[i].setVisible(false);
	    	mShopScene.addMenuItem(menuItemsShop[i]);
	    	
	    	creditConfig.put(i + 60, new SlideMenuConfig(i + 60,
	    			151 * i + 300, 406));
		
	    	menuRemoveItemsShop[i] = new SpriteMenuItem(i + 60, 
	    			this.mShopXoverSpriteTexture.deepCopy(),
	        		getVertexBufferObjectManager()) {
	        @Override
	        public void onSelected() {
	        	this.setVisible(true);
	        }
	
	        @Override
	        public void onUnselected() {
	        	this.setVisible(false);
	        }
	    	};
	    	menuRemoveItemsShop[i].setVisible(false);
	    	mShopScene.addMenuItem(menuRemoveItemsShop[i]);
	    }
	    
	    purchasedItems = new AnimatedSprite[menuItemsShop.length];
	    
	    for(int i = 0; i < menuItemsShop.length; i++){
	    	ITiledTextureRegion texture;
	    	// Picks each slot's icon: slots 1–3 use power-up textures 1–3, slot 4 the coin, and
	    	// slot 0 (and any higher slot) power-up texture 4.
	    	switch(i){
		    	case 1:
					texture = this.mPowerUpsTexture[1].deepCopy();
					break;
		    	case 2:
					texture = this.mPowerUpsTexture[2].deepCopy();
					break;
		    	case 3:
					texture = this.mPowerUpsTexture[3].deepCopy();
					break;
		    	case 4:
					texture = this.mCoinSpriteTexture.deepCopy();
					break;
		        default:
					texture = this.mPowerUpsTexture[4].deepCopy();
					break;
	    	}
	    	
		    AnimatedSprite item = new AnimatedSprite(151 * i + 305,
		    		120,
		    		texture,
		    		getVertexBufferObjectManager()
		    );
		    
		    // Nudges slots 2 and 4 ten px right (slot 2 goes from 607 to 617), and slot 4 also 25
		    // px down, to 145.
		    if(i == 2) item.setPosition(151 * i + 315, 120);
		    else if (i == 4) item.setPosition(151 * i + 315, 145);
		    
		    item.animate(100);
		    mShopScene.attachChild(item);
	    }
	    
	    creditConfig.put(55, new SlideMenuConfig(5, 430, 589));
		
	    // ID 55 lies outside the slot and remove ranges; it shows the same highlight-on-select
	    // behaviour.
	    SpriteMenuItem continueMenuItem = new SpriteMenuItem(55, 
	    		this.mShopContinueSpriteTexture.deepCopy(),
	    		getVertexBufferObjectManager()) {
	        @Override
	        public void onSelected() {
	        	this.setVisible(true);
	        }
	
	        @Override
	        public void onUnselected() {
	        	this.setVisible(false);
	        }
	    };
	    continueMenuItem.setVisible(false);
	    mShopScene.addMenuItem(continueMenuItem);
		
	    // Draws 5 − MAX_SLOT disablers, 150 px apart from x 730; MAX_SLOT 3 gives two, at 730 and
	    // 880, and MAX_SLOT 5 or more gives none.
	    for(int i = 0; i < 5 - MAX_SLOT; i++){
	    	Sprite disablersprite = new Sprite(i * 150 + 730, 277, 
	    			this.mShopDisablerSprite.deepCopy(),
	    			getVertexBufferObjectManager());
	    	disablersprite.setAlpha(0.75f);
	    	mShopScene.attachChild(disablersprite);
	    }
	    
	    mShopScene.attachChild(shopScoreText);
		
		mShopScene.setBackgroundEnabled(true);
	    mShopScene.setMenuAnimator(new HeightSlideMenuAnimator(creditConfig, 0.1f));
	    mShopScene.buildAnimations();
	    
	    mShopScene.setOnMenuItemClickListener(this);
	}
		
	/*******************************************************************/

	protected void createControlPanelScene() {
		mControlPanelScene = new MenuScene(mCamera);

		final Sprite TengerSprite = new Sprite(offsetX, CAMERA_HEIGHT - mTengerSpriteTexture.getHeight(),
				this.mTengerSpriteTexture.deepCopy(), getVertexBufferObjectManager());
		mControlPanelScene.attachChild(TengerSprite);
		
		AnimatedSprite mSeaReflectSprite2 = new AnimatedSprite(
				(CAMERA_WIDTH - this.mSeaReflectTexture.getWidth()) / 2, 502,
					this.mSeaReflectTexture.deepCopy(), getVertexBufferObjectManager());
		mSeaReflectSprite2.animate(100);
		mSeaReflectSprite2.setZIndex(12);
		mControlPanelScene.attachChild(mSeaReflectSprite2);
		
		// The HUD panel appears twice: a horizontally flipped copy at the bottom-left and an
		// unflipped copy at the bottom-right. The fuel icon sits 10 px in on the left one.
		final Sprite fuelhudSprite = new Sprite(0, CAMERA_HEIGHT - this.mHudSpriteTexture.getHeight(),
				this.mHudSpriteTexture.deepCopy(), getVertexBufferObjectManager());
		fuelhudSprite.setFlippedHorizontal(true);
		mControlPanelScene.attachChild(fuelhudSprite);
		mControlPanelScene.attachChild(new Sprite(CAMERA_WIDTH - this.mHudSpriteTexture.getWidth(), CAMERA_HEIGHT
				- this.mHudSpriteTexture.getHeight(),
				this.mHudSpriteTexture.deepCopy(), getVertexBufferObjectManager()));
		mControlPanelScene.attachChild(new Sprite(10, CAMERA_HEIGHT - this.mHudSpriteTexture.getHeight(),
				this.mHudFuelIconSpriteTexture.deepCopy(), getVertexBufferObjectManager()));
		
		leftHandSprite = new Sprite(90, CAMERA_HEIGHT - 121,
				this.mHudHandSpriteTexture.deepCopy(), getVertexBufferObjectManager());
		rightHandSprite = new Sprite(CAMERA_WIDTH - 90, CAMERA_HEIGHT - 121,
				this.mHudHandSpriteTexture.deepCopy(), getVertexBufferObjectManager());
		
		// Pivoting at the left-middle edge makes each hand rotate like a gauge needle; the right
		// hand is turned 180° so it mirrors the left one and points inward.
		leftHandSprite.setRotationCenter(0, leftHandSprite.getHeight() / 2f);
		rightHandSprite.setRotationCenter(0, rightHandSprite.getHeight() / 2f);
		rightHandSprite.setRotation(180);
		
		// Fixed "km/h" label with capacity 4, right-aligned in a 200-wide box and drawn in black
		// over the right HUD panel.
		Text velocityText = new Text(CAMERA_WIDTH - 380, 
				CAMERA_HEIGHT - this.mHudSpriteTexture.getHeight() + 70,
				mFont, "km/h", "km/h".length(),
				new TextOptions(AutoWrap.LETTERS, 200, HorizontalAlign.RIGHT, 0),
				getVertexBufferObjectManager());
		
		velocityText.setColor(0, 0, 0);
		mControlPanelScene.attachChild(velocityText);
		
		mControlPanelScene.attachChild(leftHandSprite);
		mControlPanelScene.attachChild(rightHandSprite);
		
		// IDs 121 and 122. The brake shows tile 3 when idle and tile 5 when pressed; the throttle
		// shows tile 0 when idle and tile 2 when pressed.
		brakeMenuItem = new AnimatedSpriteMenuItem(121, mControlButtonsSpriteTexture,
				getVertexBufferObjectManager()) {
	        @Override
	        public void onSelected() {
	        	brakeButtonSelected = true;
	        	this.stopAnimation(5);
	        }

	        @Override
	        public void onUnselected() {
	        	brakeButtonSelected = false;
	        	// Only if braking was active: puts the pirate sprite back on tile 0 and restores
	        	// the ship rotation, so a release without braking changes only the flag.
	        	if(isBraking){
	        		ship.getPirateSprite().stopAnimation(0);
	        		isBraking = false;
	        		ship.ResetRotation();
	        	}
	        }
	    };
	    brakeMenuItem.stopAnimation(3);
	    // Brake sits at the bottom-left corner and throttle at the bottom-right, each
	    // bottom-aligned by the button region height.
	    brakeMenuItem.setPosition(0, 
	    		CAMERA_HEIGHT - mControlButtonsSpriteTexture.getHeight());
	    
	    mControlPanelScene.addMenuItem(brakeMenuItem);
	    
	    throttleMenuItem = new AnimatedSpriteMenuItem(122, mControlButtonsSpriteTexture,
				getVertexBufferObjectManager()) {
	        @Override
	        public void onSelected() {
	        	throttleButtonSelected = true;
	    		this.stopAnimation(2);
	        }

	        @Override
	        public void onUnselected() {
	        	throttleButtonSelected = false;
	        	if(isAccelerating){
	        		ship.getPirateSprite().stopAnimation(0);
	        		isAccelerating = false;
	        		ship.ResetRotation();
	        		// On release, the normal engine loop resumes only when the game is not over
	        		// and sound is on, and the fast loop is paused. Both music checks include a
	        		// null check, so missing music objects are skipped.
	        		if(!gameover && sound && mMotorNormalMusic != null && !mMotorNormalMusic.isPlaying()){
	        			mMotorNormalMusic.resume();
	        		}
	        		if(sound && mMotorFastMusic != null && mMotorFastMusic.isPlaying()){
	        			mMotorFastMusic.pause();
	        		}
	        	}
	        }
	    };
	    throttleMenuItem.stopAnimation(0);
	    throttleMenuItem.setPosition(CAMERA_WIDTH - mControlButtonsSpriteTexture.getWidth(), 
	    		CAMERA_HEIGHT - mControlButtonsSpriteTexture.getHeight());
	    
	    mControlPanelScene.addMenuItem(throttleMenuItem);
	    
	    // No animator or buildAnimations here, so the items keep the positions set above.
	    mControlPanelScene.setBackgroundEnabled(false);
	    mControlPanelScene.setOnMenuItemClickListener(this);
	}
	
	public void OpenHomepage(){
		// Pauses the wave music before leaving for the browser.
		if(mWaveMusic != null && mWaveMusic.isPlaying()) mWaveMusic.pause();
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://studio-homepage.example/"));
		// Any exception from startActivity, such as ActivityNotFoundException when nothing can
		// open the URL, is swallowed, so the game keeps running without the page.
		try {
			startActivity(browserIntent);
		} catch(Exception anfe) {}
	}
}
