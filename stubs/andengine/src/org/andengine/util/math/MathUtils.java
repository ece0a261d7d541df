// Stand-in for AndEngine's math helpers: angle conversion.
package org.andengine.util.math;

public final class MathUtils {
	public static float radToDeg(final float pRad) {
		return pRad * (180f / (float) Math.PI);
	}
}
