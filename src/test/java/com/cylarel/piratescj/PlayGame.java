package com.cylarel.piratescj;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Starts the game and plays what the command line gives, then prints what the screen holds after
 * each step: mvn -q test -Dtest=PlayGame -Dplay="640,360 back menu" (screen x,y taps and the keys
 * back and menu, one after another with a pause).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameTest.SCREEN)
public class PlayGame {

	@Test
	public void play() {
		GameDriver driver = GameDriver.start();
		System.out.println("== started\n" + driver.screen());
		for (String step : System.getProperty("play", "").trim().split("\\s+")) {
			if (step.isEmpty()) {
				continue;
			}
			if (step.equals("back") || step.equals("menu")) {
				driver.key(step.equals("back") ? KeyEvent.KEYCODE_BACK : KeyEvent.KEYCODE_MENU);
			} else {
				String[] xy = step.split(",");
				driver.tap(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
			}
			driver.run(1000);
			System.out.println("== " + step + "\n" + driver.screen());
		}
	}
}
