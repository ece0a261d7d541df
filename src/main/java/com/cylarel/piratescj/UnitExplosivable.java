/*
 * Base for units that can blow up: it keeps the explosion texture and builds a UnitExplosion at
 * the unit's grid position on request.
 */
package com.cylarel.piratescj;

import com.badlogic.gdx.physics.box2d.Body;

import org.andengine.entity.shape.IAreaShape;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITextureRegion;

public abstract class UnitExplosivable extends Unit {

	private UnitExplosion explosionUnit  = null;
	private ITextureRegion mExplosionSpriteTexture = null;
	
	/**
	 * The explosion texture is stored only after super returns, so it is still null while
	 * createBody runs.
	 */
	public UnitExplosivable(PiratesCaptainJack activity, float x, int y, ITextureRegion textureregion, ITextureRegion mExplosionSpriteTexture) {
		super(activity, x, y, textureregion);
		this.mExplosionSpriteTexture = mExplosionSpriteTexture;
	}


	public abstract Body createBody(PhysicsWorld physicsWorld, IAreaShape areaShape);

	public void setExplosionUnit(UnitExplosion unit) {
		this.explosionUnit = unit;
	}

	public UnitExplosion getExplosionUnit() {
		// Each call builds a new explosion unit, adding another sprite and body to the scene, and
		// replaces whatever setExplosionUnit stored.
		explosionUnit = new UnitExplosion(activity, x, y, mExplosionSpriteTexture);
		return explosionUnit;
	}
}
