/*
 * Contract for one layer of ParallaxBackground, which calls calculateOffset on each update and
 * onDraw on each frame for every attached layer.
 */
package com.cylarel.piratescj;

import org.andengine.engine.camera.Camera;
import org.andengine.opengl.util.GLState;

public interface IParallaxEntity {

	// ===========================================================
	// Methods
	// ===========================================================

	public void calculateOffset(final float pSecondsElapsed);

	public void onDraw(GLState pGLState, final Camera pCamera);

	public float getChangePerSecond();

	public void setChangePerSecond(final float pChangePerSecond);
	
	/**
	 * Halt and restart the layer's motion.
	 */
	public void stopMovement();
	public void resumeMovement();
}
