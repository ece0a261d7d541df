package com.cylarel.piratesracer;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.shape.Shape;
import org.andengine.opengl.util.GLState;

/**
 * Draws one shape shifted sideways by a distance that grows over time, for a scrolling background
 * layer. calculateOffset accumulates the rate times the elapsed seconds, and onDraw translates by
 * that total times the parallax factor. With a rate of 10 per second and a factor of 0.5, two
 * seconds give an offset of 10 pixels.
 */
public class SingleParallaxEntity implements IParallaxEntity {
	// ===========================================================
	// Fields
	// ===========================================================

	private float mParallaxEntityValue;
	private float mParallaxFactor;

	private final Shape mShape;

	private float mChangePerSecond;
	/**
	 * Rate used by calculateOffset: 0 while stopped, otherwise mChangePerSecond.
	 */
	private float mCurrentRate;

	// ===========================================================
	// Constructors
	// ===========================================================

	public SingleParallaxEntity(final float pParallaxFactor,
			float pChangePerSecond, final Shape pShape, final boolean pInitMovement) {
		this.mParallaxFactor = pParallaxFactor;
		this.mShape = pShape;
		this.mChangePerSecond = pChangePerSecond;
		
		if (pInitMovement) {
			this.mCurrentRate = mChangePerSecond;
		}
		else {
			this.mCurrentRate = 0.f;
		}
	}

	// ===========================================================
	// Getter & Setter
	// ===========================================================
	
	public void setChangePerSecond(float pChangePerSecond) {
		this.mChangePerSecond = pChangePerSecond;
		// The new speed takes effect at once only while the entity is moving with a positive rate.
		// Otherwise it waits for resumeMovement.
		if (mCurrentRate > 0.f) {
			this.resumeMovement();
		}
	}
	
	public float getChangePerSecond() {
		return this.mChangePerSecond;
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	public void calculateOffset(final float pSecondsElapsed) {
		// The value only accumulates and is never wrapped back, so it keeps growing for as long as
		// the entity moves.
		this.mParallaxEntityValue += this.mCurrentRate * pSecondsElapsed;
	}

	public void stopMovement() {
		this.mCurrentRate = 0.f;
	}

	public void resumeMovement() {
		this.mCurrentRate = this.mChangePerSecond;
	}

	public void onDraw(GLState pGLState, Camera pCamera) {

		// The push and pop keep the translation from affecting anything drawn after this layer.
		pGLState.pushModelViewGLMatrix();

		final float shapeWidthScaled = this.mShape.getScaleX();
		
		float baseOffset = this.mParallaxEntityValue * this.mParallaxFactor;

		pGLState.translateModelViewGLMatrixf(baseOffset, 0, 0);

		this.mShape.onDraw(pGLState, pCamera);

		pGLState.translateModelViewGLMatrixf(shapeWidthScaled, 0, 0);
	
		pGLState.popModelViewGLMatrix();
	}
}
