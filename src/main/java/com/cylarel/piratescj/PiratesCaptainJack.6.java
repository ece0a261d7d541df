package com.cylarel.piratescj;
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
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.regex.Pattern;
import org.andengine.entity.IEntity;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.FixedStepPhysicsWorld;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.input.touch.detector.PinchZoomDetector;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.util.SAXUtils;
import org.andengine.util.level.IEntityLoader;
import org.andengine.util.level.LevelLoader;
import org.xml.sax.Attributes;

public class PiratesCaptainJack extends LoadingBaseGameActivity implements
		IOnSceneTouchListener, PinchZoomDetector.IPinchZoomDetectorListener,
		MenuScene.IOnMenuItemClickListener {
	// ===========================================================
	// attributes
	// ===========================================================

	public static float PARA_VELOCITY = 25;

	// game variables
	// local levels/blocks mode
	private boolean tutorialMode;
	// mode of the block load
	public boolean storymode;
	private int actualBlock;

	private ParallaxLayer.ParallaxEntity wavesParallaxEntity;
	private ParallaxLayer wavesParallaxLayer;

	private Body explosion;

	private ITextureRegion mParallaxLayerWaves;

	public PhysicsWorld mPhysicsWorld;
	private ParallaxBackground autoParallaxBackground;
	public RepeatingParallaxEntity mainParallaxEntity, cloudParallaxEntity,
			islandHParallaxEntity;

	private ITextureRegion[] mPlankSpriteTexture;
	private ITextureRegion mLifebuoySpriteTexture;

	// box
	private ITextureRegion mBoxTexture, mMineSpriteTexture;

	private ITextureRegion[] mRampsTexture;
	// coins
	public ITiledTextureRegion mCoinSpriteTexture;
	private TiledTextureRegion[] mGemsTexture;
	private TiledTextureRegion[] mPowerUpsTexture;
	private ITextureRegion[] mIslandsTextures, mStagesTexture, mBarrelTexture,
			mBoatHouseTexture, mTablesTexture;
	public ITiledTextureRegion mExplosionSpriteTexture;

	private ArrayList<ArrayList<UnitQueue>> blockqueue_story, blockqueue_survival,
			blockqueue_tutorial;

	private ArrayList<Unit> units;

	private Ship ship;

	/**
	 * actualBlock picks the block modulo the queue count, so play cycles through the blocks. It
	 * must not be negative, since % keeps the sign. The tutorial queue is used only when story
	 * mode is on.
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

		// If no blocks were loaded, nothing is spawned.
		if (blockqueue == null || blockqueue.size() == 0)
			return;
		int block = actualBlock % blockqueue.size();
		for (UnitQueue queue : blockqueue.get(block)) {
			AddUnitToWorld(queue);
		}
	}

	/**
	 * Lists are cleared first, so reloading does not append duplicate blocks. Index 0 is survival,
	 * 1 is story and 2 is tutorial, each read from its own asset folder.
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

	private ArrayList<UnitQueue> BlockLoader(final String filename,
			final String mode) {
		final ArrayList<UnitQueue> unitqueue = new ArrayList<UnitQueue>();
		final LevelLoader levelLoader = new LevelLoader();
		levelLoader.setAssetBasePath(mode + "/");
		// The root element gets a handler that creates nothing.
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
				// Each entity needs integer type, x and y attributes. A missing or bad one throws
				// and ends the load.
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

		// Load errors are swallowed, so a broken file gives an empty or partial queue. It is still
		// added to the list and takes up a block index.
		try {
			levelLoader.loadLevelFromAsset(this.getAssets(), filename);
		} catch (final Exception e) {
		}

		return unitqueue;
	}

	private void AddUnitToWorld(final UnitQueue queue) {
		AddUnitToWorld(queue.getType(), queue.getX(), queue.getY());
	}

	/**
	 * Each type range is shifted down to a texture index. For example, 35–37 become islands 4–6
	 * after 0–3, and 24–25 become planks 1–2 after plank 0 (type 14). Every texture array must be
	 * long enough for its highest index. Unknown types are ignored.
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
			// Plain barrels use textures 0 and 2; the explosive barrel uses 1.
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
	 * Only names cpu0 to cpu9 are counted, so the result is at most 10. Any failure, including a
	 * missing directory, falls back to 1.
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
					if (Pattern.matches("cpu[0-9]", pathname.getName())) {
						return true;
					} else {
						return false;
					}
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

	private void setPhysics() {

		final int numcores = getNumCores();

		// This is the number of fixed physics steps per second: 120 on multicore devices and 30 on
		// single-core ones.
		final int framerate = (numcores > 1) ? 120 : 30;

		// Positive y gravity pulls bodies down the screen. The world uses 8 velocity iterations
		// and 1 position iteration, and bodies may sleep.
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

			// Tags are compared with ==, so a body matches only when its user data is the same
			// string literal used here; an equal string built at runtime never matches.
			@Override
			public void beginContact(final Contact pContact) {
				if (pContact != null) {

					final Body BodyA = pContact.getFixtureA().getBody();
					final Body BodyB = pContact.getFixtureB().getBody();

					// check if body is moving and wave
					if (isOriginallyDynamicBody(BodyA) && BodyB.getUserData() == "WAVE") {
						BodyA.setLinearVelocity(
								(mainParallaxEntity.getBodyVelocity()) / 2,
								0);
					} else if (isOriginallyDynamicBody(BodyB) && BodyA.getUserData() == "WAVE") {
						BodyB.setLinearVelocity(
								(mainParallaxEntity.getBodyVelocity()) / 2,
								0);
					}

					// wake a kinematic body when a dynamic body hits it
					if (isOriginallyDynamicBody(BodyA)
							&& BodyA.getType() == BodyType.KinematicBody
							&& BodyB.getType() == BodyType.DynamicBody) {
						BodyA.setType(BodyType.DynamicBody);
					} else if (isOriginallyDynamicBody(BodyB)
							&& BodyB.getType() == BodyType.KinematicBody
							&& BodyA.getType() == BodyType.DynamicBody) {
						BodyB.setType(BodyType.DynamicBody);
					}

					// change seagull status to dead
					if (BodyA.getUserData() == "SEAGULL"
							&& bodyIsPartOfShip(BodyB)) {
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
	 * The ship is marked as exploded only when it has no shield, but the exploding body is stored
	 * either way. Away from the ship, a dynamic body or a fast "KIN" body sets it off. At most one
	 * branch runs per call.
	 */
	private void ExplosionDetection(final Body BodyA, final Body BodyB,
			final Object userdata) {

		if (bodyIsPartOfShip(BodyA) && BodyB.getUserData() == userdata) {
			ship.setExplosed((!ship.hasShield()) ? true : false);
			explosion = BodyB;
		} else if (bodyIsPartOfShip(BodyB) && BodyA.getUserData() == userdata) {
			ship.setExplosed((!ship.hasShield()) ? true : false);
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

	private boolean bodyIsPartOfShip(final Body body) {
		return (body.getUserData() == "BOAT" || body.getUserData() == "MOTOR" || body
				.getUserData() == "PIRATE") ? true : false;
	}

	private boolean isOriginallyDynamicBody(final Body body) {
		return (body.getUserData() == "DIN" || body.getUserData() == "EXPMINE" || body
				.getUserData() == "EXPBARREL") ? true : (body.getUserData() == "SEAGULL") ? true : false;
	}

	/**
	 * This is horizontal speed relative to the scrolling of the main layer; vertical speed plays
	 * no part.
	 */
	private float getBodyVelocity(final Body body) {
		final float Avelx = body.getLinearVelocity().x;
		final float Avely = body.getLinearVelocity().y;
		final float Bvel = mainParallaxEntity.getParallaxVelocity();
		return Math.abs(Avelx - Bvel);
	}

	/**
	 * A hard impact means the two bodies differ by more than 25 on either axis. For example, x
	 * speeds of 30 and 4 give 26, so this returns true even when the y speeds are equal.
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

		return (Math.abs(Avelx - Bvelx) > 25 || Math.abs(Avely - Bvely) > 25) ? true
				: false;
	}

	private void setWaves(final Scene scene) {

		final Sprite wavesSprite = new Sprite(0, 492, mParallaxLayerWaves,
				getVertexBufferObjectManager());
		// The repeat width is the camera width divided by 0.75, so 800 gives 1066.
		wavesParallaxLayer = new ParallaxLayer(mCamera, true,
				(int) (CAMERA_WIDTH / 0.75f));
		wavesParallaxLayer.setParallaxChangePerSecond(PARA_VELOCITY);
		wavesParallaxLayer.setParallaxScrollFactor(1.0f);
		wavesParallaxEntity = new ParallaxLayer.ParallaxEntity(-10.0f, wavesSprite, false);
		wavesParallaxLayer.attachParallaxEntity(wavesParallaxEntity);
		wavesParallaxLayer.setZIndex(11);
		scene.attachChild(wavesParallaxLayer);
	}

	/**
	 * Only the cloud and far island layers are toggled; the main layer stays attached.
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

}
