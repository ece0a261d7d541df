/*
 * Plays runs of the game through GameDriver and checks the play mechanics. It covers starting with
 * and without the how-to pages; throttle, brake and fuel; scoring pickups, power-ups, mines,
 * barrels and seagulls; and moves in the air. Most tests start with run(), which switches how-to
 * off and stores the driver in a field that every helper reads from. Game state is reached through
 * driver.get by field name.
 */
package com.cylarel.piratescj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.physics.box2d.Body;
import android.os.SystemClock;

import com.google.android.gms.games.Games;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.text.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Play, how-to, driving, pickups and hazards, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameTest.SCREEN)
public class PlayJobsTest {

	/**
	 * These are button indices for driver taps. THROTTLE and BRAKE are also held and released to
	 * stand for a finger kept down.
	 */
	private static final int HOWTO = 2, PLAY = 11, CLOSE = 30, NEXT = 31, BRAKE = 121, THROTTLE = 122;

	/**
	 * Set by each test when it starts the game; the helpers read through it, so they work only
	 * after a start.
	 */
	private GameDriver driver;

	/** Starts the game, turns the how-to pages off and plays an endless run. */
	private Ship run() {
		driver = GameDriver.start();
		driver.tap(HOWTO);
		driver.tap(PLAY);
		return driver.get("ship");
	}

	/** Puts the ship's three bodies 45 m higher, level, so that it flies. */
	private void lift(Ship ship) {
		for (Body body : new Body[] { ship.getBoatBody(), ship.getMotorBody(), ship.getPirateBody() }) {
			// Keeps x, subtracts 45 from y and zeroes the angle of each body, so the ship is
			// level.
			body.setTransform(body.getPosition().x, body.getPosition().y - 45, 0);
		}
	}

	private float velocity() {
		return driver.get("shipVelocity");
	}

	private List<Unit> units() {
		return driver.get("units");
	}

	/** The first seagull among the units, or null. */
	private UnitSeagull seagull() {
		return (UnitSeagull) units().stream().filter(u -> u instanceof UnitSeagull).findFirst().orElse(null);
	}

	private int explosions() {
		int n = 0;
		for (Unit u : units()) {
			// Only visible explosions are counted; explosion units that are hidden are left out.
			n += u instanceof UnitExplosion && u.getShape().isVisible() ? 1 : 0;
		}
		return n;
	}

	private String text(String field) {
		return ((Text) driver.get(field)).getText().toString();
	}

	@Test
	public void playWithHowToOffStartsAnEndlessRunWithTheBlocksTheHudAndTheControlPanel() throws IOException {
		Ship ship = run();
		assertEquals("HUD mControlPanelScene mScene", driver.scenes());
		assertTrue(ship.onBoatWater() && ship.onMotorWater() && !ship.inAir());
		String block0 = new String(Files.readAllBytes(Paths.get("src/main/assets/level/block0.xml")));
		// Each <entity tag in block0.xml becomes one unit, and splitting on the tag yields one
		// more piece than there are tags.
		assertEquals(block0.split("<entity").length - 1, units().size());
		for (Unit unit : units()) {
			// Every unit starts ahead of the ship.
			assertTrue(unit.getX() > ship.getX());
		}
		assertTrue(text("meterText").matches("\\d+ m"));
		assertEquals("0 m", text("heightText"));
		assertEquals("0", text("scoreText"));
		assertNotNull(driver.where(THROTTLE));
		assertNotNull(driver.where(BRAKE));
		// the boat's centre of mass sits at (45, 35) px of its sprite
		assertEquals(45 / 32f - ship.getBoatSprite().getWidthScaled() / 64f, ship.getBoatBody().getLocalCenter().x, 0.001f);
		assertEquals(35 / 32f - ship.getBoatSprite().getHeightScaled() / 64f, ship.getBoatBody().getLocalCenter().y, 0.001f);
	}

