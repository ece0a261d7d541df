// Stand-in for AndEngine's animated sprite: a sprite over a tiled region that shows one tile at a
// time and steps through a run of tiles with the engine's time, looping or not, telling an
// IAnimationListener as it goes. Each sprite keeps its own current tile.
package org.andengine.entity.sprite;

import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * This class extends Sprite, while AndEngine's AnimatedSprite extends TiledSprite, so instanceof
 * checks and casts will not treat it as a TiledSprite.
 */
public class AnimatedSprite extends Sprite {
	public static final int LOOP_CONTINUOUS = -1;

	private int mCurrentTileIndex;
	private boolean mAnimationRunning;
	private boolean mAnimationStarted;
	private long[] mFrameDurations;
	private int[] mFrames;
	private int mFrameIndex;
	private float mFrameElapsedMillis;
	private int mInitialLoopCount;
	private int mRemainingLoopCount;
	private IAnimationListener mAnimationListener;

	public AnimatedSprite(final float pX, final float pY, final ITiledTextureRegion pTiledTextureRegion,
			final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
	}

	public ITiledTextureRegion getTiledTextureRegion() {
		return (ITiledTextureRegion) this.mTextureRegion;
	}

	public int getTileCount() {
		return this.getTiledTextureRegion().getTileCount();
	}

	public int getCurrentTileIndex() {
		return this.mCurrentTileIndex;
	}

	public void setCurrentTileIndex(final int pCurrentTileIndex) {
		// This only stores the index. AndEngine's TiledSprite also updates the texture coordinates
		// so the chosen tile is drawn.
		this.mCurrentTileIndex = pCurrentTileIndex;
	}

	public boolean isAnimationRunning() {
		return this.mAnimationRunning;
	}

	public void stopAnimation() {
		this.mAnimationRunning = false;
	}

	public void stopAnimation(final int pTileIndex) {
		this.mAnimationRunning = false;
		this.setCurrentTileIndex(pTileIndex);
	}

	/** All tiles in order, each shown pFrameDurationEach milliseconds, looping. */
	public void animate(final long pFrameDurationEach) {
		this.animate(pFrameDurationEach, true);
	}

	public void animate(final long pFrameDurationEach, final boolean pLoop) {
		this.animate(pFrameDurationEach, pLoop, null);
	}

	public void animate(final long pFrameDurationEach, final boolean pLoop, final IAnimationListener pAnimationListener) {
		final int tileCount = this.getTileCount();
		final long[] durations = new long[tileCount];
		java.util.Arrays.fill(durations, pFrameDurationEach);
		this.animate(durations, 0, tileCount - 1, pLoop, pAnimationListener);
	}

	public void animate(final long[] pFrameDurations, final int pFirstTileIndex, final int pLastTileIndex, final boolean pLoop) {
		this.animate(pFrameDurations, pFirstTileIndex, pLastTileIndex, pLoop, null);
	}

	public void animate(final long[] pFrameDurations, final int pFirstTileIndex, final int pLastTileIndex, final boolean pLoop,
			final IAnimationListener pAnimationListener) {
		this.animate(pFrameDurations, pFirstTileIndex, pLastTileIndex, pLoop ? LOOP_CONTINUOUS : 0, pAnimationListener);
	}

	/**
	 * Shows tiles pFirstTileIndex to pLastTileIndex, tile i for pFrameDurations[i - first] ms. A
	 * pLoopCount of 0 plays the run once, n plays it n more times, LOOP_CONTINUOUS (-1) forever.
	 */
	public void animate(final long[] pFrameDurations, final int pFirstTileIndex, final int pLastTileIndex, final int pLoopCount,
			final IAnimationListener pAnimationListener) {
		final int frameCount = pLastTileIndex - pFirstTileIndex + 1;
		this.mFrames = new int[frameCount];
		for (int i = 0; i < frameCount; i++) {
			this.mFrames[i] = pFirstTileIndex + i;
		}
		this.mFrameDurations = pFrameDurations;
		this.mInitialLoopCount = pLoopCount;
		this.mRemainingLoopCount = pLoopCount;
		this.mAnimationListener = pAnimationListener;
		this.mFrameIndex = 0;
		this.mFrameElapsedMillis = 0;
		this.mAnimationStarted = false;
		this.mAnimationRunning = true;
		this.setCurrentTileIndex(this.mFrames[0]);
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if (this.mAnimationRunning) {
			this.onUpdateAnimation(pSecondsElapsed * 1000);
		}
	}

	private void onUpdateAnimation(final float pMillisElapsed) {
		final IAnimationListener listener = this.mAnimationListener;
		if (!this.mAnimationStarted) {
			this.mAnimationStarted = true;
			if (listener != null) {
				listener.onAnimationStarted(this, this.mInitialLoopCount);
			}
		}
		this.mFrameElapsedMillis += pMillisElapsed;
		while (this.mAnimationRunning && listener == this.mAnimationListener) {
			final long duration = Math.max(1, this.mFrameDurations[Math.min(this.mFrameIndex, this.mFrameDurations.length - 1)]);
			if (this.mFrameElapsedMillis < duration) {
				break;
			}
			this.mFrameElapsedMillis -= duration;
			final int oldTileIndex = this.mCurrentTileIndex;
			if (this.mFrameIndex + 1 < this.mFrames.length) {
				this.mFrameIndex++;
			} else if (this.mRemainingLoopCount != 0) {
				if (this.mRemainingLoopCount > 0) {
					this.mRemainingLoopCount--;
				}
				this.mFrameIndex = 0;
				if (listener != null) {
					listener.onAnimationLoopFinished(this, this.mRemainingLoopCount, this.mInitialLoopCount);
				}
			} else {
				this.mAnimationRunning = false;
				if (listener != null) {
					listener.onAnimationFinished(this);
				}
				break;
			}
			this.setCurrentTileIndex(this.mFrames[this.mFrameIndex]);
			if (listener != null) {
				listener.onAnimationFrameChanged(this, oldTileIndex, this.mCurrentTileIndex);
			}
		}
	}

	public static interface IAnimationListener {
		public void onAnimationStarted(final AnimatedSprite pAnimatedSprite, final int pInitialLoopCount);

		public void onAnimationFrameChanged(final AnimatedSprite pAnimatedSprite, final int pOldFrameIndex, final int pNewFrameIndex);

		public void onAnimationLoopFinished(final AnimatedSprite pAnimatedSprite, final int pRemainingLoopCount, final int pInitialLoopCount);

		public void onAnimationFinished(final AnimatedSprite pAnimatedSprite);
	}
}
