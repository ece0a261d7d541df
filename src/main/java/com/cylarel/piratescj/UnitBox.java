/*
 * Supplies Unit with a kinematic box body for a scrolling obstacle: Unit's constructor builds the
 * sprite, calls createBody here, then adds the parallax scroll speed to the body and links sprite
 * and body.
 */
package com.cylarel.piratescj;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;

import org.andengine.entity.shape.IAreaShape;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITextureRegion;

/**
 * Rectangular DIN obstacle sized to the sprite bounds.
 */
public class UnitBox extends Unit {

	public UnitBox(PiratesCaptainJack activity, float x, int y,
			ITextureRegion textureregion) {
		super(activity, x, y, textureregion);
	}


	@Override
	public Body createBody(PhysicsWorld physicsWorld, IAreaShape areaShape) {
		// Same z-index as barrels; Unit re-sorts the scene after createBody so this takes effect.
		areaShape.setZIndex(8);
		
		Body body = PhysicsFactory
				.createBoxBody(physicsWorld, areaShape, BodyDef.BodyType.KinematicBody, DIN_FIXTURE_DEF);
		body.setBullet(true);
		body.setUserData("DIN");
		return body;
	}

}
