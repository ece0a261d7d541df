package com.cylarel.piratescj;

import java.util.ArrayList;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.Entity;
import org.andengine.entity.shape.Shape;
import org.andengine.opengl.util.GLState;

/**
 * An entity of the scene that scrolls its ParallaxEntity shapes sideways. On each update a moving
 * ParallaxEntity advances by the layer's change per second times its scroll factor; its shape is
 * moved by that value times the entity's own factor, wrapped at the shape's width, and drawn tile
 * after tile over the layer's width from the camera's left edge.
 */
public class ParallaxLayer extends Entity {

	// ===========================================================
	// Fields
	// ===========================================================

	private final Camera mCamera;
	/**
	 * False keeps the layer still whatever its change per second.
	 */
	private final boolean mScrollable;
	/**
	 * The width each shape is repeated over, from the camera's left edge.
	 */
	private final int mRepeatWidth;

	private float mParallaxChangePerSecond;
	private float mParallaxScrollFactor = 1.0f;

	private final ArrayList<ParallaxEntity> mParallaxEntities = new ArrayList<ParallaxEntity>();

	// ===========================================================
	// Constructors
	// ===========================================================

	public ParallaxLayer(final Camera pCamera, final boolean pScrollable, final int pRepeatWidth) {
		this.mCamera = pCamera;
		this.mScrollable = pScrollable;
		this.mRepeatWidth = pRepeatWidth;
	}

	// ===========================================================
	// Getter & Setter
	// ===========================================================

	public void setParallaxChangePerSecond(final float pParallaxChangePerSecond) {
		this.mParallaxChangePerSecond = pParallaxChangePerSecond;
	}

	public void setParallaxScrollFactor(final float pParallaxScrollFactor) {
		this.mParallaxScrollFactor = pParallaxScrollFactor;
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if (this.mScrollable) {
			// E.g. 25 per second, scroll factor 1, over 0.5 s advances each moving entity by 12.5.
			final float change = this.mParallaxChangePerSecond * this.mParallaxScrollFactor * pSecondsElapsed;
			for (int i = 0; i < this.mParallaxEntities.size(); i++) {
				this.mParallaxEntities.get(i).onUpdate(change);
			}
		}
	}

	@Override
	protected void onManagedDraw(final GLState pGLState, final Camera pCamera) {
		super.onManagedDraw(pGLState, pCamera);
		final float left = this.mCamera.getXMin();
		final float right = left + this.mRepeatWidth;
		for (int i = 0; i < this.mParallaxEntities.size(); i++) {
			this.mParallaxEntities.get(i).onDraw(pGLState, pCamera, left, right);
		}
	}

	// ===========================================================
	// Methods
	// ===========================================================

	public void attachParallaxEntity(final ParallaxEntity pParallaxEntity) {
		this.mParallaxEntities.add(pParallaxEntity);
	}

	// ===========================================================
	// Inner and Anonymous Classes
	// ===========================================================

	/**
	 * One shape of a ParallaxLayer. It moves only between start() and stop(); a stopped entity
	 * keeps its place.
	 */
	public static class ParallaxEntity {

		private final float mParallaxFactor;
		private final Shape mShape;
		/**
		 * The shape's x when attached; the scrolled tiles are laid out from there.
		 */
		private final float mShapeX;
		private float mParallaxValue;
		private boolean mMoving;

		/**
		 * When pInitMovement is false, the entity stays still until start().
		 */
		public ParallaxEntity(final float pParallaxFactor, final Shape pShape, final boolean pInitMovement) {
			this.mParallaxFactor = pParallaxFactor;
			this.mShape = pShape;
			this.mShapeX = pShape.getX();
			this.mMoving = pInitMovement;
		}

		public void start() {
			this.mMoving = true;
		}

		public void stop() {
			this.mMoving = false;
		}

		private void onUpdate(final float pChange) {
			if (this.mMoving) {
				this.mParallaxValue += pChange;
				// The offset is wrapped into (-width, 0], so the shape never drifts away: a value of
				// 130 with factor -10 and a width of 1000 puts the shape 300 to the left.
				final float width = this.mShape.getWidthScaled();
				float offset = (this.mParallaxValue * this.mParallaxFactor) % width;
				if (offset > 0) {
					offset -= width;
				}
				this.mShape.setPosition(this.mShapeX + offset, this.mShape.getY());
			}
		}

		private void onDraw(final GLState pGLState, final Camera pCamera, final float pLeft, final float pRight) {
			final float width = this.mShape.getWidthScaled();
			float x = this.mShape.getX();
			float shift = 0;
			// The first tile starts at or left of the camera's left edge.
			while (x + shift > pLeft && width > 0) {
				shift -= width;
			}
			pGLState.pushModelViewGLMatrix();
			{
				pGLState.translateModelViewGLMatrixf(shift, 0, 0);
				x += shift;
				do {
					this.mShape.onDraw(pGLState, pCamera);
					pGLState.translateModelViewGLMatrixf(width, 0, 0);
					x += width;
				} while (x < pRight && width > 0);
			}
			pGLState.popModelViewGLMatrix();
		}
	}
}
