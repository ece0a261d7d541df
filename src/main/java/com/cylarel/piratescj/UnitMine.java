/*
 * Gives a mine a kinematic circular body sized from its shape, drawn at order 8, and hands the
 * explosion texture to UnitExplosivable.
 */
package com.cylarel.piratescj;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;

import org.andengine.entity.shape.IAreaShape;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITextureRegion;

public class UnitMine extends UnitExplosivable {

	public UnitMine(PiratesCaptainJack activity, float pWorldX,
			int pWorldY, ITextureRegion pTextureRegion,
			ITextureRegion explosionSpriteTexture) {
		super(activity, pWorldX, pWorldY, pTextureRegion, explosionSpriteTexture);
	}

	@Override
	public Body createBody(PhysicsWorld pPhysicsWorld, IAreaShape pAreaShape) {
		pAreaShape.setZIndex(8);

		Body shapeBody = PhysicsFactory.createCircleBody(pPhysicsWorld, pAreaShape,
				BodyDef.BodyType.KinematicBody, DIN_FIXTURE_DEF);
		// Bullet mode makes Box2D use continuous collision detection for this body; the "EXPMINE"
		// tag sets mines apart from the plank and buoy bodies tagged "DIN".
		shapeBody.setBullet(true);
		shapeBody.setUserData("EXPMINE");
		
		return shapeBody;
	}
}
