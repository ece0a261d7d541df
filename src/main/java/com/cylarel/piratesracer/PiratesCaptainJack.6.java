/*
 * Builds and runs the physical side of a race: level blocks from assets become lists of unit
 * descriptions, and each description spawns a matching unit into the world. BlocksLoading fills
 * one queue per block file for survival and one for story, and LoadNextBlock then spawns the block
 * chosen by actualBlock. setPhysics creates the Box2D world and a contact listener that works from
 * body user-data tags. The listener wakes kinematic bodies, marks seagull deaths, records
 * explosions through ExplosionDetection and flags pirate breaks on the shared Ship. Relative
 * speeds come from the two getBodyVelocity helpers and the main parallax entity.
 */
package com.cylarel.piratesracer;
import android.hardware.SensorManager;
import android.util.Log;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Manifold;
import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import org.andengine.entity.IEntity;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.FixedStepPhysicsWorld;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.input.touch.detector.PinchZoomDetector;
import org.andengine.input.touch.detector.ScrollDetector;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.util.SAXUtils;
import org.andengine.util.level.IEntityLoader;
import org.andengine.util.level.LevelLoader;
import org.xml.sax.Attributes;

/**
 * Main game activity. Among other things it loads level blocks, spawns units into the
 * world, sets up the physics contact handling and works out explosion and collision state.
 */
