package com.cylarel.piratescj;
import android.util.Log;
import android.widget.Toast;
import com.badlogic.gdx.physics.box2d.Body;
import com.cylarel.piratescj.gameservice.PiratesGameHelper;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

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
import org.andengine.entity.scene.menu.item.AnimatedSpriteMenuItem;
import org.andengine.entity.scene.menu.item.SpriteMenuItem;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.util.FPSCounter;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.input.touch.detector.PinchZoomDetector;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseLinear;

public class PiratesCaptainJack extends LoadingBaseGameActivity implements IOnSceneTouchListener,
		PinchZoomDetector.IPinchZoomDetectorListener, MenuScene.IOnMenuItemClickListener {

	public static float PARA_VELOCITY = 25;

	private Sound mHelmetSound;
	private Sound mShieldSound;
	private Music mWaveMusic, mNitroMusic, mMusic, mPlaneMusic, mMotorNormalMusic, mMotorFastMusic;


	private ParallaxBackground autoParallaxBackground;
	public RepeatingParallaxEntity mainParallaxEntity, menuIslandHParallaxEntity, menuCloudParallaxEntity,
			islandHParallaxEntity, cloudParallaxEntity, wParallaxEntity;
	private ParallaxLayer.ParallaxEntity wavesParallaxEntity;
	public Scene mScene;
	public PhysicsWorld mPhysicsWorld;
	public AnimatedSprite mPlaneSprite;

	protected MenuScene mHowtoScene;
	protected MenuScene mShopScene;
	protected MenuScene mLoadingScene;


	private HUD mHud;
	private Text scoreText, scoreAnimText, fuelAnimText, scoreBestGOText;
	private Text meterText, meterBestGOText;
	private Text mPlaneText, shopScoreText;
	private final FPSCounter fpsCounter;

	private Sprite lowFuelSprite;
	private Sprite fingerSprite;

	private Ship ship;
	private ArrayList<Unit> units;

	private TimerHandler nitroTimerHandler;
	private TimerHandler shieldTimerHandler;
	private TimerHandler pirateshieldTimerHandler;


	/******* Game variable ***/
	private int actualBlock;

	/***
	 * The game will translate this value to the block it starts from *
	 */
	private int blockTranslate, seaGullKillCounter, szaltoAchievementCounter, storyScore, storyMeter,
			checkpointDeadCounter;
	private float shipVelocity, storyFuel;
	private ArrayList<String> planeQueue;
	private boolean isAccelerating, isBraking, allpowerlock, isArmingUp, throttleButtonSelected, brakeButtonSelected,
			checkpoint, gameOverLock, gameover;
	private List<Integer> slotList;
	private List<AnimatedSpriteMenuItem> disablerSpriteList;
	private final int[] itemUnlockPrice;
	private PiratesGameHelper gameHelper;

	
	private boolean howto, howtostory, fodorLoopStatus, seagullLock, tutorialMode;
	private Body explosion;
	private MoveModifier planeMoveModifier;
	public boolean storymode;
	private boolean totalNewGame, planekmlock;

	public boolean sound;
	private AnimatedSprite[] shopitems;
	private SpriteMenuItem menuItemsShop[], menuRemoveItemsShop[];
	private int mHowtoScreen, szaltoCounter;
	private boolean inShop;

	/**
	 * Unregister, reset, then register restarts the timer, so a second pickup extends the shield
	 * instead of adding a second handler.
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
	 * Nitro resumes the nitro and fast-motor tracks and pauses the normal motor; each step is
	 * skipped while sound is off or a track is null.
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
		// Effective velocity is PARA_VELOCITY + shipVelocity, so nitro gives 25 + 100 = 125 with
		// the default base.
		shipVelocity = 100;
		setVelocity(PARA_VELOCITY + shipVelocity);
		// Same restart pattern as the shields: repeated nitro pickups extend the timer rather than
		// stacking handlers.
		this.mEngine.unregisterUpdateHandler(this.nitroTimerHandler);
		nitroTimerHandler.reset();
		this.mEngine.registerUpdateHandler(this.nitroTimerHandler);
	}

	/**
	 * Power-up timers are unregistered and reset so none of them expire while the shop is open;
	 * speed drops back to the base PARA_VELOCITY.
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
	 * Only the first visible, still-locked item (tile index below 2) can show tile 0, and only if
	 * the score covers its price. Every later locked item gets tile 2, affordable or not.
	 * itemUnlockPrice must be indexed like disablerSpriteList.
	 */
	private void availableSlotCheck() {
		boolean first = false;
		if (ship != null) {
			for (int i = 0; i < disablerSpriteList.size(); i++) {
				if (disablerSpriteList.get(i).isVisible() && disablerSpriteList.get(i).getCurrentTileIndex() < 2) {
					disablerSpriteList.get(i).stopAnimation(
							(!first && itemUnlockPrice[i] <= ship.getScore() ? 0 : 2));
					// Set even when the first locked item is too expensive, so a cheaper item
					// later in the list still stays at tile 2.
					first = true;
				}
			}
		}
	}

	protected void ShowShopScene() {
		clearBeforeShopping();
		if (tutorialMode) {
			// Each finger position covers two blocks: blocks 1 and 2 give j = 0, blocks 3 and 4
			// give j = 1, and so on.
			int j = (actualBlock - 1)/2;
			float diff = shopitems[1].getX() - shopitems[0].getX();
			fingerSprite.setPosition(shopitems[j]);
			// Block 7 puts the finger one item spacing left of item 0; block 9 puts it over item 0
			// at the height of the first disabler.
			if (actualBlock == 7) {
				fingerSprite.setX(shopitems[0].getX() - diff);
			} else if (actualBlock == 9) {
				fingerSprite.setPosition(shopitems[0].getX(), disablerSpriteList.get(0).getY());
			}
			fingerSprite.setRotationCenter(fingerSprite.getWidthScaled() / 2, fingerSprite.getHeightScaled() / 2);
			fingerSprite.setRotation(45f);
		}
		fingerSprite.setVisible(tutorialMode);
		// The story is saved only outside tutorial mode.
		if (!tutorialMode) {
			SaveGameStory();
		}
		slotUnlockRefesher();
		availableSlotCheck();
		shopScoreText.setText(ship.getScore() + " points");
		storyScore = ship.getScore();

		mHowtoScene.back();
		howtostory = false;
		mHowtoScreen = 0;
		mHud.setVisible(false);
		mScene.setChildScene(mShopScene, false, true, true);
		hideAd(this);
	}

	private void seagullAchievementUnlocker() {
		// Only the highest tier reached is unlocked on each call: 150 kills unlocks the 100x tier
		// but not the 10x or 3x tiers.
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
	 * Same pattern as the seagull tiers, with thresholds of 5, 3 and 1 somersaults.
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

	protected void PlaneFlying(String szoveg) {
		// While a plane is on screen, new texts are queued once each; duplicates of a text already
		// waiting are dropped.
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
			// The plane crosses from CAMERA_WIDTH + 200 to -CAMERA_WIDTH in 8 seconds at a tenth
			// of the screen height.
			planeMoveModifier = new MoveModifier(8, CAMERA_WIDTH + 200, -CAMERA_WIDTH, CAMERA_HEIGHT / 10,
					CAMERA_HEIGHT / 10, planeMoveModifierListener, EaseLinear.getInstance());
			// The text starts and ends 193 px right of and 20 px below the plane, with the same
			// duration and easing, so it stays attached to the plane.
			MoveModifier planeTextMoveModifier = new MoveModifier(8, CAMERA_WIDTH + 150 + 243,
					-CAMERA_WIDTH + 193, CAMERA_HEIGHT / 10 + 20, CAMERA_HEIGHT / 10 + 20,
					EaseLinear.getInstance());
			mPlaneText.setText(szoveg);
			// Old modifiers are cleared so a previous text move cannot fight the new one.
			mPlaneText.clearEntityModifiers();
			mPlaneText.registerEntityModifier(planeTextMoveModifier);
			mPlaneSprite.registerEntityModifier(planeMoveModifier);
		}
	}

	@Override
	protected void onLoadComplete() {
		mCamera.setHUD(mHud);
		mCamera.setZoomFactor(0.75F);
		// At zoom 0.75 the centre y is (H/2) * sqrt(0.75), about 0.866 * H/2.
		mCamera.setCenter(CAMERA_WIDTH / 2.0F, (CAMERA_HEIGHT / 2.0F) * (float) Math.sqrt(mCamera.getZoomFactor()));

		ShowMenu();
		// Game service setup waits until one second after the menu slide duration.
		TimerHandler googlegame = new TimerHandler(HeightSlideMenuAnimator.SLIDE_DURATION + 1, new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				gameHelper = new PiratesGameHelper(PiratesCaptainJack.this);
				gameHelper.setupGameHelper();
			}
		});
		mEngine.registerUpdateHandler(googlegame);
	}

	private void removeExpiredBodies() {
		// Expired units are collected first and removed after the loop, because removing during
		// the for-each would throw ConcurrentModificationException.
		ArrayList<Unit> removeable = new ArrayList<Unit>();
		for (Unit u : units) {
			if (u.getExpired()) {
				if (u instanceof UnitSeagull) {
					seagullLock = false;
				}
				u.removeBody();
				removeable.add(u);
			}
		}
		if (units.size() > 0 && removeable.size() > 0) {
			units.removeAll(removeable);
		}
	}

	private void RemoveAllPhysicsBodies() {
		for (Unit u : units) {
			u.removeBody();
		}
		units.clear();
	}

	private void Toast(final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getBaseContext(), message, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Zero-pads to three digits: 7 gives "007", 42 gives "042", and 123 or larger is unchanged. A
	 * negative number takes the first branch, so -5 gives "00-5".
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

	private void CopyXml() {
		// Every index from level000 to level999 is tried; a missing file throws, and the loop
		// moves on to the next index.
		for (int i = 0; i < 1000; i++) {
			try {
				FileInputStream in = new FileInputStream("/mnt/sdcard/examplestudio/maps/level" + lead000(i) + ".lvl");
				FileOutputStream out = new FileOutputStream(getApplicationInfo().dataDir + "/files/level" + lead000(i)
						+ ".lvl");
				byte[] buf = new byte[1024];
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
				in.close();
				out.close();
			} catch (Exception e) {
			}
		}
	}

	
	private void NewGameAsyncStart() {
		clearSlotsInventory();
		// Game parallax offsets take the menu offsets, so the scenery keeps its position when play
		// starts.
		if (menuIslandHParallaxEntity != null) {
			islandHParallaxEntity.setParallaxEntityValue(menuIslandHParallaxEntity.getParallaxEntityValue());
		}
		if (menuCloudParallaxEntity != null) {
			cloudParallaxEntity.setParallaxEntityValue(menuCloudParallaxEntity.getParallaxEntityValue());
		}
		// clearUpdateHandlers also removes the FPS counter, so it is registered again straight
		// away.
		mEngine.clearUpdateHandlers();
		mEngine.registerUpdateHandler(fpsCounter);
		lowFuelSprite.setVisible(false);
		mainParallaxEntity.clearBodies();
		autoParallaxBackground.detachParallaxEntity(wParallaxEntity);
		setBackGround();
		// The physics world stays detached and gameover stays true while the loading scene is
		// shown, until the UI-thread task rebuilds the game.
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

		if (howto) {
			LoadHowToTextures(mHowtoScreen);
		}
		shipVelocity = 0;
		setVelocity(PARA_VELOCITY);

		// move the island and the cloud
		autoParallaxBackground.resumeMovement();

		if (ship == null) {
			ship = new Ship(this, 20);
		} else {
			// A checkpoint restart (counter not zero) is passed on to init.
			ship.init(checkpointDeadCounter != 0);
		}
		if (!totalNewGame && !tutorialMode) {
			LoadGameStory();
		}
		shopScoreText.setText(storyScore + " points");
		if (tutorialMode) {
			blockTranslate = 0;
		} else {
			// Story mode resumes at actualBlock. Endless mode starts 25 blocks further on for each
			// checkpoint death, so 2 deaths start at block 50.
			blockTranslate = storymode ? actualBlock  : (checkpointDeadCounter * 25);
		}
		if (checkpointDeadCounter > 0) {
			ShowScoreAnimation(11);
		}
		actualBlock = blockTranslate;
		if (storymode) {
			// 40 m per block: block 5 shows 200 m.
			storyMeter = actualBlock * 40;
			
			ship.addScore(storyScore);
			// Saved fuel is restored only when continuing a story, not on a totally new game.
			if (!totalNewGame) {
				ship.setFuel(storyFuel);
			}
		}
		meterText.setText(storyMeter + " m");
		scoreText.setText(storyScore + " points");
		scoreBestGOText.setVisible(!storymode);
		meterBestGOText.setVisible(!storymode ? true : false);

		LoadNextBlock();
		mScene.sortChildren(true);
	}

	
	/**
	 * 0 selects "level", 1 selects "levelstory", and any other value selects "leveltutorial". The
	 * result is null if listing fails.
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

	private String[] getStoryBlockFilesDebug() {
		String[] files = null;
		try {
			// Matches ".lvl" regardless of case. The result is null if listing throws.
			FilenameFilter textFilter = new FilenameFilter() {
				public boolean accept(File dir, String name) {
					String lowercaseName = name.toLowerCase();
					if (lowercaseName.endsWith(".lvl")) {
						return true;
					} else {
						return false;
					}
				}
			};

			File filesDir = getFilesDir();
			files = filesDir.list(textFilter);
		} catch (Exception e) {
			Log.d("racer", "can't list:" + e.getMessage());
		}
		return files;
	}
	
}
