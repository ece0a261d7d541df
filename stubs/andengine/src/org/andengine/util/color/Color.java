// Stand-in for AndEngine's colour value: red, green, blue and alpha as floats from 0 to 1.
package org.andengine.util.color;

public class Color {
	public static final Color WHITE = new Color(1, 1, 1, 1);
	public static final Color GREEN = new Color(0, 1, 0, 1);
	public static final int WHITE_ABGR_PACKED_INT = 0xFFFFFFFF;

	/**
	 * Unlike AndEngine's Color, which has setters, a stub colour cannot change once built.
	 */
	private final float mRed, mGreen, mBlue, mAlpha;

	public Color(final float pRed, final float pGreen, final float pBlue) {
		this(pRed, pGreen, pBlue, 1);
	}

	public Color(final float pRed, final float pGreen, final float pBlue, final float pAlpha) {
		this.mRed = pRed;
		this.mGreen = pGreen;
		this.mBlue = pBlue;
		this.mAlpha = pAlpha;
	}

	public float getRed() {
		return this.mRed;
	}

	public float getGreen() {
		return this.mGreen;
	}

	public float getBlue() {
		return this.mBlue;
	}

	public float getAlpha() {
		return this.mAlpha;
	}
}