public class PiratesCaptainJack extends LoadingBaseGameActivity implements ScrollDetector.IScrollDetectorListener,
		IOnSceneTouchListener, PinchZoomDetector.IPinchZoomDetectorListener, MenuScene.IOnMenuItemClickListener {

	/**
	 * The cloud and island entities are attached to or detached from the background by
	 * ParallaxSwitchOnOff.
	 */
	public RepeatingParallaxEntity cloudParallaxEntity;
	public RepeatingParallaxEntity islandHParallaxEntity;
	/**
	 * Supplies the body velocity given to bodies that hit a wave, and the parallax velocity used
	 * for horizontal speed relative to the scrolling scene.
	 */
	public RepeatingParallaxEntity mainParallaxEntity;

	// ===========================================================
	// Constants
	// ===========================================================
	public static float PARA_VELOCITY = 25f;

	// ===========================================================
	// Fields
	// ===========================================================
	private ArrayList<ArrayList<UnitQueue>> blockqueue_survival;
	/**
	 * One inner list per story block file, in listing order, so a block's index in the list is its
	 * block number; the survival list works the same way.
	 */
	private ArrayList<ArrayList<UnitQueue>> blockqueue_story;
	/**
	 * Every unit spawned by AddUnitToWorld is appended here, whatever block it came from.
	 */
	private ArrayList<Unit> units;
	private ParallaxBackground autoParallaxBackground;
	public ITiledTextureRegion mExplosionSpriteTexture;
	private ITextureRegion mParallaxLayerWaves;
	public PhysicsWorld mPhysicsWorld;
	private ParallaxLayer wavesParallaxLayer;
	private ParallaxLayer.ParallaxEntity wavesParallaxEntity;
	private ITextureRegion[] mStagesTexture;
	private Ship ship;
	/**
	 * Read modulo the queue size in LoadNextBlock, so it may grow past the number of blocks.
	 */
	private int actualBlock;
	private TiledTextureRegion[] mGemsTexture;
	private TiledTextureRegion[] mPowerUpsTexture;
	private boolean storymode;
	private ITextureRegion[] mBoatHouseTexture;
	private ITextureRegion[] mTablesTexture;
	private ITextureRegion mLifebuoySpriteTexture;
	private ITextureRegion[] mBarrelTexture;
	private ITextureRegion[] mIslandsTexture;
	public ITiledTextureRegion mCoinSpriteTexture;
	private ITextureRegion mBoxTexture;
	private ITextureRegion[] mPlankSpriteTexture;
	private ITextureRegion mMineSpriteTexture;
	private ITextureRegion[] mRampsTexture;
	/**
	 * The body that most recently set off a mine or barrel explosion in ExplosionDetection; it is
	 * replaced on each new trigger.
	 */
	private Body explosion;

	private String[] getSurvivalBlockFiles()
	{
		String[] files = null; // return null means not list exist
		try
		{
			// Returns bare file names, which BlockLoader resolves against the "level/" base path.
			files = getAssets().list("level");
		} catch (Exception e)
		{
			// On failure the null result is returned after logging, not an empty array.
			log("can't list:" + e.getMessage());
		}

		return files;
	}

	/**
	 * Lists the story block files from the levelstory asset folder, where BlockLoader opens them.
	 * The .lvl filter below is not applied to this listing.
	 */
	private String[] getStoryBlockFiles()
	{
		String[] files = null; // return null means not list exist
		try
		{
			// Filter that accepts only .lvl files
			FilenameFilter textFilter = new FilenameFilter()
			{
				public boolean accept(File dir, String name)
				{
					return name.toLowerCase().endsWith(".lvl");
				}
			};

			// Same asset listing as the survival blocks
			files = getAssets().list("levelstory");
		} catch (Exception e)
		{
			log("can't list:" + e.getMessage());
		}

		return files;
	}

	private void LoadNextBlock()
	{
		// Story and survival use separate queues but the same actualBlock counter.
		if (storymode)
		{
			// An empty queue spawns nothing, which also keeps the modulo below from dividing by
			// zero.
			if (blockqueue_story.size() == 0)
			{
				return;
			}
			// Wraps the block counter around the queue. For example, with 5 blocks and actualBlock
			// 7, block 2 is loaded.
			int block = actualBlock % blockqueue_story.size();

			for (final UnitQueue unit : blockqueue_story.get(block))
			{
				AddUnitToWorld(unit);
			}
		} else
		{
			if (blockqueue_survival.size() == 0)
			{
				return;
			}
			int block = actualBlock % blockqueue_survival.size();
			for (final UnitQueue unit : blockqueue_survival.get(block))
			{
				AddUnitToWorld(unit);
			}
		}
	}

	private void BlocksLoading()
	{
		String[] xmllist_survival = getSurvivalBlockFiles();

		// Clearing first lets a repeat call rebuild the queues rather than append duplicate
		// blocks.
		blockqueue_survival.clear();
		int i;
		for (i = 0; i < xmllist_survival.length; i++)
		{
			// Each file's units become one block, so the order of the asset listing sets the block
			// numbering.
			blockqueue_survival.add(BlockLoader(xmllist_survival[i], false));
		}

		String[] xmlliststory = getStoryBlockFiles();

		blockqueue_story.clear();
		for (i = 0; i < xmlliststory.length; i++)
		{
			blockqueue_story.add(BlockLoader(xmlliststory[i], true));
		}
	}

	private ArrayList<UnitQueue> BlockLoader(String filename, boolean storymode)
	{
		final ArrayList<UnitQueue> unitqueue = new ArrayList<UnitQueue>();

		final LevelLoader levelLoader = new LevelLoader();

		// The storymode parameter, not the field of the same name, picks the asset folder, so the
		// caller decides which set the file belongs to.
		levelLoader.setAssetBasePath(storymode ? "levelstory/" : "level/");

		// The root element creates no entity; it is registered only so the loader accepts it.
		levelLoader.registerEntityLoader("level", new IEntityLoader()
		{
			public IEntity onLoadEntity(final String pEntityName, final Attributes pAttributes)
			{
				return null;
			}
		});

		levelLoader.registerEntityLoader("entity", new IEntityLoader()
		{
			public IEntity onLoadEntity(final String pEntityName, final Attributes pAttributes)
			{
				// A missing or non-integer type, x or y attribute throws from inside the load and
				// ends up in the catch below.
				final int type = SAXUtils.getIntAttributeOrThrow(pAttributes, "type");
				final int x = SAXUtils.getIntAttributeOrThrow(pAttributes, "x");
				final int y = SAXUtils.getIntAttributeOrThrow(pAttributes, "y");

				// Units are only queued here, not created; AddUnitToWorld builds them later when
				// the block is spawned.
				unitqueue.add(new UnitQueue(type, x, y));

				return null;
			}
		});

		try
		{
			// A failure partway through still returns the units read before the error.
			levelLoader.loadLevelFromAsset(getAssets(), filename);

		} catch (Exception e)
		{
			// Only logged, so an unreadable file yields an empty or partial block instead of
			// stopping the load.
			log("can't load:" + e.getMessage());
		}
		return unitqueue;
	}

	private void AddUnitToWorld(UnitQueue unitqueue)
	{
		AddUnitToWorld(unitqueue.getType(), unitqueue.getX(), unitqueue.getY());
	}

	private void AddUnitToWorld(int type, int x, int y)
	{
		// Maps a level type code to a unit factory and a texture index. Codes with no case spawn
		// nothing. Index arrays must be long enough for the highest offset each case produces.
		switch (type)
		{
			case 0:
			case 1:
			case 2:
			case 3:
				// Codes 0 to 3 use island textures 0 to 3, and codes 35 to 37 continue the range
				// at 4 to 6.
				createIslandUnit(type, x, y);

				break;
			case 4:
			case 5:
			case 6:
			case 7:
				createStageUnit(type - 4, x, y);
				break;
			case 8:
			case 9:
			case 10:
				// Codes 8 to 10 give ramps 0 to 2 without the bottom flag; codes 26 to 28 give the
				// same ramps with it.
				createRampUnit(type - 8, x, y, false);
				break;
			case 11:
				createBoxUnit(x, y);
				break;
			case 12:
				createBarrelUnit(x, y, 0);
				break;
			case 13:
				// Explosive barrels always use barrel texture 1; plain barrels use 0 (code 12) or
				// 2 (code 30).
				createExplosiveBarrelUnit(x, y);
				break;
			case 14:
				// Plank 0 comes from code 14, while codes 24 and 25 give planks 1 and 2 (24 − 23 =
				// 1).
				createPlankUnit(0, x, y);
				break;
			case 15:
				createMineUnit(x, y);
				break;
			case 16:
			case 17:
			case 18:
			case 19:
				createGemUnit(type - 16, x, y);
				break;
			case 20:
			case 21:
			case 22:
				// Codes 20 to 22 give power-ups 0 to 2, and the separate codes 29 and 41 add
				// power-ups 3 and 4.
				createPowerUpUnit(type - 20, x, y);
				break;
			case 23:
				createCoinUnit(x, y);
				break;
			case 24:
			case 25:
				createPlankUnit(type - 23, x, y);
				break;
			case 26:
			case 27:
			case 28:
				createRampUnit(type - 26, x, y, true);
				break;
			case 29:
				createPowerUpUnit(3, x, y);
				break;
			case 30:
				createBarrelUnit(x, y, 2);
				break;
			case 31:
				createLifeBuoyUnit(x, y);
				break;
			case 32:
			case 33:
			case 34:
				createBoatHouseUnit(x, y, type - 32);
				break;
			case 35:
			case 36:
			case 37:
				createIslandUnit(type - 31, x, y);
				break;
			case 38:
			case 39:
			case 40:
				// Code 39, for example, gives table texture 1 (39 − 38).
				createTableUnit(x, y, type - 38);
				break;
			case 41:
				createPowerUpUnit(4, x, y);
				break;
		}
	}

	private void createIslandUnit(int type, float X, int Y)
	{
		// Each factory below passes this activity to the unit and records the unit in units; the
		// index must be within its texture array.
		UnitIsland islandUnit = new UnitIsland(this, X, Y, mIslandsTexture[type], type);
		units.add(islandUnit);
	}

	private void createRampUnit(int type, float X, int Y, boolean bottomramp)
	{
		UnitRamp STAGE = new UnitRamp(this, X, Y, mRampsTexture[type], bottomramp);
		units.add(STAGE);
	}

	private void createBoxUnit(float X, int Y)
	{
		UnitBox BOX = new UnitBox(this, X, Y, mBoxTexture);
		units.add(BOX);
	}

	private void createGemUnit(int type, float X, int Y)
	{
		UnitGem GEM = new UnitGem(this, X, Y, type, mGemsTexture[type]);
		units.add(GEM);
	}

	private void createBarrelUnit(float X, int Y, int type)
	{
		UnitBarrel BARREL = new UnitBarrel(this, X, Y, mBarrelTexture[type]);
		units.add(BARREL);
	}

	private void createExplosiveBarrelUnit(float X, int Y)
	{
		UnitExplosiveBarrel EXPLODEBARREL = new UnitExplosiveBarrel(this, X, Y,
				mBarrelTexture[1], mExplosionSpriteTexture);
		units.add(EXPLODEBARREL);
	}

	private void createStageUnit(int type, float X, int Y)
	{
		UnitStage STAGE = new UnitStage(this, X, Y, mStagesTexture[type]);
		units.add(STAGE);
	}

	private void createCoinUnit(float X, int Y)
	{
		UnitCoin COIN = new UnitCoin(this, X, Y, mCoinSpriteTexture);
		units.add(COIN);
	}

	private void createMineUnit(float X, int Y)
	{
		UnitMine MINE = new UnitMine(this, X, Y, mMineSpriteTexture,
				mExplosionSpriteTexture);
		units.add(MINE);
	}

	private void createPlankUnit(int type, float X, int Y)
	{
		UnitPlank PLANK = new UnitPlank(this, X, Y, mPlankSpriteTexture[type]);
		units.add(PLANK);
	}

	private void createPowerUpUnit(int type, float X, int Y)
	{
		UnitPowerUp POWERUP = new UnitPowerUp(this, X, Y, type, mPowerUpsTexture[type]);
		units.add(POWERUP);
	}

	private void createBoatHouseUnit(float X, int Y, int type)
	{
		UnitBoatHouse BOATHOUSE = new UnitBoatHouse(this, X, Y, mBoatHouseTexture[type], type);
		units.add(BOATHOUSE);
	}

	private void createTableUnit(float X, int Y, int type)
	{
		UnitTable TABLE = new UnitTable(this, X, Y, mTablesTexture[type]);
		units.add(TABLE);
	}

	private void createLifeBuoyUnit(float X, int Y)
	{
		UnitLifeBuoy LIFEBUOY = new UnitLifeBuoy(this, X, Y, mLifebuoySpriteTexture);
		units.add(LIFEBUOY);
	}

	private void log(String s)
	{
		Log.d("racer", s);
	}

	private void setPhysics()
	{
		// Steps 30 times per second with Earth gravity along y, allows sleeping bodies, and uses 8
		// velocity and 1 position iteration.
		mPhysicsWorld = new FixedStepPhysicsWorld(30,
				new Vector2(0, SensorManager.GRAVITY_EARTH), true, 8, 1);
		mPhysicsWorld.setContactListener(new ContactListener()
		{
			@Override
			public void beginContact(final Contact pContact)
			{
				if (pContact == null)
				{
					return;
				}

				final Body BodyA = pContact.getFixtureA().getBody();
				final Body BodyB = pContact.getFixtureB().getBody();
				// A body that is originally dynamic and touches a wave is given half the main
				// parallax body velocity horizontally, and its vertical velocity is zeroed.
				if (isOriginallyDynamicBody(BodyA) && BodyB.getUserData() == "WAVE")
				{
					BodyA.setLinearVelocity(mainParallaxEntity.getBodyVelocity() / 2, 0);
				} else if (isOriginallyDynamicBody(BodyB) && BodyA.getUserData() == "WAVE")
				{
					BodyB.setLinearVelocity(mainParallaxEntity.getBodyVelocity() / 2, 0);
				}
				// An originally dynamic body held as kinematic turns dynamic once a dynamic body
				// touches it; endContact repeats the check.
				if (isOriginallyDynamicBody(BodyA)
						&& BodyA.getType() == BodyType.KinematicBody
						&& BodyB.getType() == BodyType.DynamicBody)
				{
					BodyA.setType(BodyType.DynamicBody);
				}
				if (isOriginallyDynamicBody(BodyB)
						&& BodyB.getType() == BodyType.KinematicBody
						&& BodyA.getType() == BodyType.DynamicBody)
				{
					BodyB.setType(BodyType.DynamicBody);
				}
				// Seagull part
				// Ship kills seagull
				if (BodyA.getUserData() == "SEAGULL" && bodyIsPartOfShip(BodyB))
				{
					BodyA.setUserData("SEAGULLDEADBYPIRATE");
				} else if (BodyB.getUserData() == "SEAGULL" && bodyIsPartOfShip(BodyA))
				{
					BodyB.setUserData("SEAGULLDEADBYPIRATE");
				}
				// Destroyed seagull kill another seagull
				else if (BodyA.getUserData() == "SEAGULL" && BodyB.getUserData() == "SEAGULLDEATH")
				{
					BodyA.setUserData("SEAGULLDEADBYSEAGULL");
				} else if (BodyB.getUserData() == "SEAGULL" && BodyA.getUserData() == "SEAGULLDEATH")
				{
					BodyB.setUserData("SEAGULLDEADBYSEAGULL");
				}
				// Any other object kills seagull
				else if (BodyA.getUserData() == "SEAGULL")
				{
					BodyA.setUserData("SEAGULLDEADBYOBJECT");
				} else if (BodyB.getUserData() == "SEAGULL")
				{
					BodyB.setUserData("SEAGULLDEADBYOBJECT");
				}
				/* Explosion */
				ExplosionDetection(BodyA, BodyB, "EXPMINE");
				if (getBodyVelocity(BodyA, BodyB))
				{
					ExplosionDetection(BodyA, BodyB, "EXPBARREL");
				}
				/* Pirate */
				if (!ship.hasPirateShield())
				{
					// Touching a "KIN" body breaks the pirate only while the ship is upside down.
					if ((BodyA.getUserData() == "PIRATE" && BodyB.getUserData() == "KIN" && ship
							.isUpsideDown())
							|| (BodyB.getUserData() == "PIRATE"
							&& BodyA.getUserData() == "KIN" && ship.isUpsideDown()))
					{
						ship.setBreakPirate(true);
					}
					// Touching a "DIN" body breaks the pirate only when the relative speed passes
					// the threshold.
					if ((BodyA.getUserData() == "PIRATE" && BodyB.getUserData() == "DIN" && getBodyVelocity(BodyA, BodyB))
							|| (BodyB.getUserData() == "PIRATE"
							&& BodyA.getUserData() == "DIN" && getBodyVelocity(BodyA, BodyB)))
					{
						ship.setBreakPirate(true);
					}
				}
			}

			@Override
			public void endContact(final Contact pContact)
			{
				final Body BodyA = pContact.getFixtureA().getBody();
				final Body BodyB = pContact.getFixtureB().getBody();
				if (isOriginallyDynamicBody(BodyA)
						&& BodyA.getType() == BodyType.KinematicBody
						&& BodyB.getType() == BodyType.DynamicBody)
				{
					BodyA.setType(BodyType.DynamicBody);
				}
				if (isOriginallyDynamicBody(BodyB)
						&& BodyB.getType() == BodyType.KinematicBody
						&& BodyA.getType() == BodyType.DynamicBody)
				{
					BodyB.setType(BodyType.DynamicBody);
				}
			}

			@Override
			public void preSolve(Contact contact, Manifold oldManifold)
			{

			}

			@Override
			public void postSolve(Contact contact, ContactImpulse impulse)
			{

			}
		});
	}

	private void ExplosionDetection(Body BodyA, Body BodyB, Object userdata)
	{
		// A ship part touching the tagged body is checked first. The ship is marked exploded only
		// without a shield, but the explosion body is recorded either way.
		if (bodyIsPartOfShip(BodyA) && BodyB.getUserData() == userdata)
		{
			ship.setExplosed(!ship.hasShield());
			explosion = BodyB;
		} else if (bodyIsPartOfShip(BodyB) && BodyA.getUserData() == userdata)
		{
			ship.setExplosed(!ship.hasShield());
			explosion = BodyA;
		} else if ((BodyA.getType() == BodyType.DynamicBody
				|| (BodyA.getUserData() == "KIN" && getBodyVelocity(BodyA, BodyB)))
				&& BodyB.getUserData() == userdata)
		{
			explosion = BodyB;
		} else if ((BodyB.getType() == BodyType.DynamicBody
				|| (BodyB.getUserData() == "KIN" && getBodyVelocity(BodyA, BodyB)))
				&& BodyA.getUserData() == userdata)
		{
			explosion = BodyA;
		}
	}

	private boolean bodyIsPartOfShip(Body body)
	{
		// A body belongs to the ship when its tag is the hull, the motor or the pirate.
		return body.getUserData() == "BOAT"
				|| body.getUserData() == "MOTOR"
				|| body.getUserData() == "PIRATE";
	}

	private boolean isOriginallyDynamicBody(Body body)
	{
		// These tags mark bodies that may be held kinematic and are switched back to dynamic on
		// contact.
		return (body.getUserData() == "DIN" || body.getUserData() == "EXPMINE"
				|| body.getUserData() == "EXPBARREL" || body.getUserData() == "SEAGULL");
	}

	private float getBodyVelocity(Body Body)
	{
		final float Avelx = Body.getLinearVelocity().x;
		final float Avely = Body.getLinearVelocity().y;
		final float Bvel = mainParallaxEntity.getParallaxVelocity();
		// Horizontal speed relative to the scrolling scene. For example, an x velocity of 10
		// against a parallax velocity of 25 gives 15.
		return Math.abs(Avelx - Bvel);
	}

	private boolean getBodyVelocity(Body BodyA, Body BodyB)
	{
		// Any contact with a mine counts as fast, so mines skip the speed test.
		if (BodyA.getUserData() == "EXPMINE" || BodyB.getUserData() == "EXPMINE")
		{
			return true;
		}
		final float Avelx = BodyA.getLinearVelocity().x;
		final float Avely = BodyA.getLinearVelocity().y;
		final float Bvelx = BodyB.getLinearVelocity().x;
		final float Bvely = BodyB.getLinearVelocity().y;
		// True when either axis differs by more than 25. A gap of 30 and 0 in x passes; gaps of 20
		// in x and 10 in y do not.
		return ((Math.abs(Avelx - Bvelx) > 25f) || (Math.abs(Avely - Bvely) > 25f));
	}

	private void setWaves(final Scene scene)
	{
		// The wave sprite sits at a fixed y of 492 in scene coordinates.
		final Sprite wavesSprite = new Sprite(0, 492, mParallaxLayerWaves, getVertexBufferObjectManager());
		this.wavesParallaxLayer = new ParallaxLayer(this.mCamera, true,
				(int) (CAMERA_WIDTH / 0.75f));
		this.wavesParallaxLayer.setParallaxChangePerSecond(PARA_VELOCITY);
		this.wavesParallaxLayer.setParallaxScrollFactor(1.0f);
		wavesParallaxEntity = new ParallaxLayer.ParallaxEntity(-10.0f, wavesSprite, false);
		wavesParallaxLayer.attachParallaxEntity(wavesParallaxEntity);
		// Z-index 11 fixes where the waves draw among the other scene children.
		wavesParallaxLayer.setZIndex(11);
		scene.attachChild(wavesParallaxLayer);
	}

	private void ParallaxSwitchOnOff(boolean onoff)
	{
		// Passing true again attaches the same entities a second time, so calls should alternate
		// between on and off.
		if (onoff)
		{
			autoParallaxBackground.attachParallaxEntity(cloudParallaxEntity);
			autoParallaxBackground.attachParallaxEntity(islandHParallaxEntity);
		} else
		{
			autoParallaxBackground.detachParallaxEntity(cloudParallaxEntity);
			autoParallaxBackground.detachParallaxEntity(islandHParallaxEntity);
		}
	}
}
