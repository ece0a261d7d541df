/*
 * Checks, under Robolectric on a 1280x720 landscape screen, that starting the game from its
 * launcher shows the fading logo with its sound, then the loading screen with its version text,
 * then the main menu. GameDriver runs the clock and reads the game's private fields by name, so
 * these checks depend on those field names. Once the menu shows, the test compares what was loaded
 * against the asset folders.
 */
package com.cylarel.piratescj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.cylarel.piratescj.textures.Textures;

import java.io.File;
import java.util.List;

import org.andengine.audio.music.Music;
import org.andengine.audio.sound.Sound;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The game, played from the launcher as a player would. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameTest.SCREEN)
public class GameTest {

	/** A 1280x720 landscape phone, the screen the game lays itself out for. */
	public static final String SCREEN = "w1280dp-h720dp-land-mdpi";

	@Test
	public void startShowsTheLogoTheLoadingScreenThenTheMainMenu() {
		GameDriver driver = GameDriver.launch();
		Sprite logo = driver.get("introSprite");
		driver.run(1000);
		// An alpha strictly between 0 and 1 means the logo is still fading after one second of
		// game time.
		assertTrue(logo.isVisible() && logo.getAlpha() > 0 && logo.getAlpha() < 1);
		assertTrue(((Sound) driver.get("mCylaRelSound")).isPlaying());

		Scene loading = driver.get("scene");
		// The loading scene has a sprite background once the logo is done, within five seconds of
		// game time.
		driver.runUntil(() -> loading.getBackground() instanceof SpriteBackground, 5000);
		assertEquals(null, logo.getParent());
		Text version = driver.get("versiontext");
		assertEquals(loading, version.getParent());
		assertEquals("1.0", version.getText().toString());

		driver.runUntilMenuShows();
		assertEquals("mScene mMenuScene", driver.scenes());
		// There is one texture per file in the gfx folder. The path is relative, so the test must
		// run from the module's root.
		assertEquals(new File("src/main/assets/gfx").list().length,
				Textures.texturesHashTable.size());
		String[][] blocks = { { "blockqueue_survival", "level" }, { "blockqueue_story", "levelstory" }, { "blockqueue_tutorial", "leveltutorial" } };
		for (String[] queue : blocks) {
			// Each block queue holds one entry per file in its level folder.
			assertEquals(new File("src/main/assets/" + queue[1]).list().length, ((List<?>) driver.get(queue[0])).size());
		}
		for (String audio : new String[] { "mClickSound", "mCoinSound", "mExplosionSound", "mMusic", "mMotorNormalMusic", "mWaveMusic" }) {
			assertNotNull(audio, driver.get(audio));
		}
		assertTrue(((Music) driver.get("mMusic")).isPlaying());
		assertNotNull(driver.get("mFontBig"));
		// where returns null unless the id is a visible menu item of an open scene.
		for (int id : new int[] { 0, 1, 2, 3, 4, 5, 9, 10, 11 }) {
			assertNotNull("menu item " + id, driver.where(id));
		}
	}
}
