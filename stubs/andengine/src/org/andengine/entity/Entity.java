// Stand-in for AndEngine's entity: keeps the scene graph and its state, advances modifiers, update
// handlers and children on each update, and walks visible children in the draw pass (drawing nothing).
package org.andengine.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.opengl.util.GLState;
import org.andengine.util.color.Color;

/**
 * In the draw pass this class only translates by x and y, while AndEngine's Entity also applies
 * its rotation and scale around their centres.
 */
public class Entity implements IEntity {
	private static final Comparator<IEntity> Z_INDEX_COMPARATOR = new Comparator<IEntity>() {
		@Override
		public int compare(final IEntity pA, final IEntity pB) {
			return Integer.compare(pA.getZIndex(), pB.getZIndex());
		}
	};

	protected float mX, mY;
	protected float mRotation;
	protected float mRotationCenterX, mRotationCenterY;
	protected float mScaleX = 1, mScaleY = 1;
	protected float mScaleCenterX, mScaleCenterY;
	protected float mRed = 1, mGreen = 1, mBlue = 1, mAlpha = 1;
	protected boolean mVisible = true;
	protected int mZIndex;
	protected IEntity mParent;
	protected Object mUserData;

	private final ArrayList<IEntity> mChildren = new ArrayList<IEntity>();
	private final ArrayList<IEntityModifier> mEntityModifiers = new ArrayList<IEntityModifier>();
	private final ArrayList<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();

	public Entity() {
		this(0, 0);
	}

	public Entity(final float pX, final float pY) {
		this.mX = pX;
		this.mY = pY;
	}

	@Override
	public boolean isVisible() {
		return this.mVisible;
	}

	public void setVisible(final boolean pVisible) {
		this.mVisible = pVisible;
	}

	@Override
	public float getX() {
		return this.mX;
	}

	@Override
	public float getY() {
		return this.mY;
	}

	public void setX(final float pX) {
		this.mX = pX;
	}

	@Override
	public void setPosition(final float pX, final float pY) {
		this.mX = pX;
		this.mY = pY;
	}

	public void setPosition(final IEntity pOtherEntity) {
		this.setPosition(pOtherEntity.getX(), pOtherEntity.getY());
	}

	@Override
	public float getRotation() {
		return this.mRotation;
	}

	@Override
	public void setRotation(final float pRotation) {
		this.mRotation = pRotation;
	}

	public void setRotationCenter(final float pRotationCenterX, final float pRotationCenterY) {
		this.mRotationCenterX = pRotationCenterX;
		this.mRotationCenterY = pRotationCenterY;
	}

	public float getScaleX() {
		return this.mScaleX;
	}

	public void setScale(final float pScale) {
		this.setScale(pScale, pScale);
	}

	public void setScale(final float pScaleX, final float pScaleY) {
		this.mScaleX = pScaleX;
		this.mScaleY = pScaleY;
	}

	public void setScaleCenter(final float pScaleCenterX, final float pScaleCenterY) {
		this.mScaleCenterX = pScaleCenterX;
		this.mScaleCenterY = pScaleCenterY;
	}

	public float getAlpha() {
		return this.mAlpha;
	}

	@Override
	public void setAlpha(final float pAlpha) {
		this.mAlpha = pAlpha;
	}

	public void setColor(final Color pColor) {
		this.setColor(pColor.getRed(), pColor.getGreen(), pColor.getBlue());
		this.mAlpha = pColor.getAlpha();
	}

	public void setColor(final float pRed, final float pGreen, final float pBlue) {
		this.mRed = pRed;
		this.mGreen = pGreen;
		this.mBlue = pBlue;
	}

	@Override
	public int getZIndex() {
		return this.mZIndex;
	}

	@Override
	public void setZIndex(final int pZIndex) {
		this.mZIndex = pZIndex;
	}

	@Override
	public IEntity getParent() {
		return this.mParent;
	}

	@Override
	public void setParent(final IEntity pEntity) {
		this.mParent = pEntity;
	}

	@Override
	public boolean hasParent() {
		return this.mParent != null;
	}

