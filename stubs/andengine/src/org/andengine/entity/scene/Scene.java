// Stand-in for AndEngine's scene: the root entity the engine updates and draws, with a background,
// one child scene laid over it (modal for draw, update and touch as asked), touch areas and a touch
// listener. A touch goes to the child scene first; if the child does not take it and is modal for
// touch, it stops there; else the touch areas (hit-tested in registration order, or reversed with
// setOnAreaTouchTraversalFrontToBack) and at last the scene touch listener get it.
package org.andengine.entity.scene;

import java.util.ArrayList;
import java.util.HashMap;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.Entity;
import org.andengine.entity.scene.background.Background;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.util.GLState;

public class Scene extends Entity {
	private Scene mParentScene;
	private Scene mChildScene;
	private boolean mChildSceneModalDraw, mChildSceneModalUpdate, mChildSceneModalTouch;

	private Background mBackground = new Background(0, 0, 0);
	private boolean mBackgroundEnabled = true;

	private final ArrayList<ITouchArea> mTouchAreas = new ArrayList<ITouchArea>();
	private boolean mOnAreaTouchTraversalBackToFront = true;
	private boolean mTouchAreaBindingOnActionDownEnabled;
	private final HashMap<Integer, ITouchArea> mTouchAreaBindings = new HashMap<Integer, ITouchArea>();
	private IOnSceneTouchListener mOnSceneTouchListener;

	public Scene() {
	}

	public Background getBackground() {
		return this.mBackground;
	}

	public void setBackground(final Background pBackground) {
		this.mBackground = pBackground;
	}

	public void setBackgroundEnabled(final boolean pEnabled) {
		this.mBackgroundEnabled = pEnabled;
	}

	public Scene getChildScene() {
		return this.mChildScene;
	}

	public boolean hasChildScene() {
		return this.mChildScene != null;
	}

	public void setChildScene(final Scene pChildScene, final boolean pModalDraw, final boolean pModalUpdate, final boolean pModalTouch) {
		if (this.mChildScene != null && this.mChildScene != pChildScene && this.mChildScene.mParentScene == this) {
			this.mChildScene.mParentScene = null;
		}
		pChildScene.mParentScene = this;
		this.mChildScene = pChildScene;
		this.mChildSceneModalDraw = pModalDraw;
		this.mChildSceneModalUpdate = pModalUpdate;
		this.mChildSceneModalTouch = pModalTouch;
	}

	public void clearChildScene() {
		if (this.mChildScene != null) {
			if (this.mChildScene.mParentScene == this) {
				this.mChildScene.mParentScene = null;
			}
			this.mChildScene = null;
		}
	}

	/** Closes this scene: drops its own child scene and takes it off its parent scene. */
	public void back() {
		this.clearChildScene();
		// AndEngine clears whatever child scene the parent holds; this stub clears it only while
		// that child is still this scene.
		if (this.mParentScene != null && this.mParentScene.mChildScene == this) {
			this.mParentScene.clearChildScene();
		}
		this.mParentScene = null;
	}

	public void registerTouchArea(final ITouchArea pTouchArea) {
		this.mTouchAreas.add(pTouchArea);
	}

	public boolean unregisterTouchArea(final ITouchArea pTouchArea) {
		return this.mTouchAreas.remove(pTouchArea);
	}

	public void setOnAreaTouchTraversalFrontToBack() {
		this.mOnAreaTouchTraversalBackToFront = false;
	}

	public void setTouchAreaBindingOnActionDownEnabled(final boolean pEnabled) {
		this.mTouchAreaBindingOnActionDownEnabled = pEnabled;
		if (!pEnabled) {
			this.mTouchAreaBindings.clear();
		}
	}

	public void setOnSceneTouchListener(final IOnSceneTouchListener pOnSceneTouchListener) {
		this.mOnSceneTouchListener = pOnSceneTouchListener;
	}

	public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
		if (this.mChildScene != null) {
			if (this.mChildScene.onSceneTouchEvent(pSceneTouchEvent)) {
				return true;
			}
			if (this.mChildSceneModalTouch) {
				return false;
			}
		}
		return this.onOwnTouchEvent(pSceneTouchEvent);
	}

	/** The touch areas, then the scene touch listener. */
	protected boolean onOwnTouchEvent(final TouchEvent pSceneTouchEvent) {
		final float x = pSceneTouchEvent.getX(), y = pSceneTouchEvent.getY();
		final Integer pointerID = pSceneTouchEvent.getPointerID();
		final ITouchArea boundArea = pSceneTouchEvent.isActionDown() ? null : this.mTouchAreaBindings.get(pointerID);
		if (boundArea != null) {
			if (pSceneTouchEvent.isActionUp() || pSceneTouchEvent.isActionCancel()) {
				this.mTouchAreaBindings.remove(pointerID);
			}
			final float[] local = boundArea.convertSceneToLocalCoordinates(x, y);
			if (boundArea.onAreaTouched(pSceneTouchEvent, local[0], local[1])) {
				return true;
			}
		} else if (!this.mTouchAreas.isEmpty()) {
			final ITouchArea[] areas = this.mTouchAreas.toArray(new ITouchArea[0]);
			for (int i = 0; i < areas.length; i++) {
				final ITouchArea area = areas[this.mOnAreaTouchTraversalBackToFront ? i : areas.length - 1 - i];
				if (area.contains(x, y)) {
					final float[] local = area.convertSceneToLocalCoordinates(x, y);
					if (area.onAreaTouched(pSceneTouchEvent, local[0], local[1])) {
						if (this.mTouchAreaBindingOnActionDownEnabled && pSceneTouchEvent.isActionDown()) {
							this.mTouchAreaBindings.put(pointerID, area);
						}
						return true;
					}
				}
			}
		}
		if (this.mOnSceneTouchListener != null) {
			return this.mOnSceneTouchListener.onSceneTouchEvent(this, pSceneTouchEvent);
		}
		return false;
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		final Scene childScene = this.mChildScene;
		if (childScene == null || !this.mChildSceneModalUpdate) {
			// AndEngine updates the background whether or not it is enabled; this stub skips the
			// background update when it is disabled or null.
			if (this.mBackgroundEnabled && this.mBackground != null) {
				this.mBackground.onUpdate(pSecondsElapsed);
			}
			super.onManagedUpdate(pSecondsElapsed);
		}
		if (childScene != null) {
			childScene.onUpdate(pSecondsElapsed);
		}
	}

	@Override
	protected void onManagedDraw(final GLState pGLState, final Camera pCamera) {
		final Scene childScene = this.mChildScene;
		if (childScene == null || !this.mChildSceneModalDraw) {
			// AndEngine draws the background and then the scene under the camera's projection
			// matrices; this stub applies no matrix and passes the GLState straight through.
			if (this.mBackgroundEnabled && this.mBackground != null) {
				this.mBackground.onDraw(pGLState, pCamera);
			}
			super.onManagedDraw(pGLState, pCamera);
		}
		if (childScene != null) {
			childScene.onDraw(pGLState, pCamera);
		}
	}
}
