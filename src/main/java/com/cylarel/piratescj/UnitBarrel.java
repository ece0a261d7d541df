/*
 * Plain barrel: an octagonal kinematic polygon body with the barrel (DIN) collision bits, tagged
 * "DIN" and drawn at z-index 8.
 */
package com.cylarel.piratescj;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;

import org.andengine.entity.shape.IAreaShape;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.physics.box2d.util.constants.PhysicsConstants;
import org.andengine.opengl.texture.region.ITextureRegion;

public class UnitBarrel extends Unit {

	public UnitBarrel(PiratesCaptainJack activity, float x, int y,
			ITextureRegion textureregion) {
		super(activity, x, y, textureregion);
	}


	@Override
	public Body createBody(PhysicsWorld physicsWorld, IAreaShape areaShape) {
		areaShape.setZIndex(8);
		
 		// Half the scaled sprite size in meters; the polygon is given relative to the shape's
 		// center, so each corner-based coordinate has these halves subtracted.
 		final float baseX=areaShape.getWidthScaled() * 0.5f / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;
        final float baseY=areaShape.getHeightScaled() * 0.5f / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;

        // Octagonal outline of the barrel, relative to the shape's center
        Vector2 v1 = new Vector2(0.25f-baseX,0.00f-baseY);
        // The outline spans 2 by 3 meters whatever the sprite's size, with corners cut 0.25 m in
        // at top and bottom and 1 m at the sides.
        Vector2 v2 = new Vector2(1.75f-baseX,0.00f-baseY);
        Vector2 v3 = new Vector2(2.00f-baseX,1.00f-baseY);
        Vector2 v4 = new Vector2(2.00f-baseX,2.00f-baseY);
        Vector2 v5 = new Vector2(1.75f-baseX,3.00f-baseY);
        Vector2 v6 = new Vector2(0.25f-baseX,3.00f-baseY);
        Vector2 v7 = new Vector2(0.00f-baseX,2.00f-baseY);
        Vector2 v8 = new Vector2(0.00f-baseX,1.00f-baseY);
        
        Vector2[] vectors = {
        		v1,v2,v3,v4,v5,v6,v7,v8
         };
		
		Body body = PhysicsFactory
				.createPolygonBody(physicsWorld, areaShape, vectors, BodyDef.BodyType.KinematicBody, DIN_FIXTURE_DEF);
		// Tag that collision handling can use to tell plain barrels from "EXPBARREL".
		body.setUserData("DIN");
		// Continuous collision detection keeps the fast-moving barrel from tunnelling through thin
		// bodies.
		body.setBullet(true);
		return body;
	}

}