	@Test
	public void playWithHowToOnOpensThePagesNextStepsThroughThemAndCloseStartsTheRun() {
		driver = GameDriver.start();
		driver.tap(PLAY);
		assertEquals("HUD mHowtoScene mScene", driver.scenes());
		assertNull(driver.get("ship"));
		for (int page = 1; page <= 2; page++) {
			Object shown = driver.get("howtoBackGroundSprite");
			driver.tap(NEXT);
			assertEquals(page, (int) driver.get("mHowtoScreen"));
			assertNotSame(shown, driver.get("howtoBackGroundSprite"));
		}
		driver.tap(CLOSE);
		assertEquals("HUD mControlPanelScene mScene", driver.scenes());
		assertNotNull(driver.get("ship"));
		assertFalse(driver.get("howto"));
		assertEquals(20, driver.<AnimatedSprite[]>get("menuItems")[2].getCurrentTileIndex());
	}

	@Test
	public void throttleSpeedsUpAndBurnsFuelBrakeSlowsDownAndACrashEndsTheRun() {
		Ship ship = run();
		float fuel = ship.getFuel();
		float[] throttle = driver.hold(THROTTLE);
		// Half a second with the throttle burning 3 a second uses about 1.5 fuel, which is checked
		// below against 1.2 for slack.
		driver.run(500);
		float fast = velocity();
		assertTrue(fast > 0);
		// The background scrolls at the base parallax speed plus the ship's velocity.
		assertEquals(PiratesCaptainJack.PARA_VELOCITY + fast, ((RepeatingParallaxEntity) driver.get("mainParallaxEntity")).getParallaxVelocity(), 0.01f);
		// idling burns 1 a second, the throttle 3
		assertTrue(fuel - ship.getFuel() > 1.2f);
		driver.release(throttle);
		driver.hold(BRAKE);
		driver.run(300);
		// 300 of braking must take more than 6 off the speed reached.
		assertTrue(velocity() < fast - 6);

		// An up event ends the brake hold before the throttle is held again.
		driver.touch(android.view.MotionEvent.ACTION_UP, 0, 0);
		throttle = driver.hold(THROTTLE);
		// the boat rights itself for a while: the crash comes after about 74 s
		driver.runUntil(() -> driver.get("gameover"), 90000);
		// buttons let go of once the run is over show their idle tiles again
		driver.release(throttle);
		driver.release(driver.hold(BRAKE));
		// Tile 0 is the throttle's idle face and tile 3 the brake's.
		assertEquals(0, driver.<AnimatedSprite>get("throttleMenuItem").getCurrentTileIndex());
		assertEquals(3, driver.<AnimatedSprite>get("brakeMenuItem").getCurrentTileIndex());
		// The game over scene opens some time after the crash.
		driver.runUntil(() -> driver.scenes().equals("mScene mGameOverScene"), 30000);
	}

	@Test
	public void coinsAndGemsScorePowerUpsActAndEndMinesAndBarrelsExplodeSeagullsFly() {
		Ship ship = run();
		// The first pickup is worth 100, and the next brings the score to 300.
		driver.runUntil(() -> ship.getScore() > 0, 5000);
		assertEquals(100, ship.getScore());
		driver.runUntil(() -> ship.getScore() > 100, 2000);
		assertEquals(300, ship.getScore());
		float fuel = ship.getFuel();
		driver.runUntil(() -> ship.getFuel() > fuel, 2000);
		driver.runUntil(() -> ship.hasShield() && ship.hasPirateShield(), 2000);
		assertTrue(ship.getPirateShieldSprite().isVisible());

		// With the shields on, the mine and the barrel its blast sets off both explode, yet the
		// run goes on.
		driver.runUntil(() -> explosions() > 0, 3000);
		driver.run(100);
		assertEquals(2, explosions());
		assertFalse(driver.get("gameover"));

		// Nitro holds the velocity at exactly 100 and lasts 10 s, within 100 ms.
		driver.runUntil(ship::hasNitro, 3000);
		assertEquals(100f, velocity(), 0f);
		long nitro = SystemClock.uptimeMillis();
		driver.runUntil(() -> !ship.hasNitro(), 11000);
		assertEquals(10000, SystemClock.uptimeMillis() - nitro, 100);
		driver.runUntil(() -> !ship.hasShield() && !ship.hasPirateShield(), 1000);

		driver.runUntil(() -> seagull() != null, 20000);
		Unit seagull = seagull();
		float x = seagull.getX();
		driver.run(200);
		// Seagulls fly towards the ship, here more than 50 px left in 200.
		assertTrue(seagull.getX() < x - 50);
	}

