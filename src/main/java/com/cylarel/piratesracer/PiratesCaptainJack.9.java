/*
 * Part of the game activity class: it shows short score and fuel popups, dispatches menu clicks by
 * numeric item ID, and runs a shop whose purchases fill a limited slot inventory. Three structures
 * stay in the same order: slotList holds item types, purchasedItems holds the shop sprites and
 * slotInventorySprites holds the HUD copies. Buttons 50 to 54 buy items and 60 to 64 sell them
 * back. Closing the shop (ID 55) calls acceptPurchasing, which copies the slots to the HUD and
 * uses one item at once and one more every 10 seconds. Key presses open the menu or exit dialog,
 * except while loading, during game over, how-to or checkpoint.
 */
package com.cylarel.piratesracer;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import org.andengine.audio.music.Music;
import org.andengine.audio.sound.Sound;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.scene.menu.item.AnimatedSpriteMenuItem;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.detector.PinchZoomDetector;
import org.andengine.input.touch.detector.ScrollDetector;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.util.modifier.IModifier;

public class PiratesCaptainJack extends LoadingBaseGameActivity implements ScrollDetector.IScrollDetectorListener, IOnSceneTouchListener, PinchZoomDetector.IPinchZoomDetectorListener, MenuScene.IOnMenuItemClickListener {
	public Scene mScene;
	protected MenuScene mMenuScene;
	protected MenuScene mExitScene;
	protected MenuScene mGameOverScene;
	protected MenuScene mHowtoScene;
	protected MenuScene mShopScene;
	public RepeatingParallaxEntity mainParallaxEntity;
	private Ship ship;
	
	private Text meterGOText;
	private HUD mHud;
	protected MenuScene mControlPanelScene;

	private Music mMusic;
	private Music mWaveMusic;
	private Music mPlaneMusic;
	private Music mNitroMusic;
	private Music mMotorNormalMusic;
	private Music mMotorFastMusic;
	private Sound mClickSound;
	
	private AnimatedSpriteMenuItem resumeMenuItem;
	private AnimatedSpriteMenuItem playMenuItem;
	
	public ITiledTextureRegion mCoinSpriteTexture;
	private TiledTextureRegion[] mPowerUpsTexture;
	
	private ArrayList<AnimatedSprite> slotInventorySprites;
	private Sprite[] slotInventoryArrowsSprites;
	
	private ITextureRegion mItemArrowSpriteTexture;
	
	private AnimatedSprite[] purchasedItems;
	public int MAX_SLOT;
	
	private Text scoreAnimText;
	private Text fuelAnimText;
	private Text shopScoreText;
	
	public static boolean rating = true;
	
	/**
	 * Indexed by item type: 0 fuel, 1 shield, 2 nitro, 3 pirate shield, 4 double money. Buying
	 * deducts the price and selling refunds the same full price.
	 */
	private final int[] itemPrice = { 5000, 10000, 10000, 10000, 20000 };
	

	private boolean modeChanged;
	private boolean storymode;
	private boolean gameover;
	private boolean checkpoint;
	
	/**
	 * Item types in purchase order; index 0 is the next one pickUpSlot uses, and a type may appear
	 * more than once.
	 */
	private List<Integer> slotList;
	
	private int actualBlock;
	private int actualBlockFromFile;

	private boolean initalStartLoaded;
	
	private boolean isGreeOK;
	
	
	//howto
	private boolean howto;
	private boolean isHowtoActive;
	
	//if false all sounds off
	public boolean sound;
	
	/**
	 * Each count adds 1000 meters to the distance used by the meter reward (action 6); it is reset
	 * on a new game and after a game over with under 25000 points.
	 */
	private int checkpointDeadCounter;
	
	private int mHowtoScreen;
	
