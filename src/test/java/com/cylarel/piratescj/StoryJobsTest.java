/*
 * Plays story mode, training and game over through GameDriver, setting up and checking
 * savegame.ini in the app's files directory directly. Helpers write a save, start story mode, open
 * the shop at the last block's goal, and wait for a given set of scenes. One of the wait helpers
 * also pulses the throttle. Scene checks build on PLAYING, the scene list of a live run, with any
 * overlay added at the end.
 */
package com.cylarel.piratescj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.KeyEvent;

import com.facebook.Session;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.andengine.entity.text.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Game over, story mode, the shop and training, played from the launcher. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameTest.SCREEN)
public class StoryJobsTest {

	private static final String PLAYING = "HUD mControlPanelScene mScene";

	private static File saveFile() {
		return new File(RuntimeEnvironment.getApplication().getFilesDir(), "savegame.ini");
	}

	/** Writes savegame.ini as the game saves it: score, fuel, block, slot count. */
	private static void save(String... lines) throws IOException {
		// Writes one value per line with a trailing newline; saved() reads the file back line by
		// line for comparison.
		Files.write(saveFile().toPath(), (String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8));
	}

	private static List<String> saved() throws IOException {
		return Files.readAllLines(saveFile().toPath());
	}

	/** Starts the game with the how-to pages off and story mode on. */
	private static GameDriver startStory() {
		GameDriver d = GameDriver.start();
		d.tap(2);
		// Tap 2 turns how-to off and tap 10 turns story mode on.
		d.tap(10);
		return d;
	}

	/** Plays the last story block from a save with the given score, then opens the shop at its goal. */
	private static GameDriver shopAtTheLastGoal(String score) throws IOException {
		// One slot and 100 fuel at block 2. Reaching its goal opens the continue menu, where tap
		// 49 opens the shop.
		save(score, "100", "2", "1");
		GameDriver d = startStory();
		d.tap(11);
		runUntilScenes(d, PLAYING + " mContinueAfterGameOverMenuScene");
		d.tap(49);
		return d;
	}

	/** Plays until the given scenes are open, then lets their buttons slide in. */
	private static void runUntilScenes(GameDriver d, String scenes) {
		d.runUntil(() -> d.scenes().equals(scenes), 200000);
		d.run(1000);
	}

	/**
	 * Plays with the throttle held the first second of every three since start until a scene
	 * opens over the game, checks that the given scenes show, then lifts a held throttle and lets
	 * their buttons slide in.
	 */
	private static void driveUntilScenes(GameDriver d, long start, String scenes) {
		// A one-element array lets the lambda keep the current throttle hold between its calls.
		float[][] throttle = new float[1][];
		d.runUntil(() -> {
			if (!d.scenes().equals(PLAYING)) {
				return true;
			}
			// The throttle is down for the first second of every three: at 4500 ms after start the
			// remainder is 1500, so it is up.
			boolean down = (SystemClock.uptimeMillis() - start) % 3000 < 1000;
			if (down && throttle[0] == null) {
				throttle[0] = d.hold(122);
			} else if (!down && throttle[0] != null) {
				d.release(throttle[0]);
				throttle[0] = null;
			}
			return false;
		}, 200000);
		// Any scene opening over the run ends the loop, so an unexpected one fails here.
		assertEquals(scenes, d.scenes());
		// The throttle may still be held when the scene opened.
		if (throttle[0] != null) {
			d.release(throttle[0]);
		}
		d.run(1000);
	}

	private static Ship ship(GameDriver d) {
		return d.get("ship");
	}

	private static String text(GameDriver d, String field) {
		return ((Text) d.get(field)).getText().toString();
	}

	@Test
	public void gameOverShowsTheResultsAndReplaysSharesOrReturnsToTheMenu() {
		GameDriver d = GameDriver.start();
		d.tap(2);
		d.tap(11);
		runUntilScenes(d, "mScene mGameOverScene");
		String meter = text(d, "meterText");
		int score = ship(d).getScore();
		// On the first game over each best equals the run just played.
		assertTrue(d.screen(), d.screen().contains("texts: " + meter + " | " + score + " points | BEST: " + meter + " | BEST: " + score));

		d.tap(8);
		List<String> posts = Session.getActiveSession().getPostedMessages();
		// meterText ends in " m", so a value such as "12 m" plus "eters" reads "12 meters".
		assertEquals("I have reached " + meter + "eters and " + score + " points! :)", posts.get(posts.size() - 1));

		// Replay restarts from block 0.
		d.tap(6);
		runUntilScenes(d, PLAYING);
		assertFalse(d.get("gameover"));
		assertEquals(0, (int) d.get("actualBlock"));

		runUntilScenes(d, "mScene mGameOverScene");
		d.tap(7);
		assertTrue(d.menuShows());
	}

