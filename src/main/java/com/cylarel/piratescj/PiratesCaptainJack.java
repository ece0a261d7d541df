/*
 * Runs the whole boat game inside one AndEngine activity. It loads sounds, music, fonts and
 * texture regions, builds the game scene, the HUD and a set of menu scenes, and then drives play
 * through repeating TimerHandlers that steer the ship, read collision results, remove expired
 * units, load level blocks and detect game over. Level blocks are XML assets parsed once into
 * per-mode lists of UnitQueue records; each block index the scrolling main parallax entity reaches
 * turns one list into Unit objects in the shared units list. The Box2D contact listener only sets
 * tags, flags and fields, and the timers act on them afterward. Every menu click arrives in
 * onMenuItemClicked keyed by item ID, and progress and settings are kept as one-value-per-line
 * text files in private storage.
 */
package com.cylarel.piratescj;

import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.cylarel.piratescj.facebook.PiratesCaptainJackProFaceBook;
import com.cylarel.piratescj.gameservice.PiratesGameHelper;
import com.cylarel.piratescj.textures.Textures;
import com.cylarel.piratescj.util.Utils;
import com.facebook.Session;
import com.splunk.mint.Mint;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.regex.Pattern;

import org.andengine.audio.music.Music;
import org.andengine.audio.music.MusicFactory;
import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Line;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.scene.menu.item.AnimatedSpriteMenuItem;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.entity.scene.menu.item.SpriteMenuItem;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.AutoWrap;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.entity.util.FPSCounter;
import org.andengine.extension.physics.box2d.FixedStepPhysicsWorld;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.input.touch.TouchEvent;
import org.andengine.input.touch.detector.PinchZoomDetector;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.SAXUtils;
import org.andengine.util.StreamUtils;
import org.andengine.util.color.Color;
import org.andengine.util.level.IEntityLoader;
import org.andengine.util.level.LevelLoader;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseLinear;
import org.xml.sax.Attributes;

