// Stand-in for AndEngine's screen orientation choice.
package org.andengine.engine.options;

public enum ScreenOrientation {
	LANDSCAPE_SENSOR
}
