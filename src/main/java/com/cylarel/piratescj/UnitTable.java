/*
 * Gives a table a kinematic box body over its shape's bounds at draw order 7, with the OBJECT
 * fixture definition shared with power-ups and its own "TABLE" tag; unlike planks and mines it
 * leaves bullet mode off.
 */
package com.cylarel.piratescj;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;

import org.andengine.entity.shape.IAreaShape;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITextureRegion;

public class UnitTable extends Unit {

	public UnitTable(PiratesCaptainJack activity, float pWorldX,
			int pWorldY, ITextureRegion pTextureRegion) {
		super(activity, pWorldX, pWorldY, pTextureRegion);
	}

	@Override
	public Body createBody(PhysicsWorld pPhysicsWorld, IAreaShape pAreaShape) {
		pAreaShape.setZIndex(7);
		Body shapeBody = PhysicsFactory.createBoxBody(pPhysicsWorld, pAreaShape,
				BodyDef.BodyType.KinematicBody, OBJECT_FIXTURE_DEF);
		shapeBody.setUserData("TABLE");
		return shapeBody;
	}

}
