// Stand-in for AndEngine's entity interface: a node of the scene graph with position, rotation,
// alpha, visibility, z-index, parent, children and modifiers.
package org.andengine.entity;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.opengl.util.GLState;

/**
 * Declares only part of AndEngine's IEntity, which also has attachChild, scale, colour and update
 * handler methods.
 */
public interface IEntity {
	public boolean isVisible();

	public float getX();

	public float getY();

	public void setPosition(final float pX, final float pY);

	public float getRotation();

	public void setRotation(final float pRotation);

	public void setAlpha(final float pAlpha);

	public int getZIndex();

	public void setZIndex(final int pZIndex);

	public IEntity getParent();

	public void setParent(final IEntity pEntity);

	public boolean hasParent();

	public int getChildCount();

	public IEntity getChildByIndex(final int pIndex);

	public boolean detachChild(final IEntity pEntity);

	public boolean detachSelf();

	public void registerEntityModifier(final IEntityModifier pEntityModifier);

	public float getSceneX();

	public float getSceneY();

	public void onUpdate(final float pSecondsElapsed);

	public void onDraw(final GLState pGLState, final Camera pCamera);
}
