/*
 * Game activity that switches between play and a pause menu, drags the camera sideways on scenes
 * other than the main game scene, and resolves explosions into box2d impulses. ShowMenu decides
 * between PauseGame and ResumeGame by checking whether mMenuScene is the current child scene;
 * those two methods also swap which music tracks play. An explosion on a physics body finds the
 * Unit that owns it, hides and deactivates it, spawns its explosion unit, and pushes nearby
 * dynamic bodies away. Scores, achievements and leaderboards go through the GREE platform after
 * initGree authorizes, and results can be posted with the Facebook SDK.
 */
package com.cylarel.piratesracer;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.Toast;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.gree.asdk.R;
import net.gree.asdk.api.Achievement;
import net.gree.asdk.api.GreePlatform;
import net.gree.asdk.api.Leaderboard;
import net.gree.asdk.api.auth.Authorizer;

import org.andengine.audio.music.Music;
import org.andengine.audio.sound.Sound;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.scene.menu.item.AnimatedSpriteMenuItem;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.text.Text;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.input.touch.detector.PinchZoomDetector;
import org.andengine.input.touch.detector.ScrollDetector;
import org.andengine.util.StreamUtils;
import org.apache.http.HeaderIterator;

public class PiratesCaptainJack extends LoadingBaseGameActivity implements ScrollDetector.IScrollDetectorListener, IOnSceneTouchListener, PinchZoomDetector.IPinchZoomDetectorListener, MenuScene.IOnMenuItemClickListener {
	
	public Scene mScene;
	private AnimatedSpriteMenuItem playMenuItem;
	private Music mMusic, mWaveMusic, mNitroMusic, mPlaneMusic, mMotorFastMusic, mMotorNormalMusic;
	private Sound mExplosionSound;
	private HUD mHud;
	private Text scoreBestGOText, meterBestGOText;
	public AnimatedSprite mDeadReasonSprite, mPlaneSprite;
	public RepeatingParallaxEntity islandHParallaxEntity, cloudParallaxEntity, menuIslandHParallaxEntity, menuCloudParallaxEntity;
	public PhysicsWorld mPhysicsWorld;
	protected MenuScene mMenuScene;
	private Ship ship;
	private Facebook facebook;

	/**
	 * Live game units; explosion units are appended here as they are spawned.
	 */
	private ArrayList<Unit> units;
	private boolean gameover;
	/**
	 * mMaxX is the scrollable width used to place the scroll bar; mCurrentX and mCurrentY add up
	 * the drag offsets and are reset to zero when the camera passes the left bound.
	 */
	private float mMaxX, mCurrentX, mCurrentY;
	private Rectangle scrollBar;
	public boolean sound;
	private List<MyAchievement> myAchievements;
	private Achievement[] greeAchievements;
	private Leaderboard[] greeLeadBoards;
	private boolean initalStartLoaded, isGreeOK;
	/**
	 * The Offline values keep the last best results so the game-over texts can fall back to them
	 * when a leaderboard query fails.
	 */
	private long maxscore, maxdistance, maxscoreOffline, maxdistanceOffline;
	/**
	 * Permissions requested in the login dialog before posting to the wall.
	 */
	private static final String[] PERMISSIONS = {"publish_stream", "read_stream", "offline_access" };
	private String messageToPost;

