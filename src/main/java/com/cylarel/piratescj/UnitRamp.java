/*
 * Builds a kinematic right-triangle ramp body tagged "KIN", drawn at the island's order 7, whose
 * high side is chosen by the inherited reverse flag. The constructor passes flipped and a type of
 * -1 to Unit and mirrors the sprite when flipped is true.
 */
package com.cylarel.piratescj;

import static org.andengine.extension.physics.box2d.util.constants.PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;

import org.andengine.entity.shape.IAreaShape;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITextureRegion;

public class UnitRamp extends Unit {
			
	public UnitRamp(PiratesCaptainJack activity, float pWorldX, int pWorldY,
			ITextureRegion pTextureRegion, boolean flipped) {
		super(activity, pWorldX, pWorldY, pTextureRegion, flipped, -1);
		if (flipped){
			Sprite spr = (Sprite)getShape();
			spr.setFlippedHorizontal(true);
		}
	}

	@Override
	public Body createBody(PhysicsWorld pPhysicsWorld, IAreaShape pAreaShape) {
		pAreaShape.setZIndex(7); // same as island
		float sx = pAreaShape.getWidthScaled() * 0.5f / PIXEL_TO_METER_RATIO_DEFAULT;
		float sy = pAreaShape.getHeightScaled() * 0.5f / PIXEL_TO_METER_RATIO_DEFAULT;

		Vector2 firstVector = new Vector2(-sx, -sy);
		Vector2 lastVector = new Vector2(sx, sy);
		Vector2 topVector = new Vector2(-sx, sy);

		Vector2[] triangle;
		// With y growing downward, the reverse triangle joins the top-left, bottom-right and
		// bottom-left corners, so its high side is on the left; the other starts at the top-right
		// corner, putting the high side on the right.
		if (reverse) {
			triangle = new Vector2[] { firstVector, lastVector, topVector };
		} else {
			triangle = new Vector2[] { new Vector2(sx, -sy), lastVector, topVector };
		}

		Body shapeBody = PhysicsFactory.createPolygonBody(pPhysicsWorld, pAreaShape, triangle,
				BodyDef.BodyType.KinematicBody, KIN_FIXTURE_DEF);
		shapeBody.setUserData("KIN");
		
		return shapeBody;
	}
}
