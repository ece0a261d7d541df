/*
 * Gives a plank a kinematic box body matching its shape's bounds, drawn at order 8 and tagged
 * "DIN" like the life buoy.
 */
package com.cylarel.piratescj;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;

import org.andengine.entity.shape.IAreaShape;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITextureRegion;

public class UnitPlank extends Unit {

	public UnitPlank(PiratesCaptainJack activity, float pWorldX,
			int pWorldY, ITextureRegion pTextureRegion) {
		super(activity, pWorldX, pWorldY, pTextureRegion);
	}

	@Override
	public Body createBody(PhysicsWorld pPhysicsWorld, IAreaShape pAreaShape) {
		pAreaShape.setZIndex(8);

		Body shapeBody = PhysicsFactory.createBoxBody(pPhysicsWorld, pAreaShape,
				BodyDef.BodyType.KinematicBody, DIN_FIXTURE_DEF);
		// Bullet mode turns on continuous collision detection for this body, so fast-moving
		// contacts are not missed between physics steps.
		shapeBody.setBullet(true);
		shapeBody.setUserData("DIN");
		
		return shapeBody;
	}
	
}