	private void ShowFuelAnimation(int action){
		
		// The popup text is reset to "0" when its 2-second display ends, so refuels inside that
		// window add up: "+10%" becomes "+20%" on the next one. Only the shown figure is capped at
		// 100; the ship still gets 10 each time.
		int temp = Integer.parseInt(fuelAnimText.getText().toString().replace("+", "").replace("%", ""));
		switch(action){
		//refuel
		case 0:
			temp += 10;
			temp = Math.min(temp, 100);
			ship.addFuel(10);
			break;
		default:
			break;
		}
		
		fuelAnimText.setText("+" + temp + "%");
		
		// The body position is scaled by 32 to place the text in scene pixels, 100 to the right of
		// the boat. Vertically it sits 100 below a visible score popup, otherwise 200 above the
		// boat, but never above y = 200.
		float x = ship.getBoatBody().getWorldCenter().x * 32 + 100;
		float y = Math.max(200, scoreAnimText.isVisible() ? scoreAnimText.getY()  + 100 : ship.getBoatBody().getWorldCenter().y * 32 - 200);
		
		// A single 2-second delay: its start places and shows the text, its end hides it and
		// resets it to "0" so the next sum starts fresh.
		SequenceEntityModifier entityModifier = new SequenceEntityModifier(new IEntityModifier.IEntityModifierListener() {
			@Override
			public void onModifierFinished(final IModifier<IEntity> pEntityModifier, final IEntity pEntity) {
				runOnUiThread(new Runnable(){
					@Override
					public void run() {
						fuelAnimText.setVisible(false);
						fuelAnimText.setText("0");
					}
				});
			}
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier,
					IEntity pItem) {
				runOnUiThread(new Runnable(){

					@Override
					public void run() {
						fuelAnimText.setPosition(x, y);
						fuelAnimText.setVisible(true);
						
					}
				});
			}
		}, new DelayModifier(2));
		 
