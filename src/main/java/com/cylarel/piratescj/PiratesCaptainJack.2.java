package com.cylarel.piratescj;

import android.content.Context;
import android.widget.Toast;
import com.splunk.mint.Mint;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Timer;
import java.util.TimerTask;

import org.andengine.audio.music.Music;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.scene.menu.item.AnimatedSpriteMenuItem;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.detector.PinchZoomDetector;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.ITextureRegion;

public class PiratesCaptainJack extends LoadingBaseGameActivity implements IOnSceneTouchListener, PinchZoomDetector.IPinchZoomDetectorListener, MenuScene.IOnMenuItemClickListener {

	public static boolean rating = true;

	private AnimatedSpriteMenuItem[] menuItems;

	public int MAX_SLOT;
	public boolean sound;
	public Scene mScene;
	private boolean howto;

	private int storyScore;
	private int storyMeter;
	private float storyFuel;

	private int deadCounter, seaGullKillCounter, szaltoAchievementCounter;
	private long scoreCounter, meterCounter, maxscoreOffline, maxdistanceOffline;

	private BitmapTextureAtlas bitmapTextureAtlas;
	private ITextureRegion mClosingTexture;
	private Music mMusic, mWaveMusic, mPlaneMusic, mNitroMusic, mMotorNormalMusic, mMotorFastMusic;
	private int actualBlock;
	private HUD mHud;

	private Ship ship;

	@Override
	public void onPauseGame() {
		super.onPauseGame();
		if (piratesAdvertisement != null) piratesAdvertisement.pause();
		if (loaded) {
			if (mScene != null) {
				// The menu is only shown when no child scene is open, so a pause never stacks it
				// over another one.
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
			// Pausing before loading finishes closes the activity instead of keeping a half-built
			// game.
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
		OutputStreamWriter writer = null;
		String filename = "savegame.ini";
		try {
			writer = new OutputStreamWriter(openFileOutput(filename, Context.MODE_PRIVATE));
			// Line order must match LoadGameStory: score, fuel, block, slot count.
			writer.write(ship.getScore() + "\n");
			// Fuel is truncated to int because the loader reads it with Integer.parseInt.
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
		try {
			InputStreamReader inputreader = new InputStreamReader(openFileInput("savegame.ini"));
			BufferedReader buffreader = new BufferedReader(inputreader);

			storyScore = Integer.parseInt(buffreader.readLine());
			// The loader clamps fuel to at least 5, so a saved 0 comes back as 5.
			storyFuel = Math.max(5, Integer.parseInt(buffreader.readLine()));
			actualBlock = Integer.parseInt(buffreader.readLine());
			MAX_SLOT = Integer.parseInt(buffreader.readLine());
			// Each block counts as 40 meters, e.g. block 3 resumes at 120.
			storyMeter = actualBlock * 40;

			inputreader.close();
			buffreader.close();
		} catch (Exception e) {
			storyScore = 0;
			storyFuel = 100;
			actualBlock = 0;
			storyMeter = 0;
			MAX_SLOT = 1;
		}
	}

	private void SaveOptions() {
		OutputStreamWriter writer = null;
		String filename = "settings.ini";
		try {
			writer = new OutputStreamWriter(openFileOutput(filename, Context.MODE_PRIVATE));
			// Ten lines in the exact order LoadOptions reads them; flags are stored as 1 or 0.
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

	private void LoadOptions() {
		try {
			InputStreamReader inputreader = new InputStreamReader(openFileInput("settings.ini"));
			BufferedReader buffreader = new BufferedReader(inputreader);

			// Any non-zero value reads as true.
			howto = Integer.parseInt(buffreader.readLine()) == 0 ? false : true;
			sound = Integer.parseInt(buffreader.readLine()) == 0 ? false : true;
			deadCounter = Integer.parseInt(buffreader.readLine());
			seaGullKillCounter = Integer.parseInt(buffreader.readLine());
			meterCounter = Long.parseLong(buffreader.readLine());
			scoreCounter = Long.parseLong(buffreader.readLine());
			maxdistanceOffline = Long.parseLong(buffreader.readLine());
			maxscoreOffline = Long.parseLong(buffreader.readLine());
			rating = Integer.parseInt(buffreader.readLine()) == 0 ? false : true;
			szaltoAchievementCounter = Integer.parseInt(buffreader.readLine());
			// The frame picked for each flag must agree with the first-run defaults below (4 and 6
			// when on).
			menuItems[2].stopAnimation(howto ? 4 : 20);
			menuItems[3].stopAnimation(sound ? 6 : 18);
			MusicPlay();
			inputreader.close();
			buffreader.close();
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

	private void AppRating() {
		// The rating dialog must be built on the UI thread, not the engine thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AppRater.showRateDialog(PiratesCaptainJack.this, null);
			}
		});
	}

	private void QuitGame() {
		if (piratesAdvertisement != null) piratesAdvertisement.destroy();
		hideAd(this);
		Mint.closeSession(this);
		// Options are saved before shutdown so counters from this session are kept.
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
			// Resetting center and zoom lets the closing sprite at 0,0 fill the view.
			mCamera.setCenter(CAMERA_WIDTH / 2f, CAMERA_HEIGHT / 2f);
			mCamera.setZoomFactor(1f);
		}
		if (mScene != null)
			mScene.clearChildScene();
		// The old atlas is unloaded before a new one replaces it.
		if (bitmapTextureAtlas != null) {
			bitmapTextureAtlas.unload();
			bitmapTextureAtlas = null;
		}
		bitmapTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), 1280, 720);
		mClosingTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(bitmapTextureAtlas, this, "closingscreen.jpg", 0, 0);
		bitmapTextureAtlas.load();
		Sprite closingscreensprite = new Sprite(0, 0, mClosingTexture, getVertexBufferObjectManager());
		closingscreensprite.setZIndex(14);
		mScene.attachChild(closingscreensprite);
		// The closing screen stays up for 2 seconds; the timer thread then stops the engine and
		// finishes the activity.
		Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				if (mEngine != null)
					mEngine.stop();
				PiratesCaptainJack.this.finish();
			}
		};
		timer.schedule(task, 2000);
	}
}
