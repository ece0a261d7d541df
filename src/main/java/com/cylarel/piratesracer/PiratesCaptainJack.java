/*
 * Declares the state of an AndEngine game activity that also handles scroll, pinch-zoom,
 * scene-touch and menu-click events, so one object receives all four kinds of input callback and
 * holds everything they act on. Box2D collision filters and two shared fixture definitions are
 * fixed as static constants. Sounds, music, fonts, texture atlases and regions, parallax layers,
 * HUD texts, menu scenes and timer handlers are held as instance fields. Counters, scores and
 * boolean flags sit beside Gree achievement and leaderboard arrays and a Facebook session field.
 * Fields without an initialiser start at Java defaults: null references, zero numbers and false
 * flags.
 */
package com.cylarel.piratesracer;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.facebook.android.Facebook;
import java.util.ArrayList;
import java.util.List;
import net.gree.asdk.api.Achievement;
import net.gree.asdk.api.Leaderboard;

import org.andengine.audio.music.Music;
import org.andengine.audio.sound.Sound;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.primitive.Line;
import org.andengine.entity.primitive.Rectangle;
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
import org.andengine.input.touch.detector.ScrollDetector;
import org.andengine.input.touch.detector.SurfaceScrollDetector;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * The pirate game activity. Holds the game's constants, fixture definitions,
 * texture regions, sounds, music, scenes, sprites, timers and state flags.
 */
