/*
 * Scrolls one shape sideways by an offset that grows with time. calculateOffset adds the current
 * rate times the elapsed seconds to a running value, and onDraw translates by that value times the
 * parallax factor before drawing the shape. The rate equals the change per second while moving and
 * 0 while stopped. At 10 per second, 0.5 s adds 5, and a factor of 0.2 shifts the shape 1 px.
 */
package com.cylarel.piratescj;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.shape.Shape;
import org.andengine.opengl.util.GLState;

public class SingleParallaxEntity implements IParallaxEntity {
	private float mParallaxFactor, mParallaxEntityValue, mChangePerSecond, mCurrentRate;
	private final Shape mShape;

	public SingleParallaxEntity(final float pParallaxFactor, final float pChangePerSecond, final Shape pShape, final boolean pInitMovement) {
		this.mParallaxFactor = pParallaxFactor;
		this.mShape = pShape;

		this.mChangePerSecond = pChangePerSecond;
		if (pInitMovement) {
			this.mCurrentRate = pChangePerSecond;
		} else {
			this.mCurrentRate = 0;
		}
	}

	/**
	 * A new speed takes effect at once only while moving; when stopped, it waits for
	 * resumeMovement.
	 */
	public void setChangePerSecond(float pChangePerSecond) {
		this.mChangePerSecond = pChangePerSecond;

		if (this.mCurrentRate != 0) {
			this.resumeMovement();
		}
	}

	public float getChangePerSecond() {
		return this.mChangePerSecond;
	}

	public void calculateOffset(final float pSecondsElapsed) {
		// Must be called every frame for the shape to move; the value is never wrapped, so it
		// keeps growing.
		this.mParallaxEntityValue += this.mCurrentRate * pSecondsElapsed;
	}

	public void stopMovement() {
		this.mCurrentRate = 0;
	}

	public void resumeMovement() {
		this.mCurrentRate = this.mChangePerSecond;
	}

	@Override
	public void onDraw(final GLState pGLState, final Camera pCamera) {
		// The push and pop keep this translation from affecting whatever is drawn after this
		// entity.
		pGLState.pushModelViewGLMatrix();
		{
			final float parallaxValueOffset = this.mShape.getScaleX();
			final float baseOffset = this.mParallaxEntityValue * this.mParallaxFactor;

			pGLState.translateModelViewGLMatrixf(baseOffset, 0, 0);

			this.mShape.onDraw(pGLState, pCamera);
			pGLState.translateModelViewGLMatrixf(parallaxValueOffset, 0, 0);
			
		}
		pGLState.popModelViewGLMatrix();
	}
}
