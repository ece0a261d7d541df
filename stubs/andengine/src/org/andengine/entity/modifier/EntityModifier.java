// Stand-in for AndEngine's base entity modifier: keeps the listeners, the finished flag and the
// auto-unregister flag, and tells the listeners when the modifier starts and finishes.
package org.andengine.entity.modifier;

import java.util.ArrayList;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.IModifier;

/**
 * Listeners come only from the constructor here, while AndEngine's modifiers can also add and
 * remove them later with addModifierListener and removeModifierListener.
 */
public abstract class EntityModifier implements IEntityModifier {
	private final ArrayList<IModifier.IModifierListener<IEntity>> mModifierListeners = new ArrayList<IModifier.IModifierListener<IEntity>>();
	protected boolean mStarted;
	protected boolean mFinished;
	private boolean mAutoUnregisterWhenFinished = true;

	public EntityModifier(final IEntityModifierListener pEntityModifierListener) {
		if (pEntityModifierListener != null) {
			this.mModifierListeners.add(pEntityModifierListener);
		}
	}

	@Override
	public boolean isFinished() {
		return this.mFinished;
	}

	@Override
	public boolean isAutoUnregisterWhenFinished() {
		return this.mAutoUnregisterWhenFinished;
	}

	public void setAutoUnregisterWhenFinished(final boolean pAutoUnregisterWhenFinished) {
		this.mAutoUnregisterWhenFinished = pAutoUnregisterWhenFinished;
	}

	@Override
	public void reset() {
		this.mStarted = false;
		this.mFinished = false;
	}

	protected void onModifierStarted(final IEntity pItem) {
		this.mStarted = true;
		for (final IModifier.IModifierListener<IEntity> listener : new ArrayList<IModifier.IModifierListener<IEntity>>(this.mModifierListeners)) {
			listener.onModifierStarted(this, pItem);
		}
	}

	protected void onModifierFinished(final IEntity pItem) {
		this.mFinished = true;
		for (final IModifier.IModifierListener<IEntity> listener : new ArrayList<IModifier.IModifierListener<IEntity>>(this.mModifierListeners)) {
			listener.onModifierFinished(this, pItem);
		}
	}
}
