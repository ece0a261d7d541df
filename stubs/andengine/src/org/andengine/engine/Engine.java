// Stand-in for AndEngine's engine. There is no update or GL thread: while started, the engine ticks
// on the main Looper, a Handler posting the next tick about 60 times a second with the seconds
// passed on SystemClock.uptimeMillis (so Robolectric's clock drives it). Each tick runs the
// runOnUpdateThread queue, the engine's update handlers, the scene, the camera and its HUD, then a
// draw pass that draws nothing. Touches from the RenderSurfaceView go to the HUD first, then the scene.
package org.andengine.engine;

import java.util.ArrayList;

import org.andengine.audio.music.MusicManager;
import org.andengine.audio.sound.SoundManager;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

public class Engine {
	public static final long TICK_MILLIS = 1000 / 60;

	private final EngineOptions mEngineOptions;
	private final Camera mCamera;
	private Scene mScene;

	private final TextureManager mTextureManager = new TextureManager();
	private final FontManager mFontManager = new FontManager();
	private final SoundManager mSoundManager = new SoundManager();
	private final MusicManager mMusicManager = new MusicManager();
	private final VertexBufferObjectManager mVertexBufferObjectManager = new VertexBufferObjectManager();
	private final GLState mGLState = new GLState();

	private final ArrayList<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();
	private final ArrayList<Runnable> mUpdateThreadRunnables = new ArrayList<Runnable>();

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			Engine.this.onTick();
		}
	};
	private volatile boolean mRunning;
	private long mLastTickMillis;

	public Engine(final EngineOptions pEngineOptions) {
		this.mEngineOptions = pEngineOptions;
		this.mCamera = pEngineOptions.getCamera();
	}

	public EngineOptions getEngineOptions() {
		return this.mEngineOptions;
	}

	public Camera getCamera() {
		return this.mCamera;
	}

	public Scene getScene() {
		return this.mScene;
	}

	public void setScene(final Scene pScene) {
		this.mScene = pScene;
	}

	public TextureManager getTextureManager() {
		return this.mTextureManager;
	}

	public FontManager getFontManager() {
		return this.mFontManager;
	}

	public SoundManager getSoundManager() {
		return this.mSoundManager;
	}

	public MusicManager getMusicManager() {
		return this.mMusicManager;
	}

	public VertexBufferObjectManager getVertexBufferObjectManager() {
		return this.mVertexBufferObjectManager;
	}

	public boolean isRunning() {
		return this.mRunning;
	}

	public synchronized void start() {
		if (!this.mRunning) {
			this.mRunning = true;
			this.mLastTickMillis = SystemClock.uptimeMillis();
			this.mHandler.postDelayed(this.mTick, TICK_MILLIS);
		}
	}

	public synchronized void stop() {
		if (this.mRunning) {
			this.mRunning = false;
			this.mHandler.removeCallbacks(this.mTick);
		}
	}

	private void onTick() {
		if (!this.mRunning) {
			return;
		}
		final long now = SystemClock.uptimeMillis();
		final float secondsElapsed = (now - this.mLastTickMillis) / 1000f;
		this.mLastTickMillis = now;
		this.onUpdate(secondsElapsed);
		this.onDraw();
		if (this.mRunning) {
			this.mHandler.postDelayed(this.mTick, TICK_MILLIS);
		}
	}

	public void onUpdate(final float pSecondsElapsed) {
		final Runnable[] runnables;
		synchronized (this.mUpdateThreadRunnables) {
			runnables = this.mUpdateThreadRunnables.toArray(new Runnable[0]);
			this.mUpdateThreadRunnables.clear();
		}
		for (final Runnable runnable : runnables) {
			runnable.run();
		}
		for (final IUpdateHandler handler : this.mUpdateHandlers.toArray(new IUpdateHandler[0])) {
			handler.onUpdate(pSecondsElapsed);
		}
		if (this.mScene != null) {
			this.mScene.onUpdate(pSecondsElapsed);
		}
		this.mCamera.onUpdate(pSecondsElapsed);
	}

	/** The draw pass: walks the scene and the HUD; nothing is drawn. */
	public void onDraw() {
		if (this.mScene != null) {
			this.mScene.onDraw(this.mGLState, this.mCamera);
		}
		this.mCamera.onDrawHUD(this.mGLState);
	}

	public void runOnUpdateThread(final Runnable pRunnable) {
		synchronized (this.mUpdateThreadRunnables) {
			this.mUpdateThreadRunnables.add(pRunnable);
		}
	}

	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
		this.mUpdateHandlers.add(pUpdateHandler);
	}

	public void unregisterUpdateHandler(final IUpdateHandler pUpdateHandler) {
		this.mUpdateHandlers.remove(pUpdateHandler);
	}

	public void clearUpdateHandlers() {
		this.mUpdateHandlers.clear();
	}

	public boolean enableVibrator(final Context pContext) {
		return pContext.getSystemService(Context.VIBRATOR_SERVICE) != null;
	}

	/**
	 * Splits a MotionEvent from a view of the given size into one TouchEvent per finger (down and
	 * up for the finger that changed, move for every finger) and routes each while running.
	 */
	public boolean onTouchEvent(final MotionEvent pMotionEvent, final int pViewWidth, final int pViewHeight) {
		if (!this.mRunning) {
			return false;
		}
		final int actionIndex = pMotionEvent.getActionIndex();
		switch (pMotionEvent.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				return this.onTouchPointer(pMotionEvent, actionIndex, TouchEvent.ACTION_DOWN, pViewWidth, pViewHeight);
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				return this.onTouchPointer(pMotionEvent, actionIndex, TouchEvent.ACTION_UP, pViewWidth, pViewHeight);
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_CANCEL:
				final int action = pMotionEvent.getActionMasked() == MotionEvent.ACTION_MOVE ? TouchEvent.ACTION_MOVE : TouchEvent.ACTION_CANCEL;
				boolean handled = false;
				for (int i = 0; i < pMotionEvent.getPointerCount(); i++) {
					handled |= this.onTouchPointer(pMotionEvent, i, action, pViewWidth, pViewHeight);
				}
				return handled;
			default:
				return false;
		}
	}

	private boolean onTouchPointer(final MotionEvent pMotionEvent, final int pPointerIndex, final int pAction, final int pViewWidth, final int pViewHeight) {
		final Camera camera = this.mCamera;
		// View pixels become fractions of the view; an unmeasured view counts in surface units.
		final float fractionX = pMotionEvent.getX(pPointerIndex) / (pViewWidth > 0 ? pViewWidth : camera.getSurfaceWidth());
		final float fractionY = pMotionEvent.getY(pPointerIndex) / (pViewHeight > 0 ? pViewHeight : camera.getSurfaceHeight());
		final int pointerID = pMotionEvent.getPointerId(pPointerIndex);

		final HUD hud = camera.getHUD();
		// A hidden HUD takes no finger down, but still gets the moves and lifts of fingers it holds.
		if (hud != null && (hud.isVisible() || pAction != TouchEvent.ACTION_DOWN)) {
			final TouchEvent hudTouchEvent = new TouchEvent(fractionX * camera.getSurfaceWidth(), fractionY * camera.getSurfaceHeight(), pAction, pointerID, pMotionEvent);
			if (hud.onSceneTouchEvent(hudTouchEvent)) {
				return true;
			}
		}
		if (this.mScene != null) {
			final TouchEvent sceneTouchEvent = new TouchEvent(camera.getSceneX(fractionX), camera.getSceneY(fractionY), pAction, pointerID, pMotionEvent);
			return this.mScene.onSceneTouchEvent(sceneTouchEvent);
		}
		return false;
	}
}
