/*
 * Builds the main game scene once assets are loaded: HUD texts and sprites, physics, menus, saved
 * options and achievements, then a set of repeating timers that drive play. A 0.05 s scene timer
 * refreshes the HUD and detects the end of a run; it then clears engine handlers, records bests
 * and totals, queues banner messages, and opens the game-over menu after a delay sized to those
 * messages. Other 0.05 s timers run per-tick boat logic (wave animation, gauges, holding the boat
 * between x 350 and 450, seagull spawns, achievements) and collisions against the shared units
 * list. Slower timers expire bodies and load the next level block, and ten-second one-shot timers
 * end the shield, nitro and pirate-shield power-ups. The timers coordinate through shared flags
 * such as gameover, gameOverLock, seagullLock and allpowerlock, which gate one-time events.
 */
package com.cylarel.piratesracer;
import com.badlogic.gdx.physics.box2d.Body;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import net.gree.asdk.api.Leaderboard;

import org.andengine.audio.music.Music;
import org.andengine.audio.sound.Sound;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.scene.menu.item.AnimatedSpriteMenuItem;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.AutoWrap;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.entity.util.FPSCounter;
import org.andengine.input.touch.detector.PinchZoomDetector;
import org.andengine.input.touch.detector.ScrollDetector;
import org.andengine.input.touch.detector.SurfaceScrollDetector;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.util.HorizontalAlign;

/**
 * The activity itself serves as the scroll, scene-touch, pinch-zoom and menu-click listener;
 * onAssetsLoaded passes this to both detectors and to the scene.
 */
