// Stand-in for AndEngine's zoom camera: a camera whose shown area is its size divided by the zoom
// factor, around its centre (zoom 2 shows half the width).
package org.andengine.engine.camera;

public class ZoomCamera extends Camera {
	private float mZoomFactor = 1;

	public ZoomCamera(final float pX, final float pY, final float pWidth, final float pHeight) {
		super(pX, pY, pWidth, pHeight);
	}

	public float getZoomFactor() {
		return this.mZoomFactor;
	}

	public void setZoomFactor(final float pZoomFactor) {
		this.mZoomFactor = pZoomFactor;
	}

	@Override
	public float getXMin() {
		return this.getCenterX() - this.getSurfaceWidth() * 0.5f / this.mZoomFactor;
	}

	@Override
	public float getXMax() {
		return this.getCenterX() + this.getSurfaceWidth() * 0.5f / this.mZoomFactor;
	}

	@Override
	public float getYMin() {
		return this.getCenterY() - this.getSurfaceHeight() * 0.5f / this.mZoomFactor;
	}

	@Override
	public float getYMax() {
		return this.getCenterY() + this.getSurfaceHeight() * 0.5f / this.mZoomFactor;
	}
}
