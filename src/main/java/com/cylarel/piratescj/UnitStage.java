/*
 * Gives a stage a kinematic box body covering its shape's bounds. It uses the same KIN fixture,
 * "KIN" tag and draw order 7 as islands and ramps, so anything checking the tag treats all of them
 * alike.
 */
package com.cylarel.piratescj;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;

import org.andengine.entity.shape.IAreaShape;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITextureRegion;

public class UnitStage extends Unit {

	public UnitStage(PiratesCaptainJack activity, float pWorldX,
			int pWorldY, ITextureRegion pTextureRegion) {
		super(activity, pWorldX, pWorldY, pTextureRegion);
	}

	@Override
	public Body createBody(PhysicsWorld pPhysicsWorld, IAreaShape pAreaShape) {
		pAreaShape.setZIndex(7); // same as island

		Body shapeBody = PhysicsFactory.createBoxBody(pPhysicsWorld, pAreaShape,
				BodyDef.BodyType.KinematicBody, KIN_FIXTURE_DEF);
		shapeBody.setUserData("KIN");
		
		return shapeBody;
	}

}