	@Test
	public void withoutAShieldAMineBlowsTheShipApartAndItsBlastSetsOffTheBarrel() {
		Ship ship = run();
		// Waits for the shield pickup, then removes both shields so that the mine meets an
		// unprotected ship.
		driver.runUntil(ship::hasShield, 5000);
		ship.setShield(false, false);
		driver.runUntil(() -> explosions() > 0, 3000);
		driver.run(100);
		assertEquals(2, explosions());
		assertTrue(driver.get("gameover"));
		assertTrue(ship.isBreakMotor());
		// A mine death shows tile 1 of the dead-reason sprite; running out of fuel shows tile 4.
		assertEquals(1, ((AnimatedSprite) driver.get("mDeadReasonSprite")).getCurrentTileIndex());
	}

	@Test
	public void outOfFuelTheThrottleGivesNoSpeedAndTheRunEndsOnceSlow() {
		Ship ship = run();
		float[] throttle = driver.hold(THROTTLE);
		driver.run(250);
		float v = velocity();
		// The tank is emptied while the throttle is held: speed falls at once, but the run ends
		// only once the scroll speed is below 26.
		ship.setFuel(0);
		driver.run(100);
		assertTrue(velocity() < v);
		assertFalse(driver.get("gameover"));
		driver.runUntil(() -> driver.get("gameover"), 3000);
		assertTrue(((RepeatingParallaxEntity) driver.get("mainParallaxEntity")).getParallaxVelocity() < 26);
		assertEquals(4, ((AnimatedSprite) driver.get("mDeadReasonSprite")).getCurrentTileIndex());
		driver.release(throttle);
	}

	@Test
	public void aSeagullHitByTheShipDiesAndScores() {
		Ship ship = run();
		driver.runUntil(() -> seagull() != null, 30000);
		UnitSeagull seagull = seagull();
		int score = ship.getScore();
		Body boat = ship.getBoatBody();
		// Moves the gull onto the boat so that they collide within the next steps.
		seagull.getBody().setTransform(boat.getPosition(), 0);
		driver.run(200);
		assertTrue(seagull.isDead());
		assertEquals(1, (int) driver.get("seaGullKillCounter"));
		// Each gull kill adds 10000 points and one to the counter.
		assertEquals(score + 10000, ship.getScore());
	}

	@Test
	public void brakingInTheAirKeepsTurningTheNoseUp() {
		Ship ship = run();
		float[] throttle = driver.hold(THROTTLE);
		driver.run(1000);
		driver.release(throttle);
		lift(ship);
		driver.hold(BRAKE);
		// Waits until the nose is up by 5 degrees before measuring; 400 more of braking must then
		// turn it more than 45 further.
		driver.runUntil(() -> ship.getRotation() <= -5f, 2000);
		float angle = ship.getAngleDeg();
		driver.run(400);
		assertTrue(ship.getAngleDeg() - angle < -45);
	}

	@Test
	public void aTurnInTheAirCountsASomersaultAndTwentyMetresUnlockTheJump() {
		Ship ship = run();
		// Throttle held in the air spins the ship, and the same flight also unlocks the 20 m jump.
		lift(ship);
		driver.hold(THROTTLE);
		driver.runUntil(() -> (int) driver.get("szaltoCounter") == 1, 3000);
		driver.run(100);
		assertTrue(Games.Achievements.getUnlocked().contains(driver.game.getString(R.string.achievement_somersault_1x)));
		assertTrue(Games.Achievements.getUnlocked().contains(driver.game.getString(R.string.achievement_20m_jump)));
	}
}
