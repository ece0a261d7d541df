// Stand-in for AndEngine's loop modifier: runs one modifier the given number of times, restarting
// it each time it finishes.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

/**
 * Has no per-loop listener, unlike AndEngine's LoopEntityModifier, which can report the start and
 * end of each loop.
 */
public class LoopEntityModifier extends EntityModifier {
	private final IEntityModifier mModifier;
	private final int mLoopCount;
	private int mLoop;

	public LoopEntityModifier(final IEntityModifier pEntityModifier, final int pLoopCount) {
		this(pEntityModifier, pLoopCount, null);
	}

	public LoopEntityModifier(final IEntityModifier pEntityModifier, final int pLoopCount, final IEntityModifierListener pEntityModifierListener) {
		super(pEntityModifierListener);
		this.mModifier = pEntityModifier;
		this.mLoopCount = pLoopCount;
	}

	@Override
	public void reset() {
		super.reset();
		this.mLoop = 0;
		this.mModifier.reset();
	}

	@Override
	public float onUpdate(final float pSecondsElapsed, final IEntity pItem) {
		if (this.mFinished) {
			return 0;
		}
		if (!this.mStarted) {
			this.onModifierStarted(pItem);
		}
		float left = pSecondsElapsed;
		while (this.mLoopCount < 0 || this.mLoop < this.mLoopCount) {
			final float used = this.mModifier.onUpdate(left, pItem);
			left -= used;
			if (!this.mModifier.isFinished()) {
				break;
			}
			this.mLoop++;
			if (this.mLoopCount >= 0 && this.mLoop >= this.mLoopCount) {
				break;
			}
			this.mModifier.reset();
			if (used <= 0) {
				break;
			}
		}
		if (this.mLoopCount >= 0 && this.mLoop >= this.mLoopCount) {
			this.onModifierFinished(pItem);
		}
		return pSecondsElapsed - left;
	}
}
