/*
 * Models a seagull as a kinematic diamond body tagged "SEAGULL" that flies left and flaps on a
 * loop, and turns it into a one-shot plume effect when marked dead. setDead(true) stops the
 * flapping and attaches a plume sprite to the scene at the gull's position. removeBody later
 * detaches that plume along with the body.
 */
package com.cylarel.piratescj;

import static org.andengine.extension.physics.box2d.util.constants.PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;

import org.andengine.entity.shape.IAreaShape;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITextureRegion;

public class UnitSeagull extends Unit {
	private AnimatedSprite plumeSprite = null;
	private boolean dead = false;

	public UnitSeagull(PiratesCaptainJack activity, float pWorldX,
			int pWorldY, ITextureRegion pTextureRegion) {
		super(activity, pWorldX, pWorldY, pTextureRegion);
		dead = false;
	}

	@Override
	public Body createBody(PhysicsWorld pPhysicsWorld, IAreaShape pAreaShape) {
		pAreaShape.setZIndex(10);
		float sx = pAreaShape.getWidthScaled() * 0.5f / PIXEL_TO_METER_RATIO_DEFAULT;
		float sy = pAreaShape.getHeightScaled() * 0.5f / PIXEL_TO_METER_RATIO_DEFAULT;
		Vector2 v0 = new Vector2(-sx, 0);
		Vector2 v1 = new Vector2(0f, -sy);
		Vector2 v2 = new Vector2(sx, 0f);
		Vector2 v3 = new Vector2(0, sy);

		Vector2[] diamond = { v0, v1, v2, v3 };

		Body shapeBody = PhysicsFactory.createPolygonBody(pPhysicsWorld, pAreaShape, diamond,
				BodyDef.BodyType.KinematicBody, DIN_FIXTURE_DEF);
		shapeBody.setUserData("SEAGULL");
		// A kinematic body keeps whatever velocity it is given, so subtracting 10 m/s from x sends
		// the gull steadily left; the sprite then loops frames 0 to 5 at 50 ms each, while frame 6
		// is shown only by setDead.
		Vector2 vec = shapeBody.getLinearVelocity();
		shapeBody.setLinearVelocity(vec.x - 10f, vec.y);

		((AnimatedSprite)getShape()).animate(new long[] { 50, 50, 50, 50, 50, 50 }, 0, 5, true);

		return shapeBody;
	}

	public boolean isDead() {
		return dead;
	}

	public void setDead(boolean value){
		dead = value;	
		if (dead){
			((AnimatedSprite)getShape()).stopAnimation(6);
			plumeSprite = new AnimatedSprite(0f, 0f, activity.mPlumeSpriteTexture, activity.getVertexBufferObjectManager());
			plumeSprite.setPosition(getShape());
			activity.mScene.attachChild(plumeSprite);
			// The listener shows the plume when its animation starts and hides it once the single
			// 50 ms-per-frame pass ends, leaving it attached to the scene until removeBody.
			AnimatedSprite.IAnimationListener animListener = new AnimatedSprite.IAnimationListener(){
				public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
					plumeSprite.setVisible(false);
				}
				public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex,
						int pNewFrameIndex) {
				}
				public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite,
						int pRemainingLoopCount, int pInitialLoopCount) {
				}
				public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {
					plumeSprite.setVisible(true);
				}
			};
			plumeSprite.setScale(2.f);
			plumeSprite.animate(50, false, animListener);
		}
	}

	@Override
	public int getType(){
		return 5;
	}

	@Override
	public void removeBody() {
		super.removeBody();
		if (plumeSprite != null)
			activity.mScene.detachChild(plumeSprite);
	}


}
