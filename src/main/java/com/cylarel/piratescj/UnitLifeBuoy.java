/*
 * Gives the life buoy a kinematic six-sided collision body, tagged "DIN" with the DIN fixture
 * definition and drawn at order 7.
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

public class UnitLifeBuoy extends Unit {

	public UnitLifeBuoy(PiratesCaptainJack activity, float pWorldX,
			int pWorldY, ITextureRegion pTextureRegion) {
		super(activity, pWorldX, pWorldY, pTextureRegion);
	}

	@Override
	public Body createBody(PhysicsWorld pPhysicsWorld, IAreaShape pAreaShape) {
		pAreaShape.setZIndex(7);
		float sx = pAreaShape.getWidthScaled() * 0.5f / PIXEL_TO_METER_RATIO_DEFAULT;
		float sy = pAreaShape.getHeightScaled() * 0.5f / PIXEL_TO_METER_RATIO_DEFAULT;
		// Each vertex is a fixed offset in meters from the shape's top-left corner (-sx, -sy), so
		// the hexagon is always 4 m wide and 1.5 m tall, with pointed left and right ends at
		// mid-height; the sprite's scaled size only decides where that corner sits.
		Vector2 v0 = new Vector2(1f - sx, 1.5f - sy);
		Vector2 v1 = new Vector2(0f - sx, 0.75f - sy);
		Vector2 v2 = new Vector2(1f - sx, 0f - sy);
		Vector2 v3 = new Vector2(3f - sx, 0f - sy);
		Vector2 v4 = new Vector2(4f - sx, 0.75f - sy);
		Vector2 v5 = new Vector2(3f - sx, 1.5f - sy);
		
		Vector2[] bouy = {v0,v1,v2,v3,v4,v5};

		Body shapeBody = PhysicsFactory.createPolygonBody(pPhysicsWorld, pAreaShape, bouy,
				BodyDef.BodyType.KinematicBody, DIN_FIXTURE_DEF);
		shapeBody.setUserData("DIN");
		return shapeBody;
	}
	
}