public class PiratesCaptainJack extends LoadingBaseGameActivity implements
		ScrollDetector.IScrollDetectorListener, IOnSceneTouchListener,
		PinchZoomDetector.IPinchZoomDetectorListener,
		MenuScene.IOnMenuItemClickListener {

	/*
	 * CONSTANTS
	 */
	private final String APP_ID = "YOUR_FACEBOOK_APP_ID";

	// ---------------------------------------------
	// VALUES
	// ---------------------------------------------

	public static final int NUMBER_OF_ACHIEVEMENTS = 17;

	/**
	 * Box2D category bits are single powers of two so that each can be tested alone inside a mask:
	 * wall is 1, box is 2, object is 4.
	 */
	public static final short CATEGORYBIT_WALL = 1;
	public static final short CATEGORYBIT_BOX = 2;
	public static final short CATEGORYBIT_OBJECT = 4;
	/**
	 * The int sum 1 + 2 = 3 is a compile-time constant that fits a short, so no cast is needed. A
	 * fixture with this mask accepts contacts from walls and boxes.
	 */
	public static final short MASKBITS_WALL = CATEGORYBIT_WALL
			+ CATEGORYBIT_BOX;
	/**
	 * Box2D lets two fixtures touch only when each one's category ANDed with the other's mask is
	 * non-zero. An object (category 4, mask 4) against a wall (category 1, mask 3) gives 4 & 3 = 0
	 * and 1 & 4 = 0, so objects pass through walls and collide only with each other.
	 */
	public static final short MASKBITS_OBJECT = CATEGORYBIT_OBJECT;
	/**
	 * Density 1, elasticity 0.5, friction 0.5, not a sensor, and group index 0 so group rules
	 * never override the category and mask test. Two fixtures built from this definition meet,
	 * since 1 & 3 = 1 in both directions.
	 */
	public static final FixtureDef FIXTURE_DEF = PhysicsFactory
			.createFixtureDef(1.0f, 0.5f, 0.5f, false, CATEGORYBIT_WALL,
					MASKBITS_WALL, (short) 0);
	/**
	 * Uses the same material values as the wall definition, and only the filter differs. The
	 * FixtureDef instance is shared and mutable, so changing a field here changes every fixture
	 * later built from it.
	 */
	public static final FixtureDef OBJECT_FIXTURE_DEF = PhysicsFactory
			.createFixtureDef(1.0f, 0.5f, 0.5f, false, CATEGORYBIT_OBJECT,
					MASKBITS_OBJECT, (short) 0);

	/**
	 * Static but not final, so every instance of the activity shares this one value and any of
	 * them can change it.
	 */
	protected static int PADDING = 50;
	protected static long time = 0;

	/**
	 * Public, static and mutable: any class can change this 25 at runtime, unlike SWIM_VELOCITY
	 * below.
	 */
	public static float PARA_VELOCITY = 25;

	/**
	 * Negative, so a velocity built from it points against the positive direction of whichever
	 * axis it is applied to.
	 */
	public static final float SWIM_VELOCITY = -10;

	private float planeSecondsElapsed = 0;
	/**
	 * Not static and not final despite the constant-style name, so each instance holds its own 50
	 * and can change it.
	 */
	private int MAX_VELOCITY = 50;

	/**
	 * Finals set where declared, like APP_ID above and the fields down to fpsCounter and
	 * itemPrice.
	 */
	private final int POWERUP_TIMER = 10;
	private final int HOWTO_SCREEN_NUMBER = 6;
	/**
	 * 0.75 is exactly representable in binary floating point, so comparisons against it are not
	 * thrown off by rounding.
	 */
	private final float MIN_ZOOM_VALUE = 0.75f;

	/**
	 * AndEngine's FPSCounter only measures frames after it is registered as an update handler.
	 * This single final instance lasts as long as the activity object.
	 */
	private final FPSCounter fpsCounter = new FPSCounter();

	private boolean allpowerlock;
	private boolean planekmlock;

	private float shipVelocity;
	public int MAX_SLOT;
	/**
	 * Five prices at indexes 0 to 4, so reading index 5 or above throws
	 * ArrayIndexOutOfBoundsException. The reference is final, but its entries can still be
	 * rewritten.
	 */
	private final int[] itemPrice = { 5000, 10000, 10000, 10000, 20000 };

	private boolean storymode;

	private boolean checkpoint;
	private boolean gameOverLock;
	private boolean throttleButtonSelected;
	private boolean brakeButtonSelected;
	private boolean isAccelerating;
	private boolean isBraking;
	private boolean isArmingUp;

	/**
	 * A list of lists: the outer list holds groups and each inner list holds UnitQueue entries in
	 * order. Story and survival modes keep separate structures of this shape.
	 */
	private ArrayList<ArrayList<UnitQueue>> blockqueue_story;
	private ArrayList<ArrayList<UnitQueue>> blockqueue_survival;
	private Text loadingText;

	private List<MyAchievement> myAchievements;
	/**
	 * Gree achievement and leaderboard handles are kept in arrays, so their lengths are fixed once
	 * the arrays are allocated.
	 */
	private Achievement[] greeAchievements;
	private Leaderboard[] greeLeadBoards;
	/**
	 * Public, static and starting true, so it is shared by every instance and lasts as long as the
	 * class stays loaded, not just one activity.
	 */
	public static boolean rating = true;

	private boolean gameover;
	private boolean modeChanged;

	private List<Integer> slotList;
	private Sprite[] slotInventoryArrowsSprites;
	private Sprite leftHandSprite, rightHandSprite, closingscreensprite;
	private Sprite indicatorBackGroundSprite;

	private int actualBlock;
	private int actualBlockFromFile;
	private int blockTranslate;

	/**
	 * KEY, TOKEN and EXPIRES are static compile-time constants set between the instance fields, so
	 * they take no per-instance storage.
	 */
	private static final String KEY = "facebook-credentials";
	private float offsetX, offsetY;
	private static final String TOKEN = "access_token";
	private static final String EXPIRES = "expires_in";

	private ArrayList<String> planeQueue;
	private boolean fodorLoopStatus;

	/**
	 * mMinX, mMaxX, mCurrentX and mCurrentY all start at 0.0f, so until they are set the minimum
	 * and maximum are equal and describe a zero-width range.
	 */
	private float mMinX;
	private float mMaxX;
	private float mCurrentX;
	private float mCurrentY;

	private int iItemClicked;
	private int counter;
	private boolean initalStartLoaded;

	private Body explosion;

	/*
	 * ----SOUNDS----
	 */
	private Sound mClickSound;
	/**
	 * AndEngine Sound wraps a short clip played through a sound pool, which suits effects that may
	 * overlap. Each field is null until it is loaded.
	 */
	private Sound mCoinSound;

	private Sound mScreamSound;
	private Sound mScream2Sound;
	public Sound mSwoshSound;
	private Sound mGemSound;
	private Sound mHelmetSound;
	private Sound mShieldSound;
	private Sound mFuelSound;
	private Sound mCsobbSound;

	private Sound mSeagullSound;
	private Sound mExplosionSound;
	private Sound mSeagullDieSound;

	/*
	 * ----MUSIC---
	 */
	private Music mMusic;
	/**
	 * AndEngine Music wraps a media player, so each track field here is a separate player that
	 * streams its own audio.
	 */
	private Music mNitroMusic;
	private Music mMotorFastMusic;
	private Music mMotorNormalMusic;
	private Music mPlaneMusic;
	private Music mWaveMusic;

	private boolean seagullLock;

	/*
	 * ----Parallax----
	 */
	private ParallaxBackground autoParallaxBackground;
	/**
	 * Uses the nested ParallaxLayer.ParallaxEntity type, which is distinct from the
	 * RepeatingParallaxEntity fields below.
	 */
	private ParallaxLayer.ParallaxEntity wavesParallaxEntity;
	private ParallaxLayer wavesParallaxLayer;
	public RepeatingParallaxEntity cloudParallaxEntity;
	public RepeatingParallaxEntity cloud1ParallaxEntity;
	public RepeatingParallaxEntity wParallaxEntity;
	public RepeatingParallaxEntity mainParallaxEntity;
	public RepeatingParallaxEntity islandHParallaxEntity;
	public RepeatingParallaxEntity menuCloudParallaxEntity;
	public RepeatingParallaxEntity menuIslandHParallaxEntity;

	private int szaltoCounter;
	private int szaltoAchievementCounter;

	/**
	 * Best score and best distance are each held twice, once with an Offline suffix, as separate
	 * long fields.
	 */
	private long maxscore;
	private long maxdistance;
	private long maxscoreOffline;
	private long maxdistanceOffline;

	private boolean isGreeOK;
	private boolean howto;
	/**
	 * The explicit false matches the default a boolean field would get anyway.
	 */
	private boolean isHowtoActive = false;

	public boolean sound;

	private int deadCounter;
	private int checkpointDeadCounter;
	private int seaGullKillCounter;

	/**
	 * Distance and score are longs, so they can grow past the int limit of 2147483647 without
	 * wrapping.
	 */
	private long meterCounter;
	private long scoreCounter;

	private int storyScore;

	private int mHowtoScreen;

	private ArrayList<Unit> units;

	public Scene mScene;

	public PhysicsWorld mPhysicsWorld;
	private HUD mHud;
	private Text scoreText;
	private Text scoreBestGOText;
	private Text scoreGOText;
	private Text scoreAnimText;
	private Text meterText;
	private Text meterBestGOText;
	private Text meterGOText;
	private Text freememoryText;
	private Text fpsText;
	private Text heightText;
	private Text shopScoreText;
	private Text fuelInfoText;
	private Text fuelAnimText;
	/**
	 * Every TimerHandler field is null until one is created, and a TimerHandler only fires while
	 * it is registered with the engine or an entity.
	 */
	private TimerHandler shipTimerHandler;
	private TimerHandler blockLoaderHandler;
	private TimerHandler collisionTimerHandler;
	private TimerHandler nitroTimerHandler;
	private TimerHandler expireTimerHandler;
	private TimerHandler pirateshieldTimerHandler;
	private TimerHandler shieldTimerHandler;

	private MoveModifier planeMoveModifier;
	private ArrayList<AnimatedSprite> slotInventorySprites;

	private Line seaLevelLine;
	private Sprite howtoBackGroundSprite;

	protected MenuScene mMenuScene;
	protected MenuScene mControlPanelScene;
	protected MenuScene mGameOverScene;
	protected MenuScene mHowtoScene;
	protected MenuScene mExitScene;
	protected MenuScene mLoadingScene;
	protected MenuScene mShopScene;

	/**
	 * Menu item arrays have a fixed size once allocated. Main, shop, shop-removal, game-over and
	 * choice items are kept in separate arrays.
	 */
	private AnimatedSpriteMenuItem[] menuItems;
	private SpriteMenuItem[] menuItemsShop;
	private SpriteMenuItem[] menuRemoveItemsShop;

	private AnimatedSpriteMenuItem[] menuItemsGO;
	private AnimatedSpriteMenuItem resumeMenuItem;
	private AnimatedSpriteMenuItem playMenuItem;
	private AnimatedSpriteMenuItem throttleMenuItem;
	private AnimatedSpriteMenuItem brakeMenuItem;
	private AnimatedSpriteMenuItem[] choiceMenuItems;

	private TimerHandler slowShipTimer;
	private TimerHandler throttleShipTimer;
	private AnimatedSprite[] purchasedItems;
	private Rectangle scrollBar;
	private Text blockText;

	private Sprite indicatorSprite;

	private Achievement.AchievementChangeListener mUnlockListener;

	private String messageToPost;

	private Facebook facebook;

	private SurfaceScrollDetector mScrollDetector;
	private PinchZoomDetector mPinchZoomDetector;

	private Text mPlaneText;

	/**
	 * A tiled region splits one texture into frames that an AnimatedSprite can cycle through. One
	 * array holds the gem regions and one holds the power-up regions.
	 */
	private TiledTextureRegion[] mGemsTexture;
	private TiledTextureRegion[] mPowerUpsTexture;

	public ITiledTextureRegion mMenuButtonsSpriteTexture;
	private ITextureRegion mMenuSpriteTexture;
	private ITextureRegion mHowToSpriteTexture;
	private ITextureRegion mGameOverSpriteTexture;
	private ITextureRegion mExitScreenSpriteTexture;
	private ITextureRegion mClosingTexture;
	private ITextureRegion mLifebuoySpriteTexture;
	private ITextureRegion mMineSpriteTexture;
	private ITextureRegion mBoxTexture;
	private ITextureRegion mTengerSpriteTexture;
	private ITextureRegion mShopDisablerSprite;

	public ITiledTextureRegion mPlaneSpriteTexture;
	public ITiledTextureRegion mHowtoHelpButtonSpriteTexture;
	public ITiledTextureRegion mHowtoNextButtonSpriteTexture;
	public ITiledTextureRegion mSeaReflectTexture;
	public ITiledTextureRegion mReplayButtonSpriteTexture;
	public ITiledTextureRegion mResumeButtonSpriteTexture;

	/*
	 * Control Panel
	 */
	public ITiledTextureRegion mControlButtonsSpriteTexture;

	/*
	 * Choice Panel
	 */
	public ITiledTextureRegion mChoiceMenuSpriteTexture;

	public ITiledTextureRegion mShopFuel100Sprite;

	/*
	 * Sprite Fonts
	 */

	private Font mFont;
	private Font mFontBig;
	private Font mFontScore;
	private Font mFontMenuScore;

	/*
	 * Animated Sprites
	 */

	public AnimatedSprite mExplosionSprite;
	public ITiledTextureRegion mExplosionSpriteTexture;
	public AnimatedSprite mSeaReflectSprite;
	public AnimatedSprite mFodorSprite;
	public ITiledTextureRegion mFodorSpriteTexture;
	public AnimatedSprite mPlaneSprite;
	public ITiledTextureRegion mDeadReasonSpriteTexture;
	public ITiledTextureRegion mMotorTextureRegion;
	public ITiledTextureRegion mPlumeSpriteTexture;
	public ITiledTextureRegion mSeagullTextureRegion;
	public ITiledTextureRegion mPirateTextureRegion;
	public ITiledTextureRegion mBoatTextureRegion;
	public ITiledTextureRegion mPlayerArmSpriteTexture;
	public ITiledTextureRegion mCoinSpriteTexture;
	public ITiledTextureRegion mPlayerShieldTexture;
	public AnimatedSprite mDeadReasonSprite;

	/*
	 * Texture Atlas
	 */

	private BitmapTextureAtlas mBitmapTextureAtlas2;
	private BitmapTextureAtlas mBitmapTextureAtlas3;
	private BitmapTextureAtlas mBitmapTextureAtlasMenuElements;
	private BitmapTextureAtlas mBitmapTextureAtlasHowTo;
	private BitmapTextureAtlas mBitmapTextureAtlasShop;
	private BitmapTextureAtlas mBitmapTextureAtlasHowToButtons;
	private BitmapTextureAtlas mBitmapTextureAtlasStory;

	private ITextureRegion mParallaxLayerSky;
	private ITextureRegion mParallaxLayerWaves;
	private ITextureRegion mParallaxLayerFelho;
	private ITextureRegion mParallaxLayerIslandH;

	private ITextureRegion mHudSpriteTexture;
	private ITextureRegion mHudHandSpriteTexture;
	private ITextureRegion mHudFuelIconSpriteTexture;
	private ITextureRegion mHudScoreMeterSpriteTexture;
	private ITextureRegion mHudIndicatorSpriteTexture;
	private ITextureRegion mItemArrowSpriteTexture;
	private ITextureRegion mShopXoverSpriteTexture;
	private ITextureRegion mShopContinueSpriteTexture;
	private ITextureRegion mShopBackgroundSpriteTexture;
	private ITextureRegion mShopButtonOverSpriteTexture;
	/**
	 * Each array holds several plain, untiled regions of one kind. Lengths are fixed once the
	 * arrays are created.
	 */
	private ITextureRegion[] mIslandsTexture;
	private ITextureRegion[] mRampsTexture;
	private ITextureRegion[] mStagesTexture;
	private ITextureRegion[] mBarrelTexture;
	private ITextureRegion[] mBoatHouseTexture;
	private ITextureRegion[] mTablesTexture;
	private ITextureRegion[] mPlankSpriteTexture;

	private BitmapTextureAtlas mBitmapTextureAtlasExplosion;
	private BitmapTextureAtlas mBitmapTextureAtlasSeaReflect;
	private BitmapTextureAtlas mBitmapTextureAtlasBoat;
	private BitmapTextureAtlas mBitmapTextureAtlasObject1;
	private BitmapTextureAtlas mBitmapTextureAtlasObjectWater;
	private BitmapTextureAtlas mAutoParallaxBackgroundTexture;

	/*
	 * Level entity tags
	 */
	private static final String TAG_ENTITY = "entity";
	private static final String TAG_ENTITY_ATTRIBUTE_X = "x";
	private static final String TAG_ENTITY_ATTRIBUTE_Y = "y";
	private static final String TAG_ENTITY_ATTRIBUTE_TYPE = "type";

	/*
	 * GLOBAL VARIABLES
	 */

	private Ship ship;

	/**
	 * Facebook permission names kept in a String array. The final reference can't be reassigned,
	 * but its three elements can still be overwritten.
	 */
	private static final String[] PERMISSIONS = new String[] {
			"publish_stream", "read_stream", "offline_access" };

}