	@Test
	public void storyModeSavesItsProgressAndStartsAnewOnlyWhenConfirmed() throws IOException {
		GameDriver d = startStory();
		// With no save, training (13) shows and new game (12) does not. Switching story off with 9
		// hides training too.
		assertNotNull(d.where(13));
		assertNull(d.where(12));
		d.tap(9);
		assertFalse(d.get("storymode"));
		assertNull(d.where(13));
		d.tap(10);

		d.tap(11);
		long start = SystemClock.uptimeMillis();
		// Each of the first two blocks ends in the shop, which saves score, fuel (as a whole
		// number), block and slot count; tapOverlay 55 leaves it.
		for (int block = 0; block < 2; block++) {
			driveUntilScenes(d, start, "mScene mShopScene");
			assertFalse(d.get("throttleButtonSelected"));
			assertEquals(Arrays.asList(ship(d).getScore() + "", (int) ship(d).getFuel() + "", block + "", "1"), saved());
			d.tapOverlay(55);
		}
		List<String> progress = saved();
		// The third block's goal shows the continue menu instead, and tap 48 goes back to the
		// menu.
		driveUntilScenes(d, start, PLAYING + " mContinueAfterGameOverMenuScene");
		assertEquals(2, (int) d.get("actualBlock"));
		d.tap(48);
		assertEquals("mScene mMenuScene", d.scenes());

		// Once a save exists, new game asks first. Tap 42 keeps the save, so play resumes at block
		// 1 with the score saved after that block's shop.
		d.tap(12);
		assertEquals("mScene mMenuScene mNewGameScene", d.scenes());
		d.tap(42);
		assertEquals("mScene mMenuScene", d.scenes());
		d.tap(11);
		runUntilScenes(d, PLAYING);
		assertEquals(Integer.parseInt(progress.get(0)), ship(d).getScore());
		assertEquals(1, (int) d.get("actualBlock"));

		// From the pause menu, tap 43 confirms the new game, which puts score and block back to 0.
		d.key(KeyEvent.KEYCODE_MENU);
		d.tap(12);
		d.tap(43);
		runUntilScenes(d, PLAYING);
		assertEquals(0, ship(d).getScore());
		assertEquals(0, (int) d.get("actualBlock"));
	}

	@Test
	public void theShopSellsPowerUpsIntoFreeSlotsRefundsThemAndUnlocksSlots() throws IOException {
		GameDriver d = shopAtTheLastGoal("40000");
		assertEquals("mScene mShopScene", d.scenes());
		int points = ship(d).getScore();
		List<Integer> slots = d.get("slotList");

		// Item 50 costs 5000 and unlocking the second slot with 56 costs 30000.
		d.tapOverlay(50);
		d.tapOverlay(56);
		assertEquals(2, d.game.MAX_SLOT);
		assertEquals(points - 5000 - 30000, ship(d).getScore());
		d.tapOverlay(51);
		assertEquals("Not enough money to buy this powerup!", ShadowToast.getTextOfLatestToast());
		// The refused purchase leaves the slots unchanged.
		assertEquals(Arrays.asList(0), slots);
		// Tap 60 refunds the 5000 item in slot 0, which frees the slot for item 51 at 10000, so
		// 40000 has been spent in all.
		d.tapOverlay(60);
		d.tapOverlay(51);
		assertEquals(Arrays.asList(1), slots);
		assertEquals(points - 30000 - 10000, ship(d).getScore());
		assertEquals((points - 40000) + " points", text(d, "shopScoreText"));

		// Leaving the shop starts play with the bought power-up, here the shield.
		d.tapOverlay(55);
		assertEquals(PLAYING, d.scenes());
		assertTrue(ship(d).hasShield());
	}

