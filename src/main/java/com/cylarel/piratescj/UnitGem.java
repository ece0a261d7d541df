/*
 * Gem or coin pickup: a kinematic box body on the gem category, tagged "SCORE", whose sprite loops
 * its animation. It carries its own type value.
 */
package com.cylarel.piratescj;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;

import org.andengine.entity.shape.IAreaShape;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITextureRegion;

public class UnitGem extends Unit {

	/**
	 * Separate from Unit's type, which this class leaves at -1; it is assigned only after super
	 * returns, so it is still 0 during createBody.
	 */
	private int type = -1;
	
	public UnitGem(PiratesCaptainJack activity, float x, int y, int type, 
			ITextureRegion textureregion) {
		super(activity, x, y, textureregion);
		this.type = type;
	}


	@Override
	public Body createBody(PhysicsWorld physicsWorld, IAreaShape areaShape) {
		areaShape.setZIndex(6);
		
		Body body = PhysicsFactory
				.createBoxBody(physicsWorld, areaShape, BodyDef.BodyType.KinematicBody, OBJECT_FIXTURE_DEF);
		body.setBullet(true);
		body.setUserData("SCORE");
		((AnimatedSprite)getShape()).animate(100);
		return body;
	}

	/**
	 * Returns the gem's own type instead of the base class value.
	 */
	@Override
	public int getType() {
		return type;
	}
}
