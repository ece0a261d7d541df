/*
 * Runs the game side of the racing activity: pickups switch on ship powers and restart their
 * engine timers, counters unlock achievements one tier per call, and each unlock is announced by a
 * plane banner that flies one message at a time from a queue. A new run parks the engine on the
 * loading scene, rebuilds state on the UI thread and then switches back, with the physics world
 * detached in between. Units with physics bodies sit in a shared list that the removal helpers
 * prune, and every audio call is gated by the sound flag.
 */
package com.cylarel.piratesracer;

import android.widget.Toast;
import com.badlogic.gdx.physics.box2d.Body;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import net.gree.asdk.api.Achievement;

import org.andengine.audio.music.Music;
import org.andengine.audio.sound.Sound;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.scene.menu.item.SpriteMenuItem;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.exception.OutOfCharactersException;
import org.andengine.entity.util.FPSCounter;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.input.touch.detector.PinchZoomDetector;
import org.andengine.input.touch.detector.ScrollDetector;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseLinear;
import org.andengine.util.system.SystemUtils;

public class PiratesCaptainJack extends LoadingBaseGameActivity implements
		ScrollDetector.IScrollDetectorListener, IOnSceneTouchListener,
		PinchZoomDetector.IPinchZoomDetectorListener,
		MenuScene.IOnMenuItemClickListener {

	/**
	 * Base scroll speed, which is mutable and shared by all instances; shipVelocity is added on
	 * top of it when the velocity is set.
	 */
	public static float PARA_VELOCITY = 25.0f;

	public boolean sound;

	/**
	 * Live units whose physics bodies must be removed before they are dropped from this list.
	 */
	private ArrayList<Unit> units;

	public PhysicsWorld mPhysicsWorld;

	private final FPSCounter fpsCounter = new FPSCounter();
	
	private MoveModifier planeMoveModifier;

	protected MenuScene mLoadingScene;

	private Music mMusic;

	private Music mWaveMusic;

	private Music mMotorNormalMusic;
	private Music mMotorFastMusic;

	private Music mNitroMusic;

	private Music mPlaneMusic;

	private Sound mShieldSound;
	private Sound mHelmetSound;

	private Text fuelInfoText;

	private TimerHandler nitroTimerHandler;

	private TimerHandler shieldTimerHandler;

	private Text mPlaneText;
	public AnimatedSprite mPlaneSprite;

	private Text meterText;
	private Text scoreText;
	private Text scoreAnimText;
	private Text scoreBestGOText;
	private Text meterBestGOText;

	private Text shopScoreText;

	private Text freememoryText;
	private Ship ship;

	protected MenuScene mShopScene;
	private HUD mHud;

	public Scene mScene;

	public RepeatingParallaxEntity wParallaxEntity;
	public RepeatingParallaxEntity cloudParallaxEntity;
	public RepeatingParallaxEntity menuCloudParallaxEntity;
	public RepeatingParallaxEntity islandHParallaxEntity;
	public RepeatingParallaxEntity menuIslandHParallaxEntity;
	public RepeatingParallaxEntity mainParallaxEntity;
	private ParallaxLayer.ParallaxEntity wavesParallaxEntity;
	private ParallaxBackground autoParallaxBackground;

	private TimerHandler pirateshieldTimerHandler;

	private Achievement[] greeAchievements;
	private List<MyAchievement> myAchievements;
	private Achievement.AchievementChangeListener mUnlockListener;

	private boolean storymode;

	private boolean gameover;
	private boolean checkpoint;
	private boolean gameOverLock;

	private boolean throttleButtonSelected;
	private boolean brakeButtonSelected;

	private boolean isAccelerating;
	private boolean isBraking;

	private boolean isArmingUp;

	private List<Integer> slotList;

	private int actualBlock;

	private int actualBlockFromFile;
	private int blockTranslate;

	/**
	 * Banner texts waiting while the plane is visible; they are deduplicated and served first in,
	 * first out.
	 */
	private ArrayList<String> planeQueue;

	private boolean fodorLoopStatus;

	private Body explosion;
	/**
	 * Set while a seagull unit exists; RemoveExpiredBodies clears it when that seagull expires.
	 */
	private boolean seagullLock;

	private int szaltoCounter;
	private int szaltoAchievementCounter;
	private boolean isGreeOK;
	private boolean howto;
	private int checkpointDeadCounter;
	private int seaGullKillCounter;

	private int storyScore;

	private int mHowtoScreen;

	/**
	 * Unregistering, resetting and registering the timer again means a second pickup restarts the
	 * full shield time instead of adding a second timer.
	 */
	private void addShield() {
		if (sound) {
			mShieldSound.play();
		}
		this.ship.setShield(true);
		this.mEngine.unregisterUpdateHandler(this.shieldTimerHandler);
		this.shieldTimerHandler.reset();
		this.mEngine.registerUpdateHandler(this.shieldTimerHandler);
	}

	/**
	 * Swaps the normal motor loop for the fast one and starts the nitro loop, resuming only sounds
	 * that are not already in the needed state.
	 */
	private void addNitro() {

		if (sound && mNitroMusic != null) {
			if (!mNitroMusic.isPlaying()) {
				mNitroMusic.resume();
			}
		}
		if (sound && mMotorNormalMusic != null) {
			if (mMotorNormalMusic.isPlaying()) {
				mMotorNormalMusic.pause();
			}
		}
		if (sound && mMotorFastMusic != null) {
			if (!mMotorFastMusic.isPlaying()) {
				mMotorFastMusic.resume();
			}
		}

		this.ship.setNitro(true);
		// With the default base speed, PARA_VELOCITY + 100 gives a velocity of 125.
		this.shipVelocity = 100.0f;
		this.setVelocity(PARA_VELOCITY + this.shipVelocity);
		// Same restart pattern as addShield, so repeated nitro pickups extend the boost rather
		// than stacking timers.
		this.mEngine.unregisterUpdateHandler(this.nitroTimerHandler);
		this.nitroTimerHandler.reset();
		this.mEngine.registerUpdateHandler(this.nitroTimerHandler);
	}

	/**
	 * Plays the helmet sound and restarts the pirate shield timer in the same way as the other
	 * pickups.
	 */
	private void addPirateShield() {
		if (sound) {
			mHelmetSound.play();
		}

		this.ship.setPirateShield(true);
		this.mEngine.unregisterUpdateHandler(this.pirateshieldTimerHandler);
		this.pirateshieldTimerHandler.reset();
		this.mEngine.registerUpdateHandler(this.pirateshieldTimerHandler);
	}

	private float shipVelocity;

	private SpriteMenuItem[] menuItemsShop;

	private SpriteMenuItem[] menuRemoveItemsShop;

	private boolean allpowerlock;

	private boolean planekmlock;

	/**
	 * The parallax stops at once, but the shop appears only after a 2-second one-shot timer, which
	 * unregisters itself when it fires.
	 */
	protected void ShowShopScene() {
		stopParallax();
		mEngine.registerUpdateHandler(new TimerHandler(2.0f, false,
				new ITimerCallback() {
					@Override
					public void onTimePassed(TimerHandler pTimerHandler) {
						hideAd();

						mHud.setVisible(false);
						// The shop is attached as a child scene over the game scene while the HUD
						// is hidden; menu music resumes and every gameplay loop is paused.
						mScene.setChildScene(mShopScene, false, true, true);
						if (sound && mMusic != null) {
							if (!mMusic.isPlaying()) {
								mMusic.resume();
							}
						}
						if (sound && mWaveMusic != null) {
							if (mWaveMusic.isPlaying()) {
								mWaveMusic.pause();
							}
						}
						if (sound && mNitroMusic != null) {
							if (mNitroMusic.isPlaying()) {
								mNitroMusic.pause();
							}
						}
						if (sound && mPlaneMusic != null) {
							if (mPlaneMusic.isPlaying()) {
								mPlaneMusic.pause();
							}
						}
						if (sound && mMotorNormalMusic != null) {
							if (mMotorNormalMusic.isPlaying()) {
								mMotorNormalMusic.pause();
							}
						}
						if (sound && mMotorFastMusic != null) {
							if (mMotorFastMusic.isPlaying()) {
								mMotorFastMusic.pause();
							}
						}
						mEngine.unregisterUpdateHandler(pTimerHandler);
					}
				}));

	}

	/**
	 * Only one tier is unlocked per call, and each tier needs the one below it. For example, with
	 * 150 kills and only 10 unlocked, the 99 branch fails because 11 is locked, so 11 is unlocked;
	 * a later call then reaches 12.
	 */
	private void seagullAchievementUnlocker() {
		if (isGreeOK) {
			if (999 < seaGullKillCounter && myAchievements != null
					&& myAchievements.get(12).isUnlocked()
					&& !myAchievements.get(13).isUnlocked()
					&& isNetworkConnected() && isGreeOK) {
				UnlockAchievements(13);
				PlaneFlying("UNLOCKED: "
						+ myAchievements.get(13).getName());
			} else if (99 < seaGullKillCounter && myAchievements != null
					&& myAchievements.get(11).isUnlocked()
					&& !myAchievements.get(12).isUnlocked()
					&& isNetworkConnected() && isGreeOK) {
				UnlockAchievements(12);
				PlaneFlying("UNLOCKED: "
						+ myAchievements.get(12).getName());
			} else if (9 < seaGullKillCounter && myAchievements != null
					&& myAchievements.get(10).isUnlocked()
					&& !myAchievements.get(11).isUnlocked()
					&& isNetworkConnected() && isGreeOK) {
				UnlockAchievements(11);
				PlaneFlying("UNLOCKED: "
						+ myAchievements.get(11).getName());
			} else if (2 < seaGullKillCounter && myAchievements != null
					&& !myAchievements.get(10).isUnlocked()
					&& isNetworkConnected() && isGreeOK) {
				UnlockAchievements(10);
				PlaneFlying("UNLOCKED: "
						+ myAchievements.get(10).getName());
			}
		}
	}

	/**
	 * Same tier chain as the seagull unlocker: 14 unlocks after more than 0, 15 after more than 2
	 * with 14 held, and 16 after more than 4 with 15 held.
	 */
	private void szaltoAchievementUnlocker() {
		if (isGreeOK) {
			if (4 < szaltoAchievementCounter && myAchievements != null
					&& myAchievements.get(15).isUnlocked()
					&& !myAchievements.get(16).isUnlocked()
					&& isNetworkConnected() && isGreeOK) {
				UnlockAchievements(16);
				PlaneFlying("UNLOCKED: "
						+ myAchievements.get(16).getName());
			} else if (2 < szaltoAchievementCounter && myAchievements != null
					&& myAchievements.get(14).isUnlocked()
					&& !myAchievements.get(15).isUnlocked()
					&& isNetworkConnected() && isGreeOK) {
				UnlockAchievements(15);
				PlaneFlying("UNLOCKED: "
						+ myAchievements.get(15).getName());
			} else if (szaltoAchievementCounter > 0 && myAchievements != null
					&& !myAchievements.get(14).isUnlocked()
					&& isNetworkConnected() && isGreeOK) {
				UnlockAchievements(14);
				PlaneFlying("UNLOCKED: "
						+ myAchievements.get(14).getName());
			}
		}
	}

	/**
	 * The local entry is marked unlocked at once. The remote unlock runs on the UI thread, and
	 * only when the index fits the fetched array and a listener exists.
	 */
	protected void UnlockAchievements(final int index) {
		if (isGreeOK) {
			myAchievements.get(index).setUnLock(true);
			// update UI on UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (greeAchievements != null
							&& index < greeAchievements.length
							&& mUnlockListener != null) {
						greeAchievements[index].unlock(mUnlockListener);
					}
				}
			});
		}
	}

	/**
	 * If the plane is already on screen, the text is queued unless an identical one is waiting;
	 * otherwise a new flight starts.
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

			// The animation runs with 200 ms per frame.
			mPlaneSprite.animate(200);

			IEntityModifier.IEntityModifierListener listener = new IEntityModifier.IEntityModifierListener() {
				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier,
						IEntity pItem) {

				}

				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier,
						IEntity pItem) {
					// Finishing a flight hides and stops the plane. It then takes the oldest
					// queued text and calls this method again, which starts the next flight
					// because the sprite is now invisible.
					if (planekmlock) {
						planekmlock = false;
					}
					if (sound && mPlaneMusic != null) {
						if (mPlaneMusic.isPlaying()) {
							mPlaneMusic.pause();
						}
					}
					mPlaneSprite.setVisible(false);
					mPlaneSprite.stopAnimation();
					// show the next queued message
					if (planeQueue.size() > 0) {
						String last = planeQueue.get(0);
						planeQueue.remove(0);
						PlaneFlying(last);
					}

				}
			};

			// The flight runs for 8 seconds from 200 px past the right edge to one screen width
			// past the left edge, at a fixed height of a tenth of the camera height.
			this.planeMoveModifier = new MoveModifier(8.0f, CAMERA_WIDTH + 200,
					-CAMERA_WIDTH, CAMERA_HEIGHT / 10, CAMERA_HEIGHT / 10,
					listener, EaseLinear.getInstance());

			// Both paths cover 2*CAMERA_WIDTH+200 px in 8 s, so the text moves at the plane's
			// speed, 193 px to its right and 20 px lower.
			MoveModifier textMoveModifier = new MoveModifier(8.0f,
					CAMERA_WIDTH + 150 + 243, -CAMERA_WIDTH + 193,
					CAMERA_HEIGHT / 10 + 20, CAMERA_HEIGHT / 10 + 20,
					EaseLinear.getInstance());
			mPlaneText.setText(szoveg);

			// Old modifiers are cleared so a previous flight's move cannot fight the new one.
			mPlaneText.clearEntityModifiers();
			mPlaneText.registerEntityModifier(textMoveModifier);

			mPlaneSprite.registerEntityModifier(this.planeMoveModifier);
		}

	}

	@Override
	protected void onLoadComplete() {
		this.mCamera.setHUD(this.mHud);
		// The centre y is scaled by the square root of the zoom, about 0.866; a camera height of
		// 480 would give a centre y near 207.8.
		this.mCamera.setZoomFactor(0.75f);
		this.mCamera.setCenter(CAMERA_WIDTH / 2.0f, CAMERA_HEIGHT / 2.0f
				* (float) Math.sqrt((double) this.mCamera.getZoomFactor()));
		ShowMenu();
	}

	private void printFreeMemory() {
		try {
			freememoryText.setText("Free Memory: "
					+ SystemUtils.getMemoryFree());
		} catch (OutOfCharactersException e) {
			e.printStackTrace();
		} catch (SystemUtils.SystemUtilsException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Expired units are collected first and removed after the loop, because removing from the list
	 * during the for-each would throw ConcurrentModificationException.
	 */
	private void RemoveExpiredBodies() {
		ArrayList<Unit> removeable = new ArrayList<Unit>();

		for (Unit x : this.units) {
			if (x.getExpired()) {
				if (x instanceof UnitSeagull) {
					seagullLock = false;
				}
				x.removeBody();
				removeable.add(x);
			}
		}

		if (this.units.size() > 0 && removeable.size() > 0) {
			this.units.removeAll(removeable);
		}

	}

	private void RemoveAllPhysicsBodies() {
		for (Unit x : this.units) {
			x.removeBody();
		}
		this.units.clear();

	}

	/**
	 * Posted to the UI thread because Android toasts must be shown from there; this method can be
	 * called from the engine thread.
	 */
	private void Toast(final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(PiratesCaptainJack.this.getBaseContext(),
						message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Pads to three digits: 7 gives "007", 42 gives "042", and 123 or larger is returned
	 * unchanged.
	 */
	private String lead000(int number) {
		if (number < 10) {
			return ("00" + number);
		} else {
			if (number < 100) {
				return ("0" + number);
			} else {
				return (number + "");
			}

		}
	}

	/**
	 * Tries every block number from 000 to 999 and copies each level file from external storage
	 * into the app's files directory.
	 */
	private void CopyXml() {
		for (int blockNumber = 0; blockNumber < 1000; blockNumber++) {
			// The input is opened first, so a missing source throws before any output file is
			// created, and the catch below moves on to the next number.
			try (FileInputStream in = new FileInputStream(
						"/mnt/sdcard/cylarel/maps/level"
								+ lead000(blockNumber) + ".lvl");
				FileOutputStream out = new FileOutputStream(
						this.getApplicationInfo().dataDir
								+ "/files/level"
								+ lead000(blockNumber) + ".lvl")) {

				// Transfer bytes from in to out
				byte[] buf = new byte[1024];
				int len;
				// read returns -1 at end of file, and only the len bytes actually read are
				// written.
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}

			} catch (Exception e) {
			}
		}

	}

	private void logTimeStamp() {
		logTimeStamp("");
	}

	/**
	 * Logs the text, a colon and the current time in HH:mm:ss form; the no-argument version logs
	 * just the colon and the time.
	 */
	private void logTimeStamp(String szoveg) {
		String DATE_FORMAT_NOW = "HH:mm:ss";

		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
		LogToSD(szoveg + ": " + sdf.format(cal.getTime()));
	}

	private void NewGameAsyncStart() {
		if (menuIslandHParallaxEntity != null) {
			// Copying the menu layers' positions into the gameplay layers keeps the background
			// from jumping when the run starts.
			islandHParallaxEntity.setParallaxEntityValue(menuIslandHParallaxEntity.getParallaxEntityValue());
		}
		if (menuCloudParallaxEntity != null) {
			cloudParallaxEntity.setParallaxEntityValue(menuCloudParallaxEntity.getParallaxEntityValue());
		}
		// Clearing all handlers also drops the nitro, shield and other timers; only the FPS
		// counter is registered again.
		mEngine.clearUpdateHandlers();
		mEngine.registerUpdateHandler(fpsCounter);
		this.fuelInfoText.setVisible(false);
		this.mainParallaxEntity.clearBodies();
		this.autoParallaxBackground.detachParallaxEntity(this.wParallaxEntity);
		// gameover stays true and the physics world stays detached from the scene while the world
		// is rebuilt on the loading scene.
		gameover = true;
		this.mScene.unregisterUpdateHandler(this.mPhysicsWorld);
		this.mEngine.setScene(mLoadingScene);

		if (this.mPlaneText != null) {
			this.mPlaneText.setVisible(false);
			this.mPlaneText.clearEntityModifiers();
		}

		if (this.mPlaneSprite != null) {
			this.mPlaneSprite.setVisible(false);
			this.mPlaneSprite.clearEntityModifiers();
		}

		// The rebuild runs on the UI thread. After NewGame returns, the game scene is restored,
		// physics is stepped again, both game-over flags are cleared and the gameplay sounds
		// replace the menu music.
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
				if (sound && mMusic != null) {
					if (mMusic.isPlaying()) {
						mMusic.pause();
					}
				}
			}
		});
	}

	/**
	 * Bodies are removed before the physics world is reset, and every per-run flag, queue and
	 * counter is cleared before the ship and first block are set up.
	 */
	private void NewGame() {
		clearSlotInventory();
		RemoveAllPhysicsBodies();

		mPhysicsWorld.clearForces();
		mPhysicsWorld.reset();

		this.fpsCounter.reset();
		this.mainParallaxEntity.setParallaxEntityValue(0);
		this.wavesParallaxEntity.start();

		this.planeQueue.clear();
		this.slotList.clear();

		this.checkpoint = false;
		this.seagullLock = false;
		this.explosion = null;

		this.isAccelerating = false;
		this.isBraking = false;

		this.isArmingUp = false;

		this.throttleButtonSelected = false;
		this.brakeButtonSelected = false;

		this.fodorLoopStatus = false;

		this.scoreAnimText.setVisible(false);

		planekmlock = false;

		allpowerlock = false;

		szaltoCounter = 0;
		mHowtoScreen = 0;

		// Every shop item and its remove button are hidden; the loop assumes both arrays have the
		// same length.
		for (int i = 0; i < menuItemsShop.length; i++) {
			menuItemsShop[i].setVisible(false);
			menuRemoveItemsShop[i].setVisible(false);
		}
		if (this.howto) {
			LoadHowToTextures(mHowtoScreen);
		}

		this.shipVelocity = 0.0f;
		this.setVelocity(PARA_VELOCITY);

		autoParallaxBackground.resumeMovement();

		// The ship with argument 20 is created only once; later runs reinitialise it, passing
		// whether a checkpoint death brought the player here.
		if (ship == null) {
			ship = new Ship(this, 20);
		} else {
			ship.init(checkpointDeadCounter != 0);
		}

		// In story mode the carried-over story score is added to the ship.
		if (storymode) {
			ship.addScore(storyScore);
		}

		this.shopScoreText.setText(ship.getScore() + " points");

		// each checkpoint death restarts 25 blocks further
		this.blockTranslate = storymode ? this.actualBlockFromFile : checkpointDeadCounter * 25;

		if (checkpointDeadCounter > 0) {
			ShowScoreAnimation(11);
		}

		this.actualBlock = this.blockTranslate;

		meterText.setText(this.actualBlock * 40 + " m");
		scoreText.setText(storyScore + " points");

		// The best-score and best-distance texts are shown only outside story mode.
		scoreBestGOText.setVisible(!storymode);
		meterBestGOText.setVisible(!storymode ? true : false);

		// The first block loads after blockTranslate and actualBlock are set, and children are
		// re-sorted by z-index afterwards so new entities draw in order.
		LoadNextBlock();

		mScene.sortChildren(true);
	}

}