		// Clearing first drops any running delay, so the popup stays up for 2 seconds after the
		// latest event rather than the first.
		fuelAnimText.clearEntityModifiers();
		fuelAnimText.registerEntityModifier(entityModifier);
	}
	
	private void ShowScoreAnimation(int action){
		
		// Accumulates like the fuel popup. The shown increment is doubled while double money is
		// active, but addScore always receives the base amount.
		int temp = Integer.parseInt(scoreAnimText.getText().toString());
		scoreAnimText.setColor(0, 0.5f, 0);
		switch(action){
		case 0:
			temp += (ship.hasDoubleMoney() ? 2 : 1) * 200;
			ship.addScore(200);
			break;
		case 1:
			temp += (ship.hasDoubleMoney() ? 2 : 1) * 300;
			ship.addScore(300);
			break;
		case 2:
			temp += (ship.hasDoubleMoney() ? 2 : 1) * 400;
			ship.addScore(400);
			break;
		case 3:
		case 10:
			temp += (ship.hasDoubleMoney() ? 2 : 1) * 500;
			ship.addScore(500);
			break;
		case 4:
			temp += (ship.hasDoubleMoney() ? 2 : 1) * 100;
			ship.addScore(100);
			break;
		case 5:
		case 8:
			temp += (ship.hasDoubleMoney() ? 2 : 1) * 10000;
			ship.addScore(10000);
			break;
		//meter
		case 6:
			// Example: distance 2500 with one checkpoint count gives 3500, 3500/1000 = 3 and 30000
			// points (60000 shown with double money); integer division drops the partial
			// kilometer.
			int meter = (mainParallaxEntity.getDistance() + checkpointDeadCounter * 1000);
			
			temp += (ship.hasDoubleMoney() ? 2 : 1) * ((meter/1000) * 10000);
			ship.addScore((meter/1000) * 10000);
			break;
		case 7:
			temp += (ship.hasDoubleMoney() ? 2 : 1) * 100000;
			ship.addScore(100000);
			break;
		case 9:
			temp += (ship.hasDoubleMoney() ? 2 : 1) * 1000;
			ship.addScore(1000);
			break;
		// Action 11 is a penalty shown in red; it and action 12 ignore double money.
		case 11:
			scoreAnimText.setColor(0.5f, 0, 0);
			temp -= 25000;
			ship.addScore(-25000);
			break;
		case 12:
			temp += 20000;
			ship.addScore(20000);
			break;
		}
		
		//failures while updating the text are ignored
		try{
		scoreAnimText.setText("" + temp);
		}catch(Exception e){
		}
		// Actions 8 and 10 are centered on the screen; all others follow the boat and keep clear
		// of a visible fuel popup.
		float x = action == 8 || action == 10 ? CAMERA_WIDTH/2 : ship.getBoatBody().getWorldCenter().x * 32 + 100;
		float y = (action == 8 || action == 10) ? CAMERA_HEIGHT/2 : Math.max(100, fuelAnimText.isVisible() ? fuelAnimText.getY()  - 100 : ship.getBoatBody().getWorldCenter().y * 32 - 100);
		
		SequenceEntityModifier entityModifier = new SequenceEntityModifier(new IEntityModifier.IEntityModifierListener() {
			@Override
			public void onModifierFinished(final IModifier<IEntity> pEntityModifier, final IEntity pEntity) {
				runOnUiThread(new Runnable(){
					@Override
					public void run() {
						scoreAnimText.setVisible(false);
						scoreAnimText.setText("0");
					}
				});
			}
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier,
					IEntity pItem) {
				runOnUiThread(new Runnable(){
					@Override
					public void run() {
						scoreAnimText.setPosition(x, y);
						scoreAnimText.setVisible(true);
					}
				});
			}
		}, new DelayModifier(2));
		scoreAnimText.clearEntityModifiers();
		scoreAnimText.registerEntityModifier(entityModifier);
	}
	
	@Override
	public boolean onMenuItemClicked(final MenuScene pMenuScene, IMenuItem pMenuItem, float pMenuItemLocalX, float pMenuItemLocalY) {
		
		// All IDs handled here are below 66, so every handled click plays the sound when sound is
		// on.
		if(sound && pMenuItem.getID() < 66){
			mClickSound.play();
		}
		
		switch(pMenuItem.getID()){
		
		case 0:
			OpenHomepage();
			break;
		
		//Gree platform
		case 1:
			if(isGreeOK){
				startActivityForResult(new Intent(this, GreePlatformActivity.class), 0);
			}else{
				initGree();
			}
			break;
		
		//switch off story mode
		case 9:
			if(storymode){
				modeChanged = true;
				storymode = false;
				playMenuItem.setVisible(false);
				resumeMenuItem.stopAnimation(0);
			}
			break;
			
		// Clearing initalStartLoaded and falling through into case 11 always starts a new game
		// instead of reopening the menu.
		case 12:
			initalStartLoaded = false;
		case 11:
			//if initloaded then open back the menuscene, otherwise start a new game and reset modeChanged
			if(initalStartLoaded && !modeChanged){
				ShowMenu();
			}else{
				modeChanged = false;
				checkpointDeadCounter = 0;
				mMenuScene.back();
				
				//show howto if howto true
				if(howto){
					isHowtoActive = true;
					mScene.setChildScene(mHowtoScene, false, true, true);
				}else{
					NewGameAsyncStart();
					mHud.setChildScene(mControlPanelScene, false, true, true);
					showAd();
				}
				initalStartLoaded = true;
			}
			break;
			
		// Consumes the click without doing anything.
		case 10:{
			
			break;}
			
		case 2:{
			howto = !howto;
			break;}
			
		case 3:{
			sound = !sound;
			
			// Only the background music is resumed when sound comes back; the effect tracks below
			// are only paused when it goes off.
			if(sound && mMusic != null && !mMusic.isPlaying()){
				mMusic.resume();
			}else if(!sound && mMusic != null && mMusic.isPlaying()){
				mMusic.pause();
			}
			
			
			//if not sound kill all sound
			if(!sound && mWaveMusic != null && mWaveMusic.isPlaying()){
				mWaveMusic.pause();
			}
			if(!sound && mPlaneMusic != null && mPlaneMusic.isPlaying()){
				mPlaneMusic.pause();
			}
			if(!sound && mNitroMusic != null && mNitroMusic.isPlaying()){
				mNitroMusic.pause();
			}
			if(!sound && mMotorNormalMusic != null && mMotorNormalMusic.isPlaying()){
				mMotorNormalMusic.pause();
			}
			if(!sound && mMotorFastMusic != null && mMotorFastMusic.isPlaying()){
				mMotorFastMusic.pause();
			}
			break;}
		case 4:
			OpenBugHomepage();
			break;
		case 5:
			mMenuScene.setChildScene(mExitScene, false, true, true);
			//AppRating
			if(rating){
				AppRating();
			}
			break;
			
			//GAME OVER
			case 6:
				// With 25000 points or more the checkpoint count is kept, so the next meter reward
				// still includes earlier checkpoints.
				if(ship.getScore() < 25000){
					checkpointDeadCounter = 0;
				}
				mGameOverScene.back();
				NewGameAsyncStart();
				mHud.setChildScene(mControlPanelScene, false, true, true);
				showAd();
				break;
				
			case 7:
				mGameOverScene.back();
				//recreate scene
				initalStartLoaded = false;
				resumeMenuItem.stopAnimation(0);
				ShowMenu();
				break;

			case 8:{
				String message = "I have reached " + meterGOText.getText() + "eters and " + ship.getScore() + " points! :)";
				PostToFaceBook(message);
			break;}
			
		case 55:
			// Closing the shop saves the block, restarts scrolling, starts using any purchases and
			// removes the shop sprites before resuming.
			actualBlockFromFile = actualBlock;
			SaveOptions();
			
			mShopScene.back();
			startParallax();
			//use it
			if(slotList.size() > 0){
				acceptPurchasing();
			}
			
			checkpoint = false;
			
			for(int i = 0; i < MAX_SLOT; i++){
				mShopScene.detachChild(purchasedItems[i]);
			}
			ResumeGame();
			break;
			
			
		//BUYING BUTTONS ###
			case 50:
			case 51:
			case 52:
			case 53:
			case 54:
				// IDs 50 to 54 map to item types 0 to 4. Example: ID 52 buys nitro only if a slot
				// is free and the score is at least 10000, which is then deducted.
				int item = pMenuItem.getID() - 50;
				if(slotList.size() < MAX_SLOT && itemPrice[item] <= ship.getScore()){
					addPurchasedItem(item);
					ship.addScore(itemPrice[item] * (-1));
					shopScoreText.setText(ship.getScore() + " points");
				}
				break;

		//selling back from the player inventory in shop
		case 60:
		case 61:
		case 62:
		case 63:
		case 64:
			// IDs 60 to 64 map to slot indices; a click on an empty slot does nothing.
			int useItem = pMenuItem.getID() - 60;
			if(slotList.size() > 0 && useItem < slotList.size()){
				ship.addScore(itemPrice[slotList.get(useItem)]);
				removePurchasedItem(useItem);
				shopScoreText.setText(ship.getScore() + " points");
			}
			break;
			
		// HOWTO
		case 30:
			howto = false;
			isHowtoActive = false;
			mHowtoScene.back();
			mHud.setChildScene(mControlPanelScene, false, true, true);
			NewGameAsyncStart();
			
			showAd();
			break;
			
		case 31:
			//next howto screen, after the last one the game starts
			if(mHowtoScreen < 5){
				LoadHowToTextures(++mHowtoScreen);
			}else{
				isHowtoActive = false;
				mHowtoScene.back();
				mHud.setChildScene(mControlPanelScene, false, true, true);
				NewGameAsyncStart();
	
				showAd();
			}
			break;
			
		case 40:
			QuitGame();
			break;
			
		case 41:
			mExitScene.back();
			break;

		default:
			return false;
		}
		return true;
	}
	
	private void addPurchasedItem(int i){
		int slot;
		ITiledTextureRegion tr;
		
		// A new item takes the next free slot, so its sprite x is 305 + slot * 151, e.g. 607 for
		// slot 2.
		slot = slotList.size();
		
		switch(i){
		case 1: //shield
			tr = mPowerUpsTexture[1].deepCopy();
			break;
		case 2: //nitro
			tr = mPowerUpsTexture[2].deepCopy();
			break;
		case 3: //pirate shield
			tr = mPowerUpsTexture[3].deepCopy();
			break;
		case 4: //double money
			tr = mCoinSpriteTexture.deepCopy();
			break;
		default: //fuel
			tr = mPowerUpsTexture[4].deepCopy();
			break;
		}
		
		purchasedItems[slot] = new AnimatedSprite(305 + (slot * 151), 300, tr, this.getVertexBufferObjectManager());
		
		//corrections
		if(i == 2 || i == 4){
			purchasedItems[slot].setPosition(315 + (slot * 151), 300);
		}
		
		purchasedItems[slot].animate(100);
        mShopScene.attachChild(purchasedItems[slot]);
        
		// Added last because slot was taken from the list size before the add.
		slotList.add(i);
	}
	
	private void removePurchasedItem(int slot){
		
		//delete this item from the slot if exists
		int listsize = slotList.size();
		// Later sprites move one slot left, 151 pixels each; removing slot 0 of three moves the
		// former slots 1 and 2 into 0 and 1.
		if(listsize > slot){
			slotList.remove(slot);
			//detach
			mShopScene.detachChild(purchasedItems[slot]);
			//"redraw" others
			for(int i = slot; i < listsize -1; i++){
				//set next items to this slot and adjust the pos
				purchasedItems[i] = purchasedItems[i+1];
				purchasedItems[i].setPosition(purchasedItems[i].getX() - 151, purchasedItems[i].getY());
			}
		}
	}
	
	private void pickUpSlot(){
		
		// Needs a non-empty slotList with one HUD sprite per entry. Double money is cleared on
		// every pickup, so it lasts only until the next slot is used.
		int i = slotList.get(0);
		ship.setDoubleMoney(false);
		switch (i) {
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
		
		// Removing the front entries of both lists keeps them aligned, and the new first item
		// starts blinking.
		slotList.remove(0);
		mControlPanelScene.detachChild(slotInventorySprites.remove(0));
		blinkingSlotInventory(0);
	}
	
	
	private void makeArrowSlotInventory(){
		slotInventoryArrowsSprites = new Sprite[4];
		for(int i = 0; i < slotInventoryArrowsSprites.length; i++){
			// Four arrows spaced 100 pixels apart, 50 right of the HUD slot boxes and 25 lower.
			slotInventoryArrowsSprites[i] = new Sprite(CAMERA_WIDTH/3 + 50 + (i * 100), 75, mItemArrowSpriteTexture, this.getVertexBufferObjectManager());
		}
	}
	
	//add slot box to HUD
	private void addSlotInventory(){
		// HUD sprite i reuses the texture of purchasedItems[i], so it depends on the shop sprites
		// still matching slotList.
		slotInventorySprites.clear();
			for(int i = 0; i < slotList.size(); i++){
				slotInventorySprites.add(new AnimatedSprite(CAMERA_WIDTH/3 + (i * 100), 50, purchasedItems[i].getTiledTextureRegion(), this.getVertexBufferObjectManager()));
				slotInventorySprites.get(i).animate(100);
				mControlPanelScene.attachChild(slotInventorySprites.get(i));
			}
	}
	
	//clear slot box from HUD
	private void clearSlotInventory(){
		//if has slot inventory
		if(slotInventorySprites != null){
		// Also detaches arrow i for each index, which relies on there being no more HUD sprites
		// than the four arrows.
		for (int i = 0; i < slotInventorySprites.size(); i++) {
			removeSlotInventory(i);
		}
		}
	}
	
	private void removeSlotInventory(int i){
		//if has slot inventory
		if(slotInventorySprites != null){
			mControlPanelScene.detachChild(slotInventorySprites.get(i));
		}
		
		//if has arrows
		if(slotInventoryArrowsSprites != null){
		mControlPanelScene.detachChild(slotInventoryArrowsSprites[i]);
		}
	}
	
	private void blinkingSlotInventory(int i){
		//if has slot inventory
		if(slotInventorySprites != null && i < slotList.size()){
			// Fades out and back in over 2 seconds, repeated 10 times.
			slotInventorySprites.get(i).registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(new AlphaModifier(1, 1f, 0f), new AlphaModifier(1, 0f, 1f)), 10));
		
		}
	}
	
	
	private void acceptPurchasing(){
		// registering update handler
		TimerHandler slotTimer = new TimerHandler(10, true, new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				// unregister if it is not needed
				if (slotList.size() > 0) {
					removeSlotInventory(0);
					pickUpSlot();
				} else {
					ship.setDoubleMoney(false);
					mEngine.unregisterUpdateHandler(pTimerHandler);
				}
			}
		});
		// The HUD sprites must exist before pickUpSlot, which detaches and removes the first of
		// them.
		addSlotInventory();
		pickUpSlot();
		mEngine.registerUpdateHandler(slotTimer);
	}
	
	public void OpenBugHomepage() {
		Intent intent = new Intent("android.intent.action.VIEW",
				Uri.parse("http://gamestudio.example/bug"));
		// A failure to start the viewer, such as no app to open the link, is ignored.
		try {
			startActivity(intent);
		} catch (Exception e) {
		}
	}
	
	//PAUSE/RESUME GAME
	@Override
    public boolean onKeyDown(final int pKeyCode, final KeyEvent pEvent) {
		//if game over not triggerable
		if(!loaded || gameover || isHowtoActive || checkpoint){
			return false;
		}
		
        //only after the game successfully loaded
        if(pKeyCode == KeyEvent.KEYCODE_MENU && pEvent.getAction() == KeyEvent.ACTION_DOWN && initalStartLoaded){
            // The menu opens only when the game scene is the active scene, but the key is consumed
            // either way.
            if(mEngine.getScene().equals(mScene)) {
            	ShowMenu();
            }
            return true;
        }
        else if(pKeyCode == KeyEvent.KEYCODE_BACK && pEvent.getAction() == KeyEvent.ACTION_DOWN) {
        	ShowExitMenu();
        	return true;
        } else {
        	return super.onKeyDown(pKeyCode, pEvent);
        }
}
	
	public void ShowExitMenu() {
		// Back steps through layers: if the menu already has a child scene the exit scene is
		// closed, if the menu is open the exit dialog opens, and if nothing is open the menu is
		// shown.
		if(mMenuScene.hasChildScene()){
			mExitScene.back();
		}else if(mScene.hasChildScene() && mScene.getChildScene().equals(mMenuScene)) {
			mMenuScene.setChildScene(mExitScene, false, true, true);
		}else if(!mScene.hasChildScene()){
			ShowMenu();
		}
	}
	
}
