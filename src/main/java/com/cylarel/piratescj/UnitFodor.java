/*
 * FODOR effect: a hidden kinematic box body on its own collision category. Its animation starts as
 * soon as the unit is built, shows the sprite only while the game is not over, and hides it again
 * at the end.
 */
package com.cylarel.piratescj;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;

import org.andengine.entity.shape.IAreaShape;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITextureRegion;

public class UnitFodor extends Unit {

	public UnitFodor(PiratesCaptainJack activity, float x, int y,
			ITextureRegion textureregion) {
		super(activity, x, y, textureregion);
		// Runs after createUnit, so the sprite already exists and is known to be animated.
		doFodorGoAway();
	}


	@Override
	public Body createBody(PhysicsWorld physicsWorld, IAreaShape areaShape) {
		areaShape.setZIndex(10);
		
		Body body = PhysicsFactory
				.createBoxBody(physicsWorld, areaShape, BodyDef.BodyType.KinematicBody, FODOR_FIXTURE_DEF);
		body.setBullet(true);
		body.setUserData("FODOR");
		// Stays hidden until the animation's start callback shows it.
		getShape().setVisible(false);
		return body;
	}

	/**
	 * Plays tiles 12 through 22 once; the eleven 50 ms durations cover those eleven tiles, about
	 * 550 ms in total.
	 */
	private void doFodorGoAway() {
		//Starting FODOR animation
		AnimatedSprite.IAnimationListener fodorstandby = new AnimatedSprite.IAnimationListener() {
			// Skips showing the sprite if the game ended before the animation started.
			@Override public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {if (!activity.getGameOver()) getShape().setVisible(true);}
			@Override public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount) {}
			@Override public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {}
			@Override public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {getShape().setVisible(false);}
		};
		long[] pFrameDurationFodor = {50,50,50,50,50,50,50,50,50,50,50};
        int pFirstTileIndexFodor = 12;
        int pLastTileIndexFodor = 22;
        ((AnimatedSprite)getShape()).animate(pFrameDurationFodor,pFirstTileIndexFodor,pLastTileIndexFodor , false,fodorstandby);
	}

}
