package com.cylarel.piratescj;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;
import com.cylarel.piratescj.facebook.PiratesCaptainJackProFaceBook;
import com.cylarel.piratescj.gameservice.PiratesGameHelper;
import com.cylarel.piratescj.util.Utils;
import java.util.List;

import org.andengine.audio.music.Music;
import org.andengine.audio.sound.Sound;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.scene.menu.item.AnimatedSpriteMenuItem;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.entity.scene.menu.item.SpriteMenuItem;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.detector.PinchZoomDetector;
import org.andengine.util.modifier.IModifier;

public class PiratesCaptainJack extends LoadingBaseGameActivity implements IOnSceneTouchListener, PinchZoomDetector.IPinchZoomDetectorListener, MenuScene.IOnMenuItemClickListener {
	/**
	 * Each checkpoint death adds 1000 to the distance used by score type 6.
	 */
	private int checkpointDeadCounter;
		
	// ask for a rating when the exit scene opens
	public static boolean rating = true;
	
    // Game helper class and fields
	private PiratesGameHelper gameHelper;
	public static boolean IS_SIGNED_INTO_GAME_SERVICE;
	
	// Share on Facebook class
	private PiratesCaptainJackProFaceBook piratesFaceBook;
	
	// powerups
	private AnimatedSprite[] purchasedItems;
	
	// power ups prices
	private final int[] itemPrice;
	private final int[] itemUnlockPrice;
	
	// modes
	private boolean tutorialMode; 
	private boolean modeChanged;
	public boolean storymode;
	private boolean checkpoint;
	private boolean inShop;
	private boolean totalNewGame;
	
	// story
	private int storyScore;
	private int storyMeter;
	private float storyFuel;
	private int actualBlock;
	/**
	 * Number of unlocked powerup slots, from 1 up to 5.
	 */
	public int MAX_SLOT;
	// helpers
	private boolean initalStartLoaded;
	private boolean howto;
	private boolean howtostory;
	private boolean isHowtoActive;
	public boolean sound;
	
	// HUD animation texts
	private Text fuelAnimText, scoreAnimText;
	private Text shopScoreText;
	
	// shop 
	protected MenuScene mShopScene;
	protected MenuScene mContinueAfterGameOverMenuScene;
	protected MenuScene mContinueStoryMenuScene;
	
	// slot manager
	private List<Integer> slotList;
	
	// new game scene
	protected MenuScene mNewGameScene;
	
	private List<AnimatedSpriteMenuItem> disablerSpriteList;
	
	// shop menu items at start up 
	private SpriteMenuItem[] menuItemsShop;
	private SpriteMenuItem[] menuRemoveItemsShop;
		
	// menu scene
	protected MenuScene mMenuScene, mGameOverScene, mControlPanelScene, mExitScene, mHowtoScene, mTutorialMenuScene;

	private HUD mHud;
	public RepeatingParallaxEntity mainParallaxEntity;
	// sounds
	private Sound mClickSound;
	private Music mMusic, mWaveMusic, mPlaneMusic, mNitroMusic, mMotorNormalMusic, mMotorFastMusic;

	// holds menu items for setEnable or setVisible method
	private AnimatedSpriteMenuItem playMenuItem, trainingMenuItem, resumeMenuItem;
	
	// current How To screen
	private int mHowtoScreen;

	// get the score for GO screen
	private Text meterGOText;

	private Ship ship;
	
	public void OpenHomepage(){
		// Wave music is paused because the app leaves the foreground when the page opens.
		if(mWaveMusic != null)
		{
			if(mWaveMusic.isPlaying())
			{
				mWaveMusic.pause();
			}
		}
		  Intent test = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/ExampleStudio"));			
         try
         {
               startActivity(test);
         } catch (Exception e)
         {
         }
	}
	
