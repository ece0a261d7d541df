// Stand-in for AndEngine's easing function: maps elapsed time over duration to a progress from 0 to 1.
package org.andengine.util.modifier.ease;

public interface IEaseFunction {
	public float getPercentage(final float pSecondsElapsed, final float pDuration);
}