public class PiratesCaptainJack extends LoadingBaseGameActivity implements
		ScrollDetector.IScrollDetectorListener, IOnSceneTouchListener,
		PinchZoomDetector.IPinchZoomDetectorListener,
		MenuScene.IOnMenuItemClickListener {

	// ===========================================================
	// Fields
	// ===========================================================
	private TimerHandler blockLoaderHandler;
	private Text blockText;
	/**
	 * One inner list of queued units per level block; created empty in onAssetsLoaded before
	 * BlocksLoading is called, alongside the survival list below.
	 */
	private ArrayList<ArrayList<UnitQueue>> blockqueue_story;
	private ArrayList<ArrayList<UnitQueue>> blockqueue_survival;
	private AnimatedSpriteMenuItem brakeMenuItem;
	private Sprite closingscreensprite;
	public RepeatingParallaxEntity cloudParallaxEntity;
	private TimerHandler collisionTimerHandler;
	private TimerHandler expireTimerHandler;
	private Text fpsText;
	private Text freememoryText;
	private Text fuelAnimText;
	private Text fuelInfoText;
	private Leaderboard[] greeLeadBoards;
	private Text heightText;
	private Sprite indicatorBackGroundSprite;
	private Sprite indicatorSprite;
	public RepeatingParallaxEntity islandHParallaxEntity;
	private Sprite leftHandSprite;
	private ITextureRegion mClosingTexture;
	private Sound mCoinSound;
	protected MenuScene mControlPanelScene;
	private Sound mCsobbSound;
	public AnimatedSprite mDeadReasonSprite;
	public AnimatedSprite mExplosionSprite;
	public ITiledTextureRegion mExplosionSpriteTexture;
	public AnimatedSprite mFodorSprite;
	public ITiledTextureRegion mFodorSpriteTexture;
	private Font mFont;
	private Font mFontBig;
	private Font mFontScore;
	private Sound mFuelSound;
	protected MenuScene mGameOverScene;
	private Sound mGemSound;
	private HUD mHud;
	private ITextureRegion mHudIndicatorSpriteTexture;
	private ITextureRegion mHudScoreMeterSpriteTexture;
	private Music mMotorFastMusic;
	private Music mMotorNormalMusic;
	private Music mNitroMusic;
	private PinchZoomDetector mPinchZoomDetector;
	private Music mPlaneMusic;
	public AnimatedSprite mPlaneSprite;
	public ITiledTextureRegion mPlaneSpriteTexture;
	private Text mPlaneText;
	public Scene mScene;
	private Sound mScream2Sound;
	private Sound mScreamSound;
	private SurfaceScrollDetector mScrollDetector;
	private Sound mSeagullDieSound;
	private Sound mSeagullSound;
	public ITiledTextureRegion mSeagullTextureRegion;
	private Music mWaveMusic;
	public RepeatingParallaxEntity mainParallaxEntity;
	public RepeatingParallaxEntity menuCloudParallaxEntity;
	public RepeatingParallaxEntity menuIslandHParallaxEntity;
	private AnimatedSpriteMenuItem[] menuItemsGO;
	private Text meterBestGOText;
	private Text meterGOText;
	private Text meterText;
	private List<MyAchievement> myAchievements;
	private TimerHandler nitroTimerHandler;
	private TimerHandler pirateshieldTimerHandler;
	private MoveModifier planeMoveModifier;
	private AnimatedSpriteMenuItem playMenuItem;
	private Sprite rightHandSprite;
	private Text scoreAnimText;
	private Text scoreBestGOText;
	private Text scoreGOText;
	private Text scoreText;
	private TimerHandler shieldTimerHandler;
	private Ship ship;
	private TimerHandler shipTimerHandler;
	private Text shopScoreText;
	private AnimatedSpriteMenuItem throttleMenuItem;
	/**
	 * Live game objects that the collision timer scans each tick; the session timer appends
	 * seagulls and wave units, and collected pickups are removed in one removeAll after each scan.
	 */
	private ArrayList<Unit> units;
	private final FPSCounter fpsCounter = new FPSCounter();
	/**
	 * Selects the distance shown on the HUD: in story mode each block read from file adds 40 m,
	 * otherwise each checkpoint kilometre adds 1000 m; it also enables the boathouse checkpoint.
	 */
	private boolean storymode;
	/**
	 * Set the first time all power-ups are held together and their timers are restarted; any of
	 * the three power-up timers clears it when it fires, allowing another extension.
	 */
	private boolean allpowerlock;
	/**
	 * While true, the session timer skips the kilometre banner and takes the explosion-achievement
	 * branch instead.
	 */
	private boolean planekmlock;
	/**
	 * Ends per-tick play logic; set by the death checks in the session timer or by the HUD timer
	 * itself, which then runs the game-over sequence.
	 */
	private boolean gameover;
	private boolean checkpoint;
	/**
	 * Set when the game-over sequence starts, so the HUD timer stops refreshing and cannot run the
	 * sequence a second time.
	 */
	private boolean gameOverLock;
	/**
	 * While the throttle or brake button is not held, the session timer blinks it whenever the
	 * boat is high enough.
	 */
	private boolean throttleButtonSelected;
	private boolean brakeButtonSelected;
	/**
	 * Tracks the raised-arms pose: entered above 7 m, left below 8 m, so heights between 7 and 8
	 * keep the current pose.
	 */
	private boolean isArmingUp;

	/**
	 * Highest block loaded so far; blockLoaderHandler loads a new block only when the parallax
	 * block count plus blockTranslate exceeds it.
	 */
	private int actualBlock;
	private int actualBlockFromFile;
	private int blockTranslate;
	private float offsetX;
	private float offsetY;
	
	/**
	 * Pending banner messages; each entry beyond the first adds 8 s to the game-over delay.
	 */
	private ArrayList<String> planeQueue;
	/**
	 * True while the wave-jump animation runs under the boat; cleared when the boat leaves the
	 * water.
	 */
	private boolean fodorLoopStatus;
	/**
	 * Body at the centre of a pending blast; on the next session tick every active explosive unit
	 * within 6 world units is exploded, then this is set back to null.
	 */
	private Body explosion;
	/**
	 * True while a seagull is alive: blocks further spawns and must be true for a kill to score,
	 * so one bird scores once.
	 */
	private boolean seagullLock;
	/**
	 * Number of full rotations counted in the current run; the next one registers once the boat
	 * angle passes 360 times this count plus 330.
	 */
	private int szaltoCounter;
	/**
	 * Rotations since the boat last sat upright on the water; reset to zero on each landing.
	 */
	private int szaltoAchievementCounter;
	private boolean isGreeOK;
	/**
	 * Best score and distance; the leaderboard values are compared when greeLeadBoards exists, the
	 * offline ones otherwise, and a new best updates both.
	 */
	private long maxscore;
	private long maxdistance;
	private long maxscoreOffline;
	private long maxdistanceOffline;
	public boolean sound;
	/**
	 * Runs ended so far; 100 unlocks achievement 8 and 1000 unlocks achievement 9.
	 */
	private int deadCounter;
	/**
	 * Kilometre reached at the last checkpoint; adds that many thousand metres to distance and is
	 * used as the threshold for the next km banner.
	 */
	private int checkpointDeadCounter;
	private int seaGullKillCounter;
	/**
	 * Lifetime totals, increased by each run's distance and score at game over and then saved.
	 */
	private long meterCounter;
	private long scoreCounter;
	/**
	 * Score captured when the story-mode boathouse checkpoint opens the shop.
	 */
	private int storyScore;
	private TimerHandler slowShipTimer;
	private TimerHandler throttleShipTimer;

	
	// ===========================================================
	// @Override
	// ===========================================================
	
	@Override
	protected Scene onAssetsLoaded() {
		
		// Basic scene handling
		this.mScene = new Scene();
		this.mHud = new HUD();
		// Hidden until play starts; the delayed game-over callback hides it again.
		this.mHud.setVisible(false);

		// Gesture handler
		this.mScrollDetector = new SurfaceScrollDetector(this);

		// Scene adjustments
		this.mScene.setTouchAreaBindingOnActionDownEnabled(true);
		// Touch areas are tested from the frontmost entity down, so overlapping entities get the
		// touch in visual order.
		this.mScene.setOnAreaTouchTraversalFrontToBack();
		this.mScene.setOnSceneTouchListener(this);			

		//Multitouch
		this.mPinchZoomDetector = new PinchZoomDetector(this);

		//create object handler containers
		units = new ArrayList<Unit>();
		// Both block queues start empty here and must exist before BlocksLoading runs near the end
		// of this method.
		blockqueue_survival = new ArrayList<ArrayList<UnitQueue>>();
		blockqueue_story = new ArrayList<ArrayList<UnitQueue>>();
	
		// "Closing effect" sprite
		closingscreensprite = new Sprite(0, 0, mClosingTexture,
				this.getVertexBufferObjectManager());

		// God knows why it works,but it does,so don't touch it
		closingscreensprite.setScaleCenter((float) CAMERA_WIDTH/RES_WIDTH / 2,
				CAMERA_HEIGHT / 2);
		closingscreensprite.setScaleX((float) CAMERA_WIDTH/RES_WIDTH);
		// Kept hidden until needed; z-index 14 places it above the floating texts (13), explosion
		// (11) and wave jump (10) once sortChildren runs at the end.
		closingscreensprite.setVisible(false);
		closingscreensprite.setZIndex(14);

		// "Out of fuel" message
		fuelInfoText = new Text(CAMERA_WIDTH/2-250, CAMERA_HEIGHT/3,
				mFontBig, "OUT OF FUEL", 13,
				new TextOptions(AutoWrap.LETTERS, 500,
						HorizontalAlign.CENTER, 0.0f),
				this.getVertexBufferObjectManager());
		// The 13-character buffer given above fits every message set on this text later, the
		// longest being "OUT OF FUEL!" at 12.
		fuelInfoText.setColor(0, 0, 0);
		fuelInfoText.setVisible(false);

		// On display fps
		final String FPS_STR = "FPS: XXXXX";
		// Capacity is FPS_STR's length, 10: the "FPS: " prefix plus up to five digits.
		fpsText = new Text(5, 5, this.mFont, "FPS:",
				FPS_STR.length(), this.getVertexBufferObjectManager());
		fpsText.setColor(0, 0, 0);
		fpsText.setVisible(false);

		// Meter counter
		final String METER_STR = "9999999999 m";
		// Capacity comes from METER_STR, 12 characters, so up to ten digits plus " m"; x is
		// measured from the right edge using the indicator width.
		meterText = new Text(CAMERA_WIDTH - mHudIndicatorSpriteTexture.getWidth() - 265,
				91, mFont, "", METER_STR.length(),
				new TextOptions(AutoWrap.LETTERS, 200, HorizontalAlign.CENTER,
						0.0f), this.getVertexBufferObjectManager());
		meterText.setColor(1, 1, 1);
		
		// Block counter
		final String BLOCK_STR = "Block: xxx";
		blockText = new Text(5, 40, this.mFont, "Block:",
				BLOCK_STR.length(), this.getVertexBufferObjectManager());
		blockText.setVisible(false);
		blockText.setColor(0, 0, 0);

		// Height bar text
		final String HEIGHT_STR = "xxxxxx";
		heightText = new Text(CAMERA_WIDTH - mHudIndicatorSpriteTexture.getWidth() - 250,
				133, mFont, "", HEIGHT_STR.length(),
				new TextOptions(AutoWrap.LETTERS, 200, HorizontalAlign.CENTER,
						0.0f), this.getVertexBufferObjectManager());
		heightText.setColor(1, 1, 1);

		// Score text
		final String SCORE_STR = "xxxxxxxxxxxx";
		scoreText = new Text(CAMERA_WIDTH - mHudIndicatorSpriteTexture.getWidth() - 265,
				46, mFont, "", SCORE_STR.length(),
				new TextOptions(AutoWrap.LETTERS, 200, HorizontalAlign.CENTER,
						0.0f), this.getVertexBufferObjectManager());
		scoreText.setColor(1, 1, 1);

		// Free memory display
		final String MEMORY_STR = "Free Memory: xxxxxxxxxxxx";
		freememoryText = new Text(5, 250, this.mFont,
				"Free Memory:", MEMORY_STR.length(),
				this.getVertexBufferObjectManager());
		freememoryText.setColor(0, 0, 0);

		// Half the gap between camera and design resolution, used to centre content; equal sizes
		// give 0.
		this.offsetX = (CAMERA_WIDTH - RES_WIDTH) / 2;
		this.offsetY = (CAMERA_HEIGHT - RES_HEIGHT) / 2;

		// Floating score point effect
		final String POINT_STR = "0";
		// A six-character buffer bounds any score value shown in the floating effect.
		scoreAnimText = new Text(0, 0, this.mFontScore, POINT_STR,
				6, new TextOptions(
						HorizontalAlign.CENTER),
				this.getVertexBufferObjectManager());

		scoreAnimText.setColor(0.0f, 0.5f, 0.0f);
		scoreAnimText.setVisible(false);
		scoreAnimText.setZIndex(13);

		// Floating fuel point effect
		final String FUEL_STR = "+100%";
		fuelAnimText = new Text(0, 0, this.mFontScore, "0",
				FUEL_STR.length(), new TextOptions(
						HorizontalAlign.CENTER),
				this.getVertexBufferObjectManager());
		// Blue tint, in 0..1 channels, that sets the fuel effect apart from the green score
		// effect.
		fuelAnimText.setColor(0.1171875f, 0.5625f, 1.0f);
		fuelAnimText.setVisible(false);
		fuelAnimText.setZIndex(13);

		// Top-right layer
		indicatorBackGroundSprite = new Sprite(CAMERA_WIDTH
				- mHudScoreMeterSpriteTexture.getWidth() - 28, 8,
				mHudScoreMeterSpriteTexture,
				this.getVertexBufferObjectManager());

		indicatorSprite = new Sprite(CAMERA_WIDTH
				- mHudIndicatorSpriteTexture.getWidth() - 47, 50,
				mHudIndicatorSpriteTexture,
				this.getVertexBufferObjectManager());

		// Explosion effect
		mExplosionSprite = new AnimatedSprite(0, 0,
				mExplosionSpriteTexture, this.getVertexBufferObjectManager());
		// The explosion stays hidden until a blast; attached now so sortChildren can order it by
		// its z-index.
		mExplosionSprite.setVisible(false);
		mExplosionSprite.setZIndex(11);
		this.mScene.attachChild(mExplosionSprite);

		// Wave jump animation
		mFodorSprite = new AnimatedSprite(0, 512
				- mFodorSpriteTexture.getHeight(), mFodorSpriteTexture,
				this.getVertexBufferObjectManager());

		// Wave-jump sprite sits with its bottom at y 512; shown by the animation listener and
		// moved along with the boat.
		mFodorSprite.setVisible(false);
		mFodorSprite.setZIndex(10);
		this.mScene.attachChild(mFodorSprite);

		// Plane sprite
		mPlaneSprite = new AnimatedSprite(0, 0, mPlaneSpriteTexture,
				this.getVertexBufferObjectManager());

		// Plane and banner text use z-index 4 and 5, so the banner draws over the plane.
		mPlaneSprite.setZIndex(4);
		this.mScene.attachChild(mPlaneSprite);

		// Plane message banner
		mPlaneText = new Text(0, 0, this.mFont, "", 50, new TextOptions(
				AutoWrap.LETTERS, 500, HorizontalAlign.CENTER, 0.0f),
				this.getVertexBufferObjectManager());

		mPlaneText.setColor(0, 0, 0);
		mPlaneText.setZIndex(5);
		this.mScene.attachChild(mPlaneText);

		// physics scene 
		this.setPhysics();		
		
		// Background sprites		
		setBackGround();

		// Ground/wave definitions
		createWavesBody();

		// Control scene objects
		createMenuScene();
		// Options and achievements load after the main menu exists and before the game-over,
		// control-panel and shop scenes are built.
		LoadOptions();
		LoadAchivements();
		createGameOverScene();
		createControlPanelScene();
		createLoadingScene();
		createHowToScene();
		createExitScene();
		createShopScene();

		// Make object created by editor
		makeArrowSlotInventory();

		// GREE init, skipped for a Hungarian locale unless GREE is already OK
		if (isGreeOK||!Locale.getDefault().getCountry().toString().contains("HU")) {
			// GREE is initialised when it is already marked OK, or when the default locale's
			// country does not contain "HU".
			initGree();
		}

		//Timer object for menu scenes for lighter parallaxes, and record keeping
		mScene.registerUpdateHandler(new TimerHandler(0.05f,true, new ITimerCallback()
		{
			public void onTimePassed(final TimerHandler pTimerHandler) {
				
				// The HUD timer does nothing until loading ends and a ship exists, and pauses
				// whenever a child scene such as a menu is open.
				if (loaded && ship!=null && !mScene.hasChildScene()){
				//update frame rate
				if (!gameOverLock) fpsText.setText("FPS: " + Math.round(fpsCounter.getFPS()));

				//update meter counter
				if (!gameOverLock){
					// Example: parallax distance 250 with storymode and actualBlockFromFile 3
					// gives 250 + 120 = 370 m; in survival with checkpointDeadCounter 2 it gives
					// 2250 m.
					int meter = mainParallaxEntity.getDistance()+(storymode  ? actualBlockFromFile*40:checkpointDeadCounter*1000);
					meterText.setText(meter + " m");
					blockText.setText("Block: "+actualBlock);
					heightText.setText(ship.getHeight() + " m");
			
					//update score counter visually
					scoreText.setText(ship.getScore() + "");	

					// A run ends when a death was flagged, when fuel is gone and parallax speed
					// has dropped below 26, or when the boat has left the screen.
					if (gameover || (ship.IsOutOfFuel()&& mainParallaxEntity.getParallaxVelocity()<26.0f) || ship.getOutofScreen())//generating game over event
					{

						gameover = true;
						gameOverLock = true;						
						// Power-up timers are removed first so none can fire during the game-over
						// delay and change ship state.
						mEngine.unregisterUpdateHandler(nitroTimerHandler);
						mEngine.unregisterUpdateHandler(shieldTimerHandler);
						mEngine.unregisterUpdateHandler(pirateshieldTimerHandler);

						if (ship.isBreakPirate()) stopParallax();

						// Each loop only pauses when sound is on and the music is loaded and
						// playing, so pause is never called on a null or idle track.
						if (sound&&mWaveMusic != null && mWaveMusic.isPlaying())
						{
							mWaveMusic.pause();
						}
						if (sound&&mPlaneMusic != null && mPlaneMusic.isPlaying())
						{
							mPlaneMusic.pause();
						}
						if (sound&&mNitroMusic != null && mNitroMusic.isPlaying())
						{
							mNitroMusic.pause();
						}	
						if (sound&&mMotorNormalMusic != null && mMotorNormalMusic.isPlaying())
						{
							mMotorNormalMusic.pause();
						}	
						if (sound&&mMotorFastMusic != null && mMotorFastMusic.isPlaying())
						{
							mMotorFastMusic.pause();
						}		

						ship.setPirateShield(false);

						// An out-of-fuel death stops the death-reason sprite on frame 4; every
						// other death plays the scream and stops the pirate sprite on frame 2.
						if (!ship.IsOutOfFuel()){
							if (sound) mScreamSound.play();
							ship.getPirateSprite().stopAnimation(2);//soft pirate fall
						}else mDeadReasonSprite.stopAnimation(4);//hard pirate fall

						ship.setNitro(false);

						// Delay before the game-over menu: 2 s, plus what is left of a banner
						// already flying (each lasts 8 s), plus 8 s per further queued message.
						// Example: banner 3 s in, three queued: 2 + 5 + 16 = 23 s.
						float timeValue = 2.0f;
						
						if (planeMoveModifier!=null && planeQueue.size()>0) timeValue +=(8.0f-planeMoveModifier.getSecondsElapsed());
						if (planeQueue.size()>1)  timeValue += (planeQueue.size()-1)*8.0f;
						
						// The recorded distance adds checkpoint kilometres in both modes, unlike
						// the HUD formula.
						int maxd = mainParallaxEntity.getDistance()+checkpointDeadCounter *1000;;
						
						//new high score event
						if ((greeLeadBoards!=null && maxscore<ship.getScore()) || (greeLeadBoards==null && maxscoreOffline<ship.getScore()))
						{
							// Stops scrolling and shows a banner; its 8 s flight is added to the
							// delay.
							stopParallax();
							maxscore = ship.getScore();
							maxscoreOffline = maxscore;
							scoreBestGOText.setText("BEST: "+maxscoreOffline);
							updateHighestScore();
							PlaneFlying("HIGHEST SCORE: "+ship.getScore());
							// The new message's 8 s flight is added to the delay computed above.
							timeValue += 8.0f;
						}

						//new high distance event
						if ((greeLeadBoards!=null && maxdistance<maxd) || (greeLeadBoards==null && maxdistanceOffline<maxd))
						{
							// Same pattern for distance: update the stored best, send a banner and
							// add 8 s.
							stopParallax();
							updateHighestDistance(maxd);
							maxdistance = maxd;
							maxdistanceOffline = maxdistance;
							meterBestGOText.setText("BEST: "+maxdistanceOffline+" m");
							PlaneFlying("LONGEST BOATING: "+maxd+"m");
							timeValue += 8.0f;
						}

						scoreGOText.setText(ship.getScore()+" points");
						meterGOText.setText(maxd+" m");
						// Totals are increased and SaveOptions is called before the achievement
						// checks below.
						meterCounter += maxd;
						scoreCounter += ship.getScore();
						deadCounter++;
						SaveOptions();

						//check archivements
						if (100<=deadCounter && myAchievements!=null && !myAchievements.get(8).isUnlocked() && isGreeOK && isNetworkConnected()){
							stopParallax();
							UnlockAchievements(8);
							PlaneFlying("UNLOCKED: "+myAchievements.get(8).getName());
							timeValue+=8.0f;
						}else
							if (1000<=deadCounter && myAchievements!=null && !myAchievements.get(9).isUnlocked() && myAchievements.get(8).isUnlocked() && isGreeOK && isNetworkConnected()){
								stopParallax();
								UnlockAchievements(9);
								PlaneFlying("UNLOCKED: "+myAchievements.get(9).getName());
								timeValue+=8.0f;
							}						

						//reset timehandler
						mEngine.clearUpdateHandlers();
						// One-shot timer that fires after the computed delay, when the queued
						// banners have had time to fly.
						mEngine.registerUpdateHandler(new TimerHandler(timeValue, false, new ITimerCallback()
						{
							@Override
							public void onTimePassed(final TimerHandler pTimerHandler)
							{
								if (sound&&mPlaneMusic != null && mPlaneMusic.isPlaying())
								{
									mPlaneMusic.pause();
								}
								
								hideAd();
								mHud.setVisible(false);
								playMenuItem.setVisible(false);
								
								//>=25000 points give a checkpoint at the last reached full km
								//update checkpoint number, update menu animation
								if (25000<=ship.getScore() &&  (checkpointDeadCounter+1)*1000<=maxd) {
									menuItemsGO[0].stopAnimation(22); 
									// Checkpoint needs 25000 points and at least one more full km.
									// Example: score 30000, maxd 2500, counter 0: 1000 ≤ 2500, so
									// the counter becomes 2 and the next run starts at 2000 m;
									// otherwise it returns to 0.
									checkpointDeadCounter = maxd/1000;
								} else{
									menuItemsGO[0].stopAnimation(12); 
									checkpointDeadCounter = 0;
								}    

								mScene.setChildScene(mGameOverScene, false, true, true);
								// Unregistered from the scene after one call so the menu opens
								// just once.
								mScene.unregisterUpdateHandler(pTimerHandler);
							}
						}));
						
					}//game over event end
				}//update meter counter end
				}//loaded
			}//onTimePassed

		}));	

		/*
		 * SESSION handler
		 */
		shipTimerHandler = new TimerHandler(0.05f,true, new ITimerCallback()
		{
			@Override	
			public void onTimePassed(final TimerHandler pTimerHandler) {
				if (ship!=null){
					//if boat is on water, and not upside down
					if (ship.onBoatWater()&&!ship.isUpsideDown()){
						// Landing upright ends the current rotation streak for the rotation
						// achievement.
						szaltoAchievementCounter = 0;//boat touch water, upside down season is over :)
						//if the wave jump animation is not running then trigger it
						if (!fodorLoopStatus){
							if (sound&&mWaveMusic != null) mWaveMusic.setVolume((float) 0.5);				

							AnimatedSprite.IAnimationListener fodorEndListener = new AnimatedSprite.IAnimationListener() {
								@Override
								public void onAnimationStarted(final AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {
									mFodorSprite.setVisible(true);
								}

								@Override
								public void onAnimationFrameChanged(final AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {

								}

								@Override
								public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite,int pRemainingLoopCount, int pInitialLoopCount) {							
								}

								@Override
								public void onAnimationFinished(final AnimatedSprite pAnimatedSprite) {
									mFodorSprite.animate(new long[]{30, 30, 30, 30},8, 11, true);
								}
							};
							// Frames 0-7 play once at 50 ms each; the listener then loops frames
							// 8-11 at 30 ms, and the flag keeps the intro from restarting every
							// tick.
							mFodorSprite.animate(new long[]{50, 50, 50, 50, 50, 50, 50, 50}, 0, 7, false, fodorEndListener);//intro 
							fodorLoopStatus=true;
						}else{			
							// Once the loop runs, the sprite only follows the boat, offset 160 px
							// to its left.
							mFodorSprite.setPosition(ship.getX()-160,mFodorSprite.getY());//jumping leveled with boat
						}
					}

					//parallax param. synchronize
					if (!gameover){
						// Copies play-scene parallax values to the menu parallaxes so both
						// backgrounds line up when menus open.
						menuIslandHParallaxEntity.setParallaxEntityValue(islandHParallaxEntity.getParallaxEntityValue());
						menuCloudParallaxEntity.setParallaxEntityValue(cloudParallaxEntity.getParallaxEntityValue());
						// Gauge angles: speed is capped at 125 and scaled to 0-90 (speed 50 gives
						// 36); fuel 100 gives 90. The hands then add offsets of -150 and -120
						// degrees.
						float fuelState = Math.min(125.0f, mainParallaxEntity.getParallaxVelocity())/25*18;
						float parState = ship.getFuel()/10*9;
						
						// Fuel below 25 shows the low-fuel text once; at or above it, the message
						// clears only when fuel is over 25.
						if (ship.getFuel()<25 && !fuelInfoText.isVisible()){
							fuelInfoText.setText("LOW FUEL!");
							fuelInfoText.setVisible(true);
						}else
							if (ship.getFuel()<1 && fuelInfoText.getText().toString().compareTo("OUT OF FUEL")!=0){
								fuelInfoText.setText("OUT OF FUEL!");
								fuelInfoText.setVisible(true);			    					
							}else
								if (ship.getFuel()>25 && fuelInfoText.isVisible()) {
									fuelInfoText.setVisible(false);
								}

						if (leftHandSprite!=null) leftHandSprite.setRotation(parState-120);
						if (rightHandSprite!=null) rightHandSprite.setRotation(fuelState-150);						
						// The shield sprite is moved to the pirate every tick, 60 px left and 80
						// px up.
						if (ship.hasPirateShield()) ship.getPirateShieldSprite().setPosition(ship.getPirateSprite().getX()-60,ship.getPirateSprite().getY()-80);

						// EXTERNAL-PHYSIC: reduce fuel when nitro is on
						if (ship.hasNitro()) ship.addFuel(-0.15f);

						// On leaving the water the wave animation is left behind as a UnitFodor in
						// the units list, and horizontal speed is zeroed so the boat cannot drift
						// sideways while airborne.
						if (ship.inAir()){						
							if (fodorLoopStatus){
								if (sound&&mWaveMusic != null) mWaveMusic.setVolume((float) 0.25);				
								final UnitFodor waveUnit = new UnitFodor(PiratesCaptainJack.this, (mFodorSprite.getX()-1500)/16, 1, PiratesCaptainJack.this.mFodorSpriteTexture);
								units.add(waveUnit);
								mFodorSprite.setVisible(false);
								fodorLoopStatus = false;
							}//set wave jump position
							//RESET boat linear speed on air cancel
							ship.getBoatBody().setLinearVelocity(0,ship.getBoatBody().getLinearVelocity().y);		    		    
						}//set wave jump position

						//don't run out boat from screen...ever!
						if (ship.getX()<350){
							// Pushes the boat back toward the 350-450 px band at a fixed speed;
							// inside the band its horizontal speed is set to zero.
							ship.getBoatBody().setLinearVelocity(3.3333333f,ship.getBoatBody().getLinearVelocity().y);
						}else
							if (ship.getX()>450){
								ship.getBoatBody().setLinearVelocity(-3.3333333f,ship.getBoatBody().getLinearVelocity().y);
							}
						//defined safe end-zone the boat speed controls should be reseted
						if (350<=ship.getX() &&ship.getX()<=450){
							ship.getBoatBody().setLinearVelocity(0,ship.getBoatBody().getLinearVelocity().y);
						}

						// EXTERNAL-PHYSIC (game over): motor broken off the boat
						if (!gameover&&ship.breakMotorFromBoat() && !ship.isExplosed() ){
							// Death causes are exclusive per tick: a broken-off motor (when no
							// blast is pending), a pirate already broken, or a pirate thrown from
							// the boat; each sets gameover.
							mDeadReasonSprite.stopAnimation(3);
							gameover = true;
							ship.breakMotor();
							if (sound&&mMotorNormalMusic != null && mMotorNormalMusic.isPlaying())
							{
								mMotorNormalMusic.pause();
							}
							if (sound&&mMotorFastMusic != null && mMotorFastMusic.isPlaying())
							{
								mMotorFastMusic.pause();
							}							
						}else 
							if (!gameover&&ship.isBreakPirate()){
								mDeadReasonSprite.stopAnimation(2);
								gameover = true;
								ship.breakPirate();//pirate will fall off boat
							}else
								if (!gameover&&ship.breakPirateFromBoat()){
									mDeadReasonSprite.stopAnimation(2);
									gameover = true;
									ship.breakPirate();//pirate will fall off boat
								}			    	
						//EXTERNAL-PHYSIC: explosing effect ( @ hit bomb barrel)
						if (ship.isExplosed() || explosion!=null){
							// Explodes the flagged body, then collects nearby explosive units
							// first and explodes them in a second pass, so the units list is not
							// changed during iteration.
							Explosion(explosion,ship.isExplosed());
							ArrayList<UnitExplosivable> expUnits = new ArrayList<UnitExplosivable>();
							if(explosion!=null)
								{
									//seek bodies for demolishing
									for (Unit u : units){
										if ( u.getBody().isActive() && !u.getBody().equals(explosion) && u  instanceof UnitExplosivable && u.getBody().getWorldCenter().dst(explosion.getWorldCenter())<6)
											expUnits.add((UnitExplosivable) u);
									}
									for (UnitExplosivable exp : expUnits){
										Explosion(exp,false);
									}
								}
							explosion = null;
							ship.setExplosed(false);
						}
						//phisycs helpers
						if (!throttleButtonSelected){
							// Y grows downward, so the buttons blink while the boat is higher than
							// 512 minus the boat sprite's width.
							if (ship.getY()<512-ship.getBoatSprite().getWidth()){
								if (!throttleMenuItem.isAnimationRunning()) throttleMenuItem.animate(new long[]{250,250},0,1,true);						
							}else throttleMenuItem.stopAnimation(0);
						}						
						if (!brakeButtonSelected){
							if (ship.getY()<512-ship.getBoatSprite().getWidth()){
								if (!brakeMenuItem.isAnimationRunning()) brakeMenuItem.animate(new long[]{250,250},3,4,true);						
							}else brakeMenuItem.stopAnimation(3);
						}						

						int meter = mainParallaxEntity.getDistance()+checkpointDeadCounter *1000;
						//unit creation
						//seagull
						if (meter>0 && meter%100==0 && !seagullLock){
							// The lock stops a new spawn on every tick that the distance remains
							// on the same multiple of 100 and until the bird dies.
							seagullLock = true;
							final UnitSeagull seaGullUnit = new UnitSeagull(PiratesCaptainJack.this, (float)CAMERA_WIDTH/32, 30,mSeagullTextureRegion.deepCopy());
							units.add(seaGullUnit);
							if (sound) mSeagullSound.play();
						}
						//plane traveling event (kmlock:true only once per km)
						if (checkpointDeadCounter*1000>=meter || meter%1000!=0 || planekmlock){
							// Reached unless this tick sits on an uncovered, exact kilometre with
							// no lock. Visible explosions are counted: more than 2, 4 or 9 unlocks
							// achievements 5, 6, 7 in turn, each needing the previous one.
							int kc = 0;
							for (Unit u : units){
								if (u instanceof UnitExplosion && ((UnitExplosion) u).getShape().isVisible()) kc++;
							}
							//update archivements
							if (9<kc && myAchievements!=null && myAchievements.get(6).isUnlocked() && !myAchievements.get(7).isUnlocked() && isGreeOK && isNetworkConnected()){
								UnlockAchievements(7);
								PlaneFlying("UNLOCKED: "+myAchievements.get(7).getName());
							}else if (4<kc && myAchievements!=null && myAchievements.get(5).isUnlocked() && !myAchievements.get(6).isUnlocked() && isGreeOK && isNetworkConnected()){
								UnlockAchievements(6);
								PlaneFlying("UNLOCKED: "+myAchievements.get(6).getName());
							}else if (2<kc && myAchievements!=null && !myAchievements.get(5).isUnlocked() && isGreeOK && isNetworkConnected()) {
								UnlockAchievements(5);
								PlaneFlying("UNLOCKED: "+myAchievements.get(5).getName());
							}
						}else{
							// Example: meter 3000, checkpoint 2: 2000 < 3000, so the banner reads
							// "3 kms ACCOMPLISHED"; 1 km gets the singular.
							planekmlock = true;
							int km = meter/1000;
							String s = (km>1)? " kms ACCOMPLISHED" : " km ACCOMPLISHED";
							PlaneFlying(km+s);
							ShowScoreAnimation(6);
						}
						
						//sink fall event
						if (ship.onBoatWater() && ship.onMotorWater() && ship.isUpsideDown() ){
							// Sinking needs boat and motor both in water with the boat upside
							// down; otherwise the height checks below run.
							mDeadReasonSprite.stopAnimation(0);//stops pirate on animation exact frame
							gameover = true;
							if (sound) mCsobbSound.play();
							ship.breakPirate();
						}else
							//middle height score message/effects..and so on...
							if (ship.getHeight() > 7 && !isArmingUp && !gameover){
								isArmingUp = true;
								ship.getPirateSprite().stopAnimation(1);//soft pirate fall
								if (sound) mScream2Sound.play();
							}else
								if (ship.getHeight() < 8 && isArmingUp && !gameover){
									isArmingUp = false;
									ship.getPirateSprite().stopAnimation(0);
								}
						int scoreAchievemenetValue;
						if (myAchievements!=null){
							//check archivements: flight arch. accomplishments
							for (int al =0;al<5;al++){
								// Height achievements 0-4 unlock at 20, 40, 60, 80 and 100 m;
								// several can unlock on the same tick.
								scoreAchievemenetValue = (al+1)*20;
								if (ship.getHeight()>=scoreAchievemenetValue  && !myAchievements.get(al).isUnlocked() && isGreeOK && isNetworkConnected()){
									ShowScoreAnimation(8);
									UnlockAchievements(al);
									if (myAchievements!=null) PlaneFlying("UNLOCKED: "+myAchievements.get(al).getName());
								}
							}
						}
						// Example: with no rotations yet the first counts past 330 degrees, the
						// next past 690.
						if (ship.inAir() && ship.getAngleDeg()>360*szaltoCounter +330){//"sultos" 
							szaltoCounter++;
							szaltoAchievementCounter++;
							ShowScoreAnimation(10);
							szaltoAchievementUnlocker();
						}
					}//!gameover
				}//shipnotnull
			}//ontimepassed
		});	//SESSION Handler END

		//HIGH FREQUENCE UPDATE HANDLER FOR COLISIONS AND DRAWING
		collisionTimerHandler = new TimerHandler(0.05f, true,new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				if (!gameover && ship!=null){
					// The arm sprite is reset every tick while visible, so it only stays out for a
					// short strike.
					if (ship.getPirateArmSprite().isVisible()) ship.setPirateArmSprite();//disable arm effect

					// Collected units are gathered here and removed after the loop, because
					// removing from units while the for-each loop walks it would throw
					// ConcurrentModificationException.
					ArrayList<Unit> removeable = new ArrayList<Unit>();
					//check the ship against every unit
					for (Unit unit : units) {
						//checkpoint event , store scores if player is in story mode
						if (storymode && !checkpoint && unit.getBody().getUserData()=="BOATHOUSE" && ((UnitBoatHouse) unit).isGoal() && !((UnitBoatHouse) unit).isCheckpoint()){
							// Runs once per run through the checkpoint flag: stores the score and
							// opens the shop.
							checkpoint = true;
							((UnitBoatHouse) unit).setCheckpoint(true);
							shopScoreText.setText(ship.getScore()+" points");
							storyScore = ship.getScore();
							ShowShopScene();
						}
						//gem collision (hit)
						if (ship.collidesGem(unit)) {
							if (sound){
								// The else-if chain handles one collision per unit per tick; type
								// 4 plays the coin sound, other gems the gem sound.
								if (unit.getType()==4) mCoinSound.play();//coin
								else mGemSound.play();//gem sound
							}
							unit.removeBody(); //gem eater event
							removeable.add(unit);
							ShowScoreAnimation(unit.getType()); //+score
						}else //fuel tank collision
							if (ship.collidesFuelPowerUp(unit)) {
								if (sound) mFuelSound.play();
								unit.removeBody();
								removeable.add(unit);//fuel eater event
								ShowFuelAnimation(0); //+fuel
							}else //shield collision
								if (ship.collidesShieldPowerUp(unit)) {
									unit.removeBody();
									removeable.add(unit);//shield eater event
									addShield();
								}else //nitro collision
									if (ship.collidesNitroPowerUp(unit)) {
										unit.removeBody();
										removeable.add(unit);//nitro eater event
										addNitro();
									}else //pirateshield collision
										if (ship.collidesPirateShieldPowerUp(unit)) {
											unit.removeBody();
											removeable.add(unit);//pirateshield eater event
											addPirateShield();
										}else
											if (((unit.getBody().getUserData()=="SEAGULLDEADBYOBJECT"||
													unit.getBody().getUserData()=="SEAGULLDEADBYPIRATE"||
													unit.getBody().getUserData()=="SEAGULLDEADBYSEAGULL") && seagullLock)){ //seagull already hit
												// A seagull's body user data reports how it died;
												// the kill counts only while the lock is held, and
												// relabelling to SEAGULLDEATH stops a second count.
												if (sound) {
													mSeagullSound.stop();
													mSeagullDieSound.play();
												}
												((UnitSeagull) unit).setDead(true);
												if (unit.getBody().getUserData()=="SEAGULLDEADBYPIRATE"){
													seaGullKillCounter++;
													//update archivement
													seagullAchievementUnlocker();
													ShowScoreAnimation(5);
												}else if (unit.getBody().getUserData()=="SEAGULLDEADBYSEAGULL"){
													ShowScoreAnimation(7);
												}else if (unit.getBody().getUserData()=="SEAGULLDEADBYOBJECT"){
													ShowScoreAnimation(9);
												}
												unit.getBody().setUserData("SEAGULLDEATH");
												seagullLock = false;
											} else if (unit.getBody().getUserData()=="SEAGULL" && ship.getPirateArmSprite().isVisible()){//killed by pirate
												// The pirate arm only kills while visible and
												// touching the bird; it scores the same 5 as other
												// pirate kills.
												if (ship.getPirateArmSprite().collidesWith(unit.getShape()) &&seagullLock){
													if (sound) {
														mSeagullSound.stop();
														mSeagullDieSound.play();
													}
													((UnitSeagull) unit).setDead(true);//force to dead
													seaGullKillCounter++;
													//update archivement
													seagullAchievementUnlocker();
													ShowScoreAnimation(5);
													unit.getBody().setUserData("SEAGULLDEATH");
													seagullLock = false;
												}
											}
					}//for

					//all power-ups collected: extend their timers
					if (ship.hasAllPowerUps() && !allpowerlock){
						// Each power-up timer is removed, reset and re-registered, restarting its
						// full 10 s; the lock stops this from repeating every tick.
						allpowerlock = true;
						mEngine.unregisterUpdateHandler(nitroTimerHandler);
						mEngine.unregisterUpdateHandler(shieldTimerHandler);
						mEngine.unregisterUpdateHandler(pirateshieldTimerHandler);
						nitroTimerHandler.reset();
						shieldTimerHandler.reset();
						pirateshieldTimerHandler.reset();
						mEngine.registerUpdateHandler(nitroTimerHandler);
						mEngine.registerUpdateHandler(shieldTimerHandler);
						mEngine.registerUpdateHandler(pirateshieldTimerHandler);	
						PlaneFlying("ALL POWERUPS EXTENDED");
					}

					//remove used gems from game
					if (units.size() > 0 && removeable.size() > 0) {
						// Checking both sizes skips removeAll on ticks with nothing collected.
						units.removeAll(removeable);
					}

					//update indicator texture on right corner
					indicatorSprite.setRotation(ship.getAngle());
				}//if endif
			}//timervoid
		});	

		expireTimerHandler = new TimerHandler(0.25f, true,new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				if (!gameover && ship!=null){	
					// Every 0.25 s; skipped after game over or before a ship exists.
					RemoveExpiredBodies();
				}
			}
		});	

		//loads the next block once the parallax has reached it
		blockLoaderHandler = new TimerHandler(1f, true,new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) 
			{
				if (!gameover && ship!=null){
					// Example: block count 4, blockTranslate 1 gives 5; with actualBlock 4 the
					// counter becomes 5 and one block loads, so each new block loads once.
					int block = mainParallaxEntity.getBlockCount()+blockTranslate;
					if (actualBlock<block){
						actualBlock=block;
						LoadNextBlock();
					}
				}
			}
		});		

		//power-up expiry timers
		shieldTimerHandler = new TimerHandler(10.0f, false,new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) 
			{
				// Each power-up timer runs once for 10 s and clears its power-up; clearing
				// allpowerlock lets a later full set extend timers again.
				ship.setShield(false);
				allpowerlock = false;
			}
		});			

		nitroTimerHandler = new TimerHandler(10.0f, false, new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) 
			{
				if (sound&&mNitroMusic != null && mNitroMusic.isPlaying())
				{
					mNitroMusic.pause();
				}
				if (sound&&mMotorFastMusic != null && mMotorFastMusic.isPlaying())
				{
					mMotorFastMusic.pause();
				}
				// When nitro ends, the fast motor loop pauses and the normal loop resumes if it is
				// not already playing.
				if (sound&&mMotorNormalMusic != null && !mMotorNormalMusic.isPlaying())
				{
					mMotorNormalMusic.resume();
				}				
				ship.setNitro(false);
				allpowerlock = false;
			}
		});			

		pirateshieldTimerHandler = new TimerHandler(10.0f, false,new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) 
			{
				ship.setPirateShield(false);
				allpowerlock = false;
			}
		});			
		
		//attach the waves to the scene
		setWaves(mScene);

		//adding huds
		mHud.attachChild(indicatorBackGroundSprite);
		// HUD children draw over the scene; the background sprite is attached first so the
		// indicator draws on top of it.
		mHud.attachChild(indicatorSprite);
		mHud.attachChild(fpsText);
		mHud.attachChild(meterText);
		mHud.attachChild(blockText);
		mHud.attachChild(heightText);
		mHud.attachChild(scoreText);
		mHud.attachChild(fuelInfoText);

		//fancy effects
		mControlPanelScene.attachChild(scoreAnimText);
		// Floating effects go on the control panel scene, not the main scene.
		mControlPanelScene.attachChild(fuelAnimText);
		this.mScene.attachChild(closingscreensprite);

		//load blocks parsed from file
		BlocksLoading();

		//assign handlers
		mScene.registerUpdateHandler(shipTimerHandler);
		// Registered on the scene, these timers keep running after the engine's handler list is
		// cleared at game over.
		mScene.registerUpdateHandler(expireTimerHandler);
		mScene.registerUpdateHandler(collisionTimerHandler);
		mScene.registerUpdateHandler(slowShipTimer);
		mScene.registerUpdateHandler(throttleShipTimer);
		mScene.registerUpdateHandler(blockLoaderHandler);

		// Applies all z-indices set above in one pass.
		mScene.sortChildren(true);

		return mScene;
	}

}
