/*
 * Drives the whole game through GameDriver under Robolectric to check the menu side of it. It
 * covers pausing and leaving a run by keys and buttons, and the sound and how-to switches with
 * their settings.ini round trip. It also covers game service views and score submission, the store
 * links, pinch zoom and the banner. Helpers start a run, read and write settings.ini in the app's
 * private files, find a showing rate dialog and locate the banner view. Some of this state lives
 * in statics of PiratesCaptainJack, so each test resets those first.
 */
package com.cylarel.piratescj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.games.Games;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.stream.Collectors;

import org.andengine.audio.music.Music;
import org.andengine.audio.sound.Sound;
import org.andengine.engine.camera.ZoomCamera;
import org.andengine.entity.sprite.AnimatedSprite;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Pause, keys and exit; options; game services; other games; pinch zoom; the banner. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameTest.SCREEN)
public class MenuJobsTest {

	/** Two fingers 100 pixels apart in the middle of the screen. */
	private static final float[] FINGERS = { 640, 310, 640, 410 };

	@Before
	public void freshProcess() {
		// A new process starts signed out and asking for a rating; these statics outlive a test.
		PiratesCaptainJack.IS_SIGNED_INTO_GAME_SERVICE = false;
		PiratesCaptainJack.rating = true;
	}

	/** Starts the game and a run with the how-to pages switched off. */
	private static GameDriver play() {
		// Tap 2 turns the how-to switch off, so tap 11 goes straight into the run. The scene check
		// fails early if a button index has moved.
		GameDriver driver = GameDriver.start();
		driver.tap(2);
		driver.tap(11);
		assertEquals("HUD mControlPanelScene mScene", driver.scenes());
		return driver;
	}

	private static Music music(GameDriver driver) {
		return driver.get("mMusic");
	}

