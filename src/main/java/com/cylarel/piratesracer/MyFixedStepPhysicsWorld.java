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
		// Caps the elapsed time passed on at PHYSICS_MAX_STEP, which the constructor sets to
		// pStepsPerSecond.
		super.onUpdate(pSecondsElapsed > this.PHYSICS_MAX_STEP ? this.PHYSICS_MAX_STEP : pSecondsElapsed);
	}
}
