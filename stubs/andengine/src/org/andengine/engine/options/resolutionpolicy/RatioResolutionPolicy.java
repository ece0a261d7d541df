// Stand-in for AndEngine's ratio resolution policy: the render view takes the largest size with the
// given width to height ratio that fits the space it is offered.
package org.andengine.engine.options.resolutionpolicy;

import android.view.View.MeasureSpec;

public class RatioResolutionPolicy {
	private final float mRatio;

	public RatioResolutionPolicy(final float pWidthRatio, final float pHeightRatio) {
		this.mRatio = pWidthRatio / pHeightRatio;
	}

	/** Width and height for the given measure specs. */
	public int[] measure(final int pWidthMeasureSpec, final int pHeightMeasureSpec) {
		final int width = MeasureSpec.getSize(pWidthMeasureSpec);
		final int height = MeasureSpec.getSize(pHeightMeasureSpec);
		if (width <= 0 || height <= 0) {
			return new int[] { width, height };
		}
		if (width / (float) height < this.mRatio) {
			return new int[] { width, Math.round(width / this.mRatio) };
		}
		return new int[] { Math.round(height * this.mRatio), height };
	}
}