public class PiratesCaptainJack extends LoadingBaseGameActivity implements IOnSceneTouchListener,
		PinchZoomDetector.IPinchZoomDetectorListener, MenuScene.IOnMenuItemClickListener {
	/**
	 * Element and attribute names of an entity record in a level XML file; BlockLoader passes the
	 * same names as string literals.
	 */
	private static final String TAG_ENTITY_ATTRIBUTE_TYPE = "type";
	private static final String TAG_ENTITY_ATTRIBUTE_X = "x";
	private static final String TAG_ENTITY_ATTRIBUTE_Y = "y";
	private static final String TAG_ENTITY = "entity";
	/**
	 * Response code that onActivityResult treats as a game-service result carrying the signin and
	 * signout boolean extras; any other code goes to the Facebook session.
	 */
	public static final int GAME_SERVICE_RESULT_OK = 1;
	/**
	 * Box2D filter bits: two fixtures collide only when each one's category bit is set in the
	 * other's mask. MASKBITS_WALL is 1 + 2 = 3, so wall fixtures meet walls and boxes, while
	 * objects (category and mask 4) meet only objects, and 1 & 4 = 0 keeps walls and objects
	 * apart.
	 */
	public static final short CATEGORYBIT_WALL = 1;
	public static final short CATEGORYBIT_BOX = 2;
	public static final short MASKBITS_WALL = CATEGORYBIT_BOX + CATEGORYBIT_WALL; // walls collide with walls and boxes
	public static final short CATEGORYBIT_OBJECT = 4;
	public static final short MASKBITS_OBJECT = CATEGORYBIT_OBJECT; // objects collide only with objects
	/**
	 * Base scroll speed of the background and waves; setVelocity adds shipVelocity on top of it.
	 * It is static and not final, so every instance reads the same value.
	 */
	public static float PARA_VELOCITY = 25;
	public static final float SWIM_VELOCITY = -10f;
	/**
	 * Shared sign-in flag; no method here assigns it, and the leaderboard and achievement calls
	 * check it before talking to gameHelper.
	 */
	public static boolean IS_SIGNED_INTO_GAME_SERVICE = false;
	/**
	 * When true, opening the exit popup from the main menu also shows the rating dialog; stored as
	 * the ninth line of settings.ini.
	 */
	public static boolean rating = true;
	protected static long time = 0;
	protected static int PADDING = 50;
	/**
	 * Density 1, elasticity 0.5, friction 0.1, not a sensor, group index 0, with the wall category
	 * and mask; OBJECT_FIXTURE_DEF below differs only in its filter bits.
	 */
	public static final FixtureDef FIXTURE_DEF = PhysicsFactory.createFixtureDef(1, 0.5f, 0.1f, false, CATEGORYBIT_WALL, MASKBITS_WALL, (short) 0);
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
	/**
	 * menuItemsShop[i] (ID 50 + i) buys power-up i, while menuRemoveItemsShop[i] (ID 60 + i)
	 * removes whatever sits in purchased slot i; both are invisible highlight overlays until
	 * selected.
	 */
	private SpriteMenuItem[] menuItemsShop = new SpriteMenuItem[5];
	private SpriteMenuItem[] menuRemoveItemsShop = new SpriteMenuItem[5];
	private AnimatedSpriteMenuItem[] menuItems, choiceMenuItems, menuItemsGO;
	private SpriteMenuItem continueMenuItem;
	private AnimatedSpriteMenuItem brakeMenuItem, resumeMenuItem, playMenuItem, throttleMenuItem, trainingMenuItem, menuHelpSprite;
	/**
	 * Four slot-unlock buttons with IDs 56 to 59; button i raises MAX_SLOT from i + 1 to i + 2 and
	 * costs itemUnlockPrice[i]. A button is visible while still locked, and its tile index below 2
	 * marks it as buyable.
	 */
	private List<AnimatedSpriteMenuItem> disablerSpriteList;
	private Sprite fingerSprite, howtoBackGroundSprite, indicatorBackGroundSprite, indicatorSprite, leftHandSprite, rightHandSprite, lowFuelSprite;
	/**
	 * Four arrow sprites drawn between up to five inventory icons on the control panel.
	 */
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
	 * Highest shipVelocity the throttle reaches without nitro; with nitro the throttle timer
	 * allows up to 100.
	 */
	private int MAX_VELOCITY = 50;
	/**
	 * Seconds that each shield, nitro or pirate-shield pickup lasts before its timer callback
	 * removes it.
	 */
	private final int POWERUP_TIMER;
	private final int HOWTO_SCREEN_NUMBER;
	/**
	 * Lowest camera zoom allowed by pinch zoom; it also sets the repeat width of the wave layer.
	 */
	private final float MIN_ZOOM_VALUE;
	/**
	 * Bodies the contact listener wants switched from kinematic to dynamic. The switch is done
	 * later by collisionTimerHandler, after the physics step, and removeExpiredBodies drops
	 * entries for bodies it destroys.
	 */
	private List<Body> setBodyTypeList;
	private final FPSCounter fpsCounter;
	private ArrayList<AnimatedSprite> slotInventorySprites;
	/**
	 * Speed added on top of PARA_VELOCITY: the throttle timer raises it, the slow timer lowers it,
	 * nitro sets it to 100, and a new run or the shop resets it to 0.
	 */
	private float shipVelocity;
	/**
	 * Number of unlocked inventory slots, from 1 to 5; the fourth line of savegame.ini, reset to 1
	 * for a new story or training run.
	 */
	public int MAX_SLOT;
	/**
	 * itemPrice[i] is the score cost of item i in pickUpSlot's order (0 fuel, 1 shield, 2 nitro, 3
	 * pirate shield, 4 double money); removing the item from its slot refunds the same amount.
	 */
	private final int[] itemPrice;
	/**
	 * itemUnlockPrice[i] is the score cost of unlock button i, that is of the slot that raises
	 * MAX_SLOT to i + 2.
	 */
	private final int[] itemUnlockPrice;
	private boolean tutorialMode;
	/**
	 * Set when the player switches between story and survival, or returns to the menu from the
	 * campaign prompts; case 11 then starts a fresh run instead of only closing the menu.
	 */
	private boolean modeChanged;
	public boolean storymode;
	private boolean originalMode;
	/**
	 * Makes the all-power-ups bonus extend the timers only once; any of the three power-up timers
	 * clears it when it expires.
	 */
	private boolean allpowerlock;
	/**
	 * Keeps the kilometre banner from being queued again while the meter stays on the same
	 * multiple of 1000; cleared when a plane flight ends.
	 */
	private boolean planekmlock;
	/**
	 * While true the speed, collision, expiry and block timers skip their work; set when a run
	 * ends and during the rebuild in NewGameAsyncStart.
	 */
	private boolean gameover;
	/**
	 * Set when the story goal boathouse is reached, so the shop or the continue prompt opens only
	 * once; while set, key presses are ignored, and leaving the shop clears it.
	 */
	private boolean checkpoint;
	/**
	 * Makes the game-over sequence in the HUD timer run only once per run; NewGameAsyncStart
	 * clears it.
	 */
	private boolean gameOverLock;
	private boolean throttleButtonSelected;
	private boolean brakeButtonSelected;
	private boolean isAccelerating;
	private boolean isBraking;
	private boolean isArmingUp;
	/**
	 * True while the shop is open, so running out of fuel there does not trigger the lose check.
	 */
	private boolean inShop;
	/**
	 * Set only by the new-game and training paths; NewGame then skips loading savegame.ini and
	 * keeps the fresh story values.
	 */
	private boolean totalNewGame;
	/**
	 * Item indices of the purchased power-ups in slot order; acceptPurchasing consumes them from
	 * the front.
	 */
	private List<Integer> slotList;
	/**
	 * Index of the last block loaded, counted including blockTranslate. In story mode it is also
	 * the saved progress (third line of savegame.ini), each block worth 40 m.
	 */
	private int actualBlock;
	/**
	 * Offset added to the parallax block count: 0 in training, the saved block in story,
	 * checkpointDeadCounter × 25 in survival.
	 */
	private int blockTranslate;
	/**
	 * Half the difference between camera size and art resolution, used to center full-screen art.
	 */
	private float offsetX;
	private float offsetY;
	/**
	 * Banner texts waiting for the plane; a text is added only if not already queued and flies
	 * after the current flight ends.
	 */
	private ArrayList<String> planeQueue;
	private boolean fodorLoopStatus;
	/**
	 * True once a run has been started from the menu; with modeChanged false, the resume button
	 * then only closes the menu.
	 */
	private boolean initalStartLoaded;
	/**
	 * Body of a mine or barrel the contact listener saw being hit; shipTimerHandler explodes it on
	 * its next tick and clears the field.
	 */
	private Body explosion;
	/**
	 * True while a seagull is alive; no new seagull spawns until it dies or expires.
	 */
	private boolean seagullLock;
	/**
	 * Full turns already scored in the current run; the next turn scores once the ship's angle
	 * passes szaltoCounter × 360 + 330 degrees.
	 */
	private int szaltoCounter;
	/**
	 * Turns in the current air time, used for the turn achievements; reset whenever the ship sits
	 * upright on the water.
	 */
	private int szaltoAchievementCounter;
	private long maxscoreOffline;
	private long maxdistanceOffline;
	private boolean howto;
	private boolean howtostory;
	private boolean isHowtoActive;
	public boolean sound;
	/**
	 * Lifetime totals and records, all stored in settings.ini and updated at each game over.
	 */
	private int deadCounter;
	/**
	 * Kilometres carried over from the last survival run as a checkpoint. Each one adds 1000 m to
	 * the shown distance and 25 blocks to the block offset, so 25 blocks of 40 m make one
	 * kilometre.
	 */
	private int checkpointDeadCounter;
	private int seaGullKillCounter;
	private long meterCounter;
	private long scoreCounter;
	/**
	 * Saved story progress: score, distance and fuel restored into the ship when a story run
	 * starts.
	 */
	private int storyScore;
	private int storyMeter;
	private float storyFuel;
	/**
	 * Index of the how-to image shown, 0 to 6; 6 is handled apart from the 0 to 5 sequence.
	 */
	private int mHowtoScreen;
	private TimerHandler slowShipTimer;
	private TimerHandler throttleShipTimer;

	/**
	 * Sets first-run defaults and builds the two 0.05 s speed timers; onAssetsLoaded registers
	 * them on mScene.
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
		itemPrice = new int[] { 5000, 10000, 10000, 10000, 15000 };
		itemUnlockPrice = new int[] { 30000, 50000, 75000, 99000 };
		tutorialMode = false;
		modeChanged = true;
		storymode = false;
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
				// Fuel burn per tick: 0.05 on the water with the brake off, 0.01 while braking or
				// in the air. At 20 ticks per second, idle cruising costs 1 fuel per second.
				if (!gameover && ship != null) {
					if (!brakeButtonSelected && !ship.inAir()) {
						ship.addFuel(-0.05f);
					} else {
						ship.addFuel(-0.01f);
					}
					// Without the throttle (or with no fuel) the ship loses 0.25 per tick, plus
					// 0.25 more when the scroll speed is above 75; nitro suspends this. For
					// example, shipVelocity 40 at a scroll speed of 65 drops to 39.75.
					if (!throttleButtonSelected || ship.IsOutOfFuel()) {
						float oldV = shipVelocity;
						float extraDrag = 75f < mainParallaxEntity.getParallaxVelocity() ? 0.25f : 0f;
						if (shipVelocity > 0.25f && !ship.hasNitro()) {
							shipVelocity -= 0.25f;
							shipVelocity -= extraDrag;
						}
						// Braking takes 1 more per tick and, while the boat is higher than its own
						// width above the water, tilts it up; isBraking starts the brake animation
						// once per press, and brakeMenuItem.onUnselected clears it.
						if (shipVelocity > 0f && brakeButtonSelected) {
							if (ship.getY() < Unit.WATER_LEVEL - ship.getBoatSprite().getWidth()) {
								ship.RotateUp();
							}
							if (!isBraking) {
								ship.getPirateSprite().animate(new long[] { 50, 50, 50, 50 }, 8, 11, false);
								isBraking = true;
							}
							ship.doSlow();
							shipVelocity -= 1f;
						}
						// Background speed is pushed only when the value changed, so a ship at
						// rest does not reset it every tick.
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
				// Throttle ticks do nothing after game over, without a ship, or while the button
				// is not held.
				if (!gameover && throttleButtonSelected && ship != null) {
					// Above the water by more than the boat's width, the throttle only tilts the
					// nose down; speed is added only on the water.
					if (ship.getY() < Unit.WATER_LEVEL - ship.getBoatSprite().getWidth()) {
						ship.RotateDown();
					} else {
						// Speed grows 2 per tick up to the cap, only while the motor is on the
						// water and fuel remains; starting from 0, it reaches 50 after 25 ticks,
						// about 1.25 s.
						int velocityLimit = ship.hasNitro() ? 100 : MAX_VELOCITY;
						if (shipVelocity < velocityLimit && ship.onMotorWater() && !ship.IsOutOfFuel()) {
							// The accelerate pose and the switch from the normal to the fast motor
							// track happen once per press; throttleMenuItem.onUnselected undoes
							// both.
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
							shipVelocity += 2f;
							setVelocity(PARA_VELOCITY + shipVelocity);
						}
						// Throttling on water burns 0.1 per tick even at top speed, on top of the
						// slow timer's 0.05, so 0.15 per tick or 3 fuel per second.
						ship.addFuel(-0.1f);
					}
				}
			}
		});
	}

	/**
	 * Restarts the engine and the menu music that onPauseGame stopped, and resumes the
	 * advertisement.
	 */
	@Override
	public void onResumeGame() {
		super.onResumeGame();
		if (mEngine != null && (!mEngine.isRunning())) {
			mEngine.start();
		}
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


	/**
	 * After loading, going to the background opens the pause menu when no child scene is up and
	 * pauses every looping in-game track; before loading finishes the activity is finished
	 * instead. The engine is stopped and the acceleration sensor is switched off in both cases.
	 */
	@Override
	public void onPauseGame() {
		super.onPauseGame();
		if (piratesAdvertisement != null) piratesAdvertisement.pause();
		if (loaded) {
			if (mScene != null) {
				if (!mScene.hasChildScene())
					ShowMenu();
			}
			if (mMusic != null && mMusic.isPlaying()) {
				mMusic.pause();
			}
			if (mWaveMusic != null && mWaveMusic.isPlaying()) {
				mWaveMusic.pause();
			}
			if (mPlaneMusic != null && mPlaneMusic.isPlaying()) {
				mPlaneMusic.pause();
			}
			if (mNitroMusic != null && mNitroMusic.isPlaying()) {
				mNitroMusic.pause();
			}
		} else {
			this.finish();
		}
		if (mEngine.isRunning())
			mEngine.stop();

		this.disableAccelerationSensor();
	}

	/**
	 * Tries to resume playing music.
	 */
	private void MusicPlay() {
		try {
			if (mMusic != null && sound && !mMusic.isPlaying()) {
				mMusic.resume();
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Saves the actual game status to savegame.ini file.
	 */
	private void SaveGameStory() {
		// Writes four lines in this order: score, fuel truncated to an int, actualBlock and
		// MAX_SLOT. LoadGameStory reads them back in the same order, so the two methods must
		// change together.
		OutputStreamWriter writer = null;
		String filename = "savegame.ini";
		try {
			writer = new OutputStreamWriter(openFileOutput(filename, Context.MODE_PRIVATE));
			writer.write(ship.getScore() + "\n");
			writer.write((int) ship.getFuel() + "\n");
			writer.write(actualBlock + "\n");
			writer.write(MAX_SLOT + "\n");

			writer.flush();
		} catch (NullPointerException e) {
		} catch (Exception e) {
			Toast("Error during saving game!\n", e.getMessage());
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Loads the actual game status from savegame.ini file.
	 */
	private void LoadGameStory() {
		// Reads the four lines SaveGameStory writes into the story fields.
		try (InputStreamReader inputreader = new InputStreamReader(openFileInput("savegame.ini"));
				BufferedReader buffreader = new BufferedReader(inputreader)) {

			storyScore = Integer.parseInt(buffreader.readLine());
			// Fuel is restored as at least 5, so a resumed story never starts empty.
			storyFuel = Math.max(5, Integer.parseInt(buffreader.readLine()));
			actualBlock = Integer.parseInt(buffreader.readLine());
			MAX_SLOT = Integer.parseInt(buffreader.readLine());
			// Distance is not stored but derived at 40 m per block, so block 12 resumes at 480 m.
			storyMeter = actualBlock * 40;
		} catch (Exception e) {
			// Any failure, including a missing file or a short or non-numeric line, resets all
			// five values to a fresh story.
			storyScore = 0;
			storyFuel = 100;
			actualBlock = 0;
			storyMeter = 0;
			MAX_SLOT = 1;
		}
	}

	/**
	 * Writes ten lines: howto and sound as 1 or 0, the death, seagull, distance and score totals,
	 * best distance, best score, the rating flag and the turn counter. LoadOptions reads them in
	 * the same order.
	 */
	private void SaveOptions() {
		OutputStreamWriter writer = null;
		String filename = "settings.ini";
		try {
			writer = new OutputStreamWriter(openFileOutput(filename, Context.MODE_PRIVATE));
			writer.write(howto ? "1\n" : "0\n");
			writer.write(sound ? "1\n" : "0\n");
			writer.write(deadCounter + "\n");
			writer.write(seaGullKillCounter + "\n");
			writer.write(meterCounter + "\n");
			writer.write(scoreCounter + "\n");
			writer.write(maxdistanceOffline + "\n");
			writer.write(maxscoreOffline + "\n");
			writer.write((rating ? "1\n" : "0\n"));
			writer.write(szaltoAchievementCounter + "\n");

			writer.flush();
		} catch (Exception e) {
			Toast("Error during saving options!\n", e.getMessage());
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Restores the ten lines of settings.ini and sets the how-to and sound toggle tiles to match
	 * (4 or 20, 6 or 18), so it needs menuItems built by createMenuScene first. A missing file
	 * sets first-run defaults; any other error shows a toast and keeps the values parsed before
	 * the failing line.
	 */
	private void LoadOptions() {
		try (InputStreamReader inputreader = new InputStreamReader(openFileInput("settings.ini"));
				BufferedReader buffreader = new BufferedReader(inputreader)) {

			howto = Integer.parseInt(buffreader.readLine()) != 0;
			sound = Integer.parseInt(buffreader.readLine()) != 0;
			deadCounter = Integer.parseInt(buffreader.readLine());
			seaGullKillCounter = Integer.parseInt(buffreader.readLine());
			meterCounter = Long.parseLong(buffreader.readLine());
			scoreCounter = Long.parseLong(buffreader.readLine());
			maxdistanceOffline = Long.parseLong(buffreader.readLine());
			maxscoreOffline = Long.parseLong(buffreader.readLine());
			rating = Integer.parseInt(buffreader.readLine()) != 0;
			szaltoAchievementCounter = Integer.parseInt(buffreader.readLine());
			menuItems[2].stopAnimation(howto ? 4 : 20);
			menuItems[3].stopAnimation(sound ? 6 : 18);
			MusicPlay();
		} catch (FileNotFoundException ex) {
			rating = true;
			sound = true;
			howto = true;
			deadCounter = 0;
			seaGullKillCounter = 0;
			meterCounter = 0;
			scoreCounter = 0;
			maxdistanceOffline = 0;
			maxscoreOffline = 0;
			szaltoAchievementCounter = 0;
			if (menuItems != null && menuItems.length > 3) {
				menuItems[2].stopAnimation(4);
				menuItems[3].stopAnimation(6);
			}
			MusicPlay();
		} catch (Exception ex) {
			Toast("Error during loading options!", ex.getMessage());
		}
	}

	/**
	 * Posts the rating dialog to the UI thread, since dialogs must be shown from it.
	 */
	private void AppRating() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AppRater.showRateDialog(PiratesCaptainJack.this, null);
			}
		});
	}

	/**
	 * Shuts down in order: advertisement, Mint session, settings save, every track, HUD and camera
	 * reset, and child scenes. It then loads the closing image into a fresh 1280×720 atlas, shows
	 * it above the scene, and a java.util.Timer finishes the activity 2 s later.
	 */
	private void QuitGame() {
		if (piratesAdvertisement != null) piratesAdvertisement.destroy();
		hideAd(this);
		Mint.closeSession(this);
		SaveOptions();

		if (mMusic != null)
			mMusic.stop();
		if (mWaveMusic != null)
			mWaveMusic.stop();
		if (mPlaneMusic != null)
			mPlaneMusic.stop();
		if (mNitroMusic != null)
			mNitroMusic.stop();
		if (mMotorNormalMusic != null)
			mMotorNormalMusic.stop();
		if (mMotorFastMusic != null)
			mMotorFastMusic.stop();

		if (mHud != null)
			mHud.setVisible(false);
		if (mCamera != null) {
			// The camera goes back to zoom 1 and centered, so the closing image placed at 0,0
			// fills the view.
			mCamera.setCenter(CAMERA_WIDTH / 2f, CAMERA_HEIGHT / 2f);
			mCamera.setZoomFactor(1f);
		}
		if (mScene != null)
			mScene.clearChildScene();
		if (bitmapTextureAtlas != null) {
			bitmapTextureAtlas.unload();
			bitmapTextureAtlas = null;
		}
		// The image is read through BitmapTextureAtlasTextureRegionFactory, whose asset base path
		// is whatever was last set globally.
		bitmapTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), 1280, 720);
		mClosingTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(bitmapTextureAtlas, this, "closingscreen.jpg", 0, 0);
		bitmapTextureAtlas.load();
		Sprite closingscreensprite = new Sprite(0, 0, mClosingTexture, getVertexBufferObjectManager());
		closingscreensprite.setZIndex(14);
		mScene.attachChild(closingscreensprite);
		// The closing screen stays up for 2 seconds; the timer thread then stops the engine,
		// finishes the activity and ends.
		final Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				if (mEngine != null)
					mEngine.stop();
				PiratesCaptainJack.this.finish();
				timer.cancel();
			}
		};
		timer.schedule(task, 2000);
	}


	/**
	 * Runs while the loaded flag is false and fills every sound, music, texture and font field;
	 * texture regions come from Textures.texturesHashTable by asset name after
	 * Textures.loadTextures. A failure inside either audio try block leaves the remaining fields
	 * of that block null, and most audio calls elsewhere check for null first.
	 */
	@Override
	protected boolean assetsToLoad() {

		Textures.loadTextures(this);

		loaded = false;
		/** Load sounds and music. */
		SoundFactory.setAssetBasePath("audio/");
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
			this.mCsobbSound.setVolume(0.5f);
			this.mScream2Sound.setVolume(0.5f);
			this.mSwoshSound.setVolume(0.5f);

		} catch (final Exception e) {
		}

		MusicFactory.setAssetBasePath("mfx/");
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
		mPowerUpsTexture = new TiledTextureRegion[5];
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

		// Numbered assets are 1-based: slot i reads file number i + 1.
		for (int i = 0; i < mGemsTexture.length; i++) {
			mGemsTexture[i] = (TiledTextureRegion) Textures.texturesHashTable
					.get("mGem" + (i + 1) + "Sprite.png");
		}

		for (int i = 0; i < mBarrelTexture.length; i++) {
			mBarrelTexture[i] = Textures.texturesHashTable.get("mBarrelSprite"
					+ (i + 1) + ".png");

		}

		for (int i = 0; i < mIslandsTextures.length; i++) {
			mIslandsTextures[i] = Textures.texturesHashTable
					.get("mIslandSprite" + (i + 1) + ".png");
		}

		for (int i = 0; i < mRampsTexture.length; i++) {
			mRampsTexture[i] = Textures.texturesHashTable.get("mRampSprite"
					+ (i + 1) + ".png");
		}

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

		mFodorSpriteTexture = Textures.texturesHashTable
				.get("mWaterSprite.png");
		mExplosionSpriteTexture = Textures.texturesHashTable
				.get("mExplosionSprite.png");
		mChoiceMenuSpriteTexture = Textures.texturesHashTable
				.get("mChoiceMenuSprite.png");
		mControlButtonsSpriteTexture = Textures.texturesHashTable
				.get("mHudButtonsSprite.png");
		mMenuButtonsSpriteTexture = Textures.texturesHashTable
				.get("mMenuButtonsSprite.png");
		mResumeButtonSpriteTexture = Textures.texturesHashTable
				.get("mPlayButtonSprite.png");
		mGameOverSpriteTexture = Textures.texturesHashTable
				.get("mGameoverSprite.png");
		mMenuSpriteTexture = Textures.texturesHashTable.get("mMenuSprite.png");
		mPlayerShieldTexture = Textures.texturesHashTable
				.get("mPlayerShieldSprite.png");

		//MAIN CHARACTER
		mBoatTextureRegion = Textures.texturesHashTable
				.get("mBoatSprite.png");
		mMotorTextureRegion = Textures.texturesHashTable
				.get("mRotorSprite.png");
		mPlaneSpriteTexture = Textures.texturesHashTable
				.get("mPlaneSprite.png");
		mPirateTextureRegion = Textures.texturesHashTable
				.get("mPirateSprite.png");
		mSeagullTextureRegion = Textures.texturesHashTable
				.get("mSeagullSprite.png");
		mPlumeSpriteTexture = Textures.texturesHashTable
				.get("mPlumeSprite.png");
		// Power-up slot 3 is filled here, apart from slots 0, 1, 2 and 4 above.
		mPowerUpsTexture[3] = (TiledTextureRegion) Textures.texturesHashTable
				.get("mShieldSprite2.png");
		mHudScoreMeterSpriteTexture = Textures.texturesHashTable
				.get("mHudIndiSprite.png");
		mCoinSpriteTexture = Textures.texturesHashTable
				.get("mCoinSprite.png");
		mSeaReflectTexture = Textures.texturesHashTable
				.get("mSeaReflectSprite.png");
		mHowtoHelpButtonSpriteTexture = Textures.texturesHashTable
				.get("mHowtoHelpButtonSprite.png");
		mHowtoNextButtonSpriteTexture = Textures.texturesHashTable
				.get("mHowtoNextButtonSprite.png");
		mPopMenuScreenSpriteTexture = Textures.texturesHashTable
				.get("mPopQuestionSprite.jpg");
		mPlayerArmSpriteTexture = Textures.texturesHashTable
				.get("mPlayerArmSprite.png");
		mDeadReasonSpriteTexture = Textures.texturesHashTable
				.get("mDeadReasonSprite.png");
		mShopBackgroundSpriteTexture = Textures.texturesHashTable
				.get("mShopSprite.jpg");

		mBoatHouseTexture[0] = Textures.texturesHashTable.get("mBoatHouseSprite.png");
		mShopContinueSpriteTexture = Textures.texturesHashTable.get("mShopContinueSprite.png");
		mShopButtonOverSpriteTexture = Textures.texturesHashTable.get("mShopItemoverSprite.png");
		mShopXoverSpriteTexture = Textures.texturesHashTable.get("mShopXoverSprite.png");
		// Replaces the third barrel region loaded by the loop above with the metal barrel image,
		// which the type 30 barrel uses.
		mBarrelTexture[2] = Textures.texturesHashTable.get("mBarrelMetalSprite.png");
		mBoatHouseTexture[1] = Textures.texturesHashTable.get("mBoathouse2Sprite.png");
		mBoatHouseTexture[2] = Textures.texturesHashTable.get("mBoathouse3Sprite.png");

		mTablesTexture[0] = Textures.texturesHashTable.get("mExplosionTableSprite.png");
		mTablesTexture[1] = Textures.texturesHashTable.get("mFuelNearSprite.png");
		mTablesTexture[2] = Textures.texturesHashTable.get("mWarningSprite.png");
		mItemArrowSpriteTexture = Textures.texturesHashTable.get("mItemArrowSprite.png");
		mLifebuoySpriteTexture = Textures.texturesHashTable.get("mLifebuoySprite.png");

		/** Create the font and load it */
		FontFactory.setAssetBasePath("font/");
		final ITexture FontTexture = new BitmapTextureAtlas(
				this.getTextureManager(), 256, 256, TextureOptions.BILINEAR);
		final ITexture FontTextureBig = new BitmapTextureAtlas(
				this.getTextureManager(), 512, 512, TextureOptions.BILINEAR);
		final ITexture FontTextureScore = new BitmapTextureAtlas(
				this.getTextureManager(), 512, 512, TextureOptions.BILINEAR);
		final ITexture FontTextureMenuScore = new BitmapTextureAtlas(
				this.getTextureManager(), 512, 512, TextureOptions.BILINEAR);

		this.mFont = FontFactory.createFromAsset(this.getFontManager(),
				FontTexture, this.getAssets(), "hobo.otf", 32,true, Color.WHITE_ABGR_PACKED_INT);
		this.mFontBig = FontFactory.createFromAsset(this.getFontManager(),
				FontTextureBig, this.getAssets(), "hobo.otf", 70, true, Color.WHITE_ABGR_PACKED_INT);
		this.mFontMenuScore = FontFactory.createFromAsset(this.getFontManager(),
				FontTextureMenuScore, this.getAssets(), "hobo.otf", 40, true, Color.WHITE_ABGR_PACKED_INT);
		this.mFontScore = FontFactory.createFromAsset(this.getFontManager(),
				FontTextureScore, this.getAssets(), "grobold.ttf", 55, true, Color.WHITE_ABGR_PACKED_INT);

		this.mFont.load();
		this.mFontBig.load();
		this.mFontScore.load();
		this.mFontMenuScore.load();
		loaded = true;
		return loaded;
	}

	/**
	 * Builds the game scene, HUD, menu scenes, timers and level queues, and returns the scene the
	 * engine shows.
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

		// Integer division, so an odd difference loses half a pixel.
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
		mFodorSprite = new AnimatedSprite(0, Unit.WATER_LEVEL - mFodorSpriteTexture.getHeight(), mFodorSpriteTexture, getVertexBufferObjectManager());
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
				// Skipped while any child scene (menu, shop, game over, popups) is up, so pausing
				// freezes the HUD and the lose check. The shown distance adds storyMeter in story
				// mode and 1000 m per checkpoint kilometre otherwise; for example, a distance of
				// 350 with checkpointDeadCounter 2 shows 2350 m.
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
							// The power-up timers are unregistered so none of them fires after the
							// run has ended.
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

							// A crash with fuel left plays the scream and shows pirate tile 2;
							// running dry shows dead-reason tile 4 instead.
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

							// Each plane flight takes 8 s (the MoveModifier length in
							// PlaneFlying). The delay waits for the rest of the current flight, 8
							// s per further queued banner, and 8 s for each record banner or death
							// achievement below. A flight 3 s in with two banners queued gives 2 +
							// 5 + 8 = 15 s.
							if (planeMoveModifier != null && planeQueue.size() > 0) {
								timeValue += (8f - planeMoveModifier.getSecondsElapsed());
							}

							if (planeQueue.size() > 1) {
								timeValue += ((planeQueue.size() - 1) * 8);
							}

							updateHighestScore();
							updateHighestDistance(meter);

							// A new best score or distance stops the scroll, updates the BEST text
							// and is saved by SaveOptions below; in story mode the record is kept
							// but no banner flies.
							if (maxscoreOffline < ship.getScore()) {
								stopParallax();
								maxscoreOffline = ship.getScore();
								scoreBestGOText.setText("BEST: " + maxscoreOffline);
								if (!storymode) {
									PlaneFlying("HIGHEST SCORE: " + ship.getScore());
									timeValue += 8f;
								}
							}

							if (maxdistanceOffline < meter) {
								stopParallax();
								maxdistanceOffline = meter;
								meterBestGOText.setText("BEST: " + maxdistanceOffline + " m");
								if (!storymode) {
									PlaneFlying("LONGEST BOATING: " + meter + "m");
									timeValue += 8;
								}
							}

							scoreGOText.setText(ship.getScore() + " points");
							meterGOText.setText(meter + " m");

							// Lifetime totals grow by this run's distance and score; then the
							// settings file is rewritten.
							meterCounter += meter;
							scoreCounter += ship.getScore();
							deadCounter++;

							SaveOptions();

							// The 1000-death check comes first, so at that count only the higher
							// achievement is requested.
							if (1000 <= deadCounter) {
								stopParallax();
								unlockAchievements(R.string.achievement_death_no__1000);
								timeValue += 8f;
							} else if (100 <= deadCounter) {
								stopParallax();
								unlockAchievements(R.string.achievement_death_no__100);
								timeValue += 8f;
							}

							// Clears every engine-level handler, including running power-up and
							// slot timers and the FPS counter, while handlers registered on mScene
							// keep running; the one-shot game-over timer is then registered.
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
									// meter 2750 pass because 2000 <= 2750, and the checkpoint
									// becomes 2.
									if (!storymode && 25000 <= ship.getScore() && (checkpointDeadCounter + 1) * 1000 <= meter) {
										menuItemsGO[0].stopAnimation(22);
										checkpointDeadCounter = meter / 1000;
									} else {
										menuItemsGO[0].stopAnimation(12);
										checkpointDeadCounter = 0;
									}

									// The game-over menu is attached as a child scene, which also
									// stops this HUD check through hasChildScene until the next
									// run.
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
						// Both hulls are on water and upright: the turn combo resets, and
						// mFodorSprite either starts its animation on the first such tick or
						// follows the ship 160 px behind.
						szaltoAchievementCounter = 0;
						if (!fodorLoopStatus) {
							if (sound && mWaveMusic != null) {
								mWaveMusic.setVolume(0.5f);
							}

							// The animation plays frames 0 to 7 once, then onAnimationFinished
							// loops frames 8 to 11 at 30 ms.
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
							mFodorSprite.setPosition(ship.getX() - 160, mFodorSprite.getY());
						}
					}
					if (!gameover) {
						// The menu's island and cloud layers copy the game's positions, so the
						// paused menu shows the same view.
						menuIslandHParallaxEntity.setParallaxEntityValue(islandHParallaxEntity.getParallaxEntityValue());
						menuCloudParallaxEntity.setParallaxEntityValue(cloudParallaxEntity.getParallaxEntityValue());

						// Degrees for the two indicators.
						final float turnSpeedleft = Math.min(125, mainParallaxEntity.getParallaxVelocity()) / 25 * 18;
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
							// 0.15 per tick is 3 fuel per second on top of what the speed timers
							// burn.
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

								// When the ship leaves the water, the running animation is left
								// behind as a UnitFodor at the sprite's x, converted by
								// subtracting Unit.TRANSLATION and dividing by Unit.OBJECT_SIZE.
								final UnitFodor fodorUnit = new UnitFodor(PiratesCaptainJack.this, (mFodorSprite.getX() - Unit.TRANSLATION) / Unit.OBJECT_SIZE, 1, mFodorSpriteTexture);
								units.add(fodorUnit);
								mFodorSprite.setVisible(false);
								fodorLoopStatus = false;
							}
							// Take over the control of velocity.
							ship.getBoatBody().setLinearVelocity(0, ship.getBoatBody().getLinearVelocity().y);
						}

						// Keeps the boat within x 350 to 450: outside the band it drifts back at
						// 60 / 18 ≈ 3.33 units per second, and inside it stops horizontally.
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

							// Motor loss shows dead-reason tile 3. The else-if chain then checks
							// the pirate-break flag and the pirate leaving the boat (both tile 2),
							// so at most one of the three ends the run in a tick.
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
							// Explosion(Body, ...) wakes nearby kinematic units, applies the blast
							// and may end the run; then every other active explosivable unit
							// within 6 world units of the blast body explodes too. The units
							// exploded in that loop do not set explosion, so the chain goes one
							// step only.
							Explosion(explosion, ship.isExplosed());

							if (explosion != null) {
								// Collected first and exploded afterward, because Explosion adds
								// to units, and adding during the for-each over units would throw.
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

							// Both flags are cleared, so each blast is handled once.
							explosion = null;
							ship.setExplosed(false);
						}

						// Controlling buttons: throttle button is blinking when
						// the boat is in the air.
						if (!throttleButtonSelected) {
							if (ship.getY() < Unit.WATER_LEVEL - ship.getBoatSprite().getWidth()) {
								if (!throttleMenuItem.isAnimationRunning()) {
									throttleMenuItem.animate(new long[] { 250, 250 }, 0, 1, true);
								}
							} else {
								throttleMenuItem.stopAnimation(0);
							}
						}

						if (!brakeButtonSelected) {
							if (ship.getY() < Unit.WATER_LEVEL - ship.getBoatSprite().getWidth()) {
								if (!brakeMenuItem.isAnimationRunning()) {
									brakeMenuItem.animate(new long[] { 250, 250 }, 3, 4, true);
								}
							} else {
								brakeMenuItem.stopAnimation(3);
							}
						}

						// Unlike the HUD, this meter leaves out storyMeter, so seagull and plane
						// triggers count from the start of each story session.
						final int meter = (int) mainParallaxEntity.getDistance() + checkpointDeadCounter * 1000;
						// Birds are showing up
						if (meter > 0 && meter % 100 == 0 && !seagullLock) {
							// A bird spawns when the meter is an exact positive multiple of 100
							// and no seagull is alive; seagullLock then blocks more birds until
							// this one dies or expires.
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

							// Survival only: at each whole kilometre past the checkpoint a banner
							// flies and ShowScoreAnimation(6) awards 10000 points per kilometre,
							// so 3000 m shows "3 kms ACCOMPLISHED" and adds 30000.
							final int km = meter / 1000;
							final String s = (km > 1 ? " kms ACCOMPLISHED" : " km ACCOMPLISHED");

							PlaneFlying(km + s);
							ShowScoreAnimation(6);
						} else {
							// On other ticks, visible explosion units are counted: more than 2, 4
							// or 9 requests the matching explosion achievement, highest first.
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

						// Landing upside down on the water ends the run with tile 0. Otherwise a
						// height above 7 sets the arms-up pose and scream once, and a height below
						// 8 clears it.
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

						// Each 20 m step reached requests its jump achievement; at 65 m the 20, 40
						// and 60 m ones are all requested, on every tick spent that high.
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
							// A turn counts once the total angle passes 330 degrees beyond the
							// turns already scored; with szaltoCounter 1 the next turn needs more
							// than 690 degrees. Each turn gives 500 points (type 10) shown at
							// screen center.
							szaltoCounter++;
							szaltoAchievementCounter++;
							ShowScoreAnimation(10);
							szaltoAchievementUnlocker();
						}

						// In-tutorial workflow.
						if (tutorialMode) {
							// Training ends when the meter equals exactly 10 m into the last
							// tutorial block (40 m per block); with 5 tutorial files that is 170
							// m. The campaign prompt then opens.
							if (meter == (blockqueue_tutorial.size() - 1) * 40 + 10) {
								tutorialMode = false;
								mScene.setChildScene(mContinueStoryMenuScene, false, true, true);
							}
						}

					}
				}
			}
		});

		// Every 0.05 s it applies the deferred body-type changes, checks the ship against every
		// unit for pickups and seagull kills, removes collected units after the loop, and turns
		// the angle dial.
		collisionTimerHandler = new TimerHandler(0.05f, true, new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				if (!gameover && ship != null) {
					// The type change happens here, after the physics step, for the bodies the
					// contact listener queued.
					for (Body body : setBodyTypeList) {
						body.setType(BodyType.DynamicBody);
					}
					setBodyTypeList.clear();

					if (ship.getPirateArmSprite().isVisible()) {
						ship.setPirateArmSprite();
					}
					final ArrayList<Unit> removeable = new ArrayList<Unit>();

					for (Unit unit : units) {
						// CHECKPOINT collision: the ship reaches the goal boathouse
						// in story mode.
						if (storymode && !checkpoint && unit.getBody().getUserData() == "BOATHOUSE" && ((UnitBoatHouse) unit).isGoal()) {
							// The boathouse's own checkpoint flag makes each goal trigger once. On
							// the last story block (blockqueue_story.size() == actualBlock + 1)
							// the continue prompt opens; otherwise the shop opens.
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
							// Pickups exclude each other through the else-if chain. Unit types 0
							// to 4 select the score in ShowScoreAnimation, and type 4 plays the
							// coin sound.
							if (sound) {
								if (unit.getType() == 4) {
									mCoinSound.play();
								} else {
									mGemSound.play();
								}
							}

							// The body is removed now, but the unit leaves units only after the
							// loop, since removing during the for-each would throw.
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
							// A seagull killed by the pirate scores 10000, by another dead seagull
							// 100000, and by anything else 1000. Its tag then becomes SEAGULLDEATH
							// so this branch runs once, and the next bird may spawn 2 s later.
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

							unit.getBody().setUserData("SEAGULLDEATH");
							mEngine.registerUpdateHandler(new TimerHandler(2, false, new ITimerCallback() {
								@Override
								public void onTimePassed(final TimerHandler pTimerHandler) {
									seagullLock = false;
								}
							}));
						}

						else if (unit.getBody().getUserData() == "SEAGULL" && ship.getPirateArmSprite().isVisible() && ship.getPirateArmSprite().collidesWith(unit.getShape()) && seagullLock) {
							// A hit by the pirate's arm is found here by sprite overlap instead of
							// a physics contact, and the next bird may spawn at once.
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

					// Holding all power-ups in survival restarts the three timers at a full
					// POWERUP_TIMER once, with a banner.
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

					// Nitro ends early when fuel runs out: its expiry callback is called directly,
					// with a null handler it does not read.
					if (ship.hasNitro()) {

						if (ship.IsOutOfFuel()) {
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
					// The block count is how many blocks the main parallax entity has scrolled
					// past, plus blockTranslate; with blockTranslate 25 and 3 blocks scrolled,
					// block 28 loads once actualBlock is lower.
					final int block = mainParallaxEntity.getBlockCount() + blockTranslate;
					if (actualBlock < block) {
						actualBlock = block;
						LoadNextBlock();
					}
				}
			}
		});

		// Shield time handling.
		shieldTimerHandler = new TimerHandler(POWERUP_TIMER, false, new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				ship.setShield(false, storymode);
				allpowerlock = false;
			}
		});

		// Nitro time handling.
		nitroTimerHandler = new TimerHandler(POWERUP_TIMER, false, new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {

				// Music in the background/
				if (sound && mNitroMusic != null && mNitroMusic.isPlaying()) {
					mNitroMusic.pause();
				}
				if (sound && mMotorFastMusic != null && mMotorFastMusic.isPlaying()) {
					mMotorFastMusic.pause();
				}
				if (sound && mMotorNormalMusic != null && !mMotorNormalMusic.isPlaying()) {
					mMotorNormalMusic.resume();
				}

				ship.setNitro(false);
				allpowerlock = false;
			}
		});

		// PirateShild Handling.
		pirateshieldTimerHandler = new TimerHandler(POWERUP_TIMER, false, new ITimerCallback() {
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

		// These texts and the fuel warning sit on the control panel, which is the HUD's child
		// during play, so they stay fixed on screen.
		mControlPanelScene.attachChild(lowFuelSprite);
		mControlPanelScene.attachChild(scoreAnimText);
		mControlPanelScene.attachChild(fuelAnimText);

		// Every level file is parsed once here; later runs only read the stored queues.
		BlocksLoading();

		// These six handlers belong to mScene, so the mEngine.clearUpdateHandlers calls at game
		// over and at a new run leave them in place; each of them checks for a null ship itself.
		mScene.registerUpdateHandler(shipTimerHandler);
		mScene.registerUpdateHandler(expireTimerHandler);
		mScene.registerUpdateHandler(collisionTimerHandler);
		mScene.registerUpdateHandler(slowShipTimer);
		mScene.registerUpdateHandler(throttleShipTimer);
		mScene.registerUpdateHandler(blockLoaderHandler);

		mScene.sortChildren(true);

		piratesFaceBook = new PiratesCaptainJackProFaceBook(this);

		return mScene;
	}

	/**
	 * Unregistering, resetting and registering again restarts the POWERUP_TIMER countdown, so a
	 * second pickup extends the helmet rather than adding another timer.
	 */
	private void addPirateShield() {
		if (sound) {
			mHelmetSound.play();
		}
		ship.setPirateShield(true);
		this.mEngine.unregisterUpdateHandler(this.pirateshieldTimerHandler);
		pirateshieldTimerHandler.reset();
		this.mEngine.registerUpdateHandler(this.pirateshieldTimerHandler);
	}

	/**
	 * Same restart pattern as addPirateShield, for the shield.
	 */
	private void addShield() {
		if (sound) {
			mShieldSound.play();
		}
		ship.setShield(true, storymode);
		this.mEngine.unregisterUpdateHandler(this.shieldTimerHandler);
		shieldTimerHandler.reset();
		this.mEngine.registerUpdateHandler(this.shieldTimerHandler);
	}

	/**
	 * Nitro sets shipVelocity straight to 100, the nitro cap in the throttle timer, swaps the
	 * motor track for the fast one and restarts the nitro countdown.
	 */
	private void addNitro() {
		if (sound && mNitroMusic != null && !mNitroMusic.isPlaying()) {
			mNitroMusic.resume();
		}
		if (sound && mMotorNormalMusic != null && mMotorNormalMusic.isPlaying()) {
			mMotorNormalMusic.pause();
		}
		if (sound && mMotorFastMusic != null && !mMotorFastMusic.isPlaying()) {
			mMotorFastMusic.resume();
		}
		ship.setNitro(true);
		shipVelocity = 100;
		setVelocity(PARA_VELOCITY + shipVelocity);
		this.mEngine.unregisterUpdateHandler(this.nitroTimerHandler);
		nitroTimerHandler.reset();
		this.mEngine.registerUpdateHandler(this.nitroTimerHandler);
	}

	/**
	 * Freezes the run for the shop or how-to screen 6. inShop keeps the lose check off, power-ups
	 * and the slot inventory are dropped with their timers, speed returns to base, the ship is
	 * re-initialised and the in-game tracks pause.
	 */
	private void clearBeforeShopping() {
		inShop = true;
		ship.clearPowerUps();
		clearSlotsInventory();
		this.mEngine.unregisterUpdateHandler(this.nitroTimerHandler);
		this.mEngine.unregisterUpdateHandler(this.pirateshieldTimerHandler);
		this.mEngine.unregisterUpdateHandler(this.shieldTimerHandler);
		nitroTimerHandler.reset();
		pirateshieldTimerHandler.reset();
		shieldTimerHandler.reset();
		shipVelocity = 0;
		setVelocity(PARA_VELOCITY);
		ship.init(true);
		if (sound && mWaveMusic != null && mWaveMusic.isPlaying()) {
			mWaveMusic.pause();
		}
		if (sound && mNitroMusic != null && mNitroMusic.isPlaying()) {
			mNitroMusic.pause();
		}
		if (sound && mPlaneMusic != null && mPlaneMusic.isPlaying()) {
			mPlaneMusic.pause();
		}
		if (sound && mMotorNormalMusic != null && mMotorNormalMusic.isPlaying()) {
			mMotorNormalMusic.pause();
		}
		if (sound && mMotorFastMusic != null && mMotorFastMusic.isPlaying()) {
			mMotorFastMusic.pause();
		}
	}

	/**
	 * Among visible unlock buttons whose tile is below 2, the first gets tile 0 when the score
	 * covers its price and tile 2 otherwise, and every later one gets tile 2. With score 60000 and
	 * buttons 1 to 3 in that state, button 1 (50000) shows tile 0 and buttons 2 and 3 tile 2.
	 */
	private void availableSlotCheck() {
		boolean first = false;
		if (ship != null) {
			for (int i = 0; i < disablerSpriteList.size(); i++) {
				if (disablerSpriteList.get(i).isVisible() && disablerSpriteList.get(i).getCurrentTileIndex() < 2) {
					disablerSpriteList.get(i).stopAnimation(
							(!first && itemUnlockPrice[i] <= ship.getScore() ? 0 : 2));
					first = true;
				}
			}
		}
	}

	/**
	 * Opens the shop as mScene's child. In training, a finger points at shop item (actualBlock -
	 * 1) / 2, so block 3 points at item 1 and block 5 at item 2; block 7 points one item left of
	 * item 0 and block 9 at the first unlock button. Outside training the story is saved first.
	 */
	protected void ShowShopScene() {
		clearBeforeShopping();
		if (tutorialMode) {
			int j = (actualBlock - 1)/2;
			float diff = shopitems[1].getX() - shopitems[0].getX();
			fingerSprite.setPosition(shopitems[j]);
			if (actualBlock == 7) {
				fingerSprite.setX(shopitems[0].getX() - diff);
			} else if (actualBlock == 9) {
				fingerSprite.setPosition(shopitems[0].getX(), disablerSpriteList.get(0).getY());
			}
			fingerSprite.setRotationCenter(fingerSprite.getWidthScaled() / 2, fingerSprite.getHeightScaled() / 2);
			fingerSprite.setRotation(45f);
		}
		fingerSprite.setVisible(tutorialMode);
		if (!tutorialMode) {
			SaveGameStory();
		}
		slotUnlockRefesher();
		availableSlotCheck();
		shopScoreText.setText(ship.getScore() + " points");
		storyScore = ship.getScore();

		// Any how-to screen is closed and the how-to chain is reset, since how-to screen 6 can
		// lead here.
		mHowtoScene.back();
		howtostory = false;
		mHowtoScreen = 0;
		mHud.setVisible(false);
		mScene.setChildScene(mShopScene, false, true, true);
		hideAd(this);
	}

	/**
	 * Only the highest bracket reached is requested on each kill: more than 999, 99, 9 or 2 kills.
	 */
	private void seagullAchievementUnlocker() {
		if (999 < seaGullKillCounter) {
			unlockAchievements(R.string.achievement_1000x_seagulls);
		} else if (99 < seaGullKillCounter) {
			unlockAchievements(R.string.achievement_100x_seagulls);
		} else if (9 < seaGullKillCounter) {
			unlockAchievements(R.string.achievement_10x_seagulls);
		} else if (2 < seaGullKillCounter) {
			unlockAchievements(R.string.achievement_3x_seagulls);
		}
	}

	/**
	 * Counts turns within one air time: more than 4, more than 2, or at least one.
	 */
	private void szaltoAchievementUnlocker() {
		if (4 < szaltoAchievementCounter) {
			unlockAchievements(R.string.achievement_somersault_5x);
		} else if (2 < szaltoAchievementCounter) {
			unlockAchievements(R.string.achievement_somersault_3x);
		} else if (szaltoAchievementCounter > 0) {
			unlockAchievements(R.string.achievement_somersault_1x);
		}
	}

	/**
	 * Flies a plane with a text banner across the top of the screen. While a plane is visible the
	 * text is queued (duplicates ignored); otherwise an 8 s linear move runs from right of the
	 * camera to left of it, and onModifierFinished hides the plane and flies the next queued text.
	 */
	protected void PlaneFlying(String szoveg) {
		if (mPlaneSprite != null && mPlaneSprite.isVisible()) {
			if (!planeQueue.contains(szoveg)) {
				planeQueue.add(szoveg);
			}
		} else {
			if (sound && mPlaneMusic != null) {
				mPlaneMusic.resume();
			}
			mPlaneSprite.setVisible(true);
			mPlaneText.setVisible(true);
			mPlaneSprite.animate(200);
			IEntityModifier.IEntityModifierListener planeMoveModifierListener = new IEntityModifier.IEntityModifierListener() {
				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				}

				@Override
				public void onModifierFinished(final IModifier<IEntity> pModifier, IEntity pItem) {
					if (planekmlock) {
						planekmlock = false;
					}
					if (sound && mPlaneMusic != null && mPlaneMusic.isPlaying()) {
						mPlaneMusic.pause();
					}
					mPlaneSprite.setVisible(false);
					mPlaneSprite.stopAnimation();
					// fly the next queued text, if any
					if (planeQueue.size() > 0) {
						String szoveg = planeQueue.get(0);
						planeQueue.remove(0);
						PlaneFlying(szoveg);
					}
				}
			};
			planeMoveModifier = new MoveModifier(8, CAMERA_WIDTH + 200, -CAMERA_WIDTH, CAMERA_HEIGHT / 10,
					CAMERA_HEIGHT / 10, planeMoveModifierListener, EaseLinear.getInstance());
			// The text keeps a fixed 193 px offset to the right of the plane and 20 px below it
			// for the whole flight.
			MoveModifier planeTextMoveModifier = new MoveModifier(8, CAMERA_WIDTH + 150 + 243,
					-CAMERA_WIDTH + 193, CAMERA_HEIGHT / 10 + 20, CAMERA_HEIGHT / 10 + 20,
					EaseLinear.getInstance());
			mPlaneText.setText(szoveg);
			mPlaneText.clearEntityModifiers();
			mPlaneText.registerEntityModifier(planeTextMoveModifier);
			mPlaneSprite.registerEntityModifier(planeMoveModifier);
		}
	}

	/**
	 * Starts at zoom 0.75, with the view center raised to half height × √0.75 ≈ 0.866, the same
	 * formula onPinchZoom uses. The game-service helper is created only SLIDE_DURATION + 1 s
	 * later, after the menu has slid in.
	 */
	@Override
	protected void onLoadComplete() {
		mCamera.setHUD(mHud);
		mCamera.setZoomFactor(0.75F);
		mCamera.setCenter(CAMERA_WIDTH / 2.0F, (CAMERA_HEIGHT / 2.0F) * (float) Math.sqrt(mCamera.getZoomFactor()));

		ShowMenu();
		TimerHandler googlegame = new TimerHandler(HeightSlideMenuAnimator.SLIDE_DURATION + 1, new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				gameHelper = new PiratesGameHelper(PiratesCaptainJack.this);
				gameHelper.setupGameHelper();
			}
		});
		mEngine.registerUpdateHandler(googlegame);
	}

	/**
	 * Expired units lose their body and leave units; an expired seagull also frees the seagull
	 * spawn.
	 */
	private void removeExpiredBodies() {
		ArrayList<Unit> removeable = new ArrayList<Unit>();
		for (Unit u : units) {
			if (u.getExpired()) {
				if (u instanceof UnitSeagull) {
					seagullLock = false;
				}
				// A body hit twice in one step stands in the list twice.
				setBodyTypeList.removeAll(Collections.singleton(u.getBody()));
				u.removeBody();
				removeable.add(u);
			}
		}
		if (units.size() > 0 && removeable.size() > 0) {
			units.removeAll(removeable);
		}
	}

	/**
	 * Destroys every unit's body and empties the unit and deferred-type lists; NewGame calls it
	 * before resetting the world.
	 */
	private void RemoveAllPhysicsBodies() {
		for (Unit u : units) {
			u.removeBody();
		}
		units.clear();
		setBodyTypeList.clear();
	}

	/**
	 * Posts the toast to the UI thread, so it can be called from engine callbacks.
	 */
	private void Toast(final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getBaseContext(), message, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Pads to three digits: 7 gives "007", 42 gives "042", and 100 and above are returned
	 * unchanged.
	 */
	private String lead000(int i) {
		String res = "";
		if (i < 10) {
			res = "00" + i;
		} else if (i < 100) {
			res = "0" + i;
		} else {
			res = "" + i;
		}
		return res;
	}

	/**
	 * Tries level000 to level999 from external storage into the app's files folder, 1 KB at a
	 * time; any file that can't be opened or copied is skipped silently.
	 */
	private void CopyXml() {
		for (int i = 0; i < 1000; i++) {
			try (FileInputStream in = new FileInputStream("/mnt/sdcard/examplestudio/maps/level" + lead000(i) + ".lvl");
					FileOutputStream out = new FileOutputStream(getApplicationInfo().dataDir + "/files/level" + lead000(i)
						+ ".lvl")) {
				byte[] buf = new byte[1024];
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
			} catch (Exception e) {
			}
		}
	}

	
	/**
	 * Starts a run in two phases. Here it clears the slots, engine handlers and background, sets
	 * gameover, detaches the physics world and shows the loading scene; on the UI thread NewGame
	 * then rebuilds the run, the game scene and physics return, and gameover and gameOverLock are
	 * cleared last, so the scene timers skip their work until the rebuild is done.
	 */
	private void NewGameAsyncStart() {
		clearSlotsInventory();
		if (menuIslandHParallaxEntity != null) {
			islandHParallaxEntity.setParallaxEntityValue(menuIslandHParallaxEntity.getParallaxEntityValue());
		}
		if (menuCloudParallaxEntity != null) {
			cloudParallaxEntity.setParallaxEntityValue(menuCloudParallaxEntity.getParallaxEntityValue());
		}
		mEngine.clearUpdateHandlers();
		// The FPS counter is registered again because clearUpdateHandlers just removed it.
		mEngine.registerUpdateHandler(fpsCounter);
		lowFuelSprite.setVisible(false);
		mainParallaxEntity.clearBodies();
		autoParallaxBackground.detachParallaxEntity(wParallaxEntity);
		// setBackGround makes a new background and a new main parallax entity, so distance and
		// block counts start again from zero.
		setBackGround();
		gameover = true;
		this.mScene.unregisterUpdateHandler(mPhysicsWorld);
		mEngine.setScene(mLoadingScene);
		if (mPlaneText != null) {
			mPlaneText.setVisible(false);
			mPlaneText.clearEntityModifiers();
		}
		if (mPlaneSprite != null) {
			mPlaneSprite.setVisible(false);
			mPlaneSprite.clearEntityModifiers();
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				NewGame();
				mEngine.setScene(mScene);
				mScene.registerUpdateHandler(mPhysicsWorld);
				gameover = false;
				gameOverLock = false;
				mHud.setVisible(true);
				if (sound && mWaveMusic != null) {
					mWaveMusic.play();
				}
				if (sound && mMotorNormalMusic != null) {
					mMotorNormalMusic.play();
				}
				if (sound && mMusic != null && mMusic.isPlaying()) {
					mMusic.pause();
				}
			}
		});
		showAd(this);
	}

	/*** Starts a new game ***/
	private void NewGame() {
		// Clears all units and deferred body changes, then resets the physics world and its
		// forces.
		RemoveAllPhysicsBodies();
		mPhysicsWorld.clearForces();
		mPhysicsWorld.reset();
		fpsCounter.reset();

		mainParallaxEntity.setParallaxEntityValue(0);
		wavesParallaxEntity.start();

		planeQueue.clear();
		slotList.clear();
		checkpoint = false;

		/** flags ***/
		seagullLock = false;
		explosion = null;
		isAccelerating = false;
		isBraking = false;
		isArmingUp = false;
		throttleButtonSelected = false;
		brakeButtonSelected = false;
		fodorLoopStatus = false;
		scoreAnimText.setText("0");
		fuelAnimText.setText("+0%");
		scoreAnimText.setVisible(false);
		planekmlock = false;
		allpowerlock = false;
		szaltoCounter = 0;
		mHowtoScreen = 0;
		inShop = false;
		for (int i = 0; i < menuItemsShop.length; i++) {
			menuItemsShop[i].setVisible(false);
			menuRemoveItemsShop[i].setVisible(false);
		}
		slotUnlockRefesher();

		// With how-to on, image 0 is loaded in advance, matching mHowtoScreen just reset to 0.
		if (howto) {
			LoadHowToTextures(mHowtoScreen);
		}
		shipVelocity = 0;
		setVelocity(PARA_VELOCITY);

		// move the island and the cloud
		autoParallaxBackground.resumeMovement();

		// The ship is created once and re-initialised afterward; init gets true when a survival
		// checkpoint is carried over.
		if (ship == null) {
			ship = new Ship(this, 20);
		} else {
			ship.init(checkpointDeadCounter != 0);
		}
		// Unless this is a new game or training, story values are reloaded from savegame.ini.
		if (!totalNewGame && !tutorialMode) {
			LoadGameStory();
		}
		shopScoreText.setText(storyScore + " points");
		if (tutorialMode) {
			blockTranslate = 0;
		} else {
			// Survival checkpoints skip 25 blocks per kilometre, so checkpointDeadCounter 2 starts
			// at block 50; starting from a checkpoint costs 25000 points (animation type 11).
			blockTranslate = storymode ? actualBlock  : (checkpointDeadCounter * 25);
		}
		if (checkpointDeadCounter > 0) {
			ShowScoreAnimation(11);
		}
		// actualBlock starts at the offset, so blockLoaderHandler compares against the same base;
		// in story mode the meter starts at 40 m per block.
		actualBlock = blockTranslate;
		if (storymode) {
			storyMeter = actualBlock * 40;
			
			// The saved story score is added to the ship, and the saved fuel is restored unless
			// this is a new game.
			ship.addScore(storyScore);
			if (!totalNewGame) {
				ship.setFuel(storyFuel);
			}
		}
		meterText.setText(storyMeter + " m");
		scoreText.setText(storyScore + " points");
		scoreBestGOText.setVisible(!storymode);
		meterBestGOText.setVisible(!storymode);

		// Loads the starting block at once; later blocks come from blockLoaderHandler.
		LoadNextBlock();
		mScene.sortChildren(true);
	}

	
	/**
	 * Index 0 lists the "level" asset folder, 1 "levelstory", and any other value "leveltutorial";
	 * returns null when listing fails.
	 */
	private String[] getBlockFiles(int i) {
		String[] files = null;
		String path = "level";
		switch (i) {
		case 0:
			path = "level";
			break;
		case 1:
			path = "levelstory";
			break;
		default:
			path = "leveltutorial";
			break;
		}
		try {
			files = getAssets().list(path);
		} catch (Exception e) {
			Log.d("racer", "can't list:" + e.getMessage());
		}
		return files;
	}

	/**
	 * Lists the .lvl files in the app's files folder, the place CopyXml writes to; returns null on
	 * failure.
	 */
	private String[] getStoryBlockFilesDebug() {
		String[] files = null;
		try {
			FilenameFilter textFilter = new FilenameFilter() {
				public boolean accept(File dir, String name) {
					String lowercaseName = name.toLowerCase();
					return lowercaseName.endsWith(".lvl");
				}
			};

			File filesDir = getFilesDir();
			files = filesDir.list(textFilter);
		} catch (Exception e) {
			Log.d("racer", "can't list:" + e.getMessage());
		}
		return files;
	}

	/**
	 * Picks the queue list for the mode (the tutorial list only when storymode is also set) and
	 * adds the units of block actualBlock modulo the list size, so blocks repeat: with 30 files,
	 * block 31 uses file 1. An empty or null list loads nothing.
	 */
	private void LoadNextBlock() {
		ArrayList<ArrayList<UnitQueue>> blockqueue;
		if (storymode) {
			if (tutorialMode)
				blockqueue = blockqueue_tutorial;
			else
				blockqueue = blockqueue_story;
		} else {
			blockqueue = blockqueue_survival;
		}

		if (blockqueue == null || blockqueue.size() == 0)
			return;
		int block = actualBlock % blockqueue.size();
		for (UnitQueue queue : blockqueue.get(block)) {
			AddUnitToWorld(queue);
		}
	}

	/**
	 * Rebuilds all three queue lists; the order the asset listing returns becomes the block order.
	 */
	private void BlocksLoading() {
		String[] xmllist_survival = getBlockFiles(0);
		blockqueue_survival.clear();
		for (int i = 0; i < xmllist_survival.length; i++) {
			blockqueue_survival.add(BlockLoader(xmllist_survival[i], "level"));
		}

		String[] xmlliststory = getBlockFiles(1);
		blockqueue_story.clear();
		for (int i = 0; i < xmlliststory.length; i++) {
			blockqueue_story
					.add(BlockLoader(xmlliststory[i], "levelstory"));
		}
		String[] xmllisttutorial = getBlockFiles(2);
		blockqueue_tutorial.clear();
		for (int i = 0; i < xmllisttutorial.length; i++) {
			blockqueue_tutorial.add(BlockLoader(xmllisttutorial[i],
					"leveltutorial"));
		}
	}

	/**
	 * Each entity element becomes one UnitQueue(type, x, y); a missing or non-integer attribute
	 * throws from SAXUtils and is caught below. The level element is accepted but creates nothing.
	 */
	private ArrayList<UnitQueue> BlockLoader(final String filename,
			final String mode) {
		final ArrayList<UnitQueue> unitqueue = new ArrayList<UnitQueue>();
		final LevelLoader levelLoader = new LevelLoader();
		levelLoader.setAssetBasePath(mode + "/");
		levelLoader.registerEntityLoader("level", new IEntityLoader() {

			@Override
			public IEntity onLoadEntity(final String pEntityName,
					final Attributes pAttributes) {
				return null;
			}
		});
		levelLoader.registerEntityLoader("entity", new IEntityLoader() {

			@Override
			public IEntity onLoadEntity(final String pEntityName,
					final Attributes pAttributes) {
				final int type = SAXUtils.getIntAttributeOrThrow(pAttributes,
						"type");
				final int x = SAXUtils
						.getIntAttributeOrThrow(pAttributes, "x");
				final int y = SAXUtils
						.getIntAttributeOrThrow(pAttributes, "y");

				unitqueue.add(new UnitQueue(type, x, y));

				return null;
			}
		});

		// Load errors are only logged, so a broken file gives an empty or partial queue. It is
		// still added to the list and takes up a block index.
		try {
			levelLoader.loadLevelFromAsset(this.getAssets(), filename);
		} catch (final Exception e) {
			log("can't load:" + e.getMessage());
		}

		return unitqueue;
	}

	private void AddUnitToWorld(final UnitQueue queue) {
		AddUnitToWorld(queue.getType(), queue.getX(), queue.getY());
	}

	/**
	 * Maps a level file's type number to a creator and texture index; unknown types are ignored.
	 * Types 24 and 25 subtract 23 to reach planks 1 and 2, since type 14 takes plank 0, and types
	 * 35 to 37 subtract 31 to reach islands 4 to 6.
	 */
	private void AddUnitToWorld(final int type, final int x, final int y) {

		switch (type) {
		case 0:
		case 1:
		case 2:
		case 3: // islands
			createIslandUnit(type, x, y);
			break;
		case 4:
		case 5:
		case 6:
		case 7: // stages
			createStageUnit(type - 4, x, y);
			break;
		case 8:
		case 9:
		case 10: // ramps
			createRampUnit(type - 8, x, y, false);
			break;
		case 11: // box
			createBoxUnit(x, y);
			break;
		case 12: // barrel
			createBarrelUnit(x, y, 0);
			break;
		case 13: // explosive barrel
			createExplosiveBarrelUnit(x, y);
			break;
		case 14: // plank
			createPlankUnit(0, x, y);
			break;
		case 15: // mine
			createMineUnit(x, y);
			break;
		case 16:
		case 17:
		case 18:
		case 19: // gems
			createGemUnit(type - 16, x, y);
			break;
		case 20:
		case 21:
		case 22: // powerups
			createPowerUpUnit(type - 20, x, y);
			break;
		case 23: // coin
			createCoinUnit(x, y);
			break;
		case 24:
		case 25: // planks
			createPlankUnit(type - 23, x, y);
			break;
		case 26:
		case 27:
		case 28: // reversed ramps
			createRampUnit(type - 26, x, y, true);
			break;
		case 29: // power up
			createPowerUpUnit(3, x, y);
			break;
		case 30: // barrel
			createBarrelUnit(x, y, 2);
			break;
		case 31: // life buoy
			createLifeBuoyUnit(x, y);
			break;
		case 32:
		case 33:
		case 34: // boat house
			createBoatHouseUnit(x, y, type - 32);
			break;
		case 35:
		case 36:
		case 37: // islands 2
			createIslandUnit(type - 31, x, y);
			break;
		case 38:
		case 39:
		case 40: // tables
			createTableUnit(x, y, type - 38);
			break;
		case 41: // power up
			createPowerUpUnit(4, x, y);
			break;
		default:
			break;
		}
	}

	/**
	 * Each create method builds a Unit subclass from the file coordinates and its texture and
	 * appends it to units, the list every timer scans.
	 */
	private void createIslandUnit(final int type, final float x, final int y) {
		final UnitIsland island = new UnitIsland(this, x, y,
				mIslandsTextures[type], type);
		units.add(island);
	}

	private void createRampUnit(final int type, final float x, final int y,
			final boolean reverse) {
		final UnitRamp ramp = new UnitRamp(this, x, y, mRampsTexture[type],
				reverse);
		units.add(ramp);
	}

	private void createBoxUnit(final float x, final int y) {
		final UnitBox box = new UnitBox(this, x, y, mBoxTexture);
		units.add(box);
	}

	private void createGemUnit(final int type, final float x, final int y) {
		final UnitGem gem = new UnitGem(this, x, y, type, mGemsTexture[type]);
		units.add(gem);
	}

	private void createBarrelUnit(final float x, final int y, final int type) {
		final UnitBarrel barrel = new UnitBarrel(this, x, y,
				mBarrelTexture[type]);
		units.add(barrel);
	}

	private void createExplosiveBarrelUnit(final float x, final int y) {
		final UnitExplosiveBarrel barrel = new UnitExplosiveBarrel(this, x, y,
				mBarrelTexture[1], mExplosionSpriteTexture);
		units.add(barrel);
	}

	private void createStageUnit(final int type, final float x, final int y) {
		final UnitStage stage = new UnitStage(this, x, y, mStagesTexture[type]);
		units.add(stage);
	}

	private void createCoinUnit(final float x, final int y) {
		final UnitCoin coin = new UnitCoin(this, x, y, mCoinSpriteTexture);
		units.add(coin);
	}

	private void createMineUnit(final float x, final int y) {
		final UnitMine mine = new UnitMine(this, x, y, mMineSpriteTexture,
				mExplosionSpriteTexture);

		units.add(mine);
	}

	private void createPlankUnit(final int type, final float x, final int y) {
		final UnitPlank plank = new UnitPlank(this, x, y,
				mPlankSpriteTexture[type]);
		units.add(plank);
	}

	private void createPowerUpUnit(final int type, final float x, final int y) {
		final UnitPowerUp powerup = new UnitPowerUp(this, x, y, type,
				mPowerUpsTexture[type]);
		units.add(powerup);
	}

	private void createBoatHouseUnit(final float x, final int y, final int type) {
		final UnitBoatHouse boathouse = new UnitBoatHouse(this, x, y,
				mBoatHouseTexture[type], type);
		units.add(boathouse);
	}

	private void createTableUnit(final float x, final int y, final int type) {
		final UnitTable table = new UnitTable(this, x, y, mTablesTexture[type]);
		units.add(table);
	}

	private void createLifeBuoyUnit(final float x, final int y) {
		final UnitLifeBuoy lifebuoy = new UnitLifeBuoy(this, x, y,
				mLifebuoySpriteTexture);
		units.add(lifebuoy);
	}

	private void log(final String text) {
		Log.d("racer", text);
	}

	/**
	 * Counts entries named cpu0 to cpu9 in the sysfs cpu folder, so at most ten are counted; any
	 * failure, including a null listing, returns 1.
	 */
	private int getNumCores() {
		try {
			// Get directory containing CPU info
			final File dir = new File("/sys/devices/system/cpu/");

			// Private Class to display only CPU devices in the directory listing
			class CpuFilter implements FileFilter {
				@Override
				public boolean accept(final File pathname) {
					// Check if filename is "cpu", followed by a single digit
					// number
					return Pattern.matches("cpu[0-9]", pathname.getName());
				}
			}

			// Filter to only list the devices we care about
			final File[] files = dir.listFiles(new CpuFilter());
			// Return the number of cores (virtual CPU devices)
			return files.length;
		} catch (final Exception e) {
			return 1;
		}

	}

	/**
	 * Multi-core devices step physics at 120 Hz and single-core ones at 30 Hz, with earth gravity
	 * along +y, sleeping allowed, 8 velocity and 1 position iterations.
	 */
	private void setPhysics() {

		final int numcores = getNumCores();

		final int framerate = (numcores > 1) ? 120 : 30;

		mPhysicsWorld = new FixedStepPhysicsWorld(
				framerate, new Vector2(0, SensorManager.GRAVITY_EARTH), true, 8,
				1);

		mPhysicsWorld.setContactListener(new ContactListener() {

			@Override
			public void preSolve(final Contact arg0, final Manifold arg1) {

			}

			@Override
			public void postSolve(final Contact arg0, final ContactImpulse arg1) {

			}

			@Override
			public void endContact(final Contact arg0) {

			}

			// Changes no body type and destroys nothing: it sets velocities, user-data tags, flags
			// and the explosion field, and queues type changes for collisionTimerHandler. Tags are
			// compared with ==, so they match only the identical string literals set on the
			// bodies.
			@Override
			public void beginContact(final Contact pContact) {
				if (pContact != null) {

					final Body BodyA = pContact.getFixtureA().getBody();
					final Body BodyB = pContact.getFixtureB().getBody();

					// check if body is moving and wave
					if (isOriginallyDynamicBody(BodyA) && BodyB.getUserData() == "WAVE") {
						// A body of a dynamic-origin kind touching the sea line gets half of the
						// main entity's body velocity horizontally and loses its vertical speed.
						BodyA.setLinearVelocity(
								(mainParallaxEntity.getBodyVelocity()) / 2,
								0);
					} else if (isOriginallyDynamicBody(BodyB) && BodyA.getUserData() == "WAVE") {
						BodyB.setLinearVelocity(
								(mainParallaxEntity.getBodyVelocity()) / 2,
								0);
					}

					// wake a kinematic body when a dynamic body hits it (after the step: the world is locked now)
					if (isOriginallyDynamicBody(BodyA)
							&& BodyA.getType() == BodyType.KinematicBody
							&& BodyB.getType() == BodyType.DynamicBody) {
						setBodyTypeList.add(BodyA);
					} else if (isOriginallyDynamicBody(BodyB)
							&& BodyB.getType() == BodyType.KinematicBody
							&& BodyA.getType() == BodyType.DynamicBody) {
						setBodyTypeList.add(BodyB);
					}

					// change seagull status to dead
					if (BodyA.getUserData() == "SEAGULL"
							&& bodyIsPartOfShip(BodyB)) {
						// A seagull touched by the boat, motor or pirate counts as killed by the
						// pirate, one touched by a dead seagull as killed by a seagull, and one
						// touched by anything else as killed by an object; the first matching
						// branch wins.
						BodyA.setUserData("SEAGULLDEADBYPIRATE");
					} else if (BodyB.getUserData() == "SEAGULL"
							&& bodyIsPartOfShip(BodyA)) {
						BodyB.setUserData("SEAGULLDEADBYPIRATE");
					} else if (BodyA.getUserData() == "SEAGULL"
							&& BodyB.getUserData() == "SEAGULLDEATH") {
						BodyA.setUserData("SEAGULLDEADBYSEAGULL");
					} else if (BodyB.getUserData() == "SEAGULL"
							&& BodyA.getUserData() == "SEAGULLDEATH") {
						BodyB.setUserData("SEAGULLDEADBYSEAGULL");
					} else if (BodyA.getUserData() == "SEAGULL") {
						BodyA.setUserData("SEAGULLDEADBYOBJECT");
					} else if (BodyB.getUserData() == "SEAGULL") {
						BodyB.setUserData("SEAGULLDEADBYOBJECT");
					}

					// explosion with mine
					ExplosionDetection(BodyA, BodyB, "EXPMINE");

					// barrel explosion on a hard impact
					if (getBodyVelocity(BodyA, BodyB)) {
						ExplosionDetection(BodyA, BodyB, "EXPBARREL");
					}

					// when the pirate has no shield
					if (!ship.hasPirateShield()) {
						// Without the helmet, the pirate breaks when it touches a KIN body while
						// the ship is upside down, or a DIN body at a relative speed above 25.
						if ((BodyA.getUserData() == "PIRATE"
								&& BodyB.getUserData() == "KIN" && ship
								.isUpsideDown())
								|| (BodyB.getUserData() == "PIRATE"
										&& BodyA.getUserData() == "KIN" && ship
										.isUpsideDown())) {
							ship.setBreakPirate(true);
						}

						if ((BodyA.getUserData() == "PIRATE"
								&& BodyB.getUserData() == "DIN" && getBodyVelocity(
								BodyA, BodyB))
								|| (BodyB.getUserData() == "PIRATE"
										&& BodyA.getUserData() == "DIN" && getBodyVelocity(
										BodyA, BodyB))) {
							ship.setBreakPirate(true);
						}
					}

				}
			}
		});
	}

	/**
	 * Checks whether one body carries the userdata tag and what touched it. If the ship touched
	 * it, the ship explodes unless shielded, and explosion is still set, so a shielded ship
	 * survives while the mine or barrel goes off. Otherwise a dynamic body, or a KIN body hitting
	 * hard, only sets explosion; shipTimerHandler does the exploding.
	 */
	private void ExplosionDetection(final Body BodyA, final Body BodyB,
			final Object userdata) {

		if (bodyIsPartOfShip(BodyA) && BodyB.getUserData() == userdata) {
			ship.setExplosed(!ship.hasShield());
			explosion = BodyB;
		} else if (bodyIsPartOfShip(BodyB) && BodyA.getUserData() == userdata) {
			ship.setExplosed(!ship.hasShield());
			explosion = BodyA;
		} else if (((BodyA.getType() == BodyType.DynamicBody)
				|| (BodyA.getUserData() == "KIN" && getBodyVelocity(BodyA,
						BodyB))) && BodyB.getUserData() == userdata) {
			explosion = BodyB;
		} else if (((BodyB.getType() == BodyType.DynamicBody)
				|| (BodyB.getUserData() == "KIN" && getBodyVelocity(BodyA,
						BodyB))) && BodyA.getUserData() == userdata) {
			explosion = BodyA;
		}

	}

	/**
	 * The boat, motor and pirate bodies together make up the ship.
	 */
	private boolean bodyIsPartOfShip(final Body body) {
		return body.getUserData() == "BOAT" || body.getUserData() == "MOTOR" || body
				.getUserData() == "PIRATE";
	}

	/**
	 * Recognises by tag the bodies that may be switched from kinematic to dynamic, because getType
	 * changes once they are.
	 */
	private boolean isOriginallyDynamicBody(final Body body) {
		return body.getUserData() == "DIN" || body.getUserData() == "EXPMINE" || body
				.getUserData() == "EXPBARREL" || body.getUserData() == "SEAGULL";
	}

	/**
	 * Absolute difference between a body's x speed and the parallax scroll speed.
	 */
	private float getBodyVelocity(final Body body) {
		final float Avelx = body.getLinearVelocity().x;
		final float Bvel = mainParallaxEntity.getParallaxVelocity();
		return Math.abs(Avelx - Bvel);
	}

	/**
	 * Any contact with a mine counts as hard; otherwise a contact is hard when the speeds differ
	 * by more than 25 on either axis, so 30 against 4 on x is hard (26) and 20 against 0 is not.
	 */
	private boolean getBodyVelocity(final Body bodyA, final Body bodyB) {

		if (bodyA.getUserData() == "EXPMINE"
				|| bodyB.getUserData() == "EXPMINE") {
			return true;
		}

		final float Avelx = bodyA.getLinearVelocity().x;
		final float Avely = bodyA.getLinearVelocity().y;
		final float Bvelx = bodyB.getLinearVelocity().x;
		final float Bvely = bodyB.getLinearVelocity().y;

		return Math.abs(Avelx - Bvelx) > 25 || Math.abs(Avely - Bvely) > 25;
	}

	/**
	 * Builds a new wave layer on each call and overwrites wavesParallaxLayer and
	 * wavesParallaxEntity. It is called for the menu, the loading scene and then the game scene,
	 * so the fields end up on the game scene's layer, the one setVelocity and stopParallax drive.
	 */
	private void setWaves(final Scene scene) {

		final Sprite wavesSprite = new Sprite(0, 492, mParallaxLayerWaves,
				getVertexBufferObjectManager());
		// The repeat width is the camera width at the smallest zoom, so 800 gives 1066.
		wavesParallaxLayer = new ParallaxLayer(mCamera, true,
				(int) (CAMERA_WIDTH / MIN_ZOOM_VALUE));
		wavesParallaxLayer.setParallaxChangePerSecond(PARA_VELOCITY);
		wavesParallaxLayer.setParallaxScrollFactor(1.0f);
		wavesParallaxEntity = new ParallaxLayer.ParallaxEntity(-10.0f, wavesSprite, false);
		wavesParallaxLayer.attachParallaxEntity(wavesParallaxEntity);
		wavesParallaxLayer.setZIndex(11);
		scene.attachChild(wavesParallaxLayer);
	}

	/**
	 * Attaches or detaches the cloud and island layers of the game background.
	 */
	private void ParallaxSwitchOnOff(final boolean on) {
		if (on) {
			autoParallaxBackground.attachParallaxEntity(cloudParallaxEntity);
			autoParallaxBackground.attachParallaxEntity(islandHParallaxEntity);
		} else {
			autoParallaxBackground.detachParallaxEntity(cloudParallaxEntity);
			autoParallaxBackground.detachParallaxEntity(islandHParallaxEntity);
		}
	}

	/////////////////////////////////////////////////////////////////////////////////


	private void setBackGround(){

		// Builds a new background: a still sky (the story sky in story mode), the cloud and island
		// layers, and the sprite-less main entity whose distance and block count drive the meters
		// and block loading. Cloud and island positions carry over from the menu layers, and the
		// cloud and island layers are attached only under the CPU rule below.
		autoParallaxBackground = new ParallaxBackground();
		mainParallaxEntity = new RepeatingParallaxEntity(-10.0f, PARA_VELOCITY, null, true);
		autoParallaxBackground.attachParallaxEntity(new RepeatingParallaxEntity(0.0f, 0, new Sprite(offsetX, 0.0f, (storymode ? mParallaxLayerSkyStory : mParallaxLayerSky), this.getVertexBufferObjectManager()), false));
		cloud1ParallaxEntity = new RepeatingParallaxEntity(-0.4f, PARA_VELOCITY, new Sprite(0.0f, CAMERA_HEIGHT/8, mParallaxLayerFelho, this.getVertexBufferObjectManager()), true);
		cloudParallaxEntity = new RepeatingParallaxEntity(-0.1f, PARA_VELOCITY, new Sprite(CAMERA_WIDTH/6, CAMERA_HEIGHT/3, mParallaxLayerFelho, this.getVertexBufferObjectManager()), true);
		islandHParallaxEntity = new RepeatingParallaxEntity(-0.3f, PARA_VELOCITY, new Sprite(0.0f, Unit.WATER_LEVEL - mParallaxLayerIslandH.getHeight() - 10.0f, mParallaxLayerIslandH, this.getVertexBufferObjectManager()), true);
		if(menuIslandHParallaxEntity != null){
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

		// Negative speeds are clamped to 0, and at 0 the boat's horizontal velocity is zeroed too;
		// PARA_VELOCITY 25 with shipVelocity -30 gives 0.
		if(v < 0) v = 0;
		autoParallaxBackground.setChangePerSecond(v);
		wavesParallaxLayer.setParallaxChangePerSecond(v);
		if(v == 0) ship.getBoatBody().setLinearVelocity(0.0f, ship.getBoatBody().getLinearVelocity().y);

	}
	//////////////////////////////////////////////////////////////////////////////////
	private void stopParallax(){

		// Freezes all scrolling and the boat; the lose check calls it before record and
		// achievement banners.
		mFodorSprite.setVisible(false);
		autoParallaxBackground.setChangePerSecond(0.0f);
		wavesParallaxLayer.setParallaxChangePerSecond(0.0f);
		wavesParallaxEntity.stop();
		ship.getBoatBody().setLinearVelocity(0.0f,0.0f);
		mainParallaxEntity.resetBodyVelocity();

	}
	/////////////////////////////////////////////////////////////////////////////////
	private void startParallax(){

		// Undoes stopParallax: base speed back, waves and main entity moving, and the animation
		// sprite shown again.
		mFodorSprite.setVisible(true);
		autoParallaxBackground.setChangePerSecond(PARA_VELOCITY);
		wavesParallaxLayer.setParallaxChangePerSecond(PARA_VELOCITY);
		wavesParallaxEntity.start();
		mainParallaxEntity.resumeMovement();

	}
	///////////////////////////////////////////////////////////////////////////////////////////////////////////
	private void createWavesBody(){

		// The sea surface is one static line body at WATER_LEVEL, from minus half a camera width
		// to 200 camera widths, tagged WAVE for the contact listener; the Line is created only
		// once.
		if(seaLevelLine == null)
			seaLevelLine = new Line(-CAMERA_WIDTH/2, Unit.WATER_LEVEL, CAMERA_WIDTH * 200, Unit.WATER_LEVEL, this.getVertexBufferObjectManager());
		PhysicsFactory.createLineBody(this.mPhysicsWorld, seaLevelLine, Unit.WAVE_FIXTURE_DEF).setUserData("WAVE");

	}
	////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent)
	{
		// Every touch goes to the pinch detector and is reported as handled.
		this.mPinchZoomDetector.onTouchEvent(pSceneTouchEvent);
		return true;
	}
	/**
	 * Remembers the zoom at the start of a pinch, which onPinchZoom multiplies.
	 */
	@Override
	public void onPinchZoomStarted(PinchZoomDetector pPinchZoomDetector, TouchEvent pTouchEvent){

		this.mPinchZoomStartedCameraZoomFactor = this.mCamera.getZoomFactor();

	}
	/**
	 * Zoom is the start zoom times the pinch factor, clamped between MIN_ZOOM_VALUE and 1 on the
	 * game scene and up to 2 on other scenes, and the center's y follows √zoom. Start 0.75 with
	 * factor 1.2 gives 0.9 and a center at 0.949 of half height.
	 */
	@Override
	public void onPinchZoom(PinchZoomDetector pPinchZoomDetector, TouchEvent pTouchEvent, float pZoomFactor){

		float zoom = this.mPinchZoomStartedCameraZoomFactor * pZoomFactor;
		if(zoom < MIN_ZOOM_VALUE) zoom = MIN_ZOOM_VALUE;
		float maxvalue = 1.0f;
		if(!this.mEngine.getScene().equals(mScene)) maxvalue = 2.0f;
		if(zoom > maxvalue) zoom = maxvalue;
		this.mCamera.setZoomFactor(zoom);
		this.mCamera.setCenter(CAMERA_WIDTH / 2.0f, CAMERA_HEIGHT / 2.0f * (float)Math.sqrt(zoom));

	}
	@Override
	public void onPinchZoomFinished(PinchZoomDetector pPinchZoomDetector, TouchEvent pTouchEvent, float pZoomFactor){

	}
	////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	protected void createMenuScene()
	{

		// Builds the main menu: six bottom buttons (IDs 0 to 5), two mode buttons (9 and 10),
		// resume (11), play (12), training (13) and the background sheet (115). Each ID's slide
		// target goes into creditConfig for HeightSlideMenuAnimator, and the menu's own cloud and
		// island layers are created here for the game to copy.
		int x = (CAMERA_WIDTH - RES_WIDTH)/2;
		this.mMenuScene = new MenuScene(this.mCamera);
		Sprite mTengerSprite = new Sprite(offsetX, CAMERA_HEIGHT - mTengerSpriteTexture.getHeight(), mTengerSpriteTexture.deepCopy(), this.getVertexBufferObjectManager());
		mMenuScene.attachChild(mTengerSprite);
		AnimatedSprite mSeaReflectSprite = new AnimatedSprite((CAMERA_WIDTH - mSeaReflectTexture.getWidth())/2, 502, mSeaReflectTexture.deepCopy(), this.getVertexBufferObjectManager());
		mSeaReflectSprite.animate(100);
		mSeaReflectSprite.setZIndex(12);
		mMenuScene.attachChild(mSeaReflectSprite);
		final HashMap<Integer,SlideMenuConfig> creditConfig = new HashMap<Integer, SlideMenuConfig>();
		creditConfig.put(115, new SlideMenuConfig(115, x, 5));
		final SpriteMenuItem menuBackGroundItem = new SpriteMenuItem(115, mMenuSpriteTexture, this.getVertexBufferObjectManager());
		this.menuItems = new AnimatedSpriteMenuItem[6];
		for (int i = 0; i < menuItems.length; i++) {

			final int index = i;
			// Buttons sit 128 px apart starting at x + 200, with an extra 107 px gap before
			// buttons 4 and 5.
			creditConfig.put(i, new SlideMenuConfig(i, x + 200 + 128*i + ((i > 3) ? 107 : 0), 562));
			// Tile 2i is button i's normal face and 2i + 1 its pressed face; the how-to and sound
			// toggles use 4 or 20 and 6 or 18 for on and off.
			this.menuItems[i] = new AnimatedSpriteMenuItem(i, mMenuButtonsSpriteTexture, this.getVertexBufferObjectManager()){

				@Override
				public void onSelected(){

					//tiles 18-21 are the switched-off variants of the toggle buttons
					if(this.getCurrentTileIndex() == 18 || this.getCurrentTileIndex() == 19) stopAnimation(19);
					else if(this.getCurrentTileIndex() == 20 || this.getCurrentTileIndex() == 21) stopAnimation(21);
					else stopAnimation(index*2 + 1);

				}

				@Override
				public void onUnselected(){

					if(index == 2) stopAnimation((howto ? 4 : 20));
					else if(index == 3) stopAnimation((sound ? 6 : 18));
					else stopAnimation(index*2);

				}

			};
			this.menuItems[i].stopAnimation(i*2);

			mMenuScene.addMenuItem(menuItems[i]);

		}

		this.choiceMenuItems = new AnimatedSpriteMenuItem[2];
		for(int i = 0; i < choiceMenuItems.length; i++){

			final int index = i;
			// The IDs come out as 9 and 10 from six menu items plus 3 + i, matching the mode cases
			// in onMenuItemClicked.
			creditConfig.put(menuItems.length + i + 3, new SlideMenuConfig(menuItems.length + i + 3, x + 584,  303 + 96*i));
			this.choiceMenuItems[i] = new AnimatedSpriteMenuItem(menuItems.length + i + 3, mChoiceMenuSpriteTexture, this.getVertexBufferObjectManager()){

				@Override
				public void onSelected(){

					// Selecting either mode button sets both faces (tiles 1 and 2, or 0 and 3), so
					// exactly one looks chosen.
					if(index == 0){

						choiceMenuItems[0].stopAnimation(1);
						choiceMenuItems[1].stopAnimation(2);

					} else {

						choiceMenuItems[0].stopAnimation(0);
						choiceMenuItems[1].stopAnimation(3);

					}

				}

			};
			this.choiceMenuItems[i].stopAnimation(i*2);
			mMenuScene.addMenuItem(choiceMenuItems[i]);

		}
		// The survival button starts out shown as chosen.
		this.choiceMenuItems[0].stopAnimation(1);
		creditConfig.put(11, new SlideMenuConfig(11, x + 253, 236));
		this.resumeMenuItem = new AnimatedSpriteMenuItem(11, this.mResumeButtonSpriteTexture, this.getVertexBufferObjectManager()){

			// The pressed face is one tile after the current face; the lock keeps repeated
			// onSelected calls from stepping further. Resume uses tiles 0 and 1 or 2 and 3
			// depending on story progress.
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
		menuIslandHParallaxEntity = new RepeatingParallaxEntity(-0.3f, PARA_VELOCITY, new Sprite(0.0f, Unit.WATER_LEVEL - mParallaxLayerIslandH.getHeight() - 10.0f, mParallaxLayerIslandH, this.getVertexBufferObjectManager()), true);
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
		mMenuScene.buildAnimations();
		mMenuScene.setOnMenuItemClickListener(this);

	}
	/////////////////////////////////////////////////////////////////////////////////////////////////////////
	protected void createLoadingScene()
	{

		// Uses the current autoParallaxBackground object, so it must run after setBackGround;
		// later setBackGround calls make a new object, while this scene keeps the one set here.
		this.mLoadingScene = new MenuScene(this.mCamera);
		this.loadingText = new Text(CAMERA_WIDTH/6, CAMERA_HEIGHT/2 - 32  + offsetY, this.mFontBig, "LOADING...", 10, this.getVertexBufferObjectManager());
		this.loadingText.setColor(0.0f, 0.0f, 0.0f);
		Sprite mTengerSprite = new Sprite(offsetX, CAMERA_HEIGHT - mTengerSpriteTexture.getHeight(), mTengerSpriteTexture.deepCopy(), this.getVertexBufferObjectManager());
		this.mLoadingScene.attachChild(mTengerSprite);
		AnimatedSprite mSeaReflectSprite = new AnimatedSprite((CAMERA_WIDTH - mSeaReflectTexture.getWidth())/2, 502, mSeaReflectTexture.deepCopy(), this.getVertexBufferObjectManager());
		mSeaReflectSprite.animate(100);
		setWaves(mLoadingScene);
		mLoadingScene.attachChild(mSeaReflectSprite);
		this.mLoadingScene.attachChild(loadingText);
		this.mLoadingScene.setBackground(autoParallaxBackground);

	}
	////////////////////////////////////////////////////////////////////
	protected void createExitScene(){

		// Yes/no popup on the shared question sheet: ID 41 closes it and ID 40 quits the game,
		// sliding in 150 px either side of center.
		this.mExitScene = new MenuScene(this.mCamera);
		int x = (CAMERA_WIDTH - RES_WIDTH)/2;
		float xpos = (CAMERA_WIDTH - 128)/2, ypos = (CAMERA_HEIGHT - mPopMenuScreenSpriteTexture.getHeight())/2;
		final HashMap<Integer,SlideMenuConfig> creditConfig = new HashMap<Integer, SlideMenuConfig>();
		Sprite exitSprite = new Sprite(x + 384, ypos, mPopMenuScreenSpriteTexture, this.getVertexBufferObjectManager());
		creditConfig.put(41, new SlideMenuConfig(41, xpos - 150, 120 + ypos));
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
		Text titleText = new Text(CAMERA_WIDTH/2-250,CAMERA_HEIGHT/3 + 30,this.mFontBig,"EXIT?",13,new TextOptions(AutoWrap.LETTERS, 500, HorizontalAlign.CENTER, 0), this.getVertexBufferObjectManager());
		titleText.setColor(Color.WHITE);
		this.mExitScene.attachChild(exitSprite);
		this.mExitScene.addMenuItem(cancelmenuItem);
		this.mExitScene.addMenuItem(exitmenuItem);
		this.mExitScene.attachChild(titleText);
		this.mExitScene.setMenuAnimator(new HeightSlideMenuAnimator(creditConfig));
		this.mExitScene.setBackgroundEnabled(false);
		this.mExitScene.buildAnimations();
		this.mExitScene.setOnMenuItemClickListener(this);

	}

    /**
     * Same popup layout: ID 42 closes it and ID 43 starts a new game.
     */
    protected void createNewGameScene() {
        this.mNewGameScene = new MenuScene(this.mCamera);
        int x = (CAMERA_WIDTH - RES_WIDTH) / 2;
        float xpos = (CAMERA_WIDTH - 128) / 2;
        float ypos = (CAMERA_HEIGHT-mPopMenuScreenSpriteTexture.getHeight()) / 2;
        final HashMap<Integer, SlideMenuConfig> creditConfig = new HashMap<Integer, SlideMenuConfig>();
        final Sprite mmenuSheet = new Sprite(x+384,ypos,mPopMenuScreenSpriteTexture,this.getVertexBufferObjectManager());

        creditConfig.put(42, new SlideMenuConfig(42,xpos-150,120+ypos));
        final AnimatedSpriteMenuItem exitmenuItem = new AnimatedSpriteMenuItem(42, mMenuButtonsSpriteTexture.deepCopy(),this.getVertexBufferObjectManager()){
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

        creditConfig.put(43, new SlideMenuConfig(43,150+xpos,120+ypos));
        final AnimatedSpriteMenuItem cancelmenuItem = new AnimatedSpriteMenuItem(43, mMenuButtonsSpriteTexture.deepCopy(),this.getVertexBufferObjectManager()){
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

        // --- TITLE TEXT ---
        final Text titleText = new Text(CAMERA_WIDTH/2-250, CAMERA_HEIGHT/3+30, mFontBig, "NEW GAME?", 13,new TextOptions(AutoWrap.LETTERS, 500f, HorizontalAlign.CENTER, 0), this.getVertexBufferObjectManager());
        titleText.setColor(Color.WHITE);

        this.mNewGameScene.attachChild(mmenuSheet);
        this.mNewGameScene.addMenuItem(cancelmenuItem);
        this.mNewGameScene.addMenuItem(exitmenuItem);
        this.mNewGameScene.attachChild(titleText);
        this.mNewGameScene.setMenuAnimator(new HeightSlideMenuAnimator(creditConfig));
        this.mNewGameScene.setBackgroundEnabled(false);
        this.mNewGameScene.buildAnimations();
        this.mNewGameScene.setOnMenuItemClickListener(this);
    }
    /**
     * Same popup layout: ID 44 closes it and ID 45 starts a training run.
     */
    protected void createTutorialMenuScene() {
        this.mTutorialMenuScene = new MenuScene(this.mCamera);
        int x = (CAMERA_WIDTH - RES_WIDTH) / 2;
        float xpos = (CAMERA_WIDTH - 128) / 2;
        float ypos = (CAMERA_HEIGHT-mPopMenuScreenSpriteTexture.getHeight()) / 2;
        final HashMap<Integer, SlideMenuConfig> creditConfig = new HashMap<Integer, SlideMenuConfig>();
        final Sprite mmenuSheet = new Sprite(x+384,ypos,mPopMenuScreenSpriteTexture,this.getVertexBufferObjectManager());

        creditConfig.put(44, new SlideMenuConfig(44,xpos-150,120+ypos));
        final AnimatedSpriteMenuItem exitmenuItem = new AnimatedSpriteMenuItem(44, mMenuButtonsSpriteTexture.deepCopy(),this.getVertexBufferObjectManager()){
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

        creditConfig.put(45, new SlideMenuConfig(45,150+xpos,120+ypos));
        final AnimatedSpriteMenuItem cancelmenuItem = new AnimatedSpriteMenuItem(45, mMenuButtonsSpriteTexture.deepCopy(),this.getVertexBufferObjectManager()){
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

        // --- TITLE TEXT ---
        final Text titleText = new Text(CAMERA_WIDTH/2-250, CAMERA_HEIGHT/3+30, mFontBig, "TRAINING?", 13,new TextOptions(AutoWrap.LETTERS, 500f, HorizontalAlign.CENTER, 0), this.getVertexBufferObjectManager());
        titleText.setColor(Color.WHITE);

        this.mTutorialMenuScene.attachChild(mmenuSheet);
        this.mTutorialMenuScene.addMenuItem(cancelmenuItem);
        this.mTutorialMenuScene.addMenuItem(exitmenuItem);
        this.mTutorialMenuScene.attachChild(titleText);
        this.mTutorialMenuScene.setMenuAnimator(new HeightSlideMenuAnimator(creditConfig));
        this.mTutorialMenuScene.setBackgroundEnabled(false);
        this.mTutorialMenuScene.buildAnimations();
        this.mTutorialMenuScene.setOnMenuItemClickListener(this);
    }
    /**
     * Same popup layout, opened when training ends: ID 46 returns to the menu and ID 47 starts the
     * campaign.
     */
    protected void createContinueWithStory() {
        this.mContinueStoryMenuScene = new MenuScene(this.mCamera);
        int x = (CAMERA_WIDTH - RES_WIDTH) / 2;
        float xpos = (CAMERA_WIDTH - 128) / 2;
        float ypos = (CAMERA_HEIGHT-mPopMenuScreenSpriteTexture.getHeight()) / 2;
        final HashMap<Integer, SlideMenuConfig> creditConfig = new HashMap<Integer, SlideMenuConfig>();
        final Sprite mmenuSheet = new Sprite(x+384,ypos,mPopMenuScreenSpriteTexture,this.getVertexBufferObjectManager());

        creditConfig.put(46, new SlideMenuConfig(46,xpos-150,120+ypos));
        final AnimatedSpriteMenuItem exitmenuItem = new AnimatedSpriteMenuItem(46, mMenuButtonsSpriteTexture.deepCopy(),this.getVertexBufferObjectManager()){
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

        creditConfig.put(47, new SlideMenuConfig(47,150+xpos,120+ypos));
        final AnimatedSpriteMenuItem yesMenuItem = new AnimatedSpriteMenuItem(47, mMenuButtonsSpriteTexture.deepCopy(),this.getVertexBufferObjectManager()){
            @Override
            public void onSelected(){
                stopAnimation(25);
            }
            @Override
            public void onUnselected(){
                stopAnimation(24);

            }
        };
        yesMenuItem.stopAnimation(24);

        // --- TITLE TEXT ---
        final Text titleText = new Text(CAMERA_WIDTH/2-250, CAMERA_HEIGHT/3+30, mFontBig, "CAMPAIGN?", "CAMPAIGN?".length(),new TextOptions(AutoWrap.LETTERS, 500f, HorizontalAlign.CENTER, 0), this.getVertexBufferObjectManager());
        titleText.setColor(Color.WHITE);

        this.mContinueStoryMenuScene.attachChild(mmenuSheet);
        this.mContinueStoryMenuScene.addMenuItem(yesMenuItem);
        this.mContinueStoryMenuScene.addMenuItem(exitmenuItem);
        this.mContinueStoryMenuScene.attachChild(titleText);
        this.mContinueStoryMenuScene.setMenuAnimator(new HeightSlideMenuAnimator(creditConfig));
        this.mContinueStoryMenuScene.setBackgroundEnabled(false);
        this.mContinueStoryMenuScene.buildAnimations();
        this.mContinueStoryMenuScene.setOnMenuItemClickListener(this);
    }

    /**
     * Same popup layout, opened at the last story block's goal: ID 48 returns to the menu and ID
     * 49 opens the shop.
     */
    protected void createContinueAfterGameOverMenu() {
        this.mContinueAfterGameOverMenuScene = new MenuScene(this.mCamera);
        int x = (CAMERA_WIDTH - RES_WIDTH) / 2;
        float xpos = (CAMERA_WIDTH - 128) / 2;
        float ypos = (CAMERA_HEIGHT-mPopMenuScreenSpriteTexture.getHeight()) / 2;
        final HashMap<Integer, SlideMenuConfig> creditConfig = new HashMap<Integer, SlideMenuConfig>();
        final Sprite mmenuSheet = new Sprite(x+384,ypos,mPopMenuScreenSpriteTexture,this.getVertexBufferObjectManager());

        creditConfig.put(48, new SlideMenuConfig(48,xpos-150,120+ypos));
        final AnimatedSpriteMenuItem exitmenuItem = new AnimatedSpriteMenuItem(48, mMenuButtonsSpriteTexture.deepCopy(),this.getVertexBufferObjectManager()){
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

        creditConfig.put(49, new SlideMenuConfig(49,150+xpos,120+ypos));
        final AnimatedSpriteMenuItem yesMenuItem = new AnimatedSpriteMenuItem(49, mMenuButtonsSpriteTexture.deepCopy(),this.getVertexBufferObjectManager()){
            @Override
            public void onSelected(){
                stopAnimation(25);
            }
            @Override
            public void onUnselected(){
                stopAnimation(24);

            }
        };
        yesMenuItem.stopAnimation(24);

        // --- TITLE TEXT ---
        final Text titleText = new Text(CAMERA_WIDTH/2-250, CAMERA_HEIGHT/3+10, mFontBig, "GAME OVER!", "GAME OVER!".length(),new TextOptions(AutoWrap.LETTERS, 500f, HorizontalAlign.CENTER, 0), this.getVertexBufferObjectManager());
        titleText.setColor(Color.WHITE);

        final Text title2Text = new Text(CAMERA_WIDTH/2-250, CAMERA_HEIGHT/3+85, mFontMenuScore, "CONTINUE?", "CONTINUE?".length(),new TextOptions(AutoWrap.LETTERS, 500f, HorizontalAlign.CENTER, 0), this.getVertexBufferObjectManager());
        titleText.setColor(Color.WHITE);

        this.mContinueAfterGameOverMenuScene.attachChild(mmenuSheet);
        this.mContinueAfterGameOverMenuScene.addMenuItem(yesMenuItem);
        this.mContinueAfterGameOverMenuScene.addMenuItem(exitmenuItem);
        this.mContinueAfterGameOverMenuScene.attachChild(titleText);
        this.mContinueAfterGameOverMenuScene.attachChild(title2Text);
        this.mContinueAfterGameOverMenuScene.setMenuAnimator(new HeightSlideMenuAnimator(creditConfig));
        this.mContinueAfterGameOverMenuScene.setBackgroundEnabled(false);
        this.mContinueAfterGameOverMenuScene.buildAnimations();
        this.mContinueAfterGameOverMenuScene.setOnMenuItemClickListener(this);
    }
    /**
     * Unloads the previous how-to atlas when a sprite exists, then loads mHowto<which>Sprite.jpg
     * into a new 1280×720 atlas as the how-to scene background. Screen 6 also freezes the run like
     * the shop and shows the how-to scene at once.
     */
    private void LoadHowToTextures(int which) {
            if (howtoBackGroundSprite != null) {
                howtoBackGroundSprite.detachSelf();
                if (bitmapTextureAtlasHowTo != null) {
                    bitmapTextureAtlasHowTo.unload();
                }
            }
        bitmapTextureAtlasHowTo = new BitmapTextureAtlas(this.getTextureManager(), 1280, 720);
        // Sets the factory's global asset base path, which later createFromAsset calls, such as
        // the closing screen in QuitGame, also use.
        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
        mHowToSpriteTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.bitmapTextureAtlasHowTo, this, "mHowto"+which+"Sprite.jpg", 0, 0);
        int x = (CAMERA_WIDTH - RES_WIDTH) / 2;
        howtoBackGroundSprite = new Sprite(x,0,mHowToSpriteTexture.deepCopy(),this.getVertexBufferObjectManager());

        mEngine.getTextureManager().loadTexture(this.bitmapTextureAtlasHowTo);
        mHowtoScene.setBackground(new SpriteBackground(howtoBackGroundSprite));
        if (which == 6) {
            mHowtoScreen = which;
            hideAd(this);
            this.clearBeforeShopping();
            mHud.setVisible(false);
            mScene.setChildScene(mHowtoScene, false, true, true);
        }
    }

    /**
     * The help button (ID 30) skips the remaining screens and turns how-to off; the next button
     * (ID 31) steps through the screens.
     */
    protected void createHowToScene() {
        this.mHowtoScene = new MenuScene(this.mCamera);
        LoadHowToTextures(mHowtoScreen);

        final HashMap<Integer, SlideMenuConfig> creditConfig = new HashMap<Integer, SlideMenuConfig>();
        final int x = (CAMERA_WIDTH - RES_WIDTH) / 2;

        // help screen
        creditConfig.put(30, new SlideMenuConfig(30,x+217,550));
        this.menuHelpSprite = new AnimatedSpriteMenuItem(30, mHowtoHelpButtonSpriteTexture.deepCopy(),this.getVertexBufferObjectManager()){
            @Override
            public void onSelected(){
                stopAnimation(1);
            }
            @Override
            public void onUnselected(){
                stopAnimation(0);
                // Releasing help also refreshes the main menu's how-to toggle face from the flag.
                menuItems[2].stopAnimation((!howto) ? 20 : 4);
            }
        };
        menuHelpSprite.stopAnimation(0);

        // next screen
        creditConfig.put(31, new SlideMenuConfig(31,x+589,550));
        final AnimatedSpriteMenuItem menuNextSprite = new AnimatedSpriteMenuItem(31, mHowtoNextButtonSpriteTexture.deepCopy(),this.getVertexBufferObjectManager()){
            @Override
            public void onSelected(){
                stopAnimation(1);
            }
            @Override
            public void onUnselected(){
                stopAnimation(0);
            }
        };
        menuNextSprite.stopAnimation(0);

        this.mHowtoScene.addMenuItem(menuHelpSprite);
        this.mHowtoScene.addMenuItem(menuNextSprite);
        this.mHowtoScene.setBackgroundEnabled(true);
        this.mHowtoScene.setMenuAnimator(new HeightSlideMenuAnimator(creditConfig));
        this.mHowtoScene.buildAnimations();
        this.mHowtoScene.setOnMenuItemClickListener(this);
    }

	/**
	 * Builds the game-over screen: score, distance and BEST texts, the dead-reason sprite, and
	 * three buttons with IDs 6, 7 and 8 (replay, menu, post) placed at x 563, 772 and 369 plus the
	 * offset.
	 */
	protected void createGameOverScene() {
		mGameOverScene = new MenuScene(mCamera);

		/*
		 * Global menuscene offset
		 */
		int offsetMenuX = (CAMERA_WIDTH - RES_WIDTH) / 2;

		final Sprite infoBackgroundSprite = new Sprite(offsetX,
				CAMERA_HEIGHT - mTengerSpriteTexture.getHeight(),
				mTengerSpriteTexture.deepCopy(), this.getVertexBufferObjectManager());
		mGameOverScene.attachChild(infoBackgroundSprite);

		final AnimatedSprite mSeaReflectSprite = new AnimatedSprite(
				(CAMERA_WIDTH - mSeaReflectTexture.getWidth()) / 2, 502,
				mSeaReflectTexture.deepCopy(), this.getVertexBufferObjectManager());

		mSeaReflectSprite.animate(100);
		mGameOverScene.attachChild(mSeaReflectSprite);

		final float ajustMenuTextX = 350;

		TextOptions textOptions = new TextOptions(AutoWrap.LETTERS,
				ajustMenuTextX, HorizontalAlign.CENTER);
		scoreGOText = new Text(CAMERA_WIDTH / 2
				- ajustMenuTextX / 2, 296, this.mFont, "", "100000000 points"
				.length(), textOptions, this.getVertexBufferObjectManager());

		scoreGOText.setColor(1.0f, 1.0f, 1.0f);

		textOptions = new TextOptions(AutoWrap.LETTERS, ajustMenuTextX,
				HorizontalAlign.CENTER);
		meterGOText = new Text(CAMERA_WIDTH / 2 - ajustMenuTextX / 2, 396,
				this.mFont, "", "9999999999 m".length(), textOptions,
				this.getVertexBufferObjectManager());
		meterGOText.setColor(1.0f, 1.0f, 1.0f);

		textOptions = new TextOptions(AutoWrap.LETTERS, ajustMenuTextX,
				HorizontalAlign.CENTER);
		scoreBestGOText = new Text(CAMERA_WIDTH / 2 - ajustMenuTextX / 2, 341,
				this.mFont, "", "BEST: 100000000 points".length(), textOptions,
				this.getVertexBufferObjectManager());
		scoreBestGOText.setColor(0.38671875f, 1.00f, 0.00f);
		// BEST texts read maxscoreOffline and maxdistanceOffline, so LoadOptions must have run
		// first.
		scoreBestGOText.setText("BEST: " + maxscoreOffline + " points");

		textOptions = new TextOptions(AutoWrap.LETTERS, ajustMenuTextX,
				HorizontalAlign.CENTER);
		meterBestGOText = new Text(CAMERA_WIDTH / 2 - ajustMenuTextX / 2, 441,
				this.mFont, "", "BEST: 9999999999 m".length(), textOptions,
				this.getVertexBufferObjectManager());

		meterBestGOText.setColor(0.38671875f, 1.00f, 0.00f);
		meterBestGOText.setText("BEST: " + maxdistanceOffline + " m");

		final HashMap<Integer, SlideMenuConfig> creditConfig = new HashMap<Integer, SlideMenuConfig>();
		
		Sprite gameOverSprite = new Sprite(offsetMenuX + 384,
				171.0f,
				mGameOverSpriteTexture, this.getVertexBufferObjectManager());

		mDeadReasonSprite = new AnimatedSprite(offsetMenuX + 384
				+ ajustMenuTextX, 106, mDeadReasonSpriteTexture,
				this.getVertexBufferObjectManager());

		final int[] offsetArray = { 563, 772, 369 };
		this.menuItemsGO = new AnimatedSpriteMenuItem[3];

		for (int i = 0; i < menuItemsGO.length; i++) {
			final int index = i + 6;
			creditConfig.put(
					index,
					new SlideMenuConfig(index,
							offsetArray[i] + offsetMenuX + 3, 498));
			this.menuItemsGO[i] = new AnimatedSpriteMenuItem(index,
					this.mMenuButtonsSpriteTexture.deepCopy(),
					this.getVertexBufferObjectManager()) {

				@Override
				public void onSelected() {
					// Tiles 2 × ID and 2 × ID + 1 are a button's faces; tiles 22 and 23 are the
					// replay button's checkpoint faces, chosen by the HUD's game-over timer.
					if (this.getCurrentTileIndex() != 22
							&& this.getCurrentTileIndex() != 23) {
						this.stopAnimation(index * 2 + 1);
					} else {
						this.stopAnimation(23);
					}
				}

				@Override
				public void onUnselected() {
					if (this.getCurrentTileIndex() != 22
							&& this.getCurrentTileIndex() != 23) {
						this.stopAnimation(index * 2);
					} else {
						this.stopAnimation(22);
					}
				}
			};
			this.menuItemsGO[i].stopAnimation(index * 2);
			mGameOverScene.addMenuItem(this.menuItemsGO[i]);
		}
		mGameOverScene.attachChild(gameOverSprite);
		mGameOverScene.attachChild(mDeadReasonSprite);
		mGameOverScene.attachChild(meterGOText);
		mGameOverScene.attachChild(scoreGOText);

		mGameOverScene.attachChild(meterBestGOText);
		mGameOverScene.attachChild(scoreBestGOText);

		mGameOverScene.setMenuAnimator(new HeightSlideMenuAnimator(creditConfig));
		mGameOverScene.setBackgroundEnabled(false);
		mGameOverScene.buildAnimations();
		mGameOverScene.setOnMenuItemClickListener(this);
	}

	/**
	 * Shop layout: five buy overlays (IDs 50 to 54) over five item icons, five remove overlays (60
	 * to 64) over the slots, a continue overlay (55) and four unlock buttons (56 to 59), spaced
	 * 151 or 150 px apart. The overlays stay invisible until selected.
	 */
	protected void createShopScene() {
		mShopScene = new MenuScene(mCamera);

		/*
		 * Global menuscene offset
		 */
		int offsetMenuX = (CAMERA_WIDTH - RES_WIDTH) / 2;

		final SpriteBackground infoBackground = new SpriteBackground(
				new Sprite(offsetMenuX, 0,
						mShopBackgroundSpriteTexture.deepCopy(),
						this.getVertexBufferObjectManager()));
		mShopScene.setBackground(infoBackground);

		final float ajustMenuTextX = 350;

		this.shopScoreText = new Text(CAMERA_WIDTH / 2 - ajustMenuTextX / 2,
				495.0f, this.mFont, "", "100000000 points".length(),
				new TextOptions(AutoWrap.LETTERS, ajustMenuTextX,
						HorizontalAlign.CENTER),
				this.getVertexBufferObjectManager());

		this.shopScoreText.setColor(1.0f, 1.0f, 1.0f);

		final HashMap<Integer, SlideMenuConfig> creditConfig = new HashMap<Integer, SlideMenuConfig>();

		for (int i = 0; i < menuItemsShop.length; i++) {

			final int index = i + 50;
			creditConfig.put(index, new SlideMenuConfig(index, offsetMenuX + 277
					+ (i * 151), 85.0f));
			menuItemsShop[i] = new SpriteMenuItem(index,
					this.mShopButtonOverSpriteTexture.deepCopy(),
					this.getVertexBufferObjectManager()) {

				@Override
				public void onSelected() {
					this.setVisible(true);
				}

				@Override
				public void onUnselected() {
					this.setVisible(false);
				}
			};
			menuItemsShop[i].setVisible(false);
			mShopScene.addMenuItem(menuItemsShop[i]);

			creditConfig
					.put(i + 60, new SlideMenuConfig(i + 60, offsetMenuX + 300
							+ (i * 151), 420.0f));
			menuRemoveItemsShop[i] = new SpriteMenuItem(i + 60,
					this.mShopXoverSpriteTexture.deepCopy(),
					this.getVertexBufferObjectManager()) {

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

		this.purchasedItems = new AnimatedSprite[menuItemsShop.length];
		this.shopitems = new AnimatedSprite[menuItemsShop.length + 1];

		/*
		 * Shop items
		 */
		ITiledTextureRegion shopTextureItemSelected;
		for (int i = 0; i < menuItemsShop.length; i++) {
			
				// Icon order follows itemPrice and pickUpSlot: item 0 uses power-up region 4,
				// items 1 to 3 use their own power-up regions, and item 4 uses the coin.
				switch (i) {
				case 1:
				case 2:
				case 3:
					shopTextureItemSelected = this.mPowerUpsTexture[i]
							.deepCopy();
					break;
				case 4:
					shopTextureItemSelected = this.mCoinSpriteTexture
							.deepCopy();
					break;
				default:
					shopTextureItemSelected = this.mPowerUpsTexture[4]
							.deepCopy();
					break;

			}
			this.shopitems[i] = new AnimatedSprite(offsetMenuX + 305 + (i * 151),
					120.0f, shopTextureItemSelected,
					this.getVertexBufferObjectManager());

			// Items 2 and 4 are nudged 10 px right, and item 4 also 25 px down.
			if (i == 2) {
				this.shopitems[i].setPosition(offsetMenuX + 315 + (i * 151), 120.0f);
			}else if(i==4){
				this.shopitems[i].setPosition(offsetMenuX + 315 + (i * 151), 145.0f);
			}

			this.shopitems[i].animate(100);
			mShopScene.attachChild(this.shopitems[i]);

		}

		creditConfig.put(55, new SlideMenuConfig(55, offsetMenuX + 430, 589.0f));
		this.continueMenuItem = new SpriteMenuItem(55,
				this.mShopContinueSpriteTexture.deepCopy(),
				this.getVertexBufferObjectManager()) {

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

		this.disablerSpriteList = new ArrayList<AnimatedSpriteMenuItem>();
		for (int i = 0; i < 4; i++) {

			creditConfig.put(i+56, new SlideMenuConfig(i + 56, offsetMenuX + 432
					+ (i * 150), 296.0f));
			AnimatedSpriteMenuItem disablersprite = new AnimatedSpriteMenuItem(
					i + 56, this.mUnlockSlotButtonSpriteTexture.deepCopy(),
					this.getVertexBufferObjectManager()) {
				@Override
				public void onSelected() {

					// Tile 0 turns into 1 when pressed and back on release; tiles 2 and above
					// don't react, which makes those buttons look disabled.
					switch (this.getCurrentTileIndex()) {
					case 0:
						this.stopAnimation(1);
						break;
					}

				}

				@Override
				public void onUnselected() {

					switch (this.getCurrentTileIndex()) {
					case 1:
						this.stopAnimation(0);
						break;
					}

				}
			};
			mShopScene.addMenuItem(disablersprite);
			this.disablerSpriteList.add(disablersprite);

		}

		this.unlockScoreText = new Text(0, 0, this.mFontMenuScore, "", 6,
				this.getVertexBufferObjectManager());
		this.unlockScoreText.setColor(Color.GREEN);
		this.unlockScoreText.setVisible(false);
		this.slotUnlockRefesher();

		this.fingerSprite = new Sprite(0, 0, this.mFingerSpriteTexture,
				this.getVertexBufferObjectManager());
		this.fingerSprite.setRotationCenter((this.fingerSprite
				.getWidthScaled() / 2), (this.fingerSprite.getHeightScaled() / 2));
		this.fingerSprite.setRotation(45f);
		this.fingerSprite.setVisible(false);

		mShopScene.attachChild(shopScoreText);
		mShopScene.attachChild(unlockScoreText);
		mShopScene.attachChild(fingerSprite);
		mShopScene.setBackgroundEnabled(true);
		mShopScene.setMenuAnimator(new HeightSlideMenuAnimator(creditConfig, 0.1f));
		mShopScene.buildAnimations();
		mShopScene.setOnMenuItemClickListener(this);
	}
	
	/**
	 * Shows unlock button i while MAX_SLOT - 1 ≤ i, so with MAX_SLOT 3 buttons 2 and 3 remain. The
	 * next button, index MAX_SLOT - 1, gets tile 0 when affordable and 2 otherwise, and its price
	 * text sits over it, shown only when affordable. At MAX_SLOT 5 every button and the price text
	 * are hidden.
	 */
	private void slotUnlockRefesher() {

		if (disablerSpriteList != null) {

			for (int i = 0; i < 4; i++) {

				this.disablerSpriteList.get(i).setVisible(
						this.MAX_SLOT - 1 <= i);
			}

			if (this.ship != null && this.MAX_SLOT < 5) {

				this.disablerSpriteList.get(this.MAX_SLOT - 1)
						.stopAnimation(
								this.itemUnlockPrice[this.MAX_SLOT - 1] <= this.ship
										.getScore() ? 0 : 2);
				this.unlockScoreText.setVisible(this.itemUnlockPrice[this.MAX_SLOT - 1] <= this.ship.getScore());
				this.unlockScoreText
						.setText(String.valueOf(this.itemUnlockPrice[this.MAX_SLOT - 1]));
				
				int offsetMenuX = (CAMERA_WIDTH - RES_WIDTH) / 2;
				this.unlockScoreText.setPosition(offsetMenuX + 432
						+ ((this.MAX_SLOT - 1) * 150),
						this.disablerSpriteList.get(0).getY());

			} else {
				
				if(this.MAX_SLOT == 5){
					this.unlockScoreText.setVisible(false);
				}
				

			}
		}
	}
	
	/**
	 * On-screen controls shown as the HUD's child during play: two mirrored dial panels with a
	 * fuel icon, two hands that shipTimerHandler rotates, a km/h label, and the brake (121) and
	 * throttle (122) buttons. IDs of 66 and above play no click sound and fall to
	 * onMenuItemClicked's default.
	 */
	protected void createControlPanelScene() {
		mControlPanelScene = new MenuScene(mCamera);
		final Sprite infoBackgroundSprite = new Sprite(offsetX,
				CAMERA_HEIGHT - mTengerSpriteTexture.getHeight(),
				mTengerSpriteTexture.deepCopy(), this.getVertexBufferObjectManager());
		mControlPanelScene.attachChild(infoBackgroundSprite);

		final AnimatedSprite mSeaReflectSprite = new AnimatedSprite(
				(CAMERA_WIDTH - mSeaReflectTexture.getWidth()) / 2, 502,
				mSeaReflectTexture.deepCopy(), this.getVertexBufferObjectManager());

		mSeaReflectSprite.animate(100);
		mSeaReflectSprite.setZIndex(12);
		mControlPanelScene.attachChild(mSeaReflectSprite);

		final Sprite fuelhudSprite = new Sprite(0, CAMERA_HEIGHT
				- mHudSpriteTexture.getHeight(), mHudSpriteTexture.deepCopy(),
				this.getVertexBufferObjectManager());
		fuelhudSprite.setFlippedHorizontal(true);

		mControlPanelScene.attachChild(fuelhudSprite);

		mControlPanelScene.attachChild(new Sprite(CAMERA_WIDTH
				- mHudSpriteTexture.getWidth(), CAMERA_HEIGHT
				- mHudSpriteTexture.getHeight(), mHudSpriteTexture
				.deepCopy(), this.getVertexBufferObjectManager()));

		mControlPanelScene.attachChild(new Sprite(10, CAMERA_HEIGHT
				- mHudSpriteTexture.getHeight(), mHudFuelIconSpriteTexture
				.deepCopy(), this.getVertexBufferObjectManager()));

		this.leftHandSprite = new Sprite(90, CAMERA_HEIGHT - 121,
				mHudHandSpriteTexture.deepCopy(),
				this.getVertexBufferObjectManager());

		this.rightHandSprite = new Sprite(CAMERA_WIDTH - 90,
				CAMERA_HEIGHT - 121, mHudHandSpriteTexture.deepCopy(),
				this.getVertexBufferObjectManager());
		this.leftHandSprite.setRotationCenter(0f,
				(this.leftHandSprite.getHeight() / 2));
		this.rightHandSprite.setRotationCenter(0f,
				(this.rightHandSprite.getHeight() / 2));
		this.rightHandSprite.setRotation(180f);

		final Text velocityText = new Text(CAMERA_WIDTH - 380, CAMERA_HEIGHT
				- mHudSpriteTexture.getHeight() + 70, this.mFont, "km/h", "km/h"
				.length(), new TextOptions(AutoWrap.LETTERS, 200,
				HorizontalAlign.RIGHT, 0), this.getVertexBufferObjectManager());

		velocityText.setColor(0, 0, 0);

		mControlPanelScene.attachChild(velocityText);
		mControlPanelScene.attachChild(leftHandSprite);
		mControlPanelScene.attachChild(rightHandSprite);

		brakeMenuItem = new AnimatedSpriteMenuItem(121,
				this.mControlButtonsSpriteTexture,
				this.getVertexBufferObjectManager()) {
			@Override
			public void onSelected() {
				// The buttons work while held: onSelected sets the flag the speed timers read and
				// onUnselected clears it.
				brakeButtonSelected = true;
				stopAnimation(5);
			}

			@Override
			public void onUnselected() {
				brakeButtonSelected = false;
				stopAnimation(3);
				if (isBraking) {
					ship.getPirateSprite().stopAnimation(0);
					isBraking = false;
					ship.ResetRotation();
				}
			}
		};
		brakeMenuItem.stopAnimation(3);
		brakeMenuItem.setPosition(0, CAMERA_HEIGHT
				- mControlButtonsSpriteTexture.getHeight());
		mControlPanelScene.addMenuItem(brakeMenuItem);

		throttleMenuItem = new AnimatedSpriteMenuItem(122,
				this.mControlButtonsSpriteTexture,
				this.getVertexBufferObjectManager()) {
			@Override
			public void onSelected() {
				throttleButtonSelected = true;
				this.stopAnimation(2);
			}

			@Override
			public void onUnselected() {
				throttleButtonSelected = false;
				this.stopAnimation(0);
				// On release after accelerating, the pose and rotation reset and the normal motor
				// track replaces the fast one, unless the run is over.
				if (isAccelerating) {
					ship.getPirateSprite().stopAnimation(0);
					isAccelerating = false;
					ship.ResetRotation();

					if (!gameover && sound
							&& mMotorNormalMusic != null
							&& !mMotorNormalMusic.isPlaying()) {
						mMotorNormalMusic.resume();
					}

					if (sound && mMotorFastMusic != null
							&& mMotorFastMusic.isPlaying()) {
						mMotorFastMusic.pause();
					}
				}
			}
		};

		throttleMenuItem.stopAnimation(0);
		throttleMenuItem.setPosition(CAMERA_WIDTH
				- mControlButtonsSpriteTexture.getWidth(), CAMERA_HEIGHT
				- mControlButtonsSpriteTexture.getHeight());
		mControlPanelScene.addMenuItem(throttleMenuItem);
		mControlPanelScene.setBackgroundEnabled(false);
		mControlPanelScene.setOnMenuItemClickListener(this);

	}
	
	/**
	 * Pauses the wave track and opens the page in a browser; a failure to start the activity is
	 * ignored.
	 */
	public void OpenHomepage(){
		if(mWaveMusic != null)
		{
			if(mWaveMusic.isPlaying())
			{
				mWaveMusic.pause();
			}
		}
		  Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/ExampleStudio"));			
         try
         {
               startActivity(browserIntent);
         } catch (Exception e)
         {
         }
	}
	
	 /**
	  * Adds fuel and shows a "+N%" text near the boat for 2 s. Pickups inside those 2 s add up,
	  * since the current text is parsed back, so two cans show +20%. Type 0 adds 10 (text capped
	  * at 100), and type 1 fills to 100.
	  */
	 private void ShowFuelAnimation(int type) {
		 int currentValue = Integer.parseInt(fuelAnimText.getText().toString().replace("+", "").replace("%", ""));
		 
		 switch (type) {
			 case 0: {
				 currentValue += 10;
				 currentValue = Math.min(currentValue, 100);
				 ship.addFuel(10.00f);
				 break;
			 }
			 case 1: {
					 currentValue = 100;
					 ship.setFuel(100.0f);
					 break;
			 }
		 }		
		 fuelAnimText.setText("+" + currentValue + "%");
		// ×32 turns physics units into pixels; the text goes 100 px below a visible score text,
		// otherwise 200 px above the boat, and never above y 200.
		final float x = ship.getBoatBody().getWorldCenter().x * 32f + 100;
		final float y = Math.max(200f, scoreAnimText.isVisible() ? scoreAnimText.getY() + 100f : ship.getBoatBody().getWorldCenter().y * 32f - 200f);
		
		SequenceEntityModifier entityModifier = new SequenceEntityModifier(
				new IEntityModifier.IEntityModifierListener() {
					@Override
					public void onModifierFinished(
							IModifier<IEntity> pEntityModifier,
							IEntity pEntity) {

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								fuelAnimText.setVisible(false);
								fuelAnimText.setText("0");
							}
						});
					}

					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier, IEntity pItem) {

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								fuelAnimText.setPosition(x, y);
								fuelAnimText.setVisible(true);
							}
						});
					}
				}, 

				new DelayModifier(2));

 	    fuelAnimText.clearEntityModifiers();
 	    fuelAnimText.registerEntityModifier(entityModifier);  
	}
	
		
	 /**
	  * Awards points by type and shows the running sum for 2 s, with double money doubling every
	  * positive award. Types 0 to 4 give 200, 300, 400, 500 and 100; 5 and 8 give 10000; 6 gives
	  * 10000 per whole kilometre; 7 gives 100000; 9 gives 1000; 10 gives 500; 11 takes 25000 away
	  * in red.
	  */
	 private void ShowScoreAnimation(int type) {
		 int currentValue = Integer.parseInt(scoreAnimText.getText().toString());
		 int szorzo = 2;
		 scoreAnimText.setColor(0, 0.5f, 0);
		 switch (type) {
		 	case 0: {
		 		currentValue += 200 * (ship.hasDoubleMoney() ? szorzo : 1);
		 		ship.addScore(200 * (ship.hasDoubleMoney() ? szorzo : 1));
		 		break; 
		 	}
		 	case 1: {
		 		currentValue += 300 * (ship.hasDoubleMoney() ? szorzo : 1);
		 		ship.addScore(300 * (ship.hasDoubleMoney() ? szorzo : 1));
		 		break; 
	 		}
		 	case 2: {
		 		currentValue += 400 * (ship.hasDoubleMoney() ? szorzo : 1);
		 		ship.addScore(400 * (ship.hasDoubleMoney() ? szorzo : 1));
		 		break; 
		 	}
		 	case 3:
		 	case 10:
		 	{
		 		currentValue += 500 * (ship.hasDoubleMoney() ? szorzo : 1);
		 		ship.addScore(500 * (ship.hasDoubleMoney() ? szorzo : 1));
		 		break; 
		 	}
		 	case 4: {
		 		currentValue += 100 * (ship.hasDoubleMoney() ? szorzo : 1);
		 		ship.addScore(100 * (ship.hasDoubleMoney() ? szorzo : 1));
		 		break; 
		 	}
		 	case 5:
		 	case 8:
		 	{
		 		currentValue += 10000 * (ship.hasDoubleMoney() ? szorzo : 1);
		 		ship.addScore(10000 * (ship.hasDoubleMoney() ? szorzo : 1));
		 		break; 
		 	}
		 	case 6:{
		 		int d = mainParallaxEntity.getDistance() + (checkpointDeadCounter * 1000);
		 		currentValue += (d/1000) * 10000 * (ship.hasDoubleMoney() ? szorzo : 1);
		 		ship.addScore((d/1000) * 10000 * (ship.hasDoubleMoney() ? szorzo : 1));		 		
		 		break; 
		 	}
		 	case 7: {
		 		currentValue += 100000 * (ship.hasDoubleMoney() ? szorzo : 1);
		 		ship.addScore(100000 * (ship.hasDoubleMoney() ? szorzo : 1));
		 		break; 
		 	}
		 	case 9: {
		 		currentValue += 1000 * (ship.hasDoubleMoney() ? szorzo : 1);
		 		ship.addScore(1000 * (ship.hasDoubleMoney() ? szorzo : 1));
		 		break; 
		 	}
		 	case 11: {
		 		scoreAnimText.setColor(0.5f, 0f, 0f);
		 		currentValue -= 25000;
		 		ship.addScore(-25000);
		 		break; 
		 	}
		 }
		 // Errors from setText, such as a sum too long for the ten characters reserved, are
		 // ignored and the text keeps its old value.
		 try{
			 scoreAnimText.setText(currentValue+"");
		 }catch(Exception e){
		 }
		 
		 final float x;
		 // Types 8 and 10 show at screen center; the others show near the boat, 100 px above a
		 // visible fuel text or above the boat, never above y 100.
		 if((type == 8 || type == 10)) {
			 	x = CAMERA_WIDTH / 2;
		 }            
		 else {
			 x = ship.getBoatBody().getWorldCenter().x * 32f + 100;
		 }
		 final float y = (type == 8 || type == 10) ? CAMERA_HEIGHT / 2 : Math
				.max(100f, fuelAnimText.isVisible() ? fuelAnimText.getY() - 100f
						: ship.getBoatBody().getWorldCenter().y * 32f - 100f);

		SequenceEntityModifier entityModifier = new SequenceEntityModifier(
				new IEntityModifier.IEntityModifierListener() {
					@Override
					public void onModifierFinished(
							IModifier<IEntity> pEntityModifier,
							IEntity pEntity) {

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								scoreAnimText.setVisible(false);
								scoreAnimText.setText("0");
							}
						});
					}

					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier, IEntity pItem) {

						runOnUiThread(new Runnable() {
							@Override    
							public void run() {
								scoreAnimText.setPosition(x, y);
								scoreAnimText.setVisible(true);
							}
						});
					}
				}, 
				new DelayModifier(2));

 	    scoreAnimText.clearEntityModifiers();
 	    scoreAnimText.registerEntityModifier(entityModifier);  
	}

	/**
	 * Single dispatcher for every menu scene's buttons, keyed by item ID; IDs below 66 play the
	 * click sound and unknown IDs return false. totalNewGame is cleared on each click and set
	 * again only by the new-game and training paths.
	 */
	@Override
	public boolean onMenuItemClicked(MenuScene pMenuScene, IMenuItem pMenuItem, float pMenuItemLocalX, float pMenuItemLocalY) {
		if(sound && pMenuItem.getID() < 66)
			mClickSound.play();
		totalNewGame = false;
		switch(pMenuItem.getID()) {
			case 0: {
				// When not signed in, the achievements and leaderboard buttons start sign-in
				// instead.
				if(gameHelper != null) {
					if(IS_SIGNED_INTO_GAME_SERVICE) {
						gameHelper.showAchievements();
					} else {
						gameHelper.setupGameHelper();
					}
				}
			}
			break; 
			case 1: {
				if(gameHelper != null) {
					if(IS_SIGNED_INTO_GAME_SERVICE) {
						gameHelper.showLeaderBoards();
					} else {
						gameHelper.setupGameHelper();
					}
				}
			}
			break; 
			case 2: 
				// The toggle's face is refreshed from the flag by the item's onUnselected; the
				// value is saved by the next SaveOptions.
				howto = !howto;
				break;
			case 3: {
				sound = !sound;
				if(sound && mMusic != null && !mMusic.isPlaying()) mMusic.resume();
				else if(!sound && mMusic != null && mMusic.isPlaying()) mMusic.pause();
				
				if(!sound && mWaveMusic != null && mWaveMusic.isPlaying()) mWaveMusic.pause();
				if(!sound && mPlaneMusic != null && mPlaneMusic.isPlaying()) mPlaneMusic.pause();
				if(!sound && mNitroMusic != null && mNitroMusic.isPlaying()) mNitroMusic.pause();
				if(!sound && mMotorNormalMusic != null && mMotorNormalMusic.isPlaying()) mMotorNormalMusic.pause();
				if(!sound && mMotorFastMusic != null && mMotorFastMusic.isPlaying()) mMotorFastMusic.pause();
			}
			break;
			case 4: 
				Utils.openOtherGamesGooglePlayPage(this);
	     		break;
			case 5: 
					// The exit popup opens over the main menu, with the rating dialog too while
					// rating is on.
					mMenuScene.setChildScene(mExitScene, false, true, true);
				if(rating)
					AppRating();		
				break;
			case 6: 
				// Replay drops the checkpoint below 25000 points; otherwise the value chosen by
				// the game-over timer stays. Story values are reloaded, reset for a training
				// replay, and the run restarts with the control panel.
				if (ship.getScore() < 25000)
					checkpointDeadCounter = 0;
				
					mGameOverScene.back(); //back the GO Menu
					LoadGameStory();
					if(tutorialMode) {
						storyFuel = 100f;
						storyScore = 0;
						storyMeter = 0;
					}
					NewGameAsyncStart(); 
					mHud.setChildScene(mControlPanelScene, false, true, true); // show the control panel
				
				break;
			case 7: 
				mGameOverScene.back();
				initalStartLoaded = false;
				
				ShowMenu(); // load the new Menu
				
				break;
			case 8: 
				// meterGOText ends in "m", so appending "eters" reads as "2350 meters".
				String postScore = "I have reached "+meterGOText.getText()+"eters and "+ship.getScore()+" points! :)";
				piratesFaceBook.postMessageToWall(postScore);
				break;
			case 9: {
				if(storymode) { 
					// Leaving story mode hides play and training and sets the resume face for
					// survival; modeChanged makes the next resume start a fresh run.
					modeChanged = true;
					storymode = false;
					tutorialMode = false;
					playMenuItem.setVisible(false);
					trainingMenuItem.setVisible(false);
					resumeMenuItem.stopAnimation(0);
				}
				break;
			}
			case 10: {
				// Entering story mode loads the save when no distance is held, and shows play and
				// the story resume face only when progress exists.
				if(!storymode) { 
					modeChanged = true;
					storymode = true;
					tutorialMode = false;
					if(storyMeter == 0) LoadGameStory();
					playMenuItem.setVisible((storyMeter > 0));
					resumeMenuItem.stopAnimation((storyMeter > 0) ? 2 : 0);
					trainingMenuItem.setVisible(true);
				}
				break;
			}
			case 47: {
				//start continue story
				mContinueStoryMenuScene.back(); // back up the Continue to Menu scene
					
				storymode = true;
			} 
			// falls through
			case 43: { //new game button hit
				// New game: in story mode the progress resets to block 0 with one slot and is
				// saved when no run has started yet; then the code falls into case 11 to start.
				mNewGameScene.back(); // back up NewGame scene
				tutorialMode = false;
				if(storymode) {
					storyScore = 0;
					storyMeter = 0;
					storyFuel = 100f;
					actualBlock = 0;
					MAX_SLOT = 1;
					slotUnlockRefesher();
					if(!initalStartLoaded) {
						SaveGameStory();
					}
				}
				initalStartLoaded = false;
				howtostory = false;
				totalNewGame = true;
			}
			// falls through
			case 11: {					
				// Resume only closes the menu when a run of the same mode is already loaded;
				// otherwise it drops the checkpoint and starts a run, through the how-to screens
				// first when howto is on.
				if(initalStartLoaded && !modeChanged) {
					ShowMenu(); // back up the start menu and open the main Menu
				} else {
					checkpointDeadCounter = 0;
					mMenuScene.back(); //back up the main Menu scene
					if (howto) {
						isHowtoActive = true;
						hideAd(this);
						mHud.setVisible(true);
						mHud.setChildScene(mHowtoScene, false, true, true);					
					} else {
						if(!totalNewGame)
							LoadGameStory();
						NewGameAsyncStart(); // start game
						mHud.setChildScene(mControlPanelScene, false, true, true); // show the control panel
					}
					initalStartLoaded = true;
					modeChanged = false;
				}
				
				break;
			}
			case 12: {
				mMenuScene.setChildScene(mNewGameScene, false, true, true); // open the NewGame scene on menu
				break;
			}
			case 13: {
				mMenuScene.setChildScene(mTutorialMenuScene, false, true, true); // open the tutorial scene on menu
				break;
			}
			case 30: //close how to scene
				// Help on a how-to screen turns howto off and starts the run.
				howto = false;
				isHowtoActive = false;
				mHowtoScene.back();
				mHud.setChildScene(mControlPanelScene, false, true, true); // show the control panel
				NewGameAsyncStart();
				break;
			case 31: { //next howto screen
					// Next: screens below 5 step forward, on screen 5 the how-to closes and the
					// run starts, and screen 6 during a story how-to opens the shop.
					if (howtostory && mHowtoScreen == 6) {
						ShowShopScene();
					} else if (mHowtoScreen < 5) 
						LoadHowToTextures(++mHowtoScreen);
					else { //close how to scene
						isHowtoActive = false;
						mHowtoScene.back();
						mHud.setChildScene(mControlPanelScene, false, true, true); // show the control panel
						NewGameAsyncStart();
					}
				break;
			}
			case 40:
				QuitGame();
			
				break;
			case 41: //cancel exit game
				mExitScene.back();
				break;
			case 42: //cancel new game
				mNewGameScene.back();
				break;
			case 44: //back to start menu scene button
				mTutorialMenuScene.back();	
				break;
			case 45: {
				mTutorialMenuScene.back();	
				// Training starts with fresh story values and one slot, skipping how-to.
				tutorialMode = true;
				initalStartLoaded = true;
				storyScore = 0;
				storyMeter = 0;
				storyFuel = 100f;
				MAX_SLOT = 1;
				totalNewGame = true;
				mMenuScene.back();	
				
				NewGameAsyncStart(); // start game
				mHud.setChildScene(mControlPanelScene, false, true, true); // show the control panel
				break;
			}
			case 46: {//back up level selector
				mContinueStoryMenuScene.back();
				modeChanged = true;
				ShowMenu();
				break;
			}
			case 48: {//back up mainMenuScene
				mContinueAfterGameOverMenuScene.back();
				modeChanged = true;
				ShowMenu();
				break;
			}
			case 49: { //shop open
				mContinueAfterGameOverMenuScene.back();
				ShowShopScene();
				break;
			} 
			case 50:
			case 51:
			case 52:
			case 53:
			case 54: { //menu items 50-54 -> powerup index 0-4
				final int item = pMenuItem.getID() - 50;
				// Buys only with a free slot (slotList.size() < MAX_SLOT) and enough score, and
				// the price is taken at once, so 12000 points buying nitro (10000) leaves 2000.
				// With full slots and enough score nothing happens.
				if((slotList.size() < MAX_SLOT) && (itemPrice[item] <= ship.getScore())) {
					addPurchasedItem(item);
					ship.addScore(itemPrice[item] * -1);
					shopScoreText.setText((ship.getScore())+" points");
					slotUnlockRefesher();
				} else if(itemPrice[item] > ship.getScore()) {
					Toast("Not enough money to buy this powerup!");
				}
				break; 
			}
			case 55: {
				// Continue: purchases start their timed queue, the shop overlays are cleared, the
				// game resumes, and the pirate gets a 2 s helmet unless one is active.
				resumeMenuItem.stopAnimation(2);
				mShopScene.back();
				if(slotList.size() > 0)
					acceptPurchasing();
				checkpoint = false;
				for(int i = 0; i < MAX_SLOT; ++i) {
					mShopScene.detachChild(purchasedItems[i]);
				}
				for(int i = 0; i < 5; ++i) {
					menuItemsShop[i].setVisible(false);
					menuRemoveItemsShop[i].setVisible(false);
				}
				ResumeGame();	
				if(!ship.hasPirateShield()) {
					ship.setPirateShield(true);
					mEngine.registerUpdateHandler(new TimerHandler(2, false, new ITimerCallback()
					{                   
					  @Override 
   
					  public void onTimePassed(final TimerHandler pTimerHandler)
					  {
					      ship.setPirateShield(false);
					  }
   
					}));
				}
				mHud.setChildScene(mControlPanelScene, false, true, true); // show the control panel
				inShop = false;
				break; 
			} 
			case 56:
			case 57:
			case 58:
			case 59: { //menu items 56-59 -> unlock slot index 0-3
				final int item = pMenuItem.getID() - 56;
				// An unlock needs the button visible and buyable (tile below 2), fewer than 5
				// slots and enough score; in training the finger then moves to the continue
				// button.
				if(itemUnlockPrice[item] > ship.getScore()) {
					Toast("Not enough money to buy this slot!\nYou need more "+(itemUnlockPrice[item] - ship.getScore())+" points!");
				} else {
					boolean b = disablerSpriteList.get(item).isVisible();
					if(b && disablerSpriteList.get(item).getCurrentTileIndex() < 2 && MAX_SLOT < 5 && itemUnlockPrice[item] <= ship.getScore()) {
						ship.addScore(itemUnlockPrice[item] * -1);
						shopScoreText.setText((ship.getScore())+" points");
						MAX_SLOT++;
						slotUnlockRefesher();
						if(tutorialMode)
							fingerJumpToContinueButton();
					}
				}
				break; 
			}  
			case 60:
			case 61:
			case 62:
			case 63: 
			case 64: { //menu items 60-64 -> remove slot index 0-4
				final int item = pMenuItem.getID() - 60;
				// Removing slot i refunds the full price of the item in it.
				if (slotList.size() > 0 && item < slotList.size()) {
					ship.addScore(itemPrice[slotList.get(item)]);
					removePurchasedItem(item);
					slotUnlockRefesher();
					shopScoreText.setText((ship.getScore())+" points");
				}			
				break; 
			}
				
				
			     default:
					  return false;
		     }
		return true;
	}

	/**
	 * Shows the bought item's icon in the next free slot, 151 px apart from x 305 (nitro and coin
	 * 10 px further right), and appends the item index to slotList, the order acceptPurchasing
	 * uses.
	 */
	private void addPurchasedItem(int purchasedItem) {
		int actualSlot = slotList.size();
		ITiledTextureRegion purchasedTextureRegion = null;
		switch (purchasedItem) {
		case 1:
		case 2:
		case 3:
			purchasedTextureRegion = mPowerUpsTexture[purchasedItem]
					.deepCopy();
			break;
		case 4:
			purchasedTextureRegion = mCoinSpriteTexture.deepCopy();
			break;

		default:
			purchasedTextureRegion = mPowerUpsTexture[4]
					.deepCopy();
			break;
		}
		int shiftx = 305;
		int x = (CAMERA_WIDTH - RES_WIDTH) / 2;
		purchasedItems[actualSlot] = new AnimatedSprite(shiftx + x
				+ (actualSlot * 151), 320, purchasedTextureRegion,
				this.getVertexBufferObjectManager());
		if (purchasedItem == 2 || purchasedItem == 4) {
			purchasedItems[actualSlot].setPosition(shiftx + x + 10
					+ (actualSlot * 151), 320);			
		}
		purchasedItems[actualSlot].animate(100);
		mShopScene.attachChild(purchasedItems[actualSlot]);
		this.slotList.add(purchasedItem);
		if (tutorialMode) {
			fingerJumpToContinueButton();
		}
	}

	/**
	 * Points the tutorial finger at the continue button, tilted 45 degrees around its center.
	 */
	private void fingerJumpToContinueButton() {
		fingerSprite.setPosition(continueMenuItem.getX() - 20,
				continueMenuItem.getY() - 10);
		fingerSprite.setRotationCenter(fingerSprite.getWidthScaled() / 2,
				fingerSprite.getHeightScaled() / 2);
		fingerSprite.setRotation(45);
		fingerSprite.setVisible(true);

	}

	/**
	 * Removes slot index and shifts every later icon one slot left (151 px) in both the array and
	 * the screen; removing slot 0 of three moves slots 1 and 2 to 0 and 1.
	 */
	private void removePurchasedItem(int index) {
		int listsize = this.slotList.size();
		if (listsize > index) {
			this.slotList.remove(index);
			mShopScene.detachChild(purchasedItems[index]);
			for (int i = index; i < listsize - 1; i++) {
				purchasedItems[i] = purchasedItems[i + 1];
				purchasedItems[i].setPosition(purchasedItems[i].getX() - 151,
						purchasedItems[i].getY());
			}
		}
	}

	/**
	 * Applies the item in the first slot: 0 adds 100 fuel, 1 a shield, 2 nitro, 3 the helmet, 4
	 * double money. Double money is cleared first, so it lasts only while its slot is first. The
	 * first icon then blinks for ten 2 s cycles.
	 */
	private void pickUpSlot() {
		int item = this.slotList.get(0);
		ship.setDoubleMoney(false);
		switch (item) {
		case 0:
			ship.addFuel(100);
			break;
		case 1:
			addShield();
			break;
		case 2:
			addNitro();
			break;
		case 3:
			addPirateShield();
			break;
		case 4:
			ship.setDoubleMoney(true);
			break;

		default:
			break;
		}
		blinkingSlotInventory();
	}

	/**
	 * Four arrows at 100 px steps, hidden until addSlotsToInventory shows them.
	 */
	private void makeArrowSlotInventory() {
		slotInventoryArrowsSprites = new Sprite[4];
		for (int i = 0; i < slotInventoryArrowsSprites.length; i++) {
			slotInventoryArrowsSprites[i] = new Sprite(i * 100 + 85, 75,
					mItemArrowSpriteTexture, this.getVertexBufferObjectManager());
			slotInventoryArrowsSprites[i].setVisible(false);
			mControlPanelScene.attachChild(slotInventoryArrowsSprites[i]);
		}
	}

	/**
	 * Copies each purchased icon onto the control panel 100 px apart (the coin 14 px lower) and
	 * shows the arrow after every icon except the last.
	 */
	private void addSlotsToInventory() {
		slotInventorySprites.clear();
		int shiftx = 20;
	
		for (int i = 0; i < this.slotList.size(); i++) {
			int cointShifty=0;
			if (slotList.get(i) == 4)
				cointShifty=14;
			
			slotInventorySprites.add(new AnimatedSprite(i * 100 + shiftx, 50+cointShifty,
					purchasedItems[i].getTiledTextureRegion(),
					this.getVertexBufferObjectManager()));
			slotInventorySprites.get(i).animate(100);
			if ((i) < this.slotList.size() - 1)
				slotInventoryArrowsSprites[i].setVisible(true);
			mControlPanelScene.attachChild(slotInventorySprites.get(i));
		}
	}

	/**
	 * Stops the slot timer and removes every inventory icon, arrow and slot entry;
	 * makeArrowSlotInventory must have run first.
	 */
	private void clearSlotsInventory() {
		mEngine.unregisterUpdateHandler(slotTimer);
		if (slotInventorySprites != null)
			for (int i = 0; i < slotInventorySprites.size(); i++) {
				mControlPanelScene.detachChild(slotInventorySprites.get(i));
			}
		for (int i = 0; i < slotInventoryArrowsSprites.length; i++)
			slotInventoryArrowsSprites[i].setVisible(false);
		this.slotInventorySprites.clear();
		this.slotList.clear();

	}

	/**
	 * Detaches the icon at index, then drops the first icon and the first slot entry; the only
	 * caller passes 0, where both mean the same slot.
	 */
	private void removeSlotInventory(int index) {
		if (slotInventorySprites != null && index < slotInventorySprites.size()) {
			mControlPanelScene.detachChild(slotInventorySprites.get(index));
		}
		if (slotInventorySprites.size() > 0)
			this.slotInventorySprites.remove(0);
		if (this.slotList.size() > 0)
			this.slotList.remove(0);
	}

	/**
	 * Ten fade-out and fade-in cycles of 1 s each way on the first icon.
	 */
	private void blinkingSlotInventory() {
		if (slotInventorySprites != null && slotInventorySprites.size() > 0)
			slotInventorySprites.get(0).registerEntityModifier(
					new LoopEntityModifier(new SequenceEntityModifier(
							new AlphaModifier(1, 1, 0), new AlphaModifier(1, 0,
									1)), 10));
	}

	/**
	 * Runs the purchased slots as a queue: the first item applies at once, then every 10 s the
	 * first slot is dropped and the next applies; once empty, double money ends and the timer
	 * unregisters itself. Fuel, nitro, shield apply at 0, 10 and 20 s, the shield slot is dropped
	 * at 30 s, and the timer ends at 40 s.
	 */
	private void acceptPurchasing() {
		slotTimer = new TimerHandler(10, true, new ITimerCallback() {

			public void onTimePassed(final TimerHandler pTimerHandler) {
				if (slotList.size() > 0) {
					removeSlotInventory(0);
					if (slotList.size() > 0) {
						pickUpSlot();
					}
				} else {
					ship.setDoubleMoney(false);
					mEngine.unregisterUpdateHandler(pTimerHandler);

				}
			}
		});

		mEngine.unregisterUpdateHandler(slotTimer);
		this.addSlotsToInventory();
		this.pickUpSlot();
		mEngine.registerUpdateHandler(slotTimer);
		slotTimer.reset();
	}

	/**
	 * Opens the bug page in a browser; a failure to start the activity is ignored.
	 */
	public void OpenBugHomepage() {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("http://studio.example/bug"));
		try {
			startActivity(browserIntent);
		} catch (Exception ex) {

		}
	}

	/**
	 * Keys are ignored before loading, after game over, during how-to and at a checkpoint. The
	 * menu key toggles the pause menu only on the game scene after a run has started; back goes
	 * through ShowExitMenu.
	 */
	@Override
	public boolean onKeyDown(final int pKeyCode, final KeyEvent pEvent) {
		if (!loaded || gameover || isHowtoActive || checkpoint) {
			return false;
		}
		if (pKeyCode == KeyEvent.KEYCODE_MENU
				&& pEvent.getAction() == KeyEvent.ACTION_DOWN
				&& initalStartLoaded) {
			if (mEngine.getScene().equals(mScene))
				ShowMenu();
			return true;
		} else if (pKeyCode == KeyEvent.KEYCODE_BACK
				&& pEvent.getAction() == KeyEvent.ACTION_DOWN) {
			this.ShowExitMenu();
			return true;
		}
		return super.onKeyDown(pKeyCode, pEvent);
	}

	/**
	 * With a popup over the main menu, mExitScene.back() is called; with the main menu up, the
	 * exit popup opens; during play, the game pauses.
	 */
	public void ShowExitMenu() {
		if (mMenuScene.hasChildScene()) {
			/* Remove the menu and reset it. */
			mExitScene.back();

		} else if (mScene.hasChildScene()
				&& mScene.getChildScene().equals(mMenuScene)) {
			mMenuScene.setChildScene(mExitScene, false, true, true);
		} else if (!mScene.hasChildScene()) {
			ShowMenu();
		}
	}

	/**
	 * Closes the main menu, copies the menu layers' positions back into the game, and resumes each
	 * in-game track, nitro only while active and the plane only while flying.
	 */
	private void ResumeGame() {
		islandHParallaxEntity
				.setParallaxEntityValue(menuIslandHParallaxEntity
						.getParallaxEntityValue());
		showAd(this);
		cloudParallaxEntity
				.setParallaxEntityValue(menuCloudParallaxEntity
						.getParallaxEntityValue());
		mMenuScene.back();
		mHud.setVisible(true);

		if (sound&&mMusic != null && mMusic.isPlaying())
			mMusic.pause();
		if (sound&&mWaveMusic != null && !mWaveMusic.isPlaying())
			mWaveMusic.resume();
		if (sound&&ship != null && mNitroMusic != null && !mNitroMusic.isPlaying()
				&& ship.hasNitro())
			mNitroMusic.resume();
		if (sound&&mPlaneMusic != null && mPlaneSprite != null
				&& !mPlaneMusic.isPlaying() && mPlaneSprite.isVisible())
			mPlaneMusic.resume();
		
		if (sound&&mMotorNormalMusic != null && !mMotorNormalMusic.isPlaying()) {
			mMotorNormalMusic.resume();
		}
		if (sound&&mMotorFastMusic != null && !mMotorFastMusic.isPlaying()) {
			mMotorFastMusic.resume();
		}

	}

	/**
	 * Opens the main menu over the game, with play and training shown only in story mode, and
	 * swaps in-game tracks for the menu music.
	 */
	private void PauseGame() {
		hideAd(this);
		mHud.setVisible(false);
		if (storyMeter == 0)
			LoadGameStory();

		playMenuItem.setVisible(storymode);
		resumeMenuItem.stopAnimation(storymode ? 2 : 0);
		trainingMenuItem.setVisible(storymode);
		mScene.setChildScene(mMenuScene, false, true, true);
		
		if (sound&&mMusic != null && !mMusic.isPlaying())
			mMusic.resume();
		if (sound&&mWaveMusic != null && mWaveMusic.isPlaying())
			mWaveMusic.pause();
		if (sound&&mNitroMusic != null && mNitroMusic.isPlaying())
			mNitroMusic.pause();
		if (sound&&mPlaneMusic != null && mPlaneMusic.isPlaying())
			mPlaneMusic.pause();
		if (sound&&mMotorNormalMusic != null && mMotorNormalMusic.isPlaying()) {
			mMotorNormalMusic.pause();
		}
		if (sound&&mMotorFastMusic != null && mMotorFastMusic.isPlaying()) {
			mMotorFastMusic.pause();
		}
	}

	/**
	 * Toggles between pausing and resuming depending on whether the main menu is the current child
	 * scene.
	 */
	public void ShowMenu() {
		if (mScene.hasChildScene()
				&& mScene.getChildScene().equals(mMenuScene)) {
			ResumeGame();
		} else {
			originalMode = this.storymode;
			PauseGame();
		}
	}

	/* Explosion radius handler */
	private void Explosion(final UnitExplosivable expUnit,
			final boolean playerdead) {
			// Tags the unit EXPLOSED, so it no longer matches the mine or barrel tags, hides it
			// and adds its explosion unit at the same spot. It then pushes every dynamic body
			// except motor and pirate away from the blast, with strength falling linearly within
			// 20 units: at 5 units the force is (20 - 5) / 20 × 200 = 150, beyond 20 it is nearly
			// 0, and the boat gets a quarter.
			Vector2 expPosition = expUnit.getBody().getPosition();
			if (expUnit != null) {
				expUnit.getBody().setUserData("EXPLOSED");
				expUnit.getBody().setActive(false);
				expUnit.getShape().setVisible(false);
				UnitExplosion explosionUnit = expUnit.getExplosionUnit();
				explosionUnit.setXY(expPosition);
				units.add(explosionUnit);
				if (sound)
					this.mExplosionSound.play();
				explosionUnit.explose(playerdead);
			}
			float maxDistance = 20;
			int maxForce = 200;
			Iterator<Body> allMyBodies = mPhysicsWorld.getBodies();

			// Push every nearby dynamic body away from the explosion center
			while (allMyBodies.hasNext()) {
				Body body = allMyBodies.next();

				if (body.getType() == BodyDef.BodyType.DynamicBody
						&& body.getUserData() != "MOTOR"
						&& body.getUserData() != "PIRATE") {
					Vector2 bodyPosition = body.getPosition();
					float distance = bodyPosition.dst(expPosition);
					if (distance > maxDistance)
						distance = maxDistance - 0.01f;
					float strength = (maxDistance - distance) / maxDistance;
					float force = -strength * maxForce;
					if (body.getUserData() == "BOAT")
						force = force / 4;
					float angle = (float) Math.atan2(expPosition.y
							- bodyPosition.y, expPosition.x - bodyPosition.x);

					body.applyLinearImpulse(
							(float) Math.cos(angle) * force,
							(float) Math.sin(angle) * force, body
									.getPosition().x, body.getPosition().y, true);
				}
			}

	}

	/**
	 * Wakes kinematic units of a dynamic-origin kind within 11 units of the blast body, ends the
	 * run with dead-reason tile 1 when the ship was hit, and then explodes the unit owning that
	 * body, if any.
	 */
	private void Explosion(final Body explosiveBody, final boolean playerdead) {
		for (Unit unit : units) {
			synchronized (unit.getBody()) {
				if (isOriginallyDynamicBody(unit.getBody())
						&& unit.getBody().getType() == BodyDef.BodyType.KinematicBody
						&& unit.getBody()
								.getWorldCenter()
								.dst(explosiveBody.getWorldCenter()) < 11) {
					unit.getBody().setType(BodyDef.BodyType.DynamicBody);
				}
			}
		}

		if (playerdead) {
			mDeadReasonSprite.stopAnimation(1);
			gameover = true;
			ship.breakShip();
		}

		UnitExplosivable expUnit = null;
		for (Unit unit : units) {
			if (unit.getBody().equals(explosiveBody)) {
				expUnit = ((UnitExplosivable) unit);
				break;
			}

		}
		if (expUnit != null)
			this.Explosion(expUnit, playerdead);
	}

	/* Maximum frequency of the first CPU core, or 0 if it can't be read. */
	private int getCPUFreq() {
		// Runs cat on cpu0's maximum-frequency file and strips everything except digits and dots,
		// such as the trailing newline, before parsing; the process is always destroyed.
		Process process = null;
		try {
			process = new ProcessBuilder(new String[] { "/system/bin/cat",
					"/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq" })
					.start();
			InputStream is = process.getInputStream();
			String string = StreamUtils.readFully(is);
			StreamUtils.close(is);
			return Integer.parseInt(string.replaceAll("[^0-9.]", ""));

		} catch (final Exception e) {
			return 0;
		} finally {
			if (process != null)
				process.destroy();
		}
	}

	/**
	 * Lets other classes read and set the gameover flag the timers check.
	 */
	public void setGameOver(boolean value) {
		this.gameover = value;
	}

	public boolean getGameOver() {
		return this.gameover;
	}

	/**
	 * Shows "feature result" as a short toast on the UI thread.
	 */
	private void Toast(final String feature, final String result) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(PiratesCaptainJack.this, feature + " " + result,
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Submits the score at every game over, not only on records, while signed in; true selects the
	 * score board and false the distance board.
	 */
	private void updateHighestScore() {
		if (gameHelper != null && IS_SIGNED_INTO_GAME_SERVICE)
			gameHelper.submitScoreToLeaderBoard(true, ship.getScore());
	}

	private void updateHighestDistance(long distance) {
		if (gameHelper != null && IS_SIGNED_INTO_GAME_SERVICE)
			gameHelper.submitScoreToLeaderBoard(false, distance);
	}

	/**
	 * Requested on every qualifying event; does nothing while signed out.
	 */
	protected void unlockAchievements(int achievementId) {
		if (gameHelper != null && IS_SIGNED_INTO_GAME_SERVICE)
			gameHelper.unlockAchievement(achievementId);
	}

	/**
	 * The helper's inner object receives every result first; then the response code decides
	 * between the game-service flags and the Facebook session.
	 */
	@Override
	protected void onActivityResult(int requestCode, int responseCode,
			Intent intent) {
		if (gameHelper != null && gameHelper.getMHelper() != null)
			gameHelper.getMHelper().onActivityResult(requestCode, responseCode,
					intent);
		// GAME_SERVICE_RESULT_OK carries "signin" and "signout" flags. All other results go to the
		// Facebook session.
		if (gameHelper != null && responseCode == GAME_SERVICE_RESULT_OK) {
			this.signOut = intent.getBooleanExtra("signout", false);
			this.signin = intent.getBooleanExtra("signin", false);
			if (signin) {
				gameHelper.onSignInSucceeded();

			} else if (signOut) {
				gameHelper.onSignOutSucceeded();

			}
		} else {
			// Otherwise hand the result to the Facebook session
			Session session = Session.getActiveSession();
			if (session != null)
				session.onActivityResult(this, requestCode,
						responseCode, intent);
		}
	}
}
