package com.cylarel.piratesracer;

import com.badlogic.gdx.math.Vector2;

import org.andengine.extension.physics.box2d.FixedStepPhysicsWorld;

public class MyFixedStepPhysicsWorld extends FixedStepPhysicsWorld{

	private int PHYSICS_MAX_STEP = 30;
	public MyFixedStepPhysicsWorld(int pStepsPerSecond, Vector2 pGravity,
			boolean pAllowSleep, int pVelocityIterations,
			int pPositionIterations) {
		super(pStepsPerSecond, pGravity, pAllowSleep, pVelocityIterations, pPositionIterations);
		PHYSICS_MAX_STEP = pStepsPerSecond;
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) 
	{
		// Caps the elapsed time passed on at one step's time, 1 / PHYSICS_MAX_STEP seconds; the
		// constructor sets PHYSICS_MAX_STEP to pStepsPerSecond.
		super.onUpdate(pSecondsElapsed > 1f / this.PHYSICS_MAX_STEP ? 1f / this.PHYSICS_MAX_STEP : pSecondsElapsed);
	}
}