	@Test
	public void trainingPlaysTheTutorialBlocksThenOffersTheStory() {
		GameDriver d = startStory();
		// Tap 13 opens training, tap 44 goes back and tap 45 starts the tutorial.
		d.tap(13);
		assertEquals("mScene mMenuScene mTutorialMenuScene", d.scenes());
		d.tap(44);
		assertEquals("mScene mMenuScene", d.scenes());
		d.tap(13);
		d.tap(45);
		assertEquals(PLAYING, d.scenes());
		assertTrue(d.get("tutorialMode"));
		List<List<UnitQueue>> tutorial = d.get("blockqueue_tutorial");
		// Training starts on the first tutorial block, with one unit for each queued entry.
		assertEquals(tutorial.get(0).size(), ((List<?>) d.get("units")).size());

		for (int shop = 0; shop < 2; shop++) {
			runUntilScenes(d, "mScene mShopScene");
			d.tapOverlay(55);
		}
		runUntilScenes(d, PLAYING + " mContinueStoryMenuScene");
		// Training writes no save.
		assertFalse(saveFile().exists());
		// Tap 47 continues into story mode with a fresh score.
		d.tap(47);
		runUntilScenes(d, PLAYING);
		assertTrue(d.get("storymode"));
		assertFalse(d.get("tutorialMode"));
		assertEquals(0, ship(d).getScore());
	}

	@Test
	public void aTruncatedSaveStartsTheStoryAfresh() throws IOException {
		// With only two of the four lines, the save is ignored: the story begins at block 0 with
		// one slot and more than the 50 fuel saved.
		save("5000", "50");
		GameDriver d = startStory();
		d.tap(11);
		assertEquals(PLAYING, d.scenes());
		assertEquals(0, ship(d).getScore());
		assertEquals(0, (int) d.get("actualBlock"));
		assertEquals(1, d.game.MAX_SLOT);
		assertTrue(ship(d).getFuel() > 50);
	}

	@Test
	public void aStoryGameOverReplaysFromTheSavedProgress() throws IOException {
		save("2000", "0", "1", "2");
		GameDriver d = startStory();
		// A save makes the new game button appear.
		assertNotNull(d.where(12));
		d.tap(11);
		assertEquals(2000, ship(d).getScore());
		assertEquals(5f, ship(d).getFuel(), 1.5f);
		assertEquals(2, d.game.MAX_SLOT);

		runUntilScenes(d, "mScene mGameOverScene");
		// A story game over shows no best lines.
		assertFalse(d.screen().contains("BEST"));
		d.tap(6);
		runUntilScenes(d, PLAYING);
		assertEquals(2000, ship(d).getScore());
		assertEquals(1, (int) d.get("actualBlock"));
		// Replaying does not rewrite the save.
		assertEquals(Arrays.asList("2000", "0", "1", "2"), saved());
	}

	@Test
	public void theShopUnlocksOnlyTheNextSlotAndSellsOnlyIntoFreeOnes() throws IOException {
		GameDriver d = shopAtTheLastGoal("100000");
		int points = ship(d).getScore();
		List<Integer> slots = d.get("slotList");

		// Tap 57 unlocks the third slot, which needs the second one first, so nothing changes.
		d.tapOverlay(57);
		assertEquals(1, d.game.MAX_SLOT);
		d.tapOverlay(50);
		// With the only slot filled, a second purchase is refused without a toast.
		int toasts = ShadowToast.shownToastCount();
		d.tapOverlay(51);
		assertEquals(Arrays.asList(0), slots);
		assertEquals(toasts, ShadowToast.shownToastCount());

		d.tapOverlay(56);
		d.tapOverlay(52);
		d.tapOverlay(60);
		d.tapOverlay(64);
		assertEquals(Arrays.asList(2), slots);
		assertEquals(points - 30000 - 10000, ship(d).getScore());
		d.tapOverlay(57);
		assertEquals(3, d.game.MAX_SLOT);
		d.tapOverlay(58);
		// The third slot cost 50000 on top of the 40000 already spent, leaving points − 90000. Tap
		// 58 wants 75000 and reports the shortfall.
		assertEquals("Not enough money to buy this slot!\nYou need more " + (75000 - (points - 90000)) + " points!",
				ShadowToast.getTextOfLatestToast());
		assertEquals(3, d.game.MAX_SLOT);
	}
}
