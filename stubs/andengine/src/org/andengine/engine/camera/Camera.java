// Stand-in for AndEngine's camera: the rectangle of the scene that is shown, with an optional HUD
// that the engine updates, draws and hands touches to before the scene.
package org.andengine.engine.camera;

import org.andengine.engine.camera.hud.HUD;
import org.andengine.opengl.util.GLState;

public class Camera {
	protected float mXMin, mXMax, mYMin, mYMax;
	private HUD mHUD;

	public Camera(final float pX, final float pY, final float pWidth, final float pHeight) {
		this.mXMin = pX;
		this.mXMax = pX + pWidth;
		this.mYMin = pY;
		this.mYMax = pY + pHeight;
	}

	public float getXMin() {
		return this.mXMin;
	}

	public float getXMax() {
		return this.mXMax;
	}

	public float getYMin() {
		return this.mYMin;
	}

	public float getYMax() {
		return this.mYMax;
	}

	/** Width of the scene area shown. */
	public float getWidth() {
		return this.getXMax() - this.getXMin();
	}

	public float getHeight() {
		return this.getYMax() - this.getYMin();
	}

	/** Width the camera was made with, which is also the HUD's coordinate width. */
	public float getSurfaceWidth() {
		return this.mXMax - this.mXMin;
	}

	public float getSurfaceHeight() {
		return this.mYMax - this.mYMin;
	}

	public float getCenterX() {
		return (this.mXMin + this.mXMax) * 0.5f;
	}

	public float getCenterY() {
		return (this.mYMin + this.mYMax) * 0.5f;
	}

	public void setCenter(final float pCenterX, final float pCenterY) {
		final float dX = pCenterX - this.getCenterX();
		final float dY = pCenterY - this.getCenterY();
		this.mXMin += dX;
		this.mXMax += dX;
		this.mYMin += dY;
		this.mYMax += dY;
	}

	public HUD getHUD() {
		return this.mHUD;
	}

	public void setHUD(final HUD pHUD) {
		this.mHUD = pHUD;
	}

	/** Scene x for a point at the given fraction (0 to 1) of the surface width. */
	public float getSceneX(final float pSurfaceFractionX) {
		return this.getXMin() + pSurfaceFractionX * this.getWidth();
	}

	public float getSceneY(final float pSurfaceFractionY) {
		return this.getYMin() + pSurfaceFractionY * this.getHeight();
	}

	public void onUpdate(final float pSecondsElapsed) {
		if (this.mHUD != null) {
			this.mHUD.onUpdate(pSecondsElapsed);
		}
	}

	public void onDrawHUD(final GLState pGLState) {
		if (this.mHUD != null) {
			this.mHUD.onDraw(pGLState, this);
		}
	}
}