	private void ResumeGame(){
		
		// Copies the menu's parallax positions into the in-game layers, so the background carries
		// on from where the menu left it.
		islandHParallaxEntity.setParallaxEntityValue(this.menuIslandHParallaxEntity.getParallaxEntityValue());
		cloudParallaxEntity.setParallaxEntityValue(this.menuCloudParallaxEntity.getParallaxEntityValue());
		// Closes the menu child scene that PauseGame attached.
		mMenuScene.back();
		mHud.setVisible(true);
		showAd();
		// Each track is checked for null and for its playing state, so a track that never loaded
		// is skipped and resume or pause is only called on a change; nitro and plane sounds come
		// back only if the ship has nitro or the plane sprite is showing.
		if (sound && mMusic!=null && mMusic.isPlaying()) mMusic.pause();			
		if (sound && mWaveMusic!=null && !mWaveMusic.isPlaying()) mWaveMusic.resume();
		if (sound && ship!=null && mNitroMusic!=null && !mNitroMusic.isPlaying() && ship.hasNitro()) mNitroMusic.resume();
		if (sound && mPlaneMusic!=null && mPlaneSprite!=null && !mPlaneMusic.isPlaying() && mPlaneSprite.isVisible()) mPlaneMusic.resume();
		if (sound && mMotorNormalMusic!=null && !mMotorNormalMusic.isPlaying()) mMotorNormalMusic.resume();
		if (sound && mMotorFastMusic!=null && !mMotorFastMusic.isPlaying()) mMotorFastMusic.resume();
		
	}
		
	private void PauseGame(){
		hideAd();
		mHud.setVisible(false);
		// The play item is shown only once the first start has finished loading.
		playMenuItem.setVisible(initalStartLoaded);
		// The menu is attached without modal drawing, so the game stays visible behind it, but
		// with modal update and touch, so the game scene stops updating and gets no input.
		mScene.setChildScene(mMenuScene, false, true, true);
		if (sound && mMusic!=null && !mMusic.isPlaying()) mMusic.resume();			
		if (sound && mWaveMusic!=null && mWaveMusic.isPlaying()) mWaveMusic.pause();
		if (sound && mNitroMusic!=null && mNitroMusic.isPlaying()) mNitroMusic.pause();
		if (sound && mPlaneMusic!=null && mPlaneMusic.isPlaying()) mPlaneMusic.pause();
		if (sound && mMotorNormalMusic!=null && mMotorNormalMusic.isPlaying()) mMotorNormalMusic.pause();
		if (sound && mMotorFastMusic!=null && mMotorFastMusic.isPlaying()) mMotorFastMusic.pause();
	}
	
	public void ShowMenu() {				
		// Acts as a toggle: if the menu is already the child scene the game resumes, otherwise it
		// pauses.
		if (mScene.hasChildScene() && mScene.getChildScene().equals(mMenuScene)){
			ResumeGame();
		} else {
			PauseGame();
		}
	}
		
	@Override
	public void onScrollStarted(final ScrollDetector pScollDetector, final int pPointerID, final float pDistanceX, final float pDistanceY) {
		// Dragging moves the camera only when the engine shows a scene other than the main game
		// scene; the offset is divided by the zoom so the content follows the finger at any zoom
		// level.
		if (!this.mEngine.getScene().equals(mScene)){
			final float zoomFactor = this.mCamera.getZoomFactor();
			this.mCamera.offsetCenter(-pDistanceX / zoomFactor, -pDistanceY / zoomFactor);
		}
		
	}

	@Override
	public void onScroll(final ScrollDetector pScollDetector, final int pPointerID, final float pDistanceX, final float pDistanceY) {
		if (!mEngine.getScene().equals(mScene)){
			// The vertical offset is held at zero, so this drag only moves the camera sideways.
			float mypDistanceY = 0f;
			this.mCamera.offsetCenter(Round16(-pDistanceX), Round16(-mypDistanceY));
			
			mCurrentX -= pDistanceX;
			mCurrentY -= mypDistanceY;
			
			// tempX starts as the camera's left edge and gains a share of the screen width equal
			// to that edge's share of the full width; for example, if CAMERA_WIDTH were 800 and
			// mMaxX 800, a left edge of 400 gives 400 + 400/1600*800 = 600.
			float tempX = (this.mCamera.getCenterX() - PiratesCaptainJack.CAMERA_WIDTH / 2);
			tempX += ((tempX/(mMaxX+PiratesCaptainJack.CAMERA_WIDTH))*PiratesCaptainJack.CAMERA_WIDTH);
			
			scrollBar.setPosition(tempX, scrollBar.getY());

			// Once the camera's left bound goes below zero, the drag totals are reset to zero.
			if (this.mCamera.getBoundsXMin()<0f) {
				this.mCamera.offsetCenter(0, 0);
				mCurrentX = 0;
				mCurrentY = 0;
			}
		}
		
	}

