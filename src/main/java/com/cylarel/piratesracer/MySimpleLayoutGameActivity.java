/*
 * Turns the engine's callback-based setup steps into plain abstract methods. Each final override
 * calls the matching simple method and then reports it finished at once, so subclasses implement
 * only onCreateResources and onCreateScene and must do their work synchronously. The populate step
 * does no work.
 */
package com.cylarel.piratesracer;

import org.andengine.entity.scene.Scene;
import org.andengine.ui.IGameInterface;

public abstract class MySimpleLayoutGameActivity extends MyLayoutGameActivity {
	@Override
	public final void onCreateResources(
			final IGameInterface.OnCreateResourcesCallback pOnCreateResourcesCallback)
					throws Exception {
		this.onCreateResources();
		pOnCreateResourcesCallback.onCreateResourcesFinished();
	}

	@Override
	public final void onCreateScene(
			final IGameInterface.OnCreateSceneCallback pOnCreateSceneCallback)
			throws Exception {
		final Scene scene = this.onCreateScene();
		pOnCreateSceneCallback.onCreateSceneFinished(scene);
	}

	@Override
	public final void onPopulateScene(final Scene pScene,
			final IGameInterface.OnPopulateSceneCallback pOnPopulateSceneCallback)
			throws Exception {
		// Nothing to populate; finishing at once lets the engine go straight to running the scene.
		pOnPopulateSceneCallback.onPopulateSceneFinished();
	}

	protected abstract void onCreateResources();

	protected abstract Scene onCreateScene();
}
