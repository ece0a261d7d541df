// Stand-in for AndEngine's cubic ease-out: fast at the start, slowing to a stop (1 - (1 - t)^3).
package org.andengine.util.modifier.ease;

public class EaseCubicOut implements IEaseFunction {
	private static EaseCubicOut INSTANCE;

	private EaseCubicOut() {
	}

	public static EaseCubicOut getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new EaseCubicOut();
		}
		return INSTANCE;
	}

	@Override
	public float getPercentage(final float pSecondsElapsed, final float pDuration) {
		if (pDuration <= 0) {
			return 1;
		}
		final float rest = 1 - pSecondsElapsed / pDuration;
		return 1 - rest * rest * rest;
	}
}
