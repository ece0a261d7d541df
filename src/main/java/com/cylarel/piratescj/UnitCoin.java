/*
 * Supplies Unit with a kinematic circle body for an animated collectible; Unit's constructor calls
 * createBody after building the sprite, so getShape() is already set when it runs.
 */
package com.cylarel.piratescj;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;

import org.andengine.entity.shape.IAreaShape;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITextureRegion;

/**
 * Collectible scored through the "SCORE" tag.
 */
public class UnitCoin extends Unit {

	public UnitCoin(PiratesCaptainJack activity, float x, int y,
			ITextureRegion textureregion) {
		super(activity, x, y, textureregion);
	}


	@Override
	public Body createBody(PhysicsWorld physicsWorld, IAreaShape areaShape) {
		areaShape.setZIndex(6);
		
		Body body = PhysicsFactory
				.createCircleBody(physicsWorld, areaShape, BodyDef.BodyType.KinematicBody, OBJECT_FIXTURE_DEF);
		body.setBullet(true);
		body.setUserData("SCORE");
		((AnimatedSprite)getShape()).animate(100);
		return body;
	}

	/**
	 * Always 4, whatever type the constructor passed.
	 */
	@Override
	public int getType() {
		return 4;
	}
}
