// Stand-in for AndEngine's game activity. onCreate asks for the engine options, creates the engine
// and sets the content view. Once the render surface has its renderer, the game is created on the
// main Looper: onCreateResources, onCreateScene, engine.setScene, onPopulateScene, then
// onResumeGame if the activity is resumed. onResume and onPause call onResumeGame and
// onPauseGame (which start and stop the engine) once the game exists; onDestroy stops the engine.
package org.andengine.ui.activity;

import org.andengine.engine.Engine;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.opengl.view.IRendererListener;
import org.andengine.opengl.view.RenderSurfaceView;
import org.andengine.ui.IGameInterface;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public abstract class BaseGameActivity extends Activity implements IGameInterface, IRendererListener {
	protected Engine mEngine;
	protected RenderSurfaceView mRenderSurfaceView;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mGameCreationPosted;
	private boolean mGameCreated;
	private boolean mResumed;

	@Override
	protected void onCreate(final Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		this.mEngine = new Engine(this.onCreateEngineOptions());
		this.onSetContentView();
	}

	/** Shows the RenderSurfaceView and gives it the engine. */
	protected abstract void onSetContentView();

	@Override
	public void onSurfaceCreated(final GLState pGLState) {
		if (!this.mGameCreationPosted) {
			this.mGameCreationPosted = true;
			this.mHandler.post(new Runnable() {
				@Override
				public void run() {
					BaseGameActivity.this.onCreateGame();
				}
			});
		}
	}

	private void onCreateGame() {
		if (this.isFinishing() || this.isDestroyed()) {
			return;
		}
		try {
			this.onCreateResources(new OnCreateResourcesCallback() {
				@Override
				public void onCreateResourcesFinished() {
					BaseGameActivity.this.onCreateSceneStep();
				}
			});
		} catch (final Exception e) {
			throw new RuntimeException("onCreateResources failed", e);
		}
	}

	private void onCreateSceneStep() {
		try {
			this.onCreateScene(new OnCreateSceneCallback() {
				@Override
				public void onCreateSceneFinished(final Scene pScene) {
					BaseGameActivity.this.mEngine.setScene(pScene);
					BaseGameActivity.this.onPopulateSceneStep(pScene);
				}
			});
		} catch (final Exception e) {
			throw new RuntimeException("onCreateScene failed", e);
		}
	}

	private void onPopulateSceneStep(final Scene pScene) {
		try {
			this.onPopulateScene(pScene, new OnPopulateSceneCallback() {
				@Override
				public void onPopulateSceneFinished() {
					BaseGameActivity.this.mGameCreated = true;
					if (BaseGameActivity.this.mResumed) {
						BaseGameActivity.this.onResumeGame();
					}
				}
			});
		} catch (final Exception e) {
			throw new RuntimeException("onPopulateScene failed", e);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.mResumed = true;
		if (this.mGameCreated) {
			this.onResumeGame();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.mResumed = false;
		if (this.mGameCreated) {
			this.onPauseGame();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.mEngine.stop();
	}

	@Override
	public void onResumeGame() {
		this.mEngine.start();
	}

	@Override
	public void onPauseGame() {
		this.mEngine.stop();
	}

	public Engine getEngine() {
		return this.mEngine;
	}

	public TextureManager getTextureManager() {
		return this.mEngine.getTextureManager();
	}

	public FontManager getFontManager() {
		return this.mEngine.getFontManager();
	}

	public VertexBufferObjectManager getVertexBufferObjectManager() {
		return this.mEngine.getVertexBufferObjectManager();
	}

	/** No acceleration listener is ever registered here, so there is nothing to remove. */
	public boolean disableAccelerationSensor() {
		return false;
	}
}