	 private void ShowFuelAnimation(int type) {
		 // The text is parsed back to a number, so it must stay "+N%" or "0"; the finish callback
		 // resets it to "0", and pickups inside the 2-second window add up, e.g. "+30%" plus type
		 // 0 shows "+40%".
		 int currentValue = Integer.parseInt(fuelAnimText.getText().toString().replace("+", "").replace("%", ""));
		 
		 // Any other type changes no fuel but still shows the popup with the current value.
		 switch (type) {
			 case 0: {
				 currentValue += 10;
				 currentValue = Math.min(currentValue, 100);
				 ship.addFuel(10.00f);
				 break;
			 }
			 case 1: {
					 currentValue = 100;
					 ship.setFuel(100.0f);
					 break;
			 }
		 }		
		 fuelAnimText.setText("+" + currentValue + "%");
		// The body centre is scaled by 32 into scene pixels; the text sits 100 px to the right of
		// the boat.
		final float x = (float) ship.getBoatBody().getWorldCenter().x * 32f + 100;
		// Kept at least 200 and 100 px from a visible score text so the two popups do not overlap.
		final float y = Math.max(200f, scoreAnimText.isVisible() ? scoreAnimText.getY() + 100f : (float) ship.getBoatBody().getWorldCenter().y * 32f - 200f);
		
		SequenceEntityModifier entityModifier = new SequenceEntityModifier(
				new IEntityModifier.IEntityModifierListener() {
					@Override
					public void onModifierFinished(
							IModifier<IEntity> pEntityModifier,
							IEntity pEntity) {

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								fuelAnimText.setVisible(false);
								fuelAnimText.setText("0");
							}
						});
					}

					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier, IEntity pItem) {

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								fuelAnimText.setPosition(x, y);
								fuelAnimText.setVisible(true);
							}
						});
					}
				}, 

				new DelayModifier(2));

 	    // Clearing first means a repeat pickup restarts the 2-second display instead of stacking a
 	    // second modifier on the same text.
 	    fuelAnimText.clearEntityModifiers();
 	    fuelAnimText.registerEntityModifier(entityModifier);  
	}
	
		
	 private void ShowScoreAnimation(int type) {
		 // Unlike the fuel text, this is parsed with no stripping, so the score text must only
		 // ever hold a plain integer; the finish callback resets it to "0".
		 int currentValue = Integer.parseInt(scoreAnimText.getText().toString());
		 int szorzo = 2;
		 scoreAnimText.setColor(0, 0.5f, 0);
		 switch (type) {
		 	case 0: {
		 		currentValue += 200 * (ship.hasDoubleMoney() ? szorzo : 1);
		 		ship.addScore(200 * (ship.hasDoubleMoney() ? szorzo : 1));
		 		break; 
		 	}
		 	case 1: {
		 		currentValue += 300 * (ship.hasDoubleMoney() ? szorzo : 1);
		 		ship.addScore(300 * (ship.hasDoubleMoney() ? szorzo : 1));
		 		break; 
	 		}
		 	case 2: {
		 		currentValue += 400 * (ship.hasDoubleMoney() ? szorzo : 1);
		 		ship.addScore(400 * (ship.hasDoubleMoney() ? szorzo : 1));
		 		break; 
		 	}
		 	case 3:
		 	case 10:
		 	{
		 		currentValue += 500 * (ship.hasDoubleMoney() ? szorzo : 1);
		 		ship.addScore(500 * (ship.hasDoubleMoney() ? szorzo : 1));
		 		break; 
		 	}
		 	case 4: {
		 		currentValue += 100 * (ship.hasDoubleMoney() ? szorzo : 1);
		 		ship.addScore(100 * (ship.hasDoubleMoney() ? szorzo : 1));
		 		break; 
		 	}
		 	case 5:
		 	case 8:
		 	{
		 		currentValue += 10000 * (ship.hasDoubleMoney() ? szorzo : 1);
		 		ship.addScore(10000 * (ship.hasDoubleMoney() ? szorzo : 1));
		 		break; 
		 	}
		 	case 6:{
		 		// Each checkpoint death counts as 1000 extra distance, and only whole thousands
		 		// pay, e.g. distance 2500 with one death gives 3500/1000 = 3, so 30000 points, or
		 		// 60000 with double money.
		 		int d = mainParallaxEntity.getDistance() + (checkpointDeadCounter * 1000);
		 		currentValue += (d/1000) * 10000 * (ship.hasDoubleMoney() ? szorzo : 1);
		 		ship.addScore((d/1000) * 10000 * (ship.hasDoubleMoney() ? szorzo : 1));		 		
		 		break; 
		 	}
		 	case 7: {
		 		currentValue += 100000 * (ship.hasDoubleMoney() ? szorzo : 1);
		 		ship.addScore(100000 * (ship.hasDoubleMoney() ? szorzo : 1));
		 		break; 
		 	}
		 	case 9: {
		 		currentValue += 1000 * (ship.hasDoubleMoney() ? szorzo : 1);
		 		ship.addScore(1000 * (ship.hasDoubleMoney() ? szorzo : 1));
		 		break; 
		 	}
		 	case 11: {
		 		// The 25000 penalty is shown in red and is never doubled by double money.
		 		scoreAnimText.setColor(0.5f, 0f, 0f);
		 		currentValue -= 25000;
		 		ship.addScore(-25000);
		 		break; 
		 	}
		 }
		 try{
			 scoreAnimText.setText(currentValue+"");
		 }catch(Exception e){
		 }
		 
		 final float x;
		 if((type == 8 || type == 10)) {
			 	x = CAMERA_WIDTH / 2;
		 }            
		 else {
			 x = ship.getBoatBody().getWorldCenter().x * 32f + 100;
		 }
		 // Types 8 and 10 are shown in the screen centre, not at the boat; others keep at least
		 // 100 and 100 px from a visible fuel text.
		 final float y = (type == 8 || type == 10) ? CAMERA_HEIGHT / 2 : Math
				.max(100f, fuelAnimText.isVisible() ? fuelAnimText.getY() - 100f
						: (float) ship.getBoatBody().getWorldCenter().y * 32f - 100f);

		SequenceEntityModifier entityModifier = new SequenceEntityModifier(
				new IEntityModifier.IEntityModifierListener() {
					@Override
					public void onModifierFinished(
							IModifier<IEntity> pEntityModifier,
							IEntity pEntity) {

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								scoreAnimText.setVisible(false);
								scoreAnimText.setText("0");
							}
						});
					}

					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier, IEntity pItem) {

						runOnUiThread(new Runnable() {
							@Override    
							public void run() {
								scoreAnimText.setPosition(x, y);
								scoreAnimText.setVisible(true);
							}
						});
					}
				}, 
				new DelayModifier(2));

 	    scoreAnimText.clearEntityModifiers();
 	    scoreAnimText.registerEntityModifier(entityModifier);  
	}

	@Override
	public boolean onMenuItemClicked(MenuScene pMenuScene, IMenuItem pMenuItem, float pMenuItemLocalX, float pMenuItemLocalY) {
		// Only IDs below 66 play the click sound.
		if(sound && pMenuItem.getID() < 66)
			mClickSound.play();
		// Cleared on every click; only the new-game path and the tutorial start set it again.
		totalNewGame = false;
		switch(pMenuItem.getID()) {
			case 0: {
				if(gameHelper != null) {
					if(IS_SIGNED_INTO_GAME_SERVICE) {
						gameHelper.showAchievements();
					} else {
						gameHelper.setupGameHelper();
					}
				}
			}
			break; 
			case 1: {
				if(gameHelper != null) {
					if(IS_SIGNED_INTO_GAME_SERVICE) {
						gameHelper.showLeaderBoards();
					} else {
						gameHelper.setupGameHelper();
					}
				}
			}
			break; 
			case 2: 
				howto = !howto;
				break;
			case 3: {
				sound = !sound;
				// Turning sound back on resumes only the main music; the other tracks stay paused
				// until played again.
				if(sound && mMusic != null && !mMusic.isPlaying()) mMusic.resume();
				else if(!sound && mMusic != null && mMusic.isPlaying()) mMusic.pause();
				
				if(!sound && mWaveMusic != null && mWaveMusic.isPlaying()) mWaveMusic.pause();
				if(!sound && mPlaneMusic != null && mPlaneMusic.isPlaying()) mPlaneMusic.pause();
				if(!sound && mNitroMusic != null && mNitroMusic.isPlaying()) mNitroMusic.pause();
				if(!sound && mMotorNormalMusic != null && mMotorNormalMusic.isPlaying()) mMotorNormalMusic.pause();
				if(!sound && mMotorFastMusic != null && mMotorFastMusic.isPlaying()) mMotorFastMusic.pause();
			}
			break;
			case 4: 
				Utils.openOtherGamesGooglePlayPage(this);
	     		break;
			case 5: 
					mMenuScene.setChildScene(mExitScene, false, true, true);
				if(rating)
					AppRating();		
				break;
			case 6: 
				// Below 25000 points the checkpoint death bonus is dropped.
				if (ship.getScore() < 25000)
					checkpointDeadCounter = 0;
				
					mGameOverScene.back(); //back the GO Menu
					LoadGameStory();
					// Tutorial ignores the loaded story and restarts with full fuel and zero score
					// and distance.
					if(tutorialMode) {
						storyFuel = 100f;
						storyScore = 0;
						storyMeter = 0;
					}
					NewGameAsyncStart(); 
					mHud.setChildScene(mControlPanelScene, false, true, true); // show the control panel
				
				break;
			case 7: 
				mGameOverScene.back();
				initalStartLoaded = false;
				
				ShowMenu(); // load the new Menu
				
				break;
			case 8: 
				String postScore = "I have reached "+meterGOText.getText()+"eters and "+ship.getScore()+" points! :)";
				piratesFaceBook.postMessageToWall(postScore);
				break;
			case 9: {
				if(storymode) { 
					// Switching mode makes the next play click start a fresh game instead of
					// resuming.
					modeChanged = true;
					storymode = false;
					tutorialMode = false;
					playMenuItem.setVisible(false);
					trainingMenuItem.setVisible(false);
					resumeMenuItem.stopAnimation(0);
				}
				break;
			}
			case 10: {
				if(!storymode) { 
					modeChanged = true;
					storymode = true;
					tutorialMode = false;
					if(storyMeter == 0) LoadGameStory();
					// The play and resume items depend on whether a saved story has any distance.
					playMenuItem.setVisible((storyMeter > 0));
					resumeMenuItem.stopAnimation((storyMeter > 0) ? 2 : 0);
					trainingMenuItem.setVisible(true);
				}
				break;
			}
			case 47: {
				//start continue story
				mContinueStoryMenuScene.back(); // back up the Continue to Menu scene
					
				storymode = true;
			} 
			// falls through
			case 43: { //new game button hit
				mNewGameScene.back(); // back up NewGame scene
				tutorialMode = false;
				if(storymode) {
					storyScore = 0;
					storyMeter = 0;
					storyFuel = 100f;
					actualBlock = 0;
					// A new story starts with a single powerup slot.
					MAX_SLOT = 1;
					slotUnlockRefesher();
					// Saved only when nothing is loaded yet, so the reset does not overwrite
					// progress of a game still in memory.
					if(!initalStartLoaded) {
						SaveGameStory();
					}
				}
				initalStartLoaded = false;
				howtostory = false;
				totalNewGame = true;
			}
			// falls through
			case 11: {					
				// Already started with no mode switch: only return to the menu, so the running
				// game is resumed and not restarted.
				if(initalStartLoaded && !modeChanged) {
					ShowMenu(); // back up the start menu and open the main Menu
				} else {
					checkpointDeadCounter = 0;
					mMenuScene.back(); //back up the main Menu scene
					if (howto) {
						isHowtoActive = true;
						hideAd(this);
						mHud.setVisible(true);
						mHud.setChildScene(mHowtoScene, false, true, true);					
					} else {
						// After a fresh new game the reset values must not be overwritten by the
						// saved story.
						if(!totalNewGame)
							LoadGameStory();
						NewGameAsyncStart(); // start game
						mHud.setChildScene(mControlPanelScene, false, true, true); // show the control panel
					}
					initalStartLoaded = true;
					modeChanged = false;
				}
				
				break;
			}
			case 12: {
				mMenuScene.setChildScene(mNewGameScene, false, true, true); // open the NewGame scene on menu
				break;
			}
			case 13: {
				mMenuScene.setChildScene(mTutorialMenuScene, false, true, true); // open the tutorial scene on menu
				break;
			}
			case 30: //close how to scene
				howto = false;
				isHowtoActive = false;
				mHowtoScene.back();
				mHud.setChildScene(mControlPanelScene, false, true, true); // show the control panel
				NewGameAsyncStart();
				break;
			case 31: { //next howto screen
					// In the story how-to, screen 6 leads to the shop; otherwise screens run up to
					// 5, then the game starts.
					if (howtostory && mHowtoScreen == 6) {
						ShowShopScene();
					} else if (mHowtoScreen < 5) 
						LoadHowToTextures(++mHowtoScreen);
					else { //close how to scene
						isHowtoActive = false;
						mHowtoScene.back();
						mHud.setChildScene(mControlPanelScene, false, true, true); // show the control panel
						NewGameAsyncStart();
					}
				break;
			}
			case 40:
				QuitGame();
			
				break;
			case 41: //cancel exit game
				mExitScene.back();
				break;
			case 42: //cancel new game
				mNewGameScene.back();
				break;
			case 44: //back to start menu scene button
				mTutorialMenuScene.back();	
				break;
			case 45: {
				mTutorialMenuScene.back();	
				tutorialMode = true;
				initalStartLoaded = true;
				storyScore = 0;
				storyMeter = 0;
				storyFuel = 100f;
				MAX_SLOT = 1;
				totalNewGame = true;
				mMenuScene.back();	
				
				NewGameAsyncStart(); // start game
				mHud.setChildScene(mControlPanelScene, false, true, true); // show the control panel
				break;
			}
			case 46: {//back up level selector
				mContinueStoryMenuScene.back();
				modeChanged = true;
				ShowMenu();
				break;
			}
			case 48: {//back up mainMenuScene
				mContinueAfterGameOverMenuScene.back();
				modeChanged = true;
				ShowMenu();
				break;
			}
			case 49: { //shop open
				mContinueAfterGameOverMenuScene.back();
				ShowShopScene();
				break;
			} 
			case 50:
			case 51:
			case 52:
			case 53:
			case 54: { //menu items 50-54 -> powerup index 0-4
				final int item = pMenuItem.getID() - 50;
				// Buying needs a free slot and enough score; with all slots full and enough money
				// nothing happens and no message is shown.
				if((slotList.size() < MAX_SLOT) && (itemPrice[item] <= ship.getScore())) {
					addPurchasedItem(item);
					ship.addScore(itemPrice[item] * -1);
					shopScoreText.setText((ship.getScore())+" points");
					slotUnlockRefesher();
				} else if(itemPrice[item] > ship.getScore()) {
					Toast("Not enough money to buy this powerup!");
				}
				break; 
			}
			case 55: {
				resumeMenuItem.stopAnimation(2);
				mShopScene.back();
				if(slotList.size() > 0)
					acceptPurchasing();
				checkpoint = false;
				// Purchased sprites occupy at most MAX_SLOT positions, so only those are detached.
				for(int i = 0; i < MAX_SLOT; ++i) {
					mShopScene.detachChild(purchasedItems[i]);
				}
				for(int i = 0; i < 5; ++i) {
					menuItemsShop[i].setVisible(false);
					menuRemoveItemsShop[i].setVisible(false);
				}
				ResumeGame();	
				if(!ship.hasPirateShield()) {
					ship.setPirateShield(true);
					// One-shot 2-second shield after leaving the shop, skipped if a shield is
					// already active.
					mEngine.registerUpdateHandler(new TimerHandler(2, false, new ITimerCallback()
					{                   
					  @Override 
   
					  public void onTimePassed(final TimerHandler pTimerHandler)
					  {
					      ship.setPirateShield(false);
					  }
   
					}));
				}
				mHud.setChildScene(mControlPanelScene, false, true, true); // show the control panel
				inShop = false;
				break; 
			} 
			case 56:
			case 57:
			case 58:
			case 59: { //menu items 56-59 -> unlock slot index 0-3
				final int item = pMenuItem.getID() - 56;
				if(itemUnlockPrice[item] > ship.getScore()) {
					Toast("Not enough money to buy this slot!\nYou need more "+(itemUnlockPrice[item] - ship.getScore())+" points!");
				} else {
					boolean b = disablerSpriteList.get(item).isVisible();
					// A slot is unlocked only while its disabler is visible, below tile 2 and
					// under the cap of 5 slots.
					if(b && disablerSpriteList.get(item).getCurrentTileIndex() < 2 && MAX_SLOT < 5 && itemUnlockPrice[item] <= ship.getScore()) {
						ship.addScore(itemUnlockPrice[item] * -1);
						shopScoreText.setText((ship.getScore())+" points");
						MAX_SLOT++;
						slotUnlockRefesher();
						if(tutorialMode)
							fingerJumpToContinueButton();
					}
				}
				break; 
			}  
			case 60:
			case 61:
			case 62:
			case 63: 
			case 64: { //menu items 60-64 -> remove slot index 0-4
				final int item = pMenuItem.getID() - 60;
				if (slotList.size() > 0 && item < slotList.size()) {
					// Removing refunds the full price of the powerup held at that slot position.
					ship.addScore(itemPrice[slotList.get(item)]);
					removePurchasedItem(item);
					slotUnlockRefesher();
					shopScoreText.setText((ship.getScore())+" points");
				}			
				break; 
			}
				
				
			     default:
					  // Unhandled IDs are reported back as not consumed.
					  return false;
		     }
		return true;
	}
	
}
