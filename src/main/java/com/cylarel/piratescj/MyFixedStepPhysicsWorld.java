/*
 * Box2D world that caps each update's elapsed time at one fixed step, so a long frame is passed on
 * as at most one step's worth of time.
 */
package com.cylarel.piratescj;

import com.badlogic.gdx.math.Vector2;

import org.andengine.extension.physics.box2d.FixedStepPhysicsWorld;

public class MyFixedStepPhysicsWorld extends FixedStepPhysicsWorld {

	private int PHYSICS_MAX_STEP = 30;

	public MyFixedStepPhysicsWorld(final int pStepsPerSecond, final Vector2 pGravity, final boolean pAllowSleep,
			final int pVelocityIterations, final int pPositionIterations) {
		super(pStepsPerSecond, pGravity, pAllowSleep, pVelocityIterations, pPositionIterations);
		// The steps-per-second argument replaces the default of 30: the cap is one step's time.
		PHYSICS_MAX_STEP = pStepsPerSecond;
	}

	@Override
	public void onUpdate(float secondsElapsed) {
		// At 60 steps per second, a 0.1-second frame is cut to 1/60, about 0.0167 seconds.
		if (secondsElapsed > 1f / PHYSICS_MAX_STEP) {
			secondsElapsed = 1f / PHYSICS_MAX_STEP;
		}
		super.onUpdate(secondsElapsed);
	}
}
