/*
 * Runs the racer's main activity: it pauses and resumes the engine and music with the activity
 * lifecycle, saves and loads settings and achievement flags in private text files, and steers the
 * ship's speed with two repeating timers. Both timers fire every 0.05 s. They share shipVelocity,
 * the throttle and brake button flags, gameover and ship, and push PARA_VELOCITY + shipVelocity
 * into setVelocity. SaveOptions and LoadOptions must keep the same line order, because
 * settings.ini holds one value per line with no keys.
 */
package com.cylarel.piratesracer;
import android.util.Log;
import android.widget.Toast;
import com.badlogic.gdx.physics.box2d.Body;
import com.facebook.android.Facebook;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import net.gree.asdk.api.Achievement;

import org.andengine.audio.music.Music;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.scene.menu.item.AnimatedSpriteMenuItem;
import org.andengine.entity.scene.menu.item.SpriteMenuItem;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.util.FPSCounter;
import org.andengine.input.touch.detector.PinchZoomDetector;
import org.andengine.input.touch.detector.ScrollDetector;
import org.apache.http.HeaderIterator;

public class PiratesCaptainJack extends LoadingBaseGameActivity implements
ScrollDetector.IScrollDetectorListener, IOnSceneTouchListener,
PinchZoomDetector.IPinchZoomDetectorListener, MenuScene.IOnMenuItemClickListener {

	/**
	 * The throttle timer adds only while shipVelocity is below this cap, so it stops at 50 when it
	 * starts from 0 and adds 2 per tick.
	 */
	private int MAX_VELOCITY = 50;
	private final int POWERUP_TIMER = 10;
	private final int HOWTO_SCREEN_NUMBER = 6;
	private final float MIN_ZOOM_VALUE = 0.75f;
	/**
	 * Static, so every instance shares it; it is saved as the tenth line of settings.ini.
	 */
	public static boolean rating = true;
	/**
	 * Base speed that the timers add shipVelocity to before calling setVelocity.
	 */
	public static float PARA_VELOCITY = 25.0f;
	private final FPSCounter fpsCounter = new FPSCounter();
	private Music mMusic;
	private Music mWaveMusic;
	private Music mPlaneMusic;
	private Music mMotorNormalMusic;
	private Music mMotorFastMusic;
	private Music mNitroMusic;
	private Sprite closingscreensprite;
	private Ship ship;
	private SpriteMenuItem[] menuItemsShop = new SpriteMenuItem[5];
	private SpriteMenuItem[] menuRemoveItemsShop = new SpriteMenuItem[5];
	private ArrayList<AnimatedSprite> slotInventorySprites = new ArrayList<AnimatedSprite>();
	/**
	 * Extra speed on top of PARA_VELOCITY; it rises by 2 per throttle tick and falls in the slow
	 * timer.
	 */
	private float shipVelocity = 0.0f;
	private AnimatedSpriteMenuItem[] menuItems;
	public int MAX_SLOT = 3;
	private final int[] itemPrice = { 5000, 10000, 10000, 10000, 20000 };
	private boolean modeChanged = true;
	private boolean storymode = false;
	private boolean allpowerlock = false;
	private boolean planekmlock = false;
	private boolean gameover = false;
	private boolean checkpoint = false;
	private boolean gameOverLock = false;
	private boolean throttleButtonSelected = false;
	private boolean brakeButtonSelected = false;
	/**
	 * These latch true on the first accelerate or brake tick, so later ticks don't restart the
	 * pirate animation while they stay true.
	 */
	private boolean isAccelerating = false;
	private boolean isBraking = false;
	private boolean isArmingUp = false;
	private HUD mHud;
	public Scene mScene;
	private List<Integer> slotList = new ArrayList<Integer>();
	private int actualBlock = 0;
	private int actualBlockFromFile = 0;
	private int blockTranslate = 0;
	private float offsetX = 0f;
	private float offsetY = 0f;
	private ArrayList<String> planeQueue = new ArrayList<String>();
	private boolean fodorLoopStatus = false;
	private float mMinX = 0f;
	private float mMaxX = 0f;
	private float mCurrentX = 0f;
	private float mCurrentY = 0f;
	private int iItemClicked = -1;
	private int counter = 0;
	private boolean initalStartLoaded = false;
	private Body explosion = null;
	private boolean seagullLock = false;
	private int szaltoCounter = 0;
	private int szaltoAchievementCounter = 0;
	private List<MyAchievement> myAchievements;
	private boolean isGreeOK = false;
	private long maxscore = 0;
	private long maxdistance = 0;
	private long maxscoreOffline = 0;
	private long maxdistanceOffline = 0;
	public RepeatingParallaxEntity mainParallaxEntity;
	private boolean howto = true;
	private boolean isHowtoActive = false;
	public boolean sound = true;
	private int deadCounter = 0;
	private int checkpointDeadCounter = 0;
	private int seaGullKillCounter = 0;
	private long meterCounter = 0;
	private long scoreCounter = 0;
	private int storyScore = 0;
	private int mHowtoScreen = 0;

	private final String APP_ID = "YOUR_FACEBOOK_APP_ID";
	private Facebook facebook = new Facebook(APP_ID);

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public void onResumeGame() {
		super.onResumeGame();

		// The engine is restarted only if it was stopped, and music resumes only when sound is on.
		if (!mEngine.isRunning()) {
			mEngine.start();
		}

		if (sound && mMusic != null && !mMusic.isPlaying()) {
			mMusic.resume();
		}
	}

	@Override
	public void onPauseGame() {
		super.onPauseGame();

		// Before loading has finished, the activity closes instead of pausing. Otherwise the menu
		// opens only when no child scene is already showing.
		if (loaded) {
			if (mScene != null && !mScene.hasChildScene()) {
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
			finish();
		}

		if (mEngine.isRunning()) {
			mEngine.stop();
		}

		// The sensor is switched off on both branches.
		disableAccelerationSensor();

	}

	/**
	 * Any exception from resuming is swallowed, so a broken music object never stops the caller.
	 */
	private void MusicPlay() {
		try {
			if (mMusic != null && sound && !mMusic.isPlaying()) {
				mMusic.resume();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Writes twelve lines in a fixed order, with booleans as 1 or 0; LoadOptions reads them back
	 * in the same order.
	 */
	private void SaveOptions() {
		String filename = "settings.ini";
		try (OutputStreamWriter out = new OutputStreamWriter(
					openFileOutput(filename, MODE_PRIVATE))) {
			out.write((howto == true ? "1" : "0") + "\n");
			out.write((sound == true ? "1" : "0") + "\n");
			out.write(deadCounter + "\n");
			out.write(seaGullKillCounter + "\n");
			out.write((isGreeOK == true ? "1" : "0") + "\n");
			out.write(meterCounter + "\n");
			out.write(scoreCounter + "\n");
			out.write(maxdistanceOffline + "\n");
			out.write(maxscoreOffline + "\n");
			out.write((rating == true ? "1" : "0") + "\n");
			out.write(actualBlockFromFile + "\n");
			out.write(storyScore + "\n");
		} catch (IOException e) {
			Toast("Error during saving options!", e.getMessage());
		}
	}

	private void SaveAchievements() {
		String filename = "achis.ini";
		try (OutputStreamWriter out = new OutputStreamWriter(
					openFileOutput(filename, MODE_PRIVATE))) {

			// One line per achievement, in list order. The loader reads exactly 17, so a shorter
			// file makes readLine return null, and parseInt then throws.
			for (MyAchievement achi : myAchievements) {
				out.write((achi.isUnlocked() == true ? "1" : "0") + "\n");
			}
		} catch (IOException e) {
			Toast("Error during saving achievements!", e.getMessage());
		}
	}

	/**
	 * A missing file returns all false silently, as on a first run. Any other failure, such as too
	 * few lines, shows a toast and also returns all false.
	 */
	public boolean[] LoadAchivementFromFile() {
		boolean[] achilist = new boolean[17];
		try (InputStreamReader inputreader = new InputStreamReader(
					openFileInput("achis.ini"));
				BufferedReader buffreader = new BufferedReader(inputreader)) {
			for (int index = 0; index < 17; index++) {
				achilist[index] = Integer.parseInt(buffreader.readLine()) == 1 ? true
						: false;
			}
		} catch (FileNotFoundException e) {
			for (int index = 0; index < 17; index++) {
				achilist[index] = false;
			}
		} catch (Exception e) {
			Toast("Error during loading achievements!", e.getMessage());
			for (int index = 0; index < 17; index++) {
				achilist[index] = false;
			}
		}
		return achilist;
	}

	/**
	 * Reads settings.ini line by line into the matching fields. If a later line fails to parse,
	 * the fields read before it keep their new values and the rest keep their old ones.
	 */
	private void LoadOptions() {
		try (InputStreamReader inputreader = new InputStreamReader(
					openFileInput("settings.ini"));
				BufferedReader buffreader = new BufferedReader(inputreader)) {
			howto = Integer.parseInt(buffreader.readLine()) != 0 ? true : false;
			sound = Integer.parseInt(buffreader.readLine()) != 0 ? true : false;
			deadCounter = Integer.parseInt(buffreader.readLine());
			seaGullKillCounter = Integer.parseInt(buffreader.readLine());
			isGreeOK = Integer.parseInt(buffreader.readLine()) != 0 ? true
					: false;
			meterCounter = Long.parseLong(buffreader.readLine());
			scoreCounter = Long.parseLong(buffreader.readLine());
			maxdistanceOffline = Long.parseLong(buffreader.readLine());
			maxscoreOffline = Long.parseLong(buffreader.readLine());
			rating = Integer.parseInt(buffreader.readLine()) != 0 ? true
					: false;
			actualBlockFromFile = Integer.parseInt(buffreader.readLine());
			storyScore = Integer.parseInt(buffreader.readLine());
			
			// Frames 4 and 20 show help on or off, and 6 and 18 show sound on or off. On this path
			// menuItems must already exist, or the NullPointerException falls into the generic
			// catch and music is not started.
			menuItems[2].stopAnimation(howto ? 4 : 20);
			menuItems[3].stopAnimation(sound ? 6 : 18);

			MusicPlay();

		} catch (FileNotFoundException e) {
			// default de-/activated settings
			actualBlockFromFile = 0;
			rating = true;
			sound = true;
			howto = true;
			deadCounter = 0;
			seaGullKillCounter = 0;
			isGreeOK = false;
			meterCounter = 0;
			scoreCounter = 0;
			maxdistanceOffline = 0;
			maxscoreOffline = 0;
			storyScore = 0;

			if (menuItems != null && menuItems.length > 3) {
				menuItems[2].stopAnimation(4);
				menuItems[3].stopAnimation(6);
			}

			MusicPlay();
		} catch (Exception e) {
			Toast("Error during loading options!", e.getMessage());
		}
	}

	private void LogToSD(String text) {
		// Logs to logcat first, so the message survives even when the file write fails.
		Log.d("racer", text);
		try (FileWriter writer = new FileWriter("/mnt/sdcard/piratescj.log",
					true)) {
			writer.append(text + "\n");
			writer.flush();
		} catch (IOException e) {
			Toast("ERROR in writing SD-Card!");
		}
	}

	private void AppRating() {
		// The rating dialog is UI work, so it is posted to the UI thread.
		runOnUiThread(new Runnable() {
			public void run() {
				AppRater.showRateDialog(PiratesCaptainJack.this, null);
			}
		});
	}

	private void QuitGame() {
		// Settings are saved before anything is torn down. The camera then returns to centre and
		// zoom 1 so the closing sprite shows unscaled.
		SaveOptions();
		hideAd();
		if (mMusic != null) {
			mMusic.stop();
		}
		if (mWaveMusic != null) {
			mWaveMusic.stop();
		}
		if (mPlaneMusic != null) {
			mPlaneMusic.stop();
		}
		if (mNitroMusic != null) {
			mNitroMusic.stop();
		}
		if (mMotorNormalMusic != null) {
			mMotorNormalMusic.stop();
		}
		if (mMotorFastMusic != null) {
			mMotorFastMusic.stop();
		}
		if (mHud != null) {
			mHud.setVisible(false);
		}
		if (mCamera != null) {
			mCamera.setCenter(CAMERA_WIDTH / 2f, CAMERA_HEIGHT / 2f);
			mCamera.setZoomFactor(1.0f);
		}
		if (mEngine != null) {
			mEngine.stop();
		}
		if (mScene != null) {
			mScene.clearChildScene();
		}
		if (closingscreensprite != null) {
			closingscreensprite.setVisible(true);
		}

		// finish runs 2000 ms later on the Timer's own thread. Cancelling inside the task ends
		// that thread once it has run.
		Timer timer = new Timer();
		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				PiratesCaptainJack.this.finish();
				timer.cancel();
			}
		};
		timer.schedule(task, 2000);
	}

	private TimerHandler slowShipTimer = new TimerHandler(0.05f, true,
			new ITimerCallback() {

				@Override
				public void onTimePassed(final TimerHandler pTimerHandler) {
					if (!gameover && ship != null) {

						// Fuel burns at 0.05 per tick (1.0 per second) on the ground without
						// braking, and at 0.01 per tick when braking or airborne.
						if (!brakeButtonSelected && !ship.inAir()) {
							ship.addFuel(-0.05f);
						} else {
							ship.addFuel(-0.01f);
						}

						// Speed decays only while the throttle is released or the tank is empty.
						if (!throttleButtonSelected || ship.IsOutOfFuel()) {
							float oldV = shipVelocity;
							float groundvaule = 75.0f < mainParallaxEntity
									.getParallaxVelocity() ? 0.25f : 0.0f;
							// Decay is 0.25 per tick, plus another 0.25 when parallax speed
							// exceeds 75, and nitro suspends it. For example, 10 at parallax 80
							// becomes 9.5. Values of 0.25 or less are left alone, so decay never
							// pushes speed negative.
							if (shipVelocity > 0.25f && !ship.hasNitro()) {
								shipVelocity -= 0.25f;
								shipVelocity -= groundvaule;
							}
							if (shipVelocity > 0.0f && brakeButtonSelected) {
								if (ship.getY() < 512.0f
										- ship.getBoatSprite().getWidth()) {
									ship.RotateUp();
								}

								if (!isBraking) {
									ship.getPirateSprite()
											.animate(new long[] { 50, 50, 50,
													50 }, 8, 11, false);
									isBraking = true;
								}

								ship.doSlow();
								// Braking costs a further 1.0 per tick, never going below 0, so
								// from 10 at normal parallax speed one tick gives 8.75.
								shipVelocity = Math.max(0.0f, shipVelocity - 1.0f);
							}

							// setVelocity is called only when a tick actually changed the speed.
							if (shipVelocity != oldV) {
								setVelocity(PARA_VELOCITY + shipVelocity);
							}
						}
					}
				}
			});

	private TimerHandler throttleShipTimer = new TimerHandler(0.05f, true,
			new ITimerCallback() {

				@Override
				public void onTimePassed(final TimerHandler pTimerHandler) {
					if (!gameover) {
						if (throttleButtonSelected && ship != null) {
							// While the ship's Y is below 512 minus the boat sprite's width,
							// pressing throttle only rotates it down. That branch neither
							// accelerates nor burns fuel.
							if (ship.getY() < 512.0f
									- ship.getBoatSprite().getWidth()) {
								ship.RotateDown();
							} else {
								// Speed rises only on motor water with fuel left. From 0 it
								// reaches 50 after 25 ticks, about 1.25 s.
								if (shipVelocity < MAX_VELOCITY
										&& ship.onMotorWater()
										&& !ship.IsOutOfFuel()) {

									if (!isAccelerating) {
										isAccelerating = true;
										ship.getPirateSprite().animate(
												new long[] { 75, 75, 75, 75 },
												4, 7, false);
										// On the first accelerating tick, the normal motor sound
										// is swapped for the fast one.
										if (sound && mMotorNormalMusic != null
												&& mMotorNormalMusic.isPlaying()) {
											mMotorNormalMusic.pause();
										}
										if (sound && mMotorFastMusic != null
												&& !mMotorFastMusic.isPlaying()) {
											mMotorFastMusic.resume();
										}
									}
									shipVelocity += 2.0f;
									setVelocity(PARA_VELOCITY + shipVelocity);
								}
	
								// Throttle burns 0.1 per tick in this branch even when speed is
								// already at the cap.
								ship.addFuel(-0.1f);
							}
						}
					}
				}
			});

	/**
	 * Both callbacks ignore the result of an unlock request.
	 */
	private Achievement.AchievementChangeListener mUnlockListener = new Achievement.AchievementChangeListener() {
		@Override
		public void onSuccess() {
		}

		@Override
		public void onFailure(int code, HeaderIterator headers, String response) {
		}
	};
}
