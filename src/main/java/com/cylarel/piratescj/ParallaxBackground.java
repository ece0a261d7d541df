/*
 * Black background that forwards each update and draw to its attached parallax layers in attach
 * order, so later layers are drawn over earlier ones. A count kept beside the list bounds every
 * loop, and attach and detach keep it equal to the list size.
 */
package com.cylarel.piratescj;

import java.util.ArrayList;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.scene.background.Background;
import org.andengine.opengl.util.GLState;

public class ParallaxBackground extends Background {
	
	private int mParallaxEntityCount;

	private final ArrayList<IParallaxEntity> mParallaxEntities = new ArrayList<IParallaxEntity>();

	public ParallaxBackground() {
		super(0.0f, 0.0f, 0.0f);
	}

	public float getChangePerSecond() {
		// Reports only the last attached layer's rate; with no layers attached the index is -1 and
		// the list lookup throws.
		return this.mParallaxEntities.get(this.mParallaxEntityCount - 1).getChangePerSecond();
	}

	public void setChangePerSecond(final float pChangePerSecond) {
		for (int i = 0; i < this.mParallaxEntityCount; i++) {
			this.mParallaxEntities.get(i).setChangePerSecond(pChangePerSecond);
		}
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		super.onUpdate(pSecondsElapsed);
		for (int i = 0; i < this.mParallaxEntityCount; i++) {
			this.mParallaxEntities.get(i).calculateOffset(pSecondsElapsed);
		}
	}

	@Override
	public void onDraw(final GLState pGLState, final Camera pCamera) {
		// The plain colour is drawn first so the layers paint on top of it.
		super.onDraw(pGLState, pCamera);
		final ArrayList<IParallaxEntity> parallaxEntities = this.mParallaxEntities;
		for (int i = 0; i < this.mParallaxEntityCount; i++) {
			parallaxEntities.get(i).onDraw(pGLState, pCamera);
		}
	}
	
	public void stopMovement() {
		for (int i = 0; i < this.mParallaxEntityCount; i++) {
			this.mParallaxEntities.get(i).stopMovement();
		}
	}
	
	public void resumeMovement() {
		for (int i = 0; i < this.mParallaxEntityCount; i++) {
			this.mParallaxEntities.get(i).resumeMovement();
		}
	}

	public void attachParallaxEntity(final IParallaxEntity pParallaxEntity) {
		this.mParallaxEntities.add(pParallaxEntity);
		this.mParallaxEntityCount++;
	}

	public boolean detachParallaxEntity(final IParallaxEntity pParallaxEntity) {
		// The count is decremented first and restored if remove finds nothing, so a failed detach
		// leaves it equal to the list size.
		this.mParallaxEntityCount--;
		final boolean success = this.mParallaxEntities.remove(pParallaxEntity);
		if (!success) {
			this.mParallaxEntityCount++;
		}
		return success;
	}

}