	@Override
	public void onScrollFinished(final ScrollDetector pScollDetector, final int pPointerID, final float pDistanceX, final float pDistanceY) {
		if (!mEngine.getScene().equals(mScene)){
			final float zoomFactor = this.mCamera.getZoomFactor();
			this.mCamera.offsetCenter(-pDistanceX / zoomFactor, -pDistanceY / zoomFactor);
		}
	}

	/**
	 * Rounds toward zero to a multiple of 16, so the camera moves in 16-pixel steps.
	 */
	private int Round16(float float1) {
		// The cast happens before the division, so the fraction is dropped first and the integer
		// division truncates toward zero; for -37.5 this gives -37, then -37/16 = -2, and the
		// result is -32.
		int temp = (int) float1/16;
		return temp*16;
	}

	private void Explosion(UnitExplosivable _expUnit, boolean playerdead) {
		
		Vector2 originPos = null;
		originPos = _expUnit.getBody().getPosition();

		if (_expUnit!=null){
			// Tagging the body and deactivating it takes it out of the physics step, and the shape
			// is hidden, so only the spawned explosion unit shows where it was.
			_expUnit.getBody().setUserData("EXPLOSED");
			_expUnit.getBody().setActive(false);

			_expUnit.getShape().setVisible(false);
	
			UnitExplosion explosionUnit = _expUnit.getExplosionUnit();
			explosionUnit.setXY(originPos);
			// The explosion unit is placed at the body's position and joins units so it is handled
			// like any other unit.
			units.add(explosionUnit);
			if (sound) mExplosionSound.play();
			explosionUnit.explose(playerdead);
		}
		
	    float blast_RADIUS  = 20;
	    float blast_POWER   = 200;
	    float angle     = 0;
	    float magnitude = 0;
	    // push every free dynamic body away from the explosion, weaker the farther it is
	    Iterator<Body> itrBody = mPhysicsWorld.getBodies();
	    while(itrBody.hasNext()) {
	    	Body body = itrBody.next();
	    	// Only dynamic bodies are pushed, and bodies whose user data is the "MOTOR" or
	    	// "PIRATE" literal are left out; this check compares references.
	    	if(body.getType()==BodyDef.BodyType.DynamicBody && body.getUserData()!="MOTOR" && body.getUserData()!="PIRATE"){
		        Vector2 blast_CENTER = body.getPosition();
		        float blast_DISTANCE = blast_CENTER.dst(originPos);
		        
		        // Distances past the radius are clamped just inside it, so far bodies still get a
		        // tiny push: scale is 0.01/20 = 0.0005, giving a magnitude of -0.1.
		        if (blast_DISTANCE>blast_RADIUS) blast_DISTANCE = blast_RADIUS-0.01f;
		        
		        // Force falls off linearly with distance; at 10 units scale is (20-10)/20 = 0.5,
		        // so magnitude is -100, and a body tagged "BOAT" gets a quarter of that, -25.
		        float scale = (blast_RADIUS-blast_DISTANCE) / (blast_RADIUS);
		        magnitude = -scale * blast_POWER;
		        
		        if (body.getUserData()=="BOAT") magnitude/=4;
		        // The angle points from the body toward the origin, so the negative magnitude
		        // pushes the body away from the blast.
		        angle = (float) Math.atan2(originPos.y-blast_CENTER.y, originPos.x-blast_CENTER.x);
		        float power_x = (float) Math.cos(angle) * magnitude;
		        float power_y = (float) Math.sin(angle) * magnitude;
		        body.applyLinearImpulse(power_x, power_y, body.getPosition().x, body.getPosition().y);
	    	}
	    }
	    
	}
	
