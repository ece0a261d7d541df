// Stand-in for AndEngine's HUD: a scene laid over the camera in surface coordinates (not moved or
// zoomed by the camera), without a background.
package org.andengine.engine.camera.hud;

import org.andengine.entity.scene.Scene;

public class HUD extends Scene {
	public HUD() {
		this.setBackgroundEnabled(false);
	}
}