	private static void writeSettings(String lines) throws Exception {
		try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("settings.ini", Context.MODE_PRIVATE)) {
			out.write(lines.replace(' ', '\n').concat("\n").getBytes());
		}
	}

	private static String readSettings() throws Exception {
		try (FileInputStream in = RuntimeEnvironment.getApplication().openFileInput("settings.ini")) {
			// Joins the lines with single spaces, so a file compares equal to the string that
			// writeSettings was given.
			return new BufferedReader(new InputStreamReader(in)).lines().collect(Collectors.joining(" "));
		}
	}

	/** Exit, then quit: runs until the closing screen has finished the game. */
	private static void quit(GameDriver driver) {
		driver.tap(5);
		driver.tap(40);
		// Finishing waits for the closing screen to run, so this keeps the game going up to a
		// 60000 limit instead of asserting at once.
		driver.runUntil(driver.game::isFinishing, 60000);
	}

	private static AlertDialog rateDialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The shadow keeps the latest dialog even after it is dismissed, so only one still showing
		// counts. Null means no rating is being asked for.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** The placeholder banner over the game, or null when it is not on the screen's content. */
	private static View banner(GameDriver driver) {
		ViewGroup content = driver.game.findViewById(android.R.id.content);
		// Looks only at the direct children of the content view for a TextView whose text is
		// exactly Advertisement; a view nested deeper is not found.
		for (int i = 0; i < content.getChildCount(); i++) {
			View v = content.getChildAt(i);
			if (v instanceof TextView && "Advertisement".contentEquals(((TextView) v).getText())) {
				return v;
			}
		}
		return null;
	}

	@Test
	public void keysPauseTheRunAndExitQuitsTheGame() throws Exception {
		GameDriver driver = play();
		// The menu key toggles: the first press swaps the HUD and control panel for the menu over
		// the run, and the second returns to play.
		driver.key(KeyEvent.KEYCODE_MENU);
		assertEquals("mScene mMenuScene", driver.scenes());
		driver.key(KeyEvent.KEYCODE_MENU);
		assertEquals("HUD mControlPanelScene mScene", driver.scenes());

		// Back pauses just like menu, but a second back opens the exit scene instead of resuming;
		// tap 41 closes it again.
		driver.key(KeyEvent.KEYCODE_BACK);
		assertEquals("mScene mMenuScene", driver.scenes());
		driver.key(KeyEvent.KEYCODE_BACK);
		assertEquals("mScene mMenuScene mExitScene", driver.scenes());
		driver.tap(41);
		assertEquals("mScene mMenuScene", driver.scenes());

		// The exit button also brings up the rating dialog while the music plays on, until
		// quitting stops the music and writes the settings.
		driver.tap(5);
		assertEquals("mScene mMenuScene mExitScene", driver.scenes());
		assertNotNull(rateDialog());
		assertTrue(music(driver).isPlaying());
		driver.tap(40);
		assertFalse(music(driver).isPlaying());
		// The settings are already on disk when quit is tapped, before the activity finishes.
		assertEquals("0 1 0 0 0 0 0 0 1 0", readSettings());
		driver.runUntil(driver.game::isFinishing, 60000);
	}

	@Test
	public void soundSwitchesTheMusicAndTheOptionsComeBackAtTheNextStart() throws Exception {
		GameDriver first = GameDriver.start();
		AnimatedSprite[] switches = first.get("menuItems");
		// Tile 18 is the off face and tile 6 the on face of switch 3; tile 20 is the off face of
		// the how-to switch 2.
		first.tap(3);
		assertFalse(music(first).isPlaying());
		assertEquals(18, switches[3].getCurrentTileIndex());
		first.tap(3);
		assertTrue(music(first).isPlaying());
		assertEquals(6, switches[3].getCurrentTileIndex());
		first.tap(2);
		assertEquals(20, switches[2].getCurrentTileIndex());
		// Sound and how-to are both left off, so the next start has to restore both from
		// settings.ini.
		first.tap(3);
		quit(first);
		// The first activity is torn down so that the second start reads the file afresh.
		first.controller.pause().stop().destroy();

		GameDriver next = GameDriver.start();
		assertFalse(next.<Boolean>get("sound"));
		assertFalse(next.<Boolean>get("howto"));
		assertFalse(music(next).isPlaying());
		// With sound off, the mCylaRelSound effect does not play at start either.
		assertFalse(next.<Sound>get("mCylaRelSound").isPlaying());
		AnimatedSprite[] buttons = next.get("menuItems");
		assertEquals(20, buttons[2].getCurrentTileIndex());
		assertEquals(18, buttons[3].getCurrentTileIndex());
		// With how-to restored as off, play goes straight into the run.
		next.tap(11);
		assertEquals("HUD mControlPanelScene mScene", next.scenes());
	}

	@Test
	public void viewsOpenWhenSignedInAndSignInComesFirstWhenSignedOut() {
		GameDriver driver = GameDriver.start();
		// A fresh start signs in by itself, so the achievements button opens its view directly.
		assertTrue(PiratesCaptainJack.IS_SIGNED_INTO_GAME_SERVICE);
		driver.tap(0);
		Intent achievements = shadowOf(driver.game).getNextStartedActivityForResult().intent;
		assertEquals(Games.ACTION_SHOW_ACHIEVEMENTS, achievements.getAction());

		// The player signs out in the achievements view.
		shadowOf(driver.game).receiveResult(achievements, 1, new Intent().putExtra("signout", true));
		assertFalse(PiratesCaptainJack.IS_SIGNED_INTO_GAME_SERVICE);
		// Signed out, the leaderboard button only signs in and starts no view; a second tap, now
		// signed in, opens the leaderboards.
		driver.tap(1);
		assertTrue(PiratesCaptainJack.IS_SIGNED_INTO_GAME_SERVICE);
		assertNull(shadowOf(driver.game).getNextStartedActivityForResult());
		driver.tap(1);
		assertEquals(Games.ACTION_SHOW_LEADERBOARDS, shadowOf(driver.game).getNextStartedActivityForResult().intent.getAction());
	}

	@Test
	public void gameOverSendsTheBestsAndTheUnlockedAchievements() throws Exception {
		// A player with 99 deaths behind him and the how-to pages off.
		writeSettings("0 1 99 0 0 0 0 0 1 0");
		GameDriver driver = GameDriver.start();
		driver.tap(11);
		// Plays with no input until the ship is lost; the extra 100 lets the submissions go out.
		driver.runUntil(driver.game::getGameOver, 120000);
		driver.run(100);
		List<Long> scores = Games.Leaderboards.getSubmittedScores(driver.game.getString(R.string.leaderboard_survival_highest_score));
		List<Long> distances = Games.Leaderboards.getSubmittedScores(driver.game.getString(R.string.leaderboard_survival_longest_boating));
		// The last score sent to each leaderboard must equal the offline best the game keeps.
		assertEquals(driver.<Long>get("maxscoreOffline"), scores.get(scores.size() - 1));
		assertEquals(driver.<Long>get("maxdistanceOffline"), distances.get(distances.size() - 1));
		assertTrue(driver.<Long>get("maxdistanceOffline") > 0);
		// The 99 earlier deaths plus this one reach the hundredth-death achievement.
		assertTrue(Games.Achievements.getUnlocked().contains(driver.game.getString(R.string.achievement_death_no__100)));
	}

	@Test
	public void otherGamesOpensTheStorePage() {
		GameDriver driver = GameDriver.start();
		driver.tap(4);
		Intent store = shadowOf(driver.game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The link searches by publisher; the assertion message shows the actual link if it does
		// not match.
		assertTrue(store.getDataString(), store.getDataString().startsWith("market://search?q=pub:"));
	}

	@Test
	public void pinchZoomsTheCamera() {
		GameDriver driver = play();
		ZoomCamera camera = (ZoomCamera) driver.game.getEngine().getCamera();
		// A run starts at the lowest zoom, 0.75.
		assertEquals(0.75f, camera.getZoomFactor(), 0.001f);
		// The finger spread grows from 100 to 120 pixels, so the zoom becomes 0.75 × 1.2 = 0.9.
		driver.pinch(FINGERS, new float[] { 640, 300, 640, 420 });
		assertEquals(0.9f, camera.getZoomFactor(), 0.001f);
		// The camera centre follows the square root of the zoom: 360 × √0.9 ≈ 341.5.
		assertEquals(360 * (float) Math.sqrt(0.9f), camera.getCenterY(), 0.01f);
	}

	@Test
	public void theBannerShowsInPlayHidesInMenusAndFollowsTheGame() {
		GameDriver driver = GameDriver.start();
		// Before a run the banner either does not exist yet or is not shown.
		assertTrue(banner(driver) == null || banner(driver).getVisibility() != View.VISIBLE);
		driver.tap(2);
		driver.tap(11);
		assertEquals(View.VISIBLE, banner(driver).getVisibility());
		driver.key(KeyEvent.KEYCODE_MENU);
		assertEquals(View.GONE, banner(driver).getVisibility());
		driver.key(KeyEvent.KEYCODE_MENU);
		assertEquals(View.VISIBLE, banner(driver).getVisibility());

		// Pausing the activity hides the banner. Resuming lands in the pause menu, not in play, so
		// the banner stays hidden.
		driver.controller.pause();
		assertEquals(View.GONE, banner(driver).getVisibility());
		driver.controller.resume();
		assertEquals("mScene mMenuScene", driver.scenes());
		assertEquals(View.GONE, banner(driver).getVisibility());

		quit(driver);
		// After quitting, the banner is gone from the content view altogether.
		assertNull(banner(driver));
	}

	/** The zoom stays within 0.75 and 1 in the game either way, and each pinch starts from the zoom it finds. */
	@Test
	public void pinchZoomLimitsAndBaseline() {
		GameDriver driver = play();
		ZoomCamera camera = (ZoomCamera) driver.game.getEngine().getCamera();
		// A spread of 300 against 100 would give 3 × 0.75 = 2.25, which is clamped to 1.
		driver.pinch(FINGERS, new float[] { 640, 210, 640, 510 });
		assertEquals(1f, camera.getZoomFactor(), 0.001f);
		// A spread of 40 against 100 gives 1 × 0.4 = 0.4, which is clamped up to 0.75.
		driver.pinch(FINGERS, new float[] { 640, 340, 640, 380 });
		assertEquals(0.75f, camera.getZoomFactor(), 0.001f);
		// Two pinches from the same start fingers give 0.75 × 1.2 = 0.9 and then 0.9 × 1.1 = 0.99,
		// so the second pinch scaled the zoom it found.
		driver.pinch(FINGERS, new float[] { 640, 300, 640, 420 });
		driver.pinch(FINGERS, new float[] { 640, 305, 640, 415 });
		assertEquals(0.99f, camera.getZoomFactor(), 0.001f);
	}

	/** The menu key does nothing before a run and during the how-to pages; the back key neither pauses nor exits there. */
	@Test
	public void keysThatTheGameDoesNotTake() {
		GameDriver driver = GameDriver.start();
		// Before a run the menu key leaves the menu as it is.
		driver.key(KeyEvent.KEYCODE_MENU);
		assertEquals("mScene mMenuScene", driver.scenes());
		driver.tap(11);
		assertEquals("HUD mHowtoScene mScene", driver.scenes());
		driver.key(KeyEvent.KEYCODE_MENU);
		driver.key(KeyEvent.KEYCODE_BACK);
		assertEquals("HUD mHowtoScene mScene", driver.scenes());
	}

	/** Every line of settings.ini read at the start is written back in its place; a bad line is reported. */
	@Test
	public void settingsFileRoundTripAndBadLine() throws Exception {
		// Every line holds a non-default value, so any field the game drops or moves shows up in
		// the comparison.
		writeSettings("1 0 7 8 900 1000 300 5000 0 2");
		GameDriver driver = GameDriver.start();
		quit(driver);
		assertEquals("1 0 7 8 900 1000 300 5000 0 2", readSettings());
		// The first activity is destroyed so that the second start loads the new file.
		driver.controller.pause().stop().destroy();

		// A third value that is not a number makes loading fail, and the toast carries the parse
		// exception's message.
		writeSettings("1 1 seven");
		GameDriver.start();
		assertTrue(ShadowToast.showedToast("Error during loading options! For input string: \"seven\""));
	}

	/** Rate opens the game's store page; No thanks stops the asking, also at the next start. */
	@Test
	public void rateDialogAnswers() throws Exception {
		GameDriver driver = GameDriver.start();
		driver.tap(5);
		// Rate launches the store details page for the game's own package.
		rateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		driver.run(100);
		assertEquals("market://details?id=com.cylarel.piratescj", shadowOf(driver.game).getNextStartedActivity().getDataString());
		// After each answer, tap 41 leaves the exit scene so that tap 5 can ask again.
		driver.tap(41);
		driver.tap(5);
		rateDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		driver.run(100);
		driver.tap(41);
		driver.tap(5);
		// Once No thanks has been chosen, the exit button no longer shows the dialog.
		assertNull(rateDialog());
		driver.tap(40);
		// Quitting writes the refusal into the settings, which changes the file's last values.
		assertTrue(readSettings().endsWith(" 0 0"));
	}
}