	private void Explosion(Body _expUnit, boolean playerdead) {
		
		for (Unit unit: units){
			// Units whose body began as dynamic but is kinematic now become dynamic again when
			// their world centre is within 11 units of the blast, so the impulse that follows can
			// move them.
			if (isOriginallyDynamicBody(unit.getBody()) && unit.getBody().getType()==BodyDef.BodyType.KinematicBody && unit.getBody().getWorldCenter().dst(_expUnit.getWorldCenter())<11f) unit.getBody().setType(BodyDef.BodyType.DynamicBody);				
		}
		
		// A fatal blast stops the death-reason animation on frame 1, flags game over and breaks
		// the ship before the explosion runs.
		if (playerdead) {
			mDeadReasonSprite.stopAnimation(1);
			gameover = true;
			ship.breakShip();
		}
		UnitExplosivable eUnit = null;
		for (Unit unit: units){
			if (unit.getBody().equals(_expUnit)){
				eUnit = (UnitExplosivable) unit;
				break;
			}	
		}
		// If no unit owns the body, no explosion effect or impulse is applied.
		if (eUnit!=null) Explosion(eUnit, playerdead);
	}

	
	/**
	 * Reads the maximum frequency of the first CPU by running cat on the sysfs file; any failure,
	 * such as a missing file or text that does not parse as an int, returns 0.
	 */
	private int getCPUFreq() {
		
		int result=0;
		try {  
	               String path = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";  
	               ProcessBuilder process = new ProcessBuilder("/system/bin/cat",path);  
	               Process p = process.start();  
	               // The process is destroyed in finally, whether or not parsing succeeds.
	               try (InputStream is = p.getInputStream()) {  
	               String freq = StreamUtils.readFully(is);
	               // Only digits and dots are kept, and a value that still contains a dot makes
	               // parseInt throw, which also leads to 0.
	               freq = freq.replaceAll("[^0-9.]", "");  
	               result = Integer.parseInt(freq);
	               } finally {
	               p.destroy();
	               }
		} catch (Exception ex) {}	
	    
		return result;
	}

	
	public void setGameOver(boolean value){
		gameover = value;
	}

	public boolean getGameOver(){
		return gameover;
	}

	public void LoadAchivements() {		
		
		// Builds the local achievement list from a fixed table of 17 names; the lock flags are
		// matched to names by index, so LoadAchivementFromFile must return at least 17 entries.
		myAchievements = new ArrayList<MyAchievement>();		
		String[] achiNameList = {"20m jump", "40m jump", "60m jump", "80m jump", "100m jump", "Explosion #1", "Explosion #2", "Explosion #3", "Death No. 100", "Death No. 1000", "3x seagulls", "10x seagulls", "100x seagulls", "1000x seagulls", "Somersault 1x", "Somersault 3x", "Somersault 5x"};
		
		boolean[] achiLockList = LoadAchivementFromFile();
		
		for (int i=0; i<17;i++){
			myAchievements.add(new MyAchievement(i, achiNameList[i], achiLockList[i]));
		}
		
	}

	/**
	 * Android toasts must be shown on the UI thread, so callers from engine threads are safe to
	 * use this; the text is the feature and the result joined by a space.
	 */
	private void Toast(final String feature, final String result){
		runOnUiThread(new Runnable() {
	        @Override
	        public void run() {
	        	Toast.makeText(PiratesCaptainJack.this, feature + " " + result, Toast.LENGTH_SHORT).show();
	        }
	    });
	}
	
