/*
 * Explosive barrel: a kinematic box body with the same barrel collision bits as a plain barrel,
 * tagged "EXPBARREL" and using continuous collision detection.
 */
package com.cylarel.piratescj;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;

import org.andengine.entity.shape.IAreaShape;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITextureRegion;

public class UnitExplosiveBarrel extends UnitExplosivable {

	public UnitExplosiveBarrel(PiratesCaptainJack activity, float x, int y,
			ITextureRegion textureregion, ITextureRegion explosionSpriteTexture) {
		super(activity, x, y, textureregion, explosionSpriteTexture);
	}

	/**
	 * The box is sized from the sprite; z-index 8 matches the plain barrel's layer.
	 */
	public Body createBody(PhysicsWorld physicsWorld, IAreaShape areaShape) {
		areaShape.setZIndex(8);
		
		Body body = PhysicsFactory
				.createBoxBody(physicsWorld, areaShape, BodyDef.BodyType.KinematicBody, DIN_FIXTURE_DEF);
		body.setBullet(true);
		body.setUserData("EXPBARREL");
		return body;
	}

}
