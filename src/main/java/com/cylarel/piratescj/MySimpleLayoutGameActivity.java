package com.cylarel.piratescj;

import org.andengine.entity.scene.Scene;
import org.andengine.ui.IGameInterface;

/**
 * Turns the callback-style AndEngine lifecycle into plain methods. Each final override calls the
 * subclass method and reports completion straight away, so resource and scene creation must finish
 * synchronously.
 */
public abstract class MySimpleLayoutGameActivity extends MyLayoutGameActivity {
	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public final void onCreateResources(final IGameInterface.OnCreateResourcesCallback pOnCreateResourcesCallback) throws Exception {
		this.onCreateResources();
		pOnCreateResourcesCallback.onCreateResourcesFinished();
	}

	@Override
	public final void onCreateScene(final IGameInterface.OnCreateSceneCallback pOnCreateSceneCallback) throws Exception {
		final Scene scene = this.onCreateScene();
		pOnCreateSceneCallback.onCreateSceneFinished(scene);
	}

	@Override
	public final void onPopulateScene(final Scene pScene, final IGameInterface.OnPopulateSceneCallback pOnPopulateSceneCallback)
			throws Exception {
		// There is no separate populate step; it finishes at once.
		pOnPopulateSceneCallback.onPopulateSceneFinished();
	}

	/**
	 * Asset loading must happen in this method!
	 */
	protected abstract void onCreateResources();

	/**
	 * Initialising of the scene must happen in this method (because we need to return a scene!)
	 */
	protected abstract Scene onCreateScene();
}