	@Override
	public int getChildCount() {
		return this.mChildren.size();
	}

	@Override
	public IEntity getChildByIndex(final int pIndex) {
		return this.mChildren.get(pIndex);
	}

	public void attachChild(final IEntity pEntity) {
		// An entity has one parent: attaching it elsewhere moves it.
		if (pEntity.hasParent()) {
			// AndEngine's attachChild throws IllegalStateException for an entity that already has
			// a parent, whereas this class detaches the entity and moves it.
			pEntity.detachSelf();
		}
		this.mChildren.add(pEntity);
		pEntity.setParent(this);
	}

	@Override
	public boolean detachChild(final IEntity pEntity) {
		if (pEntity != null && this.mChildren.remove(pEntity)) {
			pEntity.setParent(null);
			return true;
		}
		return false;
	}

	@Override
	public boolean detachSelf() {
		return this.mParent != null && this.mParent.detachChild(this);
	}

	/**
	 * The argument is ignored and the children are sorted at once, while in AndEngine false only
	 * marks them to be sorted before the next draw.
	 */
	public void sortChildren(final boolean pImmediate) {
		// A stable sort: children with the same z-index keep their attach order.
		Collections.sort(this.mChildren, Z_INDEX_COMPARATOR);
	}

	@Override
	public void registerEntityModifier(final IEntityModifier pEntityModifier) {
		this.mEntityModifiers.add(pEntityModifier);
	}

	public void clearEntityModifiers() {
		this.mEntityModifiers.clear();
	}

	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
		this.mUpdateHandlers.add(pUpdateHandler);
	}

	public boolean unregisterUpdateHandler(final IUpdateHandler pUpdateHandler) {
		return this.mUpdateHandlers.remove(pUpdateHandler);
	}

	public void setUserData(final Object pUserData) {
		this.mUserData = pUserData;
	}

	@Override
	public float getSceneX() {
		return this.mParent == null ? this.mX : this.mParent.getSceneX() + this.mX;
	}

	@Override
	public float getSceneY() {
		return this.mParent == null ? this.mY : this.mParent.getSceneY() + this.mY;
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		this.onManagedUpdate(pSecondsElapsed);
	}

	/** Advances the entity modifiers, then the update handlers, then the children. */
	protected void onManagedUpdate(final float pSecondsElapsed) {
		// Copies are walked, because callbacks may add or remove modifiers, handlers and children.
		if (!this.mEntityModifiers.isEmpty()) {
			for (final IEntityModifier modifier : this.mEntityModifiers.toArray(new IEntityModifier[0])) {
				if (!this.mEntityModifiers.contains(modifier)) {
					continue;
				}
				modifier.onUpdate(pSecondsElapsed, this);
				if (modifier.isFinished() && modifier.isAutoUnregisterWhenFinished()) {
					this.mEntityModifiers.remove(modifier);
				}
			}
		}
		if (!this.mUpdateHandlers.isEmpty()) {
			for (final IUpdateHandler handler : this.mUpdateHandlers.toArray(new IUpdateHandler[0])) {
				handler.onUpdate(pSecondsElapsed);
			}
		}
		if (!this.mChildren.isEmpty()) {
			for (final IEntity child : this.mChildren.toArray(new IEntity[0])) {
				if (child.getParent() == this) {
					child.onUpdate(pSecondsElapsed);
				}
			}
		}
	}

	@Override
	public void onDraw(final GLState pGLState, final Camera pCamera) {
		if (this.mVisible) {
			pGLState.pushModelViewGLMatrix();
			pGLState.translateModelViewGLMatrixf(this.mX, this.mY, 0);
			this.onManagedDraw(pGLState, pCamera);
			pGLState.popModelViewGLMatrix();
		}
	}

	/** Draws the children. */
	protected void onManagedDraw(final GLState pGLState, final Camera pCamera) {
		if (!this.mChildren.isEmpty()) {
			for (final IEntity child : this.mChildren.toArray(new IEntity[0])) {
				child.onDraw(pGLState, pCamera);
			}
		}
	}
}
