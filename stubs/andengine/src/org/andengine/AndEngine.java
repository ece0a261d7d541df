// Stand-in for AndEngine's device check: nothing is rendered here, so every device is supported.
package org.andengine;

public final class AndEngine {
	public static boolean isDeviceSupported() {
		return true;
	}
}
