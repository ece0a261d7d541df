package com.cylarel.piratescj;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.cylarel.piratescj.facebook.PiratesCaptainJackProFaceBook;
import com.cylarel.piratescj.gameservice.PiratesGameHelper;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.andengine.audio.music.Music;
import org.andengine.audio.sound.Sound;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.primitive.Line;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.scene.menu.item.AnimatedSpriteMenuItem;
import org.andengine.entity.scene.menu.item.SpriteMenuItem;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.util.FPSCounter;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.input.touch.detector.PinchZoomDetector;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * Game activity for Pirates Captain Jack. It also handles scene touches, pinch zoom and menu item
 * clicks.
 */
public class PiratesCaptainJack extends LoadingBaseGameActivity implements IOnSceneTouchListener,
		PinchZoomDetector.IPinchZoomDetectorListener, MenuScene.IOnMenuItemClickListener {
	private static final String TAG_ENTITY_ATTRIBUTE_TYPE = "type";
	private static final String TAG_ENTITY_ATTRIBUTE_X = "x";
	private static final String TAG_ENTITY_ATTRIBUTE_Y = "y";
	private static final String TAG_ENTITY = "entity";
	public static final int GAME_SERVICE_RESULT_OK = 1;
	public static final short CATEGORYBIT_WALL = 1;
	public static final short CATEGORYBIT_BOX = 2;
	public static final short MASKBITS_WALL = CATEGORYBIT_BOX + CATEGORYBIT_WALL; // walls collide with walls and boxes
	public static final short CATEGORYBIT_OBJECT = 4;
	public static final short MASKBITS_OBJECT = CATEGORYBIT_OBJECT; // objects collide only with objects
	/**
	 * Base scroll speed. The ship timers add shipVelocity on top of it, so a shipVelocity of 10
	 * gives setVelocity(35).
	 */
	public static float PARA_VELOCITY = 25;
	public static final float SWIM_VELOCITY = -10f;
	public static boolean IS_SIGNED_INTO_GAME_SERVICE = false;
	public static boolean rating = true;
	protected static long time = 0;
	protected static int PADDING = 50;
	/**
	 * Wall fixtures use category 1 and mask 3. Box2D lets two fixtures touch only if each one's
	 * category is in the other's mask, so walls and boxes meet (1 & 2 matches) but walls and
	 * objects never do (1 & 4 is 0).
	 */
	public static final FixtureDef FIXTURE_DEF = PhysicsFactory.createFixtureDef(1, 0.5f, 0.1f, false, CATEGORYBIT_WALL, MASKBITS_WALL, (short) 0);
	/**
	 * Category 4 with mask 4, so these fixtures touch only other object fixtures. The last
	 * argument, group index 0, adds no group override.
	 */
	public static final FixtureDef OBJECT_FIXTURE_DEF = PhysicsFactory.createFixtureDef(1, 0.5f, 0.1f, false, CATEGORYBIT_OBJECT, MASKBITS_OBJECT,
			(short) 0);
	public static final int NUMBER_OF_ACHIEVEMENTS = 17;
	public PhysicsWorld mPhysicsWorld;
	public AnimatedSprite mPlaneSprite, mSeaReflectSprite;
	public AnimatedSprite mDeadReasonSprite;
	public AnimatedSprite mExplosionSprite;
	public AnimatedSprite mFodorSprite;
	protected MenuScene mGameOverScene, mExitScene, mHowtoScene, mTutorialMenuScene, mLoadingScene, mNewGameScene, mShopScene,
			mContinueAfterGameOverMenuScene, mControlPanelScene, mContinueStoryMenuScene, mMenuScene;
	private Text mPlaneText, loadingText, blockText;
	public ITiledTextureRegion mFodorSpriteTexture, mTrainingSpriteTexture, mPlaneSpriteTexture, mExplosionSpriteTexture, mPlayerShieldTexture,
			mDeadReasonSpriteTexture, mPlayerArmSpriteTexture, mShopFuel100Sprite, mCoinSpriteTexture;
	public ITiledTextureRegion mPlumeSpriteTexture;
	public ITiledTextureRegion mMotorTextureRegion;
	public ITiledTextureRegion mBoatTextureRegion;
	public ITiledTextureRegion mSeagullTextureRegion;
	public ITiledTextureRegion mPirateTextureRegion;
	public ITiledTextureRegion mSeaReflectTexture;
	public ITiledTextureRegion mReplayButtonSpriteTexture;
	public ITiledTextureRegion mMenuButtonsSpriteTexture, mControlButtonsSpriteTexture;
	private ITextureRegion mHudSpriteTexture, mLifebuoySpriteTexture, mMineSpriteTexture;
	private ITextureRegion mHudFuelIconSpriteTexture;
	public ITiledTextureRegion mHowtoNextButtonSpriteTexture;
	public ITiledTextureRegion mHowtoHelpButtonSpriteTexture;
	private ITextureRegion mHudIndicatorSpriteTexture;
	private ITextureRegion mTablesTexture[];
	private ITextureRegion mHudHandSpriteTexture, mPopMenuScreenSpriteTexture;
	public ITiledTextureRegion mResumeButtonSpriteTexture;
	private ITextureRegion mShopBackgroundSpriteTexture;
	private ITextureRegion mShopXoverSpriteTexture;
	private ITextureRegion mShopContinueSpriteTexture;
	private ITextureRegion mShopButtonOverSpriteTexture;
	private ITextureRegion mGameOverSpriteTexture;
	private ITextureRegion mMenuSpriteTexture;
	public ITiledTextureRegion mUnlockSlotButtonSpriteTexture;
	private ITextureRegion mParallaxLayerSky;
	private ITextureRegion mParallaxLayerSkyStory;
	private ITextureRegion mParallaxLayerFelho;
	private ITextureRegion mParallaxLayerIslandH;
	private ITextureRegion mParallaxLayerWaves;
	public ITiledTextureRegion mChoiceMenuSpriteTexture;
	private ITextureRegion mBoxTexture;
	private ITextureRegion mRampsTexture[];
	private ITextureRegion mBarrelTexture[];
	private ITextureRegion mBoatHouseTexture[];
	private ITextureRegion mIslandsTextures[];
	private ITextureRegion mStagesTexture[];
	private ITextureRegion mPlankSpriteTexture[];
	private TiledTextureRegion mGemsTexture[];
	private TiledTextureRegion mPowerUpsTexture[];
	private ITextureRegion mFingerSpriteTexture;
	private ITextureRegion mLowFuelSpriteTexture;
	private ITextureRegion mHudScoreMeterSpriteTexture;
	private ITextureRegion mTengerSpriteTexture;
	private ITextureRegion mClosingTexture;
	private ITextureRegion mHowToSpriteTexture;
	private ITextureRegion mItemArrowSpriteTexture;
	private BitmapTextureAtlas bitmapTextureAtlas;
	private BitmapTextureAtlas bitmapTextureAtlasHowTo;
	private Font mFont, mFontBig, mFontMenuScore, mFontScore;
	// sound
	private Sound mClickSound, mExplosionSound, mCoinSound, mGemSound, mShieldSound, mFuelSound, mCsobbSound, mScreamSound, mScream2Sound,
			mHelmetSound, mSeagullDieSound, mSeagullSound;
	public Sound mSwoshSound;
	private Music mMusic, mMotorNormalMusic;
	private Music mMotorFastMusic;
	private Music mPlaneMusic, mWaveMusic, mNitroMusic;
	private Text scoreGOText, meterGOText, scoreBestGOText, meterBestGOText;
	public RepeatingParallaxEntity mainParallaxEntity, wParallaxEntity, cloudParallaxEntity, cloud1ParallaxEntity, menuCloudParallaxEntity,
			islandHParallaxEntity, menuIslandHParallaxEntity;
	private ParallaxBackground autoParallaxBackground;
	private ParallaxLayer.ParallaxEntity wavesParallaxEntity;
	private ParallaxLayer wavesParallaxLayer;
	private PinchZoomDetector mPinchZoomDetector;
	private boolean signin, signOut; // logged or not.
	private Text fpsText, meterText, scoreText, freememoryText, fuelAnimText, shopScoreText, unlockScoreText, scoreAnimText, heightText;
	public Scene mScene;
	private HUD mHud;
	private Line seaLevelLine;
	private SpriteMenuItem[] menuItemsShop = new SpriteMenuItem[5];
	private SpriteMenuItem[] menuRemoveItemsShop = new SpriteMenuItem[5];
	private AnimatedSpriteMenuItem[] menuItems, choiceMenuItems, menuItemsGO;
	private SpriteMenuItem continueMenuItem;
	private AnimatedSpriteMenuItem brakeMenuItem, resumeMenuItem, playMenuItem, throttleMenuItem, trainingMenuItem, menuHelpSprite;
	private List<AnimatedSpriteMenuItem> disablerSpriteList;
	private Sprite fingerSprite, howtoBackGroundSprite, indicatorBackGroundSprite, indicatorSprite, leftHandSprite, rightHandSprite, lowFuelSprite;
	private Sprite[] slotInventoryArrowsSprites;
	private AnimatedSprite[] purchasedItems;
	private AnimatedSprite[] shopitems;
	private TimerHandler blockLoaderHandler, collisionTimerHandler, expireTimerHandler, nitroTimerHandler, pirateshieldTimerHandler,
			shieldTimerHandler, shipTimerHandler;
	private PiratesGameHelper gameHelper;
	private PiratesCaptainJackProFaceBook piratesFaceBook;
	private Ship ship;

	private MoveModifier planeMoveModifier;

	/**
	 * Cap on shipVelocity without nitro. throttleShipTimer raises it to 100 while nitro is active.
	 */
	private int MAX_VELOCITY = 50;
	private final int POWERUP_TIMER;
	private final int HOWTO_SCREEN_NUMBER;
	private final float MIN_ZOOM_VALUE;
	private List<Body> setBodyTypeList;
	private final FPSCounter fpsCounter;
	private ArrayList<AnimatedSprite> slotInventorySprites;
	private float shipVelocity;
	public int MAX_SLOT;
	private final int[] itemPrice;
	private final int[] itemUnlockPrice;
	private boolean tutorialMode;
	private boolean modeChanged;
	public boolean storymode;
	private boolean originalMode;
	private boolean allpowerlock;
	private boolean planekmlock;
	private boolean gameover;
	private boolean checkpoint;
	private boolean gameOverLock;
	private boolean throttleButtonSelected;
	private boolean brakeButtonSelected;
	private boolean isAccelerating;
	private boolean isBraking;
	private boolean isArmingUp;
	private boolean inShop;
	private boolean totalNewGame;
	private List<Integer> slotList;
	private int actualBlock;
	private int blockTranslate;
	private float offsetX;
	private float offsetY;
	private ArrayList<String> planeQueue;
	private boolean fodorLoopStatus;
	private boolean initalStartLoaded;
	private Body explosion;
	private boolean seagullLock;
	private int szaltoCounter;
	private int szaltoAchievementCounter;
	private long maxscoreOffline;
	private long maxdistanceOffline;
	private boolean howto;
	private boolean howtostory;
	private boolean isHowtoActive;
	public boolean sound;
	private int deadCounter;
	private int checkpointDeadCounter;
	private int seaGullKillCounter;
	private long meterCounter;
	private long scoreCounter;
	private int storyScore;
	private int storyMeter;
	private float storyFuel;
	private int mHowtoScreen;
	private TimerHandler slowShipTimer;
	private TimerHandler throttleShipTimer;

	/**
	 * The final tuning values are set here, and both 50 ms ship timers are built here.
	 */
	public PiratesCaptainJack() {
		POWERUP_TIMER = 10;
		HOWTO_SCREEN_NUMBER = 6;
		MIN_ZOOM_VALUE = 0.75f;
		setBodyTypeList = new Vector<>();
		fpsCounter = new FPSCounter();
		slotInventorySprites = new ArrayList<>();
		shipVelocity = 0f;
		MAX_SLOT = 1;
		// Five prices, one for each entry of the five-element shop menu arrays.
		itemPrice = new int[] { 5000, 10000, 10000, 10000, 15000 };
		itemUnlockPrice = new int[] { 30000, 50000, 75000, 99000 };
		tutorialMode = false;
		modeChanged = true;
		storymode = false;
		// This copies storymode as it stands at this point, which is false.
		originalMode = storymode;
		allpowerlock = false;
		planekmlock = false;
		gameover = false;
		checkpoint = false;
		gameOverLock = false;
		throttleButtonSelected = false;
		brakeButtonSelected = false;
		isAccelerating = false;
		isBraking = false;
		isArmingUp = false;
		inShop = false;
		totalNewGame = false;
		slotList = new ArrayList<>();
		actualBlock = 0;
		blockTranslate = 0;
		offsetX = 0f;
		offsetY = 0f;
		planeQueue = new ArrayList<>();
		fodorLoopStatus = false;
		initalStartLoaded = false;
		explosion = null;
		seagullLock = false;
		szaltoCounter = 0;
		szaltoAchievementCounter = 0;
		maxscoreOffline = 0L;
		maxdistanceOffline = 0L;
		howto = true;
		howtostory = false;
		isHowtoActive = false;
		sound = true;
		deadCounter = 0;
		checkpointDeadCounter = 0;
		seaGullKillCounter = 0;
		meterCounter = 0L;
		scoreCounter = 0L;
		storyScore = 0;
		storyMeter = 0;
		storyFuel = 100f;
		mHowtoScreen = 0;
		// Burns fuel and slows the ship down while the throttle is released or the brake is held
		slowShipTimer = new TimerHandler(0.05f, true, new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				if (!gameover && ship != null) {
					// This runs every tick, throttle or not. On the ground without braking it
					// burns 0.05 per tick, which is 1 unit per second. Airborne or braking, it
					// burns 0.01 per tick, which is 0.2 per second.
					if (!brakeButtonSelected && !ship.inAir()) {
						ship.addFuel(-0.05f);
					} else {
						ship.addFuel(-0.01f);
					}
					if (!throttleButtonSelected || ship.IsOutOfFuel()) {
						float oldV = shipVelocity;
						// Extra drag applies only while the main parallax scrolls faster than 75.
						float extraDrag = 75f < mainParallaxEntity.getParallaxVelocity() ? 0.25f : 0f;
						// Nitro stops the coasting decay, but braking below still applies. Decay
						// is 0.25 per tick, 5 per second, and doubles to 10 per second above a
						// parallax speed of 75.
						if (shipVelocity > 0.25f && !ship.hasNitro()) {
							shipVelocity -= 0.25f;
							shipVelocity -= extraDrag;
						}
						if (shipVelocity > 0f && brakeButtonSelected) {
							// This is the same height test as throttleShipTimer. The nose is
							// tilted up only while the test holds.
							if (ship.getY() < 512f - ship.getBoatSprite().getWidth()) {
								ship.RotateUp();
							}
							// isBraking keeps the brake animation (frames 8-11, 50 ms each, no
							// loop) from restarting on every tick.
							if (!isBraking) {
								ship.getPirateSprite().animate(new long[] { 50, 50, 50, 50 }, 8, 11, false);
								isBraking = true;
							}
							ship.doSlow();
							// Braking removes 1 per tick, 20 per second, on top of any decay.
							shipVelocity -= 1f;
						}
						// setVelocity is skipped on ticks where neither decay nor braking changed
						// the speed.
						if (shipVelocity != oldV) {
							setVelocity(PARA_VELOCITY + shipVelocity);
						}
					}
				}
			}
		});
		// Speeds the ship up while the throttle is held
		throttleShipTimer = new TimerHandler(0.05f, true, new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				if (!gameover && throttleButtonSelected && ship != null) {
					// Above the height threshold, the throttle only tilts the nose down. It adds
					// no speed and burns no fuel.
					if (ship.getY() < 512f - ship.getBoatSprite().getWidth()) {
						ship.RotateDown();
					} else {
						int velocityLimit = ship.hasNitro() ? 100 : MAX_VELOCITY;
						// The check runs before the +2 step, so speed can end up to 2 over the
						// limit, for example 49 becomes 51.
						if (shipVelocity < velocityLimit && ship.onMotorWater() && !ship.IsOutOfFuel()) {
							// The fast motor loop replaces the normal one only on the first
							// accelerating tick, not on every tick.
							if (!isAccelerating) {
								isAccelerating = true;
								ship.getPirateSprite().animate(new long[] { 75, 75, 75, 75 }, 4, 7, false);
								if (sound && mMotorNormalMusic != null && mMotorNormalMusic.isPlaying()) {
									mMotorNormalMusic.pause();
								}
								if (sound && mMotorFastMusic != null && !mMotorFastMusic.isPlaying()) {
									mMotorFastMusic.resume();
								}
							}
							// +2 per tick is 40 per second. From 0, the non-nitro cap of 50 is
							// passed after 25 ticks, about 1.25 s.
							shipVelocity += 2f;
							setVelocity(PARA_VELOCITY + shipVelocity);
						}
						// Fuel is burned even when the speed cap is reached, when no motor water
						// is under the ship, or when the tank is empty. It is 0.1 per tick on top
						// of slowShipTimer's 0.05, so about 3 units per second while throttling on
						// the ground.
						ship.addFuel(-0.1f);
					}
				}
			}
		});
	}

	@Override
	public void onResumeGame() {
		super.onResumeGame();
		// This restarts the engine if it is not running when the game resumes.
		if (mEngine != null && (!mEngine.isRunning())) {
			mEngine.start();
		}
		// Background music comes back only when sound is enabled and it is not already playing.
		if (sound && mMusic != null && (!mMusic.isPlaying())) {
			mMusic.resume();
		}
		if (piratesAdvertisement != null) {
			piratesAdvertisement.resume();
		}
	}

	private ArrayList<ArrayList<UnitQueue>> blockqueue_survival;
	private ArrayList<ArrayList<UnitQueue>> blockqueue_story;
	private ArrayList<ArrayList<UnitQueue>> blockqueue_tutorial;
	private ArrayList<Unit> units;

	private TimerHandler slotTimer;

}
