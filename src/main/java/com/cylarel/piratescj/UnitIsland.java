/*
 * Builds the kinematic collision outline for an island sprite, choosing between a triangular peak
 * and a flat-topped join piece by the inherited type value. createBody dispatches on getType. Both
 * builders set draw order 7 and convert the shape's half-size from pixels to meters. Both then tag
 * the body "KIN" and use the KIN fixture definition.
 */
package com.cylarel.piratescj;

import static org.andengine.extension.physics.box2d.util.constants.PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;

import org.andengine.entity.shape.IAreaShape;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITextureRegion;

public class UnitIsland extends Unit {
	
	public UnitIsland(PiratesCaptainJack activity, float pWorldX,
			int pWorldY, ITextureRegion pTextureRegion, int type) {
		super(activity, pWorldX, pWorldY, pTextureRegion, type);
	}

	@Override
	public Body createBody(PhysicsWorld pPhysicsWorld, IAreaShape pAreaShape) {
		final int type = getType();
		
		// Types below 5 get the triangle; 5, 6 and anything larger get the flat-topped outline.
		if (type < 5)
			return createNormalIslandBody(pPhysicsWorld, pAreaShape);		

		return createJoinIslandBody(pPhysicsWorld, pAreaShape);
	}
	
	private Body createNormalIslandBody(PhysicsWorld pPhysicsWorld, IAreaShape pAreaShape) {
		pAreaShape.setZIndex(7);

		float sx = pAreaShape.getWidthScaled() * 0.5f / PIXEL_TO_METER_RATIO_DEFAULT;
		float sy = pAreaShape.getHeightScaled() * 0.5f / PIXEL_TO_METER_RATIO_DEFAULT;
		// top of island is 55 px above the bottom edge
		float uTexS = 55.f / PIXEL_TO_METER_RATIO_DEFAULT;

		// Vertices are relative to the shape's centre with y growing downward, so sy is the bottom
		// edge: a 256 by 128 px sprite gives, in pixels before conversion, (-128,64), (0,9) and
		// (128,64).
		Vector2 firstVector = new Vector2(-sx, sy);
		Vector2 topVector = new Vector2(0, sy - uTexS);
		Vector2 lastVector = new Vector2(sx, sy);

		Vector2[] triangle = { firstVector, topVector, lastVector };

		Body shapeBody = PhysicsFactory.createPolygonBody(pPhysicsWorld, pAreaShape, triangle,
				BodyDef.BodyType.KinematicBody, KIN_FIXTURE_DEF);
		shapeBody.setUserData("KIN");
		
		return shapeBody;
	}
	
	private Body createJoinIslandBody(PhysicsWorld pPhysicsWorld, IAreaShape pAreaShape) {
		pAreaShape.setZIndex(7);

		final int type = getType();
		
		float sx = pAreaShape.getWidthScaled() * 0.5f / PIXEL_TO_METER_RATIO_DEFAULT;
		float sy = pAreaShape.getHeightScaled() * 0.5f / PIXEL_TO_METER_RATIO_DEFAULT;
		// top of island is 64 px above the bottom edge
		float uTexS = 64.f / PIXEL_TO_METER_RATIO_DEFAULT;

		// Only type 6 pulls the top-right corner inward: for a 384 px wide sprite it moves from
		// 192 to 64 px right of centre, so the right side slopes down to the bottom corner.
		float topRightX = sx;
		if (type == 6){
			// top right corner is 128 px further in
			topRightX -= 128.f / PIXEL_TO_METER_RATIO_DEFAULT;
		}
		
		Vector2 firstVector = new Vector2(-sx, sy);
		Vector2 topLeftVector = new Vector2(-sx, sy - uTexS);
		Vector2 topRightVector = new Vector2(topRightX, sy - uTexS);
		Vector2 lastVector = new Vector2(sx, sy);

		Vector2[] rectangle = { firstVector, topLeftVector, topRightVector, lastVector };

		Body shapeBody = PhysicsFactory.createPolygonBody(pPhysicsWorld, pAreaShape, rectangle,
				BodyDef.BodyType.KinematicBody, KIN_FIXTURE_DEF);
		shapeBody.setUserData("KIN");
		
		return shapeBody;
	}

}
