package com.cylarel.piratescj;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.IEntity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.entity.shape.IAreaShape;
import org.andengine.entity.text.Text;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Plays the host's part for the game under Robolectric: starts PiratesCaptainJack by its launcher
 * intent, runs the clock (the engine ticks on the main Looper), taps the render surface, presses
 * keys and tells what the screen holds. Tests and the PlayGame launcher share it.
 */
public class GameDriver {

	public final ActivityController<PiratesCaptainJack> controller;
	public final PiratesCaptainJack game;

	private GameDriver(ActivityController<PiratesCaptainJack> controller) {
		this.controller = controller;
		this.game = controller.get();
	}

	/** Starts the game from its launcher intent, as the device's launcher does. */
	public static GameDriver launch() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return new GameDriver(Robolectric.buildActivity(PiratesCaptainJack.class, launch).setup());
	}

	/** Starts the game and runs it until the main menu shows and its buttons have slid in. */
	public static GameDriver start() {
		GameDriver driver = launch();
		driver.runUntilMenuShows();
		driver.run(2000);
		return driver;
	}

	public boolean menuShows() {
		return game.getEngine().getScene() == game.mScene && childOf(game.mScene) == get("mMenuScene");
	}

	/** Runs the clock for the given milliseconds in engine ticks, giving background work a moment. */
	public void run(long millis) {
		for (long t = 0; t < millis; t += 16) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the clock until the condition holds; fails after the given milliseconds of game time. */
	public void runUntil(BooleanSupplier condition, long maxMillis) {
		runUntil(condition, maxMillis, 0);
	}

	/**
	 * Runs the clock until the main menu shows. The assets load on a background thread, so this
	 * also waits up to a minute of real time for them.
	 */
	public void runUntilMenuShows() {
		runUntil(this::menuShows, 30000, 60_000);
	}

	private void runUntil(BooleanSupplier condition, long maxMillis, long realMillis) {
		long end = SystemClock.uptimeMillis() + maxMillis;
		long realEnd = System.nanoTime() + realMillis * 1_000_000L;
		while (!condition.getAsBoolean()) {
			if (SystemClock.uptimeMillis() > end && System.nanoTime() > realEnd) {
				throw new AssertionError("timed out; the screen holds:\n" + screen());
			}
			run(16);
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/** A private field of the game, read by name. */
	@SuppressWarnings("unchecked")
	public <T> T get(String name) {
		try {
			Class<?> c = game.getClass();
			while (true) {
				try {
					Field f = c.getDeclaredField(name);
					f.setAccessible(true);
					return (T) f.get(game);
				} catch (NoSuchFieldException e) {
					c = c.getSuperclass();
					if (c == null) {
						throw new IllegalArgumentException(name);
					}
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	public View surface() {
		return game.findViewById(R.id.game_rendersurfaceview);
	}

	private Camera camera() {
		return game.getEngine().getCamera();
	}

	private Scene childOf(Scene scene) {
		return scene == null ? null : scene.getChildScene();
	}

	/** The open scenes: the HUD chain when it shows, then the engine's scene and its child scenes. */
	private List<Scene> openScenes(boolean hud) {
		List<Scene> scenes = new ArrayList<>();
		Scene s = hud ? camera().getHUD() : game.getEngine().getScene();
		if (hud && (s == null || !s.isVisible())) {
			return scenes;
		}
		for (; s != null; s = s.getChildScene()) {
			scenes.add(s);
		}
		return scenes;
	}

	/** The screen pixel at the centre of a visible menu item of an open scene, or null. */
	public float[] where(int id) {
		return where(id, true);
	}

	private float[] where(int id, boolean visibleOnly) {
		for (boolean hud : new boolean[] { true, false }) {
			for (Scene scene : openScenes(hud)) {
				if (scene instanceof MenuScene) {
					MenuScene menu = (MenuScene) scene;
					for (int i = 0; i < menu.getMenuItemCount(); i++) {
						IMenuItem item = menu.getMenuItem(i);
						if (item.getID() == id && (item.isVisible() || !visibleOnly)) {
							return toScreen(hud, item);
						}
					}
				}
			}
		}
		return null;
	}

	private float[] toScreen(boolean hud, IMenuItem item) {
		IAreaShape shape = (IAreaShape) item;
		float x = shape.getSceneX() + shape.getWidth() / 2;
		float y = shape.getSceneY() + shape.getHeight() / 2;
		View v = surface();
		Camera c = camera();
		if (hud) {
			return new float[] { x / c.getSurfaceWidth() * v.getWidth(), y / c.getSurfaceHeight() * v.getHeight() };
		}
		return new float[] { (x - c.getXMin()) / c.getWidth() * v.getWidth(), (y - c.getYMin()) / c.getHeight() * v.getHeight() };
	}

	private float[] at(int id) {
		float[] p = where(id);
		if (p == null) {
			throw new AssertionError("no menu item " + id + " shows; the screen holds:\n" + screen());
		}
		return p;
	}

	public void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		surface().dispatchTouchEvent(e);
		e.recycle();
	}

	/** Taps a screen pixel: down, a moment, up, and a second's play. */
	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		run(50);
		touch(MotionEvent.ACTION_UP, x, y);
		run(1000);
	}

	/** Taps the menu item with the given id where it shows. */
	public void tap(int id) {
		float[] p = at(id);
		tap(p[0], p[1]);
	}

	/** Puts a finger down on the menu item with the given id and keeps it there. */
	public float[] hold(int id) {
		float[] p = at(id);
		touch(MotionEvent.ACTION_DOWN, p[0], p[1]);
		return p;
	}

	/** Presses and releases a key as the device would deliver it. */
	public void key(int keyCode) {
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		run(500);
	}

	/** The game's field name of a scene, or its class name. */
	private String nameOf(Scene scene) {
		for (Class<?> c = game.getClass(); c != null; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (Scene.class.isAssignableFrom(f.getType())) {
					f.setAccessible(true);
					try {
						if (f.get(game) == scene) {
							return f.getName();
						}
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
		return scene.getClass().getSimpleName();
	}

	/** The names of the open scenes, the HUD chain first, e.g. "HUD mControlPanelScene mScene". */
	public String scenes() {
		StringBuilder b = new StringBuilder();
		for (boolean hud : new boolean[] { true, false }) {
			for (Scene s : openScenes(hud)) {
				b.append(b.length() == 0 ? "" : " ").append(s == camera().getHUD() ? "HUD" : nameOf(s));
			}
		}
		return b.toString();
	}

	/** What the screen holds: each open scene, its visible menu items with where they show, its visible texts. */
	public String screen() {
		StringBuilder b = new StringBuilder();
		for (boolean hud : new boolean[] { true, false }) {
			for (Scene s : openScenes(hud)) {
				b.append(s == camera().getHUD() ? "HUD" : nameOf(s)).append('\n');
				if (s instanceof MenuScene) {
					MenuScene menu = (MenuScene) s;
					b.append("  items:");
					for (int i = 0; i < menu.getMenuItemCount(); i++) {
						IMenuItem item = menu.getMenuItem(i);
						if (item.isVisible()) {
							float[] p = toScreen(hud, item);
							b.append(' ').append(item.getID()).append('@').append((int) p[0]).append(',').append((int) p[1]);
						}
					}
					b.append('\n');
				}
				List<String> texts = new ArrayList<>();
				texts(s, texts);
				if (!texts.isEmpty()) {
					b.append("  texts: ").append(String.join(" | ", texts)).append('\n');
				}
			}
		}
		return b.toString();
	}

	private static void texts(IEntity e, List<String> out) {
		for (int i = 0; i < e.getChildCount(); i++) {
			IEntity child = e.getChildByIndex(i);
			if (child.isVisible() && !(child instanceof Scene)) {
				if (child instanceof Text && ((Text) child).getText().toString().trim().length() > 0) {
					out.add(((Text) child).getText().toString().replace('\n', ' ').trim());
				}
				texts(child, out);
			}
		}
	}

	/** Lifts a finger kept down by hold, where it was put down. */
	public void release(float[] p) {
		touch(MotionEvent.ACTION_UP, p[0], p[1]);
	}

	/** Pinches on the surface: two fingers down at from (x1, y1, x2, y2), moved to to, then lifted. */
	public void pinch(float[] from, float[] to) {
		fingers(MotionEvent.ACTION_DOWN, 1, from);
		fingers(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 2, from);
		run(50);
		fingers(MotionEvent.ACTION_MOVE, 2, to);
		run(50);
		fingers(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 2, to);
		fingers(MotionEvent.ACTION_UP, 1, to);
		run(500);
	}

	private void fingers(int action, int count, float[] xy) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		surface().dispatchTouchEvent(e);
		e.recycle();
	}

	/** Taps a menu item of an open scene that shows only while pressed (the shop's buttons drawn on its background). */
	public void tapOverlay(int id) {
		float[] p = where(id, false);
		if (p == null) {
			throw new AssertionError("no menu item " + id + "; the screen holds:\n" + screen());
		}
		tap(p[0], p[1]);
	}
}
