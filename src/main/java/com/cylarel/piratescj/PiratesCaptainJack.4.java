package com.cylarel.piratescj;
import com.badlogic.gdx.physics.box2d.Body;
import com.cylarel.piratescj.facebook.PiratesCaptainJackProFaceBook;
import java.util.ArrayList;

import org.andengine.audio.music.Music;
import org.andengine.audio.sound.Sound;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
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
import org.andengine.opengl.font.Font;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.util.HorizontalAlign;

/**
 * Main game activity. onAssetsLoaded builds the play scene, the HUD and the timer handlers that
 * run the game loop.
 */
public class PiratesCaptainJack extends LoadingBaseGameActivity implements IOnSceneTouchListener, PinchZoomDetector.IPinchZoomDetectorListener, MenuScene.IOnMenuItemClickListener {
	/* Seagull defines */
	public ITiledTextureRegion mSeagullTextureRegion;

	/* Fodor defines */
	public ITiledTextureRegion mFodorSpriteTexture;

	/* Explosion defines */
	public ITiledTextureRegion mExplosionSpriteTexture;

	/* Plane defines */
	public ITiledTextureRegion mPlaneSpriteTexture;

	/* Game Defines */
	public RepeatingParallaxEntity islandHParallaxEntity;
	public RepeatingParallaxEntity mainParallaxEntity;
	public RepeatingParallaxEntity menuIslandHParallaxEntity;
	public RepeatingParallaxEntity cloudParallaxEntity;
	public RepeatingParallaxEntity menuCloudParallaxEntity;

	private PinchZoomDetector mPinchZoomDetector;
	public Scene mScene;
	private final FPSCounter fpsCounter;
	private Font mFont;
	private Font mFontScore;
	public boolean storymode;
	// ==================
	// MODES
	// ==================
	private boolean tutorialMode;
	// ==================
	// GAME bools
	// ==================
	private boolean allpowerlock;
	private boolean planekmlock;
	private boolean gameover;
	private boolean checkpoint;
	private boolean gameOverLock;
	// ==================
	// CONTROL bools
	// ==================
	private boolean throttleButtonSelected;
	private boolean brakeButtonSelected;
	private boolean isArmingUp;
	private boolean inShop;
	// ==================
	// BLOCK ejectors
	// ==================
	private int actualBlock;
	private int blockTranslate;
	private float offsetX;
	private float offsetY;
	// ==================
	// Container tools
	// ==================
	private ArrayList<String> planeQueue;
	private boolean fodorLoopStatus;
	private Body explosion;
	private boolean seagullLock;
	private int szaltoCounter;
	private int szaltoAchievementCounter;
	private long maxscoreOffline;
	private long maxdistanceOffline;
	public boolean sound;
	private int deadCounter;
	private int checkpointDeadCounter;
	private int seaGullKillCounter;
	private long meterCounter;
	private long scoreCounter;
	private int storyMeter;

	private TimerHandler throttleShipTimer;

	/* Hud Defines */
	private HUD mHud;
	private Text meterText;
	private Text blockText;
	private Text scoreText;
	private Text fpsText;
	private Text heightText;
	private Text freememoryText;
	private Text fuelAnimText;
	private Text scoreAnimText;
	private Text mPlaneText;
	private Text meterBestGOText;
	private Text meterGOText;
	private Text scoreBestGOText;
	private Text scoreGOText;

	// ==================
	// PNGs
	// ==================
	private ITextureRegion mLowFuelSpriteTexture;
	private ITextureRegion mHudIndicatorSpriteTexture;
	private ITextureRegion mHudScoreMeterSpriteTexture;

	private Sprite lowFuelSprite;
	private Sprite indicatorSprite;
	private Sprite indicatorBackGroundSprite;
	private Sprite leftHandSprite;
	private Sprite rightHandSprite;

	// ==================
	// Animateds
	// ==================
	public AnimatedSprite mExplosionSprite;
	public AnimatedSprite mDeadReasonSprite;
	public AnimatedSprite mFodorSprite;
	public AnimatedSprite mPlaneSprite;

	// ==================
	// Sounds and Musics
	// ==================
	private Sound mScreamSound;
	private Sound mScream2Sound;
	private Sound mFuelSound;
	private Sound mCoinSound;
	private Sound mGemSound;
	private Sound mCsobbSound;
	private Sound mSeagullSound;
	private Sound mSeagullDieSound;
	private Music mMotorFastMusic;
	private Music mMotorNormalMusic;
	private Music mNitroMusic;
	private Music mWaveMusic;
	private Music mPlaneMusic;

	// ==================
	// AnimatedMenu items
	// ==================
	private AnimatedSpriteMenuItem playMenuItem;
	protected MenuScene mGameOverScene;
	protected MenuScene mContinueStoryMenuScene;
	protected MenuScene mControlPanelScene;
	protected MenuScene mContinueAfterGameOverMenuScene;
	private AnimatedSpriteMenuItem brakeMenuItem;
	private AnimatedSpriteMenuItem throttleMenuItem;
	private AnimatedSpriteMenuItem[] menuItemsGO;

