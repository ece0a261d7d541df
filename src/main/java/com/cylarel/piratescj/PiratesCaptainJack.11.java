package com.cylarel.piratescj;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.Toast;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.facebook.Session;
import com.cylarel.piratescj.gameservice.PiratesGameHelper;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.andengine.audio.music.Music;
import org.andengine.audio.sound.Sound;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.scene.menu.item.AnimatedSpriteMenuItem;
import org.andengine.entity.scene.menu.item.SpriteMenuItem;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.input.touch.detector.PinchZoomDetector;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.util.StreamUtils;

public class PiratesCaptainJack extends LoadingBaseGameActivity implements IOnSceneTouchListener,
		PinchZoomDetector.IPinchZoomDetectorListener,
		MenuScene.IOnMenuItemClickListener {

	private PiratesGameHelper gameHelper;
	private boolean signin;
	private boolean signOut;

	public RepeatingParallaxEntity islandHParallaxEntity;
	public RepeatingParallaxEntity cloudParallaxEntity;
	public RepeatingParallaxEntity menuIslandHParallaxEntity;
	public RepeatingParallaxEntity menuCloudParallaxEntity;
	public PhysicsWorld mPhysicsWorld;
	private Ship ship;
	private ArrayList<Unit> units;

	private Music mMusic;
	private Music mWaveMusic;
	private Sound mExplosionSound;
	private Music mNitroMusic;
	private Music mPlaneMusic;
	private Music mMotorNormalMusic;
	private Music mMotorFastMusic;
	public ITiledTextureRegion mCoinSpriteTexture;
	private TiledTextureRegion[] mPowerUpsTexture;
	private ITextureRegion mItemArrowSpriteTexture;
	private HUD mHud;
	public AnimatedSprite mPlaneSprite;
	public AnimatedSprite mDeadReasonSprite;
	private TimerHandler slotTimer;

	protected MenuScene mMenuScene;
	protected MenuScene mControlPanelScene;
	protected MenuScene mShopScene;
	protected MenuScene mExitScene;
	public Scene mScene;
	private SpriteMenuItem continueMenuItem;

	private AnimatedSprite[] purchasedItems;
	private Sprite[] slotInventoryArrowsSprites;
	private ArrayList<AnimatedSprite> slotInventorySprites;
	private Sprite fingerSprite;

	public boolean storymode;
	private boolean tutorialMode;
	private boolean originalMode;
	private boolean gameover;
	private boolean checkpoint;
	private boolean initalStartLoaded;
	private boolean isHowtoActive;
	private int storyMeter;
	private List<Integer> slotList;
	public static boolean IS_SIGNED_INTO_GAME_SERVICE;
	private AnimatedSpriteMenuItem playMenuItem;
	private AnimatedSpriteMenuItem resumeMenuItem;
	private AnimatedSpriteMenuItem trainingMenuItem;
	public boolean sound;

	private void addPurchasedItem(int purchasedItem) {
		// The new item goes into the next free slot. Slots are 151 px apart from a centred origin,
		// so slot 2 sits at 305 + x + 302.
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
			// Item codes other than 1 to 4, including 0, use power-up texture 4.
			purchasedTextureRegion = mPowerUpsTexture[4]
					.deepCopy();
			break;
		}
		int shiftx = 305;
		int x = (CAMERA_WIDTH - RES_WIDTH) / 2;
		purchasedItems[actualSlot] = new AnimatedSprite(shiftx + x
				+ (actualSlot * 151), 320, purchasedTextureRegion,
				this.getVertexBufferObjectManager());
		// Items 2 and 4 are nudged 10 px right within their slot.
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

	private void fingerJumpToContinueButton() {
		fingerSprite.setPosition(continueMenuItem.getX() - 20,
				continueMenuItem.getY() - 10);
		fingerSprite.setRotationCenter(fingerSprite.getWidthScaled() / 2,
				fingerSprite.getHeightScaled() / 2);
		fingerSprite.setRotation(45);
		fingerSprite.setVisible(true);

	}

	private void removePurchasedItem(int index) {
		int listsize = this.slotList.size();
		if (listsize > index) {
			this.slotList.remove(index);
			mShopScene.detachChild(purchasedItems[index]);
			// Later sprites move one slot left by 151 px to close the gap. An index at or past the
			// list size is ignored.
			for (int i = index; i < listsize - 1; i++) {
				purchasedItems[i] = purchasedItems[i + 1];
				purchasedItems[i].setPosition(purchasedItems[i].getX() - 151,
						purchasedItems[i].getY());
			}
		}
	}

	private void pickUpSlot() {
		int item = this.slotList.get(0);
		// Double money is cleared on every pickup, so it lasts only while item 4 is at the head.
		// Precondition: slotList is not empty.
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

	private void makeArrowSlotInventory() {
		slotInventoryArrowsSprites = new Sprite[4];
		for (int i = 0; i < slotInventoryArrowsSprites.length; i++) {
			slotInventoryArrowsSprites[i] = new Sprite(i * 100 + 85, 75,
					mItemArrowSpriteTexture, this.getVertexBufferObjectManager());
			slotInventoryArrowsSprites[i].setVisible(false);
			mControlPanelScene.attachChild(slotInventoryArrowsSprites[i]);
		}
	}

	private void addSlotsToInventory() {
		slotInventorySprites.clear();
		int shiftx = 20;
	
		for (int i = 0; i < this.slotList.size(); i++) {
			int cointShifty=0;
			// The coin sprite sits 14 px lower.
			if (slotList.get(i) == 4)
				cointShifty=14;
			
			slotInventorySprites.add(new AnimatedSprite(i * 100 + shiftx, 50+cointShifty,
					purchasedItems[i].getTiledTextureRegion(),
					this.getVertexBufferObjectManager()));
			slotInventorySprites.get(i).animate(100);
			// n slots show n-1 arrows. Arrow i sits at i*100+85, between slot i and slot i+1, so
			// the four arrows allow up to five slots.
			if ((i) < this.slotList.size() - 1)
				slotInventoryArrowsSprites[i].setVisible(true);
			mControlPanelScene.attachChild(slotInventorySprites.get(i));
		}
	}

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
	 * The lists are always trimmed from the front; index only selects which sprite is detached.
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

	private void blinkingSlotInventory() {
		if (slotInventorySprites != null && slotInventorySprites.size() > 0)
			slotInventorySprites.get(0).registerEntityModifier(
					new LoopEntityModifier(new SequenceEntityModifier(
							new AlphaModifier(1, 1, 0), new AlphaModifier(1, 0,
									1)), 10));
	}

	private void acceptPurchasing() {
		// Every 10 s the head slot is dropped and the next one is applied. Once the list is empty,
		// double money is cleared and the timer removes itself.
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
		// The first slot takes effect at once rather than after the first 10 s tick.
		this.pickUpSlot();
		mEngine.registerUpdateHandler(slotTimer);
		// Restarts the count so the first period begins now.
		slotTimer.reset();
	}

	public void OpenBugHomepage() {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("http://studio.example/bug"));
		try {
			startActivity(browserIntent);
		} catch (Exception ex) {

		}
	}

	@Override
	public boolean onKeyDown(final int pKeyCode, final KeyEvent pEvent) {
		// While loading, on game over, during how-to or at a checkpoint, keys are not consumed and
		// fall through to the system.
		if (!loaded || gameover || isHowtoActive || checkpoint) {
			return false;
		}
		if (pKeyCode == KeyEvent.KEYCODE_MENU
				&& pEvent.getAction() == KeyEvent.ACTION_DOWN
				&& initalStartLoaded) {
			// Menu toggles the pause menu only when the game scene is current, but the key is
			// consumed either way.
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

	public void ShowExitMenu() {
		// A nested exit menu is closed, an open pause menu gets the exit menu on top, and
		// otherwise the game is paused.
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

	private void ResumeGame() {
		// The game parallax continues from where the menu parallax scrolled to.
		islandHParallaxEntity
				.setParallaxEntityValue(menuIslandHParallaxEntity
						.getParallaxEntityValue());
		showAd(this);
		cloudParallaxEntity
				.setParallaxEntityValue(menuCloudParallaxEntity
						.getParallaxEntityValue());
		mMenuScene.back();
		mHud.setVisible(true);

		// Menu music stops and game sounds resume. Nitro resumes only while the ship has nitro,
		// and the plane sound only while the plane is visible.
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

	private void PauseGame() {
		hideAd(this);
		mHud.setVisible(false);
		// The story text is loaded the first time the menu opens, when storyMeter is still 0.
		if (storyMeter == 0)
			LoadGameStory();

		playMenuItem.setVisible(storymode);
		// Frame 2 is shown in story mode and frame 0 otherwise.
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

	public void ShowMenu() {
		if (mScene.hasChildScene()
				&& mScene.getChildScene().equals(mMenuScene)) {
			ResumeGame();
		} else {
			// Remembers which mode was active when the game was paused.
			originalMode = this.storymode;
			PauseGame();
		}
	}

	/* Explosion radius handler */
	private void Explosion(final UnitExplosivable expUnit,
			final boolean playerdead) {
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
					// Distances beyond the radius are clamped just inside it, so far bodies still
					// get a tiny push (strength 0.0005, force -0.1) rather than none.
					if (distance > maxDistance)
						distance = maxDistance - 0.01f;
					float strength = (maxDistance - distance) / maxDistance;
					// strength falls linearly from 1 at the centre to 0 at maxDistance. For
					// example, distance 5 gives strength 0.75 and force -150, or -37.5 for a
					// "BOAT". Negating the force turns the centre-ward angle into a push away from
					// the blast.
					float force = -strength * maxForce;
					if (body.getUserData() == "BOAT")
						force = force / 4;
					float angle = (float) Math.atan2(expPosition.y
							- bodyPosition.y, expPosition.x - bodyPosition.x);

					body.applyLinearImpulse(
							(float) Math.cos(angle) * force,
							(float) Math.sin(angle) * force, body
									.getPosition().x, body.getPosition().y);
				}
			}

	}

	private void Explosion(final Body explosiveBody, final boolean playerdead) {
		for (Unit unit : units) {
			synchronized (unit.getBody()) {
				// Units that started dynamic but are currently kinematic within 11 units of the
				// blast become dynamic again first; otherwise the impulse loop below would skip
				// them.
				if (isOriginallyDynamicBody(unit.getBody())
						&& unit.getBody().getType() == BodyDef.BodyType.KinematicBody
						&& unit.getBody()
								.getWorldCenter()
								.dst(explosiveBody.getWorldCenter()) < 11) {
					unit.getBody().setType(BodyDef.BodyType.DynamicBody);
				}
			}
		}

		// This runs before the exploding unit is looked up, so the ship breaks even if no unit
		// matches explosiveBody.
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
		try {
			Process process = new ProcessBuilder(new String[] { "/system/bin/cat",
					"/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq" })
					.start();
			InputStream is = process.getInputStream();
			String string = StreamUtils.readFully(is);
			StreamUtils.close(is);
			// Everything except digits and dots is stripped. A remaining dot makes parseInt throw,
			// which yields 0. The file reports kHz.
			return Integer.parseInt(string.replaceAll("[^0-9.]", ""));

		} catch (final Exception e) {
			return 0;
		}
	}

	public void setGameOver(boolean value) {
		this.gameover = value;
	}

	public boolean getGameOver() {
		return this.gameover;
	}

	private void Toast(final String feature, final String result) {
		// Toasts must be shown on the UI thread, and this may be called from the game thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(PiratesCaptainJack.this, feature + " " + result,
						android.widget.Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void updateHighestScore() {
		if (gameHelper != null && IS_SIGNED_INTO_GAME_SERVICE)
			gameHelper.submitScoreToLeaderBoard(true, ship.getScore());
	}

	private void updateHighestDistance(long distance) {
		if (gameHelper != null && IS_SIGNED_INTO_GAME_SERVICE)
			gameHelper.submitScoreToLeaderBoard(false, distance);
	}

	protected void unlockAchievements(int achievementId) {
		if (gameHelper != null && IS_SIGNED_INTO_GAME_SERVICE)
			gameHelper.unlockAchievement(achievementId);
	}

	@Override
	protected void onActivityResult(int requestCode, int responseCode,
			Intent intent) {
		// The game-service helper sees every result first.
		if (gameHelper != null && gameHelper.getMHelper() != null)
			gameHelper.getMHelper().onActivityResult(requestCode, responseCode,
					intent);
		// Response code 1 carries "signin" and "signout" flags. All other results go to the
		// Facebook session.
		if (gameHelper != null && responseCode == 1) {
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
