// Stand-in for AndEngine's sprite background: a background that shows one sprite, updating and
// drawing it with its scene.
package org.andengine.entity.scene.background;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.util.GLState;

public class SpriteBackground extends Background {
	private final Sprite mSprite;

	public SpriteBackground(final Sprite pSprite) {
		this(0, 0, 0, pSprite);
	}

	public SpriteBackground(final float pRed, final float pGreen, final float pBlue, final Sprite pSprite) {
		super(pRed, pGreen, pBlue);
		this.mSprite = pSprite;
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		super.onUpdate(pSecondsElapsed);
		this.mSprite.onUpdate(pSecondsElapsed);
	}

	@Override
	public void onDraw(final GLState pGLState, final Camera pCamera) {
		super.onDraw(pGLState, pCamera);
		this.mSprite.onDraw(pGLState, pCamera);
	}
}
