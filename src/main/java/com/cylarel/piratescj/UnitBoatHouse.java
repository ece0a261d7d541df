/*
 * Boathouse: a kinematic box body with the gem collision bits, so it touches only gem-category
 * fixtures, plus a checkpoint flag the caller sets and removeBody clears. isGoal reports when the
 * boathouse has scrolled close to the left edge.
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

public class UnitBoatHouse extends Unit {

	/**
	 * Set by the caller through setCheckpoint; reset whenever the body is removed.
	 */
	private boolean checkpoint=false;
	private boolean dummy = false;
	
	public UnitBoatHouse(PiratesCaptainJack activity, float x, int y,
			ITextureRegion textureregion, int type) {
		super(activity, x, y,textureregion,type);
	}

	@Override
	public Body createBody(PhysicsWorld physicsWorld, IAreaShape areaShape) {
		areaShape.setZIndex(7);
		
 		final float baseX=areaShape.getWidthScaled() * 0.5f / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;
        final float baseY=areaShape.getHeightScaled() * 0.5f / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;
        
        Vector2 v1 = new Vector2(0.00f,baseY);
        Vector2 v2 = new Vector2(0.00f,-baseY);
        Vector2 v3 = new Vector2(baseX,-baseY);
        Vector2 v4 = new Vector2(baseX,baseY);
        
        Vector2[] vectors = {
        		v1,v2,v3,v4
         };
		
		// The box matches the sprite's scaled size.
		Body body =  PhysicsFactory.createBoxBody(physicsWorld, areaShape, BodyDef.BodyType.KinematicBody, OBJECT_FIXTURE_DEF);
		// Unit's type is assigned before createUnit, so it is valid here: type 0 gives
		// "BOATHOUSE", and any other value, including the default -1, gives "DUMMYBOATHOUSE".
		body.setUserData((getType() ==  0) ? "BOATHOUSE" : "DUMMYBOATHOUSE" );
		return body;
	}

	public void removeBody() {
		// The base class releases the body and sprite first; the checkpoint flag is cleared only
		// afterwards.
		super.removeBody();
		checkpoint=false;
	}

	public void setCheckpoint(boolean value) {
		this.checkpoint = value;
	}
	
	/**
	 * True once the body origin is left of pixel x 400; an origin at 390 px counts, one at 410 px
	 * does not.
	 */
	public boolean isGoal(){
		Vector2 pos = getBody().getPosition();
		return (pos.x*PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT < 400);
	}
	
	public boolean isCheckpoint(){return checkpoint;}
}
