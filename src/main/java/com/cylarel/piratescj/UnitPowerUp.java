/*
 * Makes a power-up a kinematic circle tagged "POWERUP" that starts its sprite animation, at 100 ms
 * per frame, once its body is created. It keeps its own type number instead of the one in Unit.
 */
package com.cylarel.piratescj;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;

import org.andengine.entity.shape.IAreaShape;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITextureRegion;

public class UnitPowerUp extends Unit {
	private int type = -1;
	
	public UnitPowerUp(PiratesCaptainJack activity, float pWorldX,
			int pWorldY, int type, ITextureRegion pTextureRegion) {
		super(activity, pWorldX, pWorldY, pTextureRegion);
		this.type = type;
	}

	@Override
	public Body createBody(PhysicsWorld pPhysicsWorld, IAreaShape pAreaShape) {
		pAreaShape.setZIndex(6);
		Body shapeBody = PhysicsFactory.createCircleBody(pPhysicsWorld, pAreaShape,
											BodyDef.BodyType.KinematicBody, OBJECT_FIXTURE_DEF);
		shapeBody.setBullet(true);
		shapeBody.setUserData("POWERUP");
		
		// start animation
		((AnimatedSprite)getShape()).animate(100);
		
		return shapeBody;
	}

	/**
	 * Overrides the inherited type so callers get the value passed to this constructor rather than
	 * whatever Unit holds.
	 */
	@Override
	public int getType(){
		return type;
	}
	
}
