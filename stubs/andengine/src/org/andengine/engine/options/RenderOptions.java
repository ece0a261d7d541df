// Stand-in for AndEngine's render options: kept as set, since nothing is rendered.
package org.andengine.engine.options;

public class RenderOptions {
	private boolean mMultiSampling, mDithering;

	public RenderOptions setMultiSampling(final boolean pMultiSampling) {
		this.mMultiSampling = pMultiSampling;
		return this;
	}

	public RenderOptions setDithering(final boolean pDithering) {
		this.mDithering = pDithering;
		return this;
	}
}