	/**
	 * Saved credentials are loaded first; if the session is not valid the login dialog runs and
	 * the post happens in its callback, otherwise the post is made right away.
	 */
	private void PostToFaceBook(final String message) {
		
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				
				restoreCredentials(facebook);
				if (!facebook.isSessionValid()) { 
					loginAndPostToWall(message); 
				} else { 
					postToWall(message);
				}				
				
			}
		});
	}
	
	public boolean saveCredentials(Facebook facebook) {
		// The token and expiry are stored in private preferences; commit writes synchronously and
		// returns whether the write succeeded.
		SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("facebook-credentials", Context.MODE_PRIVATE).edit();
		editor.putString("access_token", facebook.getAccessToken());
		editor.putLong("expires_in", facebook.getAccessExpires());
		return editor.commit();
	}

	public  boolean restoreCredentials(Facebook facebook) {
		// With nothing saved, the token is null and the expiry is 0.
		SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("facebook-credentials", Context.MODE_PRIVATE);
		facebook.setAccessToken(sharedPreferences.getString("access_token", null));
		facebook.setAccessExpires(sharedPreferences.getLong("expires_in", 0));
		return facebook.isSessionValid();
	}

	public void loginAndPostToWall(String message) {
		// The message is kept so LoginDialogListener can post it after a successful login; any
		// exception from authorize is ignored.
		messageToPost = message;
		try {
			facebook.authorize(PiratesCaptainJack.this, PERMISSIONS, Facebook.FORCE_DIALOG_AUTH, new LoginDialogListener());				
		} catch (Exception e) {}

	}

	public void postToWall(String message) {
		Bundle parameters = new Bundle();
		parameters.putString("message", message);
		parameters.putString("link", "play.google.com/store/apps/details?id=com.cylarel.piratescj");
		try {
			// The confirmation toast is shown only after request returns without throwing; any
			// exception shows the error toast.
			facebook.request("me/feed", parameters, "POST");				
			Toast("Your results are being shared on FaceBook!");
		} catch (Exception e) {
			Toast("Error occurred: Your results has NOT SHARED!\nProbably no internet available!");
		}

	}
	class LoginDialogListener implements com.facebook.android.Facebook.DialogListener {
		/**
		 * After login succeeds, the new token is saved, then any pending message is posted; errors
		 * and cancellation do nothing.
		 */
		public void onComplete(Bundle values) { 
			saveCredentials(facebook);
			if (messageToPost != null)	postToWall(messageToPost);
		};
		public void onFacebookError(FacebookError error) {};
		public void onError(DialogError e) {};
	    public void onCancel() {}
	}
		
	private void LoadAchivement(){
		
		// Runs only after GREE authorization has set isGreeOK; both loads are asynchronous and
		// fill their fields in callbacks.
		if (isGreeOK){
			//load achievements 
			Achievement.loadAchievements(1 , 17, new Achievement.AchievementListUpdateListener() { 
				@Override
				public void onSuccess(int startIndex, int totalLoaded, Achievement[] elements) {
					greeAchievements = elements;
					LoadMyAchievements(greeAchievements);
				}
				
				@Override
				public void onFailure(int statusCode, HeaderIterator headers, String responseData) {
					greeAchievements = null;
				} 
			});
			
			//get leaderboard instances		
			Leaderboard.loadLeaderboards(1, 2, new Leaderboard.LeaderboardListener(){
			
				@Override
				public void onSuccess(int perPage, int total, Leaderboard[] requestedElements) {
					// Leaderboard 0 holds points and leaderboard 1 holds metres; the getScore
					// calls and the update methods below rely on that order.
					greeLeadBoards = requestedElements;
									
					greeLeadBoards[0].getScore(0, 2, 1, 2, new Leaderboard.ScoreListener() {
						
						@Override
						public void onSuccess(Leaderboard.Score[] entries) {
							// A returned entry becomes both the live and the offline best, and the
							// game-over text is refreshed; no entries leaves both unchanged.
							if (entries != null && entries.length>0){
								maxscore = entries[0].getScore();
								maxscoreOffline = maxscore;
								scoreBestGOText.setText("BEST: "+maxscoreOffline+" points");
							}
						}
						
						@Override
					    public void onFailure(int responseCode, HeaderIterator responseHeaders, String responseData) {
							// If the request fails, the last offline best is used and shown.
							maxscore = maxscoreOffline;
							scoreBestGOText.setText("BEST: "+maxscoreOffline+" points");
						}
					});
					
					greeLeadBoards[1].getScore(0, 2, 1, 2, new Leaderboard.ScoreListener() {
						
						@Override
						public void onSuccess(Leaderboard.Score[] entries) {
							if (entries != null && entries.length>0){
								maxdistance = entries[0].getScore();
								maxdistanceOffline = maxdistance;
								meterBestGOText.setText("BEST: "+maxdistanceOffline+" m");
							}
						}
						
						@Override
					    public void onFailure(int responseCode, HeaderIterator responseHeaders, String responseData) {
							maxdistance = maxdistanceOffline;
							meterBestGOText.setText("BEST: "+maxdistanceOffline+" m");
						}
					});
					
				};
				
				@Override
				public void onFailure(int responseCode, HeaderIterator responseHeaders, String responseData) {
					// A null array stops updateHighestScore and updateHighestDistance from sending
					// anything.
					greeLeadBoards = null;
				};
			});
			
		}
	}
	
	private void initGree(){
		runOnUiThread(new Runnable() {
	        @Override
	        public void run() {
				// Initializes the platform with its XML configuration before any authorization
				// call.
				GreePlatform.initialize(PiratesCaptainJack.this, R.xml.gree_platform_configuration, null);
					// Achievements and leaderboards are loaded once authorized, whether by a fresh
					// authorization or one kept from an earlier session.
					if(!Authorizer.isAuthorized()){
						Authorizer.authorize(PiratesCaptainJack.this, new Authorizer.AuthorizeListener() {
								@Override
								public void onAuthorized() {
									// Achievements and leaderboards are loaded only after a login
									// succeeds; cancel or error shows a toast and leaves isGreeOK
									// false.
									isGreeOK = true;
									LoadAchivement();
								}
								@Override
								public void onCancel() {
									cancel("login");
									isGreeOK = false;
								}
								@Override
								public void onError() {
									error("login");
									isGreeOK = false;
								}
			
							}, new Authorizer.UpdatedLocalUserListener() {
								@Override
								public void onUpdateLocalUser() {
								}
							}
						);	
	
					} else {
						isGreeOK = true;
						LoadAchivement();
					}
	        }
		});
	}
	
	private void success(String feature){
		Toast(feature, "success");
	}
	
	private void error(String feature){
		Toast(feature, "error");
	}

	private void cancel(String feature){
		Toast(feature, "cancel");
	}

	/**
	 * The result string starts with a space, so the toast text has two spaces after the feature.
	 */
	private void userupdate(String feature){
		Toast(feature, " userupdate");
	}

	private void LoadMyAchievements(Achievement[] greeAchievements) {

		// Replaces the fixed local list with the server's entries, using each array position as
		// the achievement index.
		myAchievements = new ArrayList<MyAchievement>();		
		
		for (int i=0; i<greeAchievements.length; i++){
			Achievement achi = greeAchievements[i];
			myAchievements.add(new MyAchievement(i, achi.getName(), achi.isUnlocked()));
		}
		
	}	
	  
	protected boolean isNetworkConnected() {
        // Returns true only if there is an active network and it reports itself available; no
        // active network returns false.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        if (network != null) {
              return network.isAvailable();
        }
        return false;
	}
	
	private void updateHighestScore() {
		if (greeLeadBoards != null){
			runOnUiThread(new Runnable() {
		        @Override
		        public void run() {
					// The ship's score is read when the UI-thread task runs, not when this method
					// is called; a failure shows the server's response text.
					greeLeadBoards[0].createScore(ship.getScore(), new Leaderboard.SuccessListener() {
						
						@Override
					    public void onSuccess(){
						}
					
						@Override
					    public void onFailure(int responseCode, HeaderIterator responseHeaders, String responseData){
							Toast(responseData);
						}
					});
				}
			});
		}
	}

	/**
	 * The distance is captured as a final parameter and sent to leaderboard 1; failures are
	 * ignored.
	 */
	private void updateHighestDistance(final long distance) {
		if (greeLeadBoards != null){
			runOnUiThread(new Runnable() {
		        @Override
		        public void run() {
					greeLeadBoards[1].createScore(distance, new Leaderboard.SuccessListener() {
						
						@Override
					    public void onSuccess(){
						}
					
						@Override
					    public void onFailure(int responseCode, HeaderIterator responseHeaders, String responseData){
						}
					});
				}
			});
		}
	}


}