	// ==================
	// Physics Elements
	// ==================
	private ArrayList<Unit> units;
	private ArrayList<ArrayList<UnitQueue>> blockqueue_survival;
	private ArrayList<ArrayList<UnitQueue>> blockqueue_story;
	private ArrayList<ArrayList<UnitQueue>> blockqueue_tutorial;
	private Ship ship;

	// ==================
	// Timers
	// ==================
	private TimerHandler blockLoaderHandler;
	private TimerHandler shipTimerHandler;
	private TimerHandler slowShipTimer;
	private TimerHandler collisionTimerHandler;
	private TimerHandler nitroTimerHandler;
	private TimerHandler shieldTimerHandler;
	private TimerHandler pirateshieldTimerHandler;
	private TimerHandler expireTimerHandler;

	// ==================
	// Modifiers
	// ==================
	private MoveModifier planeMoveModifier;

	private PiratesCaptainJackProFaceBook piratesFaceBook;

	/**
	 * Builds every scene element, then the handlers, and returns mScene. The handlers use fields
	 * not assigned here, such as menuItemsGO, playMenuItem, throttleMenuItem, brakeMenuItem,
	 * scoreBestGOText, mDeadReasonSprite, slowShipTimer and throttleShipTimer, so the loader calls
	 * below must set them before the handlers first fire.
	 */
	@Override
	protected Scene onAssetsLoaded() {
		// Game advertisement.
		// This class will handle advertisement utilities.
		piratesAdvertisement = new PiratesAdvertisement(this);

		// Services Scene initialization.
		mScene = new Scene();

		// HUD initialization.
		mHud = new HUD();
		// The HUD stays hidden here; the game over timer hides it again before showing the game
		// over scene.
		mHud.setVisible(false);

		// Scene attributes.
		mScene.setTouchAreaBindingOnActionDownEnabled(true);
		mScene.setOnAreaTouchTraversalFrontToBack();
		mScene.setOnSceneTouchListener(this);
		mPinchZoomDetector = new PinchZoomDetector(this);

		// Physics Elements.
		units = new ArrayList<Unit>();
		blockqueue_survival = new ArrayList<ArrayList<UnitQueue>>();
		blockqueue_story = new ArrayList<ArrayList<UnitQueue>>();
		blockqueue_tutorial = new ArrayList<ArrayList<UnitQueue>>();

		// Low fuel warning sprite.
		lowFuelSprite = new Sprite(CAMERA_WIDTH / 2 - mLowFuelSpriteTexture.getWidth() / 2, CAMERA_HEIGHT / 8, mLowFuelSpriteTexture.deepCopy(), getVertexBufferObjectManager());
		lowFuelSprite.setZIndex(12);
		lowFuelSprite.setVisible(false);

		// FPS counter
		fpsText = new Text(5, 5, mFont, "FPS:", "FPS: XXXXX".length(), getVertexBufferObjectManager());
		fpsText.setColor(0, 0, 0);
		fpsText.setVisible(false);

		// Distance of the meter.
		meterText = new Text(CAMERA_WIDTH - mHudIndicatorSpriteTexture.getWidth() - 265, 91, mFont, "", "9999999999 m".length(), new TextOptions(AutoWrap.LETTERS, 200, HorizontalAlign.CENTER, 0), getVertexBufferObjectManager());
		meterText.setColor(1, 1, 1);

		// Block number.
		blockText = new Text(5, 40, mFont, "Block:", "Block: xxx".length(), getVertexBufferObjectManager());
		blockText.setVisible(false);
		blockText.setColor(0, 0, 0);

		// Height (of character) Text.
		heightText = new Text(CAMERA_WIDTH - mHudIndicatorSpriteTexture.getWidth() - 250, 133, mFont, "", "xxxxxx".length(), new TextOptions(AutoWrap.LETTERS, 200, HorizontalAlign.CENTER, 0), getVertexBufferObjectManager());
		heightText.setColor(1, 1, 1);

		// In-game Score
		scoreText = new Text(CAMERA_WIDTH - mHudIndicatorSpriteTexture.getWidth() - 265, 46, mFont, "", "xxxxxxxxxxxx".length(), new TextOptions(AutoWrap.LETTERS, 200, HorizontalAlign.CENTER, 0), getVertexBufferObjectManager());
		scoreText.setColor(1, 1, 1);

		// Free Memory text.
		freememoryText = new Text(5, 250, mFont, "Free Memory:", "Free Memory: xxxxxxxxxxxx".length(), getVertexBufferObjectManager());
		freememoryText.setColor(0, 0, 0);

		// Half the difference between camera and resolution size, so content of RES size can be
		// centered in the camera.
		offsetX = (CAMERA_WIDTH - RES_WIDTH) / 2;
		offsetY = (CAMERA_HEIGHT - RES_HEIGHT) / 2;

		// NOTE: Animateds

		// Sprite that hovers when scores are gatherd.
		scoreAnimText = new Text(0, 0, mFontScore, "0123456789", 10, new TextOptions(HorizontalAlign.CENTER), getVertexBufferObjectManager());
		scoreAnimText.setColor(0, 0.5f, 0);
		scoreAnimText.setVisible(false);
		scoreAnimText.setZIndex(13);

		// Sprite that hovers when fuels are gatherd.
		fuelAnimText = new Text(0, 0, mFontScore, "+%0123456789", 12, new TextOptions(HorizontalAlign.CENTER), getVertexBufferObjectManager());
		// Red is 30/256 ≈ 0.117 and green is 9/16 = 0.5625, with full blue.
		fuelAnimText.setColor(1 / (float) 256 * 30, 9 / (float) 16, 1);
		fuelAnimText.setVisible(false);
		fuelAnimText.setZIndex(13);

		// Sprite for showing distance meter background.
		indicatorBackGroundSprite = new Sprite(CAMERA_WIDTH - mHudScoreMeterSpriteTexture.getWidth() - 28, 8, mHudScoreMeterSpriteTexture, getVertexBufferObjectManager());

		// Sprite of the mini dial that shows what angle the ship uses.
		indicatorSprite = new Sprite(CAMERA_WIDTH - mHudIndicatorSpriteTexture.getWidth() - 47, 50, mHudIndicatorSpriteTexture, getVertexBufferObjectManager());

		// Sprite that looks like and explosion.
		mExplosionSprite = new AnimatedSprite(0, 0, mExplosionSpriteTexture, getVertexBufferObjectManager());
		mExplosionSprite.setVisible(false);
		mExplosionSprite.setZIndex(11);
		mScene.attachChild(mExplosionSprite);

		// Fodor sprite, shown near the boat on the water.
		mFodorSprite = new AnimatedSprite(0, 512 - mFodorSpriteTexture.getHeight(), mFodorSpriteTexture, getVertexBufferObjectManager());
		mFodorSprite.setVisible(false);
		mFodorSprite.setZIndex(10);
		mScene.attachChild(mFodorSprite);

		// Sprite that looks like flying plane.
		mPlaneSprite = new AnimatedSprite(0, 0, mPlaneSpriteTexture, getVertexBufferObjectManager());
		mPlaneSprite.setZIndex(4);
		mScene.attachChild(mPlaneSprite);

		// Text that can print stuff on a plane.
		mPlaneText = new Text(0, 0, mFont, "", 70, new TextOptions(AutoWrap.LETTERS, 500, HorizontalAlign.CENTER, 0), getVertexBufferObjectManager());
		mPlaneText.setColor(0, 0, 0);
		mPlaneText.setZIndex(5);
		mScene.attachChild(mPlaneText);

		/* Loading the scenes */
		LoadGameStory();
		setPhysics();// Physics
		setBackGround();
		createWavesBody();
		createMenuScene();// Menu Elements.
		LoadOptions(); // Load data from previous sessions.
		createGameOverScene();// Game Over.
		createControlPanelScene();
		createLoadingScene();
		createHowToScene(); // How to menu.
		createExitScene();
		createNewGameScene();
		createShopScene();
		createTutorialMenuScene();
		createContinueWithStory();// storymode
		createContinueAfterGameOverMenu();
		makeArrowSlotInventory();

		// ================
		// TIMER HANDLERS.
		// ================

		// HUD refresh and game over detection.
		mScene.registerUpdateHandler(new TimerHandler(0.05f, true, new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				if (loaded && ship != null && !mScene.hasChildScene()) {
					if (!gameOverLock) {

						// Showing FPS only when options -> draw fps is on.
						fpsText.setText("FPS: " + Math.round(fpsCounter.getFPS()));

						// Getting the count of passed meters
						final int meter = (int) mainParallaxEntity.getDistance() + (storymode ? storyMeter : checkpointDeadCounter * 1000);

						// Setting Meter.
						meterText.setText(meter + " m");
						blockText.setText("Block: " + actualBlock);

						// Actualazing the ship's main elements information.
						heightText.setText(ship.getHeight() + " m");
						scoreText.setText(ship.getScore() + "");

						// Immediate LOSE condition: the game is already over,
						// the ship ran out of fuel while slow, or the ship went
						// outside the screen.
						if (gameover || (ship.IsOutOfFuel() && mainParallaxEntity.getParallaxVelocity() < 26 && !inShop) || ship.getOutofScreen()) {
							gameover = true;
							gameOverLock = true;
							// The power-up timers are stopped so their callbacks cannot change the
							// ship after death.
							mEngine.unregisterUpdateHandler(nitroTimerHandler);
							mEngine.unregisterUpdateHandler(shieldTimerHandler);
							mEngine.unregisterUpdateHandler(pirateshieldTimerHandler);
							if (ship.isBreakPirate()) {
								stopParallax();
							}

							// Stopping all sounds and music,
							if (sound && mWaveMusic != null && mWaveMusic.isPlaying()) {
								mWaveMusic.pause();
							}

							if (sound && mPlaneMusic != null && mPlaneMusic.isPlaying()) {
								mPlaneMusic.pause();
							}

							if (sound && mNitroMusic != null && mNitroMusic.isPlaying()) {
								mNitroMusic.pause();
							}

							if (sound && mMotorNormalMusic != null && mMotorNormalMusic.isPlaying()) {
								mMotorNormalMusic.pause();
							}

							if (sound && mMotorFastMusic != null && mMotorFastMusic.isPlaying()) {
								mMotorFastMusic.pause();
							}

							// Removing pirateshield.
							ship.setPirateShield(false);

							// The scream plays only when the death was not from running out of
							// fuel; a fuel death shows dead-reason frame 4 instead.
							if (!ship.IsOutOfFuel()) {
								if (sound) {
									mScreamSound.play();
								}
								ship.getPirateSprite().stopAnimation(2);
							} else {
								mDeadReasonSprite.stopAnimation(4);
							}

							ship.setNitro(false);

							// Delay before the game over scene shows up.
							float timeValue = 2f;

							if (planeMoveModifier != null && planeQueue.size() > 0) {
								timeValue += (8f - planeMoveModifier.getSecondsElapsed());
							}

							if (planeQueue.size() > 1) {
								timeValue += ((planeQueue.size() - 1) * 8);
							}

							// Final copy of meter so the anonymous timer below can read it.
							final int maxd = meter;
							updateHighestScore();
							updateHighestDistance(maxd);

							// A new best score updates the BEST text and, outside story mode, is
							// announced with a plane.
							if (maxscoreOffline < ship.getScore()) {
								stopParallax();
								maxscoreOffline = ship.getScore();
								scoreBestGOText.setText("BEST: " + maxscoreOffline);
								if (!storymode) {
									PlaneFlying("HIGHEST SCORE: " + ship.getScore());
									timeValue = 8f;
								}
							}

							if (maxdistanceOffline < maxd) {
								stopParallax();
								maxdistanceOffline = maxd;
								meterBestGOText.setText("BEST: " + maxdistanceOffline + " m");
								if (!storymode) {
									PlaneFlying("LONGEST BOATING: " + maxd + "m");
									timeValue += 8;
								}
							}

							scoreGOText.setText(ship.getScore() + " points");
							meterGOText.setText(maxd + " m");

							// Lifetime totals are updated before SaveOptions so they are persisted
							// with this game.
							meterCounter += maxd;
							scoreCounter += ship.getScore();
							deadCounter++;

							SaveOptions();

							// The 1000 check comes first, so each death unlocks at most one
							// death-count achievement.
							if (1000 <= deadCounter) {
								stopParallax();
								unlockAchievements(R.string.achievement_death_no__1000);
								timeValue += 8f;
							} else if (100 <= deadCounter) {
								stopParallax();
								unlockAchievements(R.string.achievement_death_no__100);
								timeValue += 8f;
							}

							// This clears only the engine's handlers, including the power-up
							// timers. The game loop handlers are registered on mScene and stay.
							mEngine.clearUpdateHandlers();
							mEngine.registerUpdateHandler(new TimerHandler(timeValue, false, new ITimerCallback() {
								@Override
								public void onTimePassed(final TimerHandler pTimerHandler) {
									if (sound && mPlaneMusic != null && mPlaneMusic.isPlaying()) {
										mPlaneMusic.pause();
									}
									PiratesCaptainJack.hideAd(PiratesCaptainJack.this);
									mHud.setVisible(false);
									playMenuItem.setVisible(false);

									// A checkpoint is kept only outside story mode, with at least
									// 25000 points and at least one full kilometre past the
									// current checkpoint. For example, checkpointDeadCounter 1 and
									// maxd 2750 pass because 2000 <= 2750, and the checkpoint
									// becomes 2.
									if (!storymode && 25000 <= ship.getScore() && (checkpointDeadCounter + 1) * 1000 <= maxd) {
										menuItemsGO[0].stopAnimation(22);
										checkpointDeadCounter = maxd / 1000;
									} else {
										menuItemsGO[0].stopAnimation(12);
										checkpointDeadCounter = 0;
									}

									mScene.setChildScene(mGameOverScene, false, true, true);
									mScene.unregisterUpdateHandler(pTimerHandler);
								}
							}));
						}
					}
				}
			}
		}));

		// Handling functions that big chunks of ship manipulations, such as
		// turning
		// over, falling into the water, leaving the water, collide with motor
		// and so on.
		shipTimerHandler = new TimerHandler(0.05f, true, new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				if (ship != null) {
					// Getting in the water, with a splash animation.
					if (!ship.onBoatWater() || !ship.onMotorWater() || ship.isUpsideDown()) {
						if (gameover) {
							mFodorSprite.setVisible(false);
						}
					} else {
						// The flip achievement counter restarts whenever both hulls are back on
						// the water.
						szaltoAchievementCounter = 0;
						if (!fodorLoopStatus) {
							if (sound && mWaveMusic != null) {
								mWaveMusic.setVolume(0.5f);
							}

							final AnimatedSprite.IAnimationListener fodorFireAnimationListener = new AnimatedSprite.IAnimationListener() {
								@Override
								public void onAnimationStarted(final AnimatedSprite pAnimatedSprite, final int pInitialLoopCount) {
									mFodorSprite.setVisible(true);
								}

								@Override
								public void onAnimationFrameChanged(final AnimatedSprite pAnimatedSprite, final int pOldFrameIndex, final int pNewFrameIndex) {

								}

								@Override
								public void onAnimationLoopFinished(final AnimatedSprite pAnimatedSprite, final int pRemainingLoopCount, final int pInitialLoopCount) {

								}

								@Override
								public void onAnimationFinished(final AnimatedSprite pAnimatedSprite) {
									mFodorSprite.animate(new long[] { 30, 30, 30, 30 }, 8, 11, true);
								}
							};

							mFodorSprite.animate(new long[] { 50, 50, 50, 50, 50, 50, 50, 50 }, 0, 7, false, fodorFireAnimationListener);
							fodorLoopStatus = true;

						} else {
							// While looping, the splash follows the ship, 160 px to its left.
							mFodorSprite.setPosition(ship.getX() - 160, mFodorSprite.getY());
						}
					}
					if (!gameover) {
						// Keeps the menu backgrounds at the same offset as the game backgrounds.
						menuIslandHParallaxEntity.setParallaxEntityValue(islandHParallaxEntity.getParallaxEntityValue());
						menuCloudParallaxEntity.setParallaxEntityValue(cloudParallaxEntity.getParallaxEntityValue());

						// Degrees for the two indicators.
						final float turnSpeedleft = Math.min(125, mainParallaxEntity.getParallaxVelocity()) / 25 * 18;
						// A fuel of 100 gives 100 / 10 * 9 = 90 degrees, so the left hand sits at
						// -30.
						final float rotateSpeed = (ship.getFuel() / 10 * 9);

						// Blinking low fuel warning.
						if (1 <= ship.getFuel() && ship.getFuel() < 25 && !lowFuelSprite.isVisible()) {
							lowFuelSprite.clearEntityModifiers();
							lowFuelSprite.setAlpha(1);
							lowFuelSprite.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(new AlphaModifier(1, 1, 0), new AlphaModifier(1, 0, 1)), 10000));
							lowFuelSprite.setVisible(true);
						} else if (ship.getFuel() < 1 && lowFuelSprite.isVisible()) {
							lowFuelSprite.clearEntityModifiers();
							lowFuelSprite.setAlpha(1);
							lowFuelSprite.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(new AlphaModifier(0.3f, 1, 0), new AlphaModifier(0.3f, 0, 1)), 10000));
						} else if (ship.getFuel() >= 25 && lowFuelSprite.isVisible()) {
							lowFuelSprite.clearEntityModifiers();
							lowFuelSprite.setAlpha(1);
							lowFuelSprite.setVisible(false);
						}

						if (leftHandSprite != null) {
							leftHandSprite.setRotation(rotateSpeed - 120);
						}

						if (rightHandSprite != null) {
							rightHandSprite.setRotation(turnSpeedleft - 150);
						}

						// Keeping the pirate shield on the pirate.
						if (ship.hasPirateShield()) {
							ship.getPirateShieldSprite().setPosition(ship.getPirateSprite().getX() - 60, ship.getPirateSprite().getY() - 80);
						}

						// Setting nitro's bahaviour. If someone has nitro power up, it eats
						// regular fuel.
						if (ship.hasNitro()) {
							// At 20 ticks a second, nitro costs 0.15 * 20 = 3 fuel per second.
							ship.addFuel(-0.15f);
						}

						// Changes to the basic physic model of the game. It happens in case
						// the ship goes up into the air.
						if (ship.inAir()) {
							// Activating fodor if it was working before, fired from
							// the water.
							if (fodorLoopStatus) {
								if (sound && mWaveMusic != null) {
									mWaveMusic.setVolume(0.25f);
								}

								final UnitFodor fodorUnit = new UnitFodor(PiratesCaptainJack.this, (mFodorSprite.getX() - 1500) / 16f, 1, mFodorSpriteTexture);
								units.add(fodorUnit);
								mFodorSprite.setVisible(false);
								fodorLoopStatus = false;
							}
							// Take over the control of velocity.
							ship.getBoatBody().setLinearVelocity(0, ship.getBoatBody().getLinearVelocity().y);
						}

						// The ship is pushed back toward the x band 350–450 at ±60/18 ≈ 3.33 and
						// held still inside it. This can override the zeroed in-air velocity
						// above.
						if (ship.getX() < 350) {
							ship.getBoatBody().setLinearVelocity(60f / 18f, ship.getBoatBody().getLinearVelocity().y);
						} else if (ship.getX() > 450) {
							ship.getBoatBody().setLinearVelocity(-60f / 18f, ship.getBoatBody().getLinearVelocity().y);
						}

						if (350 <= ship.getX() && ship.getX() <= 450) {
							ship.getBoatBody().setLinearVelocity(0, ship.getBoatBody().getLinearVelocity().y);
						}

						// Removing motor from boat.
						if (!gameover && (ship.breakMotorFromBoat() && !ship.isExplosed())) {

							mDeadReasonSprite.stopAnimation(3);

							gameover = true;
							ship.breakMotor();

							if (sound && mMotorNormalMusic != null && mMotorNormalMusic.isPlaying()) {
								mMotorNormalMusic.pause();
							}
							if (sound && mMotorFastMusic != null && mMotorFastMusic.isPlaying()) {
								mMotorFastMusic.pause();
							}
						} else if (!gameover && ship.isBreakPirate()) {
							mDeadReasonSprite.stopAnimation(2);

							gameover = true;
							ship.breakPirate();

						} else if (!gameover && ship.breakPirateFromBoat()) {
							mDeadReasonSprite.stopAnimation(2);

							gameover = true;
							ship.breakPirate();
						}

						// Depending on some variables, the ship might explode in the game,
						// and also explode the deposited explosivable.
						if (ship.isExplosed() || explosion != null) {
							Explosion(explosion, ship.isExplosed());

							// Explosivable units within 6 world units of the explosion are
							// collected first and exploded in a second loop, so Explosion runs
							// only after the iteration over units has finished.
							if (explosion != null) {
								final ArrayList<UnitExplosivable> explosivables = new ArrayList<UnitExplosivable>();

								// Collect the units to which explosion has to do something.
								for (Unit unit : units) {
									if (unit.getBody().isActive() && !unit.getBody().equals(explosion)) {
										if (unit instanceof UnitExplosivable) {
											if (unit.getBody().getWorldCenter().dst(explosion.getWorldCenter()) < 6) {
												explosivables.add((UnitExplosivable) unit);
											}

										}
									}
								}

								// Explode everything.
								for (UnitExplosivable explodableUnit : explosivables) {
									Explosion(explodableUnit, false);
								}
							}

							// Cleared so each explosion is handled in one tick only.
							explosion = null;
							ship.setExplosed(false);
						}

						// Controlling buttons: throttle button is blinking when
						// the boat is in the air.
						if (!throttleButtonSelected) {
							// The boat counts as airborne above y = 512 minus its sprite width.
							// Each button blinks while airborne unless it is being held.
							if (ship.getY() < 512 - ship.getBoatSprite().getWidth()) {
								if (!throttleMenuItem.isAnimationRunning()) {
									throttleMenuItem.animate(new long[] { 250, 250 }, 0, 1, true);
								}
							} else {
								throttleMenuItem.stopAnimation(0);
							}
						}

						if (!brakeButtonSelected) {
							if (ship.getY() < 512 - ship.getBoatSprite().getWidth()) {
								if (!brakeMenuItem.isAnimationRunning()) {
									brakeMenuItem.animate(new long[] { 250, 250 }, 3, 4, true);
								}
							} else {
								brakeMenuItem.stopAnimation(3);
							}
						}

						// Unlike the HUD meter, this leaves out storyMeter.
						final int meter = (int) mainParallaxEntity.getDistance() + checkpointDeadCounter * 1000;
						// Birds are showing up
						if (meter > 0 && meter % 100 == 0 && !seagullLock) {
							seagullLock = true;
							final UnitSeagull seagull = new UnitSeagull(PiratesCaptainJack.this, CAMERA_WIDTH / 32f, 30, mSeagullTextureRegion.deepCopy());
							units.add(seagull);

							if (sound) {
								mSeagullSound.play();
							}

						}

						// When Planes are showing up. A lot of happens here.
						if (!storymode && checkpointDeadCounter * 1000 < meter && meter % 1000 == 0 && !planekmlock) {
							// keying this.
							planekmlock = true;

							final int km = meter / 1000;
							// For example, 1 gives "1 km ACCOMPLISHED" and 3 gives "3 kms
							// ACCOMPLISHED".
							final String s = (km > 1 ? " kms ACCOMPLISHED" : " km ACCOMPLISHED");

							PlaneFlying(km + s);
							ShowScoreAnimation(6);
						} else {
							// Counts visible explosions. More than 9, 4 or 2 unlock explosion
							// achievements 3, 2 or 1, only the highest in each tick.
							int explosionNo = 0;
							for (Unit unit : units) {
								if (unit instanceof UnitExplosion) {
									if (((UnitExplosion) unit).getShape().isVisible()) {
										explosionNo++;
									}
								}
							}
							if (9 < explosionNo) {
								unlockAchievements(R.string.achievement_explosion_3);
							} else if (4 < explosionNo) {
								unlockAchievements(R.string.achievement_explosion_2);
							} else if (2 < explosionNo) {
								unlockAchievements(R.string.achievement_explosion_1);
							}
						}

						// Upside down with both hulls in the water counts as a drowning.
						if (ship.onBoatWater() && ship.onMotorWater() && ship.isUpsideDown()) {
							mDeadReasonSprite.stopAnimation(0);

							gameover = true;
							if (sound) {
								mCsobbSound.play();
							}
							ship.breakPirate();
						} else if (ship.getHeight() > 7 && !isArmingUp && !gameover) {
							isArmingUp = true;
							ship.getPirateSprite().stopAnimation(1);

							if (sound) {
								mScream2Sound.play();
							}
						} else if (ship.getHeight() < 8 && isArmingUp && !gameover) {
							isArmingUp = false;
							ship.getPirateSprite().stopAnimation(0);
						}

						// Every 20 m of height up to 100 m unlocks a tier, and all lower tiers
						// unlock too. For example, a height of 65 unlocks 20, 40 and 60.
						for (int i = 0; i < 5; i++) {
							if (ship.getHeight() >= (i + 1) * 20) {
								switch (i) {
								case 0:
									unlockAchievements(R.string.achievement_20m_jump);
									break;
								case 1:
									unlockAchievements(R.string.achievement_40m_jump);
									break;
								case 2:
									unlockAchievements(R.string.achievement_60m_jump);
									break;
								case 3:
									unlockAchievements(R.string.achievement_80m_jump);
									break;
								case 4:
									unlockAchievements(R.string.achievement_100m_jump);
									break;
								default:
									break;
								}
							}
						}

						// Calculate if the player was spinning around the boat the
						// score will increase.
						if (ship.inAir() && ship.getAngleDeg() > (szaltoCounter * 360) + 330) {
							szaltoCounter++;
							szaltoAchievementCounter++;
							ShowScoreAnimation(10);
							szaltoAchievementUnlocker();
						}

						// In-tutorial workflow.
						if (tutorialMode) {
							// Exact match only. For example, 5 tutorial blocks end the tutorial at
							// (5 - 1) * 40 + 10 = 170 m.
							if (meter == (blockqueue_tutorial.size() - 1) * 40 + 10) {
								tutorialMode = false;
								mScene.setChildScene(mContinueStoryMenuScene, false, true, true);
							}
						}

					}
				}
			}
		});

		collisionTimerHandler = new TimerHandler(0.05f, true, new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				if (!gameover && ship != null) {

					if (ship.getPirateArmSprite().isVisible()) {
						ship.setPirateArmSprite();
					}
					// Collected units are removed after the loop. Removing from units inside the
					// for-each would throw ConcurrentModificationException.
					final ArrayList<Unit> removeable = new ArrayList<Unit>();

					for (Unit unit : units) {
						// CHECKPOINT collision: the ship reaches the goal boathouse
						// in story mode.
						if (storymode && !checkpoint && unit.getBody().getUserData() == "BOATHOUSE" && ((UnitBoatHouse) unit).isGoal()) {
							// setCheckpoint(true) keeps this boathouse from triggering twice. On
							// the last story block the continue menu opens; otherwise the shop
							// does.
							if (!((UnitBoatHouse) unit).isCheckpoint()) {
								checkpoint = true;
								((UnitBoatHouse) unit).setCheckpoint(true);
								if (!tutorialMode && blockqueue_story.size() == actualBlock + 1) {
									mScene.setChildScene(mContinueAfterGameOverMenuScene, false, true, true);
								} else {
									ShowShopScene();
								}
							}
						}

						// Collecting gem/coin box.
						if (ship.collidesGem(unit)) {
							if (sound) {
								// Type 4 plays the coin sound and any other type plays the gem
								// sound. The type also selects the score animation.
								if (unit.getType() == 4) {
									mCoinSound.play();
								} else {
									mGemSound.play();
								}
							}

							unit.removeBody();
							removeable.add(unit);
							ShowScoreAnimation(unit.getType());
						}
						// Collecting fuel box.
						else if (ship.collidesFuelPowerUp(unit)) {
							if (sound) {
								mFuelSound.play();
							}

							unit.removeBody();
							removeable.add(unit);
							ShowFuelAnimation(0);
						}
						// Collecting full fuel box.
						else if (ship.collidesFullFuelPowerUp(unit)) {
							if (sound) {
								mFuelSound.play();
							}

							unit.removeBody();
							removeable.add(unit);
							ShowFuelAnimation(1);
						}

						// Collecting shield power up.
						else if (ship.collidesShieldPowerUp(unit)) {
							unit.removeBody();
							removeable.add(unit);
							addShield();
						}

						// Collecting nitro power up.
						else if (ship.collidesNitroPowerUp(unit)) {
							unit.removeBody();
							removeable.add(unit);
							addNitro();
						}

						// Collecting pirateshield power up.
						else if (ship.collidesPirateShieldPowerUp(unit)) {
							unit.removeBody();
							removeable.add(unit);
							addPirateShield();
						}

						// Handling killed seagulls.
						else if ((unit.getBody().getUserData() == "SEAGULLDEADBYOBJECT" || unit.getBody().getUserData() == "SEAGULLDEADBYPIRATE" || unit.getBody().getUserData() == "SEAGULLDEADBYSEAGULL") && seagullLock) {
							if (sound) {
								mSeagullSound.stop();
								mSeagullDieSound.play();
							}

							((UnitSeagull) unit).setDead(true);

							if (unit.getBody().getUserData() == "SEAGULLDEADBYPIRATE") {
								seaGullKillCounter++;
								seagullAchievementUnlocker();
								ShowScoreAnimation(5);

							} else if (unit.getBody().getUserData() == "SEAGULLDEADBYSEAGULL") {
								ShowScoreAnimation(7);
							} else if (unit.getBody().getUserData() == "SEAGULLDEADBYOBJECT") {
								ShowScoreAnimation(9);
							}

							// The new user data keeps this seagull from matching the death branch
							// on later ticks.
							unit.getBody().setUserData("SEAGULLDEATH");
							mEngine.registerUpdateHandler(new TimerHandler(2, false, new ITimerCallback() {
								@Override
								public void onTimePassed(final TimerHandler pTimerHandler) {
									seagullLock = false;
								}
							}));
						}

						else if (unit.getBody().getUserData() == "SEAGULL" && ship.getPirateArmSprite().isVisible() && ship.getPirateArmSprite().collidesWith(unit.getShape()) && seagullLock) {
							if (sound) {
								mSeagullSound.stop();
								mSeagullDieSound.play();
							}

							((UnitSeagull) unit).setDead(true);
							seaGullKillCounter++;
							seagullAchievementUnlocker();
							ShowScoreAnimation(5);

							unit.getBody().setUserData("SEAGULLDEATH");
							seagullLock = false;
						}
					}

					// Collecting all power-ups restarts all three 10 s timers. allpowerlock stays
					// set until any of them fires, because each callback clears it.
					if (!storymode && ship.hasAllPowerUps() && !allpowerlock) {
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

					if (ship.hasNitro()) {

						if (ship.IsOutOfFuel()) {
							// Running out of fuel ends nitro at once. Passing null is fine because
							// the nitro callback never reads its argument.
							nitroTimerHandler.getTimerCallback().onTimePassed(null);
						}
					}

					if (units.size() > 0 && removeable.size() > 0) {
						units.removeAll(removeable);
					}

					indicatorSprite.setRotation(ship.getAngle());

				}
			}
		});

		// Removing expired bodies.
		expireTimerHandler = new TimerHandler(0.25f, true, new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				if (!gameover && ship != null) {
					removeExpiredBodies();
				}
			}
		});

		// Handling the block creation.
		blockLoaderHandler = new TimerHandler(1f, true, new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				if (!gameover && ship != null) {
					// For example, a block count of 3 with blockTranslate 2 gives block 5. If the
					// count jumps by more than one between ticks, LoadNextBlock still runs only
					// once.
					final int block = mainParallaxEntity.getBlockCount() + blockTranslate;
					if (actualBlock < block) {
						actualBlock = block;
						LoadNextBlock();
					}
				}
			}
		});

		// Shield time handling.
		shieldTimerHandler = new TimerHandler(10f, false, new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				ship.setShield(false, storymode);
				allpowerlock = false;
			}
		});

		// Nitro time handling.
		nitroTimerHandler = new TimerHandler(10f, false, new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {

				// Music in the background/
				if (sound && mNitroMusic != null && mNitroMusic.isPlaying()) {
					mNitroMusic.pause();
				}
				if (sound && mMotorFastMusic != null && mMotorFastMusic.isPlaying()) {
					mMotorFastMusic.pause();
				}
				// When nitro ends, the fast motor sound switches back to the normal motor sound.
				if (sound && mMotorNormalMusic != null && !mMotorNormalMusic.isPlaying()) {
					mMotorNormalMusic.resume();
				}

				ship.setNitro(false);
				allpowerlock = false;
			}
		});

		// PirateShild Handling.
		pirateshieldTimerHandler = new TimerHandler(10f, false, new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				ship.setPirateShield(false);
				allpowerlock = false;
			}
		});

		setWaves(mScene);

		// Adding elements to the scenes.
		mHud.attachChild(indicatorBackGroundSprite);
		mHud.attachChild(indicatorSprite);

		mHud.attachChild(fpsText);
		mHud.attachChild(meterText);
		mHud.attachChild(blockText);
		mHud.attachChild(heightText);
		mHud.attachChild(scoreText);

		// These are attached to the control panel scene, so they appear over it rather than on the
		// HUD.
		mControlPanelScene.attachChild(lowFuelSprite);
		mControlPanelScene.attachChild(scoreAnimText);
		mControlPanelScene.attachChild(fuelAnimText);

		BlocksLoading();

		mScene.registerUpdateHandler(shipTimerHandler);
		mScene.registerUpdateHandler(expireTimerHandler);
		mScene.registerUpdateHandler(collisionTimerHandler);
		mScene.registerUpdateHandler(slowShipTimer);
		mScene.registerUpdateHandler(throttleShipTimer);
		mScene.registerUpdateHandler(blockLoaderHandler);

		// Sorting now applies the z-indexes set above, so the plane (4) and its text (5) draw
		// below the splash (10) and the explosion (11).
		mScene.sortChildren(true);

		piratesFaceBook = new PiratesCaptainJackProFaceBook(this);

		return mScene;
	}

}
