package com.cylarel.piratescj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.andengine.audio.music.Music;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.scene.menu.item.AnimatedSpriteMenuItem;
import org.andengine.entity.scene.menu.item.SpriteMenuItem;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.AutoWrap;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.input.touch.detector.PinchZoomDetector;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.color.Color;

/**
 * Activity that builds the game-over, shop and control-panel menu scenes and receives their menu
 * clicks. The scenes share one camera and are centred on the camera with the offset (CAMERA_WIDTH
 * - RES_WIDTH) / 2.
 */
public class PiratesCaptainJack extends LoadingBaseGameActivity implements
		IOnSceneTouchListener, PinchZoomDetector.IPinchZoomDetectorListener,
		MenuScene.IOnMenuItemClickListener {

	private Ship ship;
	private Sprite leftHandSprite;
	private Sprite rightHandSprite;
	private Sprite fingerSprite;
	private Text shopScoreText;

	public ITiledTextureRegion mSeaReflectTexture;

	private Font mFont;
	public ITiledTextureRegion mControlButtonsSpriteTexture;
	private ITextureRegion mGameOverSpriteTexture;
	private ITextureRegion mShopBackgroundSpriteTexture;
	private ITextureRegion mShopButtonOverSpriteTexture;
	private ITextureRegion mShopContinueSpriteTexture;
	private ITextureRegion mShopXoverSpriteTexture;
	public ITiledTextureRegion mDeadReasonSpriteTexture;
	public ITiledTextureRegion mMenuButtonsSpriteTexture;

	private TiledTextureRegion[] mPowerUpsTexture;
	public ITiledTextureRegion mCoinSpriteTexture;

	private ITextureRegion mFingerSpriteTexture;
	private ITextureRegion mHudSpriteTexture;

	private ITextureRegion mHudFuelIconSpriteTexture;

	private ITextureRegion mHudHandSpriteTexture;

	public ITiledTextureRegion mUnlockSlotButtonSpriteTexture;
	public AnimatedSprite mDeadReasonSprite;
	private AnimatedSprite[] shopitems; 
	private Text unlockScoreText;
	private AnimatedSpriteMenuItem[] menuItemsGO;
	private SpriteMenuItem[] menuItemsShop;
	private AnimatedSpriteMenuItem brakeMenuItem;
	private AnimatedSpriteMenuItem throttleMenuItem;
	private SpriteMenuItem continueMenuItem;

	private List<AnimatedSpriteMenuItem> disablerSpriteList;
	private SpriteMenuItem[] menuRemoveItemsShop;
	private AnimatedSprite[] purchasedItems;
	
	public int MAX_SLOT;
	private final int[] itemUnlockPrice;
	
	public boolean sound;
	private boolean gameover;
	private boolean throttleButtonSelected;
	private boolean brakeButtonSelected;
	private boolean isAccelerating;
	private boolean isBraking;

	protected MenuScene mGameOverScene;
	protected MenuScene mShopScene;
	protected MenuScene mControlPanelScene;

	private Music mMotorFastMusic;
	private long maxscoreOffline;
	private long maxdistanceOffline;
	private Text scoreBestGOText;
	private Text meterBestGOText;
	private Text scoreGOText;
	private Text meterGOText;
	private float offsetX;
	private Music mMotorNormalMusic;
	private Font mFontMenuScore;
	private ITextureRegion mTengerSpriteTexture;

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
		// Text capacity is fixed by the sample string: 16 characters here, 12 for meters, and 22
		// and 18 for the BEST lines. Longer values cannot be shown. The x value centres the 350 px
		// wrap box on the camera.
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
		// The BEST lines show the offline maxima as they are when this scene is built.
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
			// Game-over items use IDs 6 to 8. Each ID picks its own button tiles: index*2 when
			// idle and index*2+1 when selected, so ID 7 uses tiles 14 and 15.
			final int index = i + 6;
			// The slide animator places each item from this map, keyed by menu item ID.
			creditConfig.put(
					index,
					new SlideMenuConfig(index,
							offsetArray[i] + offsetMenuX + 3, 498));
			this.menuItemsGO[i] = new AnimatedSpriteMenuItem(index,
					this.mMenuButtonsSpriteTexture.deepCopy(),
					this.getVertexBufferObjectManager()) {

				@Override
				public void onSelected() {
					// Tiles 22 and 23 are a separate idle/selected pair. Once an item shows one of
					// them, selection toggles between 22 and 23 instead of the ID-based tiles.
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
			// Start on the idle tile so the first selection changes the frame.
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
		// Animations are built after every item and the animator are in place, so all IDs in
		// creditConfig get positions.
		mGameOverScene.buildAnimations();
		mGameOverScene.setOnMenuItemClickListener(this);
	}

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

			// Shop menu IDs are 50+i for buy overlays, 60+i for remove overlays, 55 for continue
			// and 56 to 59 for unlock buttons. With more than five shop slots, the IDs would
			// collide with continue and the unlock buttons in creditConfig and in click handling.
			// menuItemsShop and menuRemoveItemsShop must already be allocated with the same
			// length.
			final int index = i + 50;
			creditConfig.put(index, new SlideMenuConfig(index, offsetMenuX + 277
					+ (i * 151), 85.0f));
			menuItemsShop[i] = new SpriteMenuItem(index,
					this.mShopButtonOverSpriteTexture.deepCopy(),
					this.getVertexBufferObjectManager()) {

				// Buy, remove and continue items are highlight overlays, so they are visible only
				// while selected.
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
			
				// Slot 0 and any slot above 4 use power-up texture 4, slots 1 to 3 use their own
				// power-up, and slot 4 uses the coin. mPowerUpsTexture therefore needs at least
				// five entries.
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
			// Slots are spaced 151 px apart. Slots 2 and 4 are nudged 10 px right, and slot 4 also
			// moves down to y 145. For example, slot 4 lands at offsetMenuX + 919.
			this.shopitems[i] = new AnimatedSprite(offsetMenuX + 305 + (i * 151),
					120.0f, shopTextureItemSelected,
					this.getVertexBufferObjectManager());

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
		// Unlock buttons are spaced 150 px, not 151, starting at offsetMenuX + 432.
		for (int i = 0; i < 4; i++) {

			creditConfig.put(i+56, new SlideMenuConfig(i + 56, offsetMenuX + 432
					+ (i * 150), 296.0f));
			AnimatedSpriteMenuItem disablersprite = new AnimatedSpriteMenuItem(
					i + 56, this.mUnlockSlotButtonSpriteTexture.deepCopy(),
					this.getVertexBufferObjectManager()) {
				@Override
				public void onSelected() {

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

		// The capacity of 6 characters limits unlock prices to six digits.
		this.unlockScoreText = new Text(0, 0, this.mFontMenuScore, "", 6,
				this.getVertexBufferObjectManager());
		this.unlockScoreText.setColor(Color.GREEN);
		this.unlockScoreText.setVisible(false);
		// This must run after unlockScoreText is created, because the refresher writes to it
		// whenever a ship exists.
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
	 * Shows the slot-unlock buttons and the price of the next slot. MAX_SLOT counts unlocked slots
	 * and must be 1 to 5, or the index MAX_SLOT - 1 goes out of range. itemUnlockPrice needs at
	 * least four entries. This does nothing until createShopScene has filled disablerSpriteList.
	 */
	private void slotUnlockRefesher() {

		if (disablerSpriteList != null) {

			for (int i = 0; i < 4; i++) {

				// Button i stays visible while slot i + 1 is still locked. For example, MAX_SLOT 2
				// shows buttons 1, 2 and 3.
				this.disablerSpriteList.get(i).setVisible(
						this.MAX_SLOT - 1 <= i);
			}

			if (this.ship != null && this.MAX_SLOT < 5) {

				// Tile 0 marks the next slot as affordable and tile 2 marks it as too expensive.
				// The selection handlers only swap tiles 0 and 1, so tile 2 survives hovering.
				this.disablerSpriteList.get(this.MAX_SLOT - 1)
						.stopAnimation(
								this.itemUnlockPrice[this.MAX_SLOT - 1] <= this.ship
										.getScore() ? 0 : 2);
				this.unlockScoreText.setVisible(this.itemUnlockPrice[this.MAX_SLOT - 1] <= this.ship.getScore());
				this.unlockScoreText
						.setText(new StringBuilder().append(
								this.itemUnlockPrice[this.MAX_SLOT - 1])
								.toString());
				
				int offsetMenuX = (CAMERA_WIDTH - RES_WIDTH) / 2;
				// The price sits over the button it belongs to, using the same x step of 150. For
				// example, MAX_SLOT 3 gives offsetMenuX + 732.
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
	
	protected void createControlPanelScene() {
		mControlPanelScene = new MenuScene(mCamera);
		// The control panel background uses offsetX, not the menu offset used elsewhere.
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
		// The left HUD panel is the right one mirrored, so a single texture serves both sides.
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
		// The hands pivot on their left edge at mid-height. The right hand, turned 180 degrees,
		// extends leftwards from CAMERA_WIDTH - 90.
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

		// Brake and throttle share the same control-button region rather than copies. The brake
		// shows tile 3 when idle and tile 5 when pressed, and the throttle shows tiles 0 and 2.
		brakeMenuItem = new AnimatedSpriteMenuItem(121,
				this.mControlButtonsSpriteTexture,
				this.getVertexBufferObjectManager()) {
			@Override
			public void onSelected() {
				brakeButtonSelected = true;
				stopAnimation(5);
			}

			@Override
			public void onUnselected() {
				brakeButtonSelected = false;
				// Releasing the brake undoes the braking pose only if braking had started. The
				// pirate returns to frame 0 and the ship's rotation is reset.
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
				// Releasing the throttle after accelerating returns to the normal motor sound. The
				// normal loop resumes only while the game is not over, and the fast loop is
				// paused. Each step is guarded against sound being off or the music being missing.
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

	
}
