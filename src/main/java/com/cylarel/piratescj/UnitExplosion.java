/*
 * Explosion effect: a hidden kinematic box body on its own collision category, whose animated
 * sprite plays once when explose is called and then reports game over to the activity. setXY moves
 * it to a point given in physics meters.
 */
package com.cylarel.piratescj;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;

import org.andengine.entity.shape.IAreaShape;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITextureRegion;

public class UnitExplosion extends Unit {

	public UnitExplosion(PiratesCaptainJack activity, float x, int y,
			ITextureRegion textureregion) {
		super(activity, x, y, textureregion);
	}


	@Override
	public Body createBody(PhysicsWorld physicsWorld, IAreaShape areaShape) {
		// Z-index 10 draws it above barrels (8), boathouses (7) and gems (6).
		areaShape.setZIndex(10);
		
		Body body = PhysicsFactory
				.createBoxBody(physicsWorld, areaShape, BodyDef.BodyType.KinematicBody, EXPL_FIXTURE_DEF);
		body.setUserData("KIN");
		// The sprite stays hidden until explose starts the animation.
		getShape().setVisible(false);
		return body;
	}

	public void setXY(Vector2 pos) {
		AnimatedSprite mExplosionSprite = (AnimatedSprite)getShape();
		// pos is in meters, as setTransform expects; the y offset depends on the sprite's scaled
		// height, and the angle is reset to 0.
		getBody().setTransform(pos.x, pos.y - mExplosionSprite.getHeightScaled()/64,0);
	}

	public void explose(final boolean playerdead) {
		final AnimatedSprite mExplosionSprite = (AnimatedSprite)getShape();
		// The visibility check makes repeated calls ignored while an explosion is already playing.
		if (!mExplosionSprite.isVisible()) {
			mExplosionSprite.setScale(2);

			AnimatedSprite.IAnimationListener robbanastostandby = new AnimatedSprite.IAnimationListener() {
				// The sprite becomes visible only when the animation actually starts.
				@Override public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {mExplosionSprite.setVisible(true);}
				@Override public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {}
				@Override public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount) {}
				@Override public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
					mExplosionSprite.setVisible(false);
					// Hides the sprite, then passes playerdead on to the activity's game-over
					// handling.
					activity.setGameOver(playerdead); 
				}
			};
			// Plays each frame for 100 ms, once, without looping.
			mExplosionSprite.animate(100, false, robbanastostandby);
		}
	}

}
