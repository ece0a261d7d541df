// Stand-in for AndEngine's shape: an entity with a size. Hit tests use its unrotated rectangle in
// scene coordinates; collisions compare the bounding boxes of the rotated and scaled rectangles.
package org.andengine.entity.shape;

import org.andengine.entity.Entity;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Shape.contains ignores scale as well as rotation, since it compares against getWidth() and
 * getHeight() rather than the scaled size. AndEngine instead tests the touch against the rotated
 * and scaled shape.
 */
public abstract class Shape extends Entity implements IAreaShape {
	protected float mWidth, mHeight;
	protected final VertexBufferObjectManager mVertexBufferObjectManager;

	public Shape(final float pX, final float pY, final float pWidth, final float pHeight, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY);
		this.mVertexBufferObjectManager = pVertexBufferObjectManager;
		this.setSize(pWidth, pHeight);
		this.mRotationCenterX = this.mScaleCenterX = pWidth * 0.5f;
		this.mRotationCenterY = this.mScaleCenterY = pHeight * 0.5f;
	}

	protected void setSize(final float pWidth, final float pHeight) {
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	@Override
	public float getWidth() {
		return this.mWidth;
	}

	@Override
	public float getHeight() {
		return this.mHeight;
	}

	@Override
	public float getWidthScaled() {
		return this.getWidth() * this.mScaleX;
	}

	@Override
	public float getHeightScaled() {
		return this.getHeight() * this.mScaleY;
	}

	@Override
	public boolean contains(final float pX, final float pY) {
		final float[] local = this.convertSceneToLocalCoordinates(pX, pY);
		return local[0] >= 0 && local[1] >= 0 && local[0] < this.getWidth() && local[1] < this.getHeight();
	}

	@Override
	public float[] convertSceneToLocalCoordinates(final float pX, final float pY) {
		// This only subtracts the scene position, unlike AndEngine, which inverts the whole
		// transform. For example, a shape at scene (10, 10) maps (30, 10) to (20, 0) here,
		// whatever its scale or rotation.
		return new float[] { pX - this.getSceneX(), pY - this.getSceneY() };
	}

	@Override
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		return false;
	}

	public boolean collidesWith(final IAreaShape pOtherShape) {
		final float[] a = this.getSceneBounds();
		final float[] b = ((Shape) pOtherShape).getSceneBounds();
		return a[0] <= b[2] && b[0] <= a[2] && a[1] <= b[3] && b[1] <= a[3];
	}

	/** Bounding box (left, top, right, bottom) of the scaled and rotated rectangle in scene coordinates. */
	protected float[] getSceneBounds() {
		final float[] bounds = { Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE };
		final double angle = Math.toRadians(this.mRotation);
		final float cos = (float) Math.cos(angle), sin = (float) Math.sin(angle);
		final float originX = this.getSceneX(), originY = this.getSceneY();
		for (int i = 0; i < 4; i++) {
			final float cornerX = (i & 1) == 0 ? 0 : this.getWidth();
			final float cornerY = (i & 2) == 0 ? 0 : this.getHeight();
			final float scaledX = this.mScaleCenterX + (cornerX - this.mScaleCenterX) * this.mScaleX - this.mRotationCenterX;
			final float scaledY = this.mScaleCenterY + (cornerY - this.mScaleCenterY) * this.mScaleY - this.mRotationCenterY;
			final float x = originX + this.mRotationCenterX + scaledX * cos - scaledY * sin;
			final float y = originY + this.mRotationCenterY + scaledX * sin + scaledY * cos;
			bounds[0] = Math.min(bounds[0], x);
			bounds[1] = Math.min(bounds[1], y);
			bounds[2] = Math.max(bounds[2], x);
			bounds[3] = Math.max(bounds[3], y);
		}
		return bounds;
	}
}
