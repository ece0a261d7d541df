/*
 * Builds and runs the player's craft out of three Box2D bodies for hull, motor and pirate. Each
 * body is tied to an AnimatedSprite by a PhysicsConnector and welded to the hull, so the three
 * move as one until the welds are destroyed. initJoints builds everything. init reruns it after
 * removeBody tears the old pieces down, so a restart gets fresh bodies, sprites and joints. The
 * other methods read the hull body for position, angle, height and water checks, test overlap with
 * other units, steer by setting the hull's angular velocity, and keep fuel, score and power-up
 * flags.
 */
package com.cylarel.piratesracer;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.MassData;
import com.badlogic.gdx.physics.box2d.joints.WeldJointDef;

import org.andengine.entity.shape.IAreaShape;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.math.MathUtils;

public class Ship {

	private PhysicsConnector boatPC;
	private PhysicsConnector piratePC;
	private PhysicsConnector motorPC;
	private PhysicsConnector pirateArmPC;

	private Body boatBody = null;	
	private Body motorBody = null;	
	private Body pirateBody = null;

	private AnimatedSprite boatSprite;
	private AnimatedSprite motorSprite;
	private AnimatedSprite pirateSprite;
	private AnimatedSprite mPirateShieldSprite;
	private AnimatedSprite mPirateArmSprite;

	/**
	 * Only stored and read back through setCollide and isCollide.
	 */
	private boolean collide = false;
	private int tile = 0;
	private int x = 0;

	private Joint mMotorJoint = null;
	private Joint mPirateJoint = null;
	
	/**
	 * Last angular velocity set by RotateDown, RotateUp or ResetRotation, in radians per second;
	 * getRotation returns this value and not the body's angle.
	 */
	private float angularVelocity = 0;
	
	/**
	 * Kept within 0 to 100 by addFuel, but setFuel writes any value.
	 */
	private float fuel = 100;	
	private int score = 0;
	
	private boolean shield = false;
	private boolean explosed = false;
	private boolean nitro = false;
	private boolean pirateshield = false;
	private boolean breakpirate = false;	
	/**
	 * True while the pirate's swing animation plays with sound, so further taps are ignored until
	 * it finishes.
	 */
	private boolean soundLock = false;
	private boolean doublemoney = false;
	
	private PiratesCaptainJack activity;
	
	/**
	 * Builds the bodies, sprites and joints at once, so the activity's physics world, scene and
	 * texture regions must already exist.
	 */
	public Ship(PiratesCaptainJack game, int xx){
		activity = game;
		x = xx;
		initJoints();
	}
	
	public boolean isExplosed() {
		return explosed;
	}

	public void setExplosed(boolean explosed) {
		this.explosed = explosed;
	}

	public Body createBoatBody(final PhysicsWorld pPhysicsWorld, final IAreaShape pAreaShape) {

        pAreaShape.setZIndex(9);

		// Physics units are pixels divided by 32; for a 180-pixel-wide sprite halfWidth is 90 / 32
		// = 2.8125.
		final float halfWidth = pAreaShape.getWidthScaled() * 0.5f / 32;
		final float halfHeight = pAreaShape.getHeightScaled() * 0.5f / 32;

		// Vertices are pixel positions in the texture, scaled to physics units and shifted by half
		// the size so they are relative to the sprite's centre, which is the body origin.
		Vector2 A = new Vector2(0              - halfWidth, 20.0f/32 - halfHeight);
		Vector2 B = new Vector2(180.0f/32      - halfWidth, 0        - halfHeight);
		Vector2 C = new Vector2(160.0f/32      - halfWidth, 23.0f/32 - halfHeight);
		Vector2 D = new Vector2(128.0f/32      - halfWidth, 40.0f/32 - halfHeight);
		Vector2 E = new Vector2(80.0f/32       - halfWidth, 45.0f/32 - halfHeight);
		Vector2 F = new Vector2(10.0f/32       - halfWidth, 48.0f/32 - halfHeight);
		Vector2[] vertices = { A, B, C, D, E, F };

		final Body body = PhysicsFactory.createPolygonBody(pPhysicsWorld, pAreaShape, vertices, BodyDef.BodyType.DynamicBody, Unit.SHIP_FIXTURE_DEF);
		body.setUserData("BOAT");

		MassData md = body.getMassData();
		// Saved before the centre is overwritten, because the inertia step below needs the old
		// squared distance.
		final float shapeCenterLen2 = md.center.len2();
		// Moves the centre of mass to texture pixel (45, 35) instead of the polygon's own
		// centroid.
		md.center.x = 45.0f/32 - halfWidth;
		md.center.y = 35.0f/32 - halfHeight;	
		// md.I is taken about the body's origin: it grows by the mass times the change in the
		// squared distance, so the turning inertia about the moved centre stays that of the shape.
		md.I += md.mass * (md.center.len2() - shapeCenterLen2);
		body.setMassData(md);

		return body;
	}

	public Body createMotorBody(final PhysicsWorld pPhysicsWorld, final IAreaShape pAreaShape) {

        pAreaShape.setZIndex(9);

		final float halfWidth = pAreaShape.getWidthScaled() * 0.5f / 32;
		final float halfHeight = pAreaShape.getHeightScaled() * 0.5f / 32;

		Vector2 A = new Vector2(87.0f/32  - halfWidth, 16.0f/32 - halfHeight);
		Vector2 B = new Vector2(115.0f/32 - halfWidth, 16.0f/32 - halfHeight);
		Vector2 C = new Vector2(108.0f/32 - halfWidth, 46.0f/32 - halfHeight);
		Vector2 D = new Vector2(89.0f/32  - halfWidth, 46.0f/32 - halfHeight);
		Vector2[] vertices = {A, B, C, D};

		// The motor and pirate keep the mass data Box2D derives from their polygons.
		final Body body = PhysicsFactory.createPolygonBody(pPhysicsWorld, pAreaShape, vertices, BodyDef.BodyType.DynamicBody, Unit.SHIP_FIXTURE_DEF);
		body.setUserData("MOTOR");

		return body;
	}


	public Body createPirateBody(final PhysicsWorld pPhysicsWorld, final IAreaShape pAreaShape) {

        pAreaShape.setZIndex(9);

		final float halfWidth = pAreaShape.getWidthScaled() * 0.5f / 32;
		final float halfHeight = pAreaShape.getHeightScaled() * 0.5f / 32;

		Vector2 A = new Vector2(32.0f/32  - halfWidth, 46.0f/32 - halfHeight);
		Vector2 B = new Vector2(46.0f/32 - halfWidth, 10.0f/32 - halfHeight);
		Vector2 C = new Vector2(99.0f/32 - halfWidth, 7.0f/32 - halfHeight);
		Vector2 D = new Vector2(83.0f/32 - halfWidth, 69.0f/32 - halfHeight);
		Vector2[] vertices = {A, B, C, D};

		final Body body = PhysicsFactory.createPolygonBody(pPhysicsWorld, pAreaShape, vertices, BodyDef.BodyType.DynamicBody, Unit.PIRATE_FIXTURE_DEF);
		body.setUserData("PIRATE");
		return body;
	}

	public AnimatedSprite getPirateSprite() {
		return pirateSprite;
	}
	
	public AnimatedSprite getBoatSprite() {
		return boatSprite;
	}

	private void initJoints()
	{

		// x counts 16-pixel steps, so x = 20 starts the hull at 320 pixels.
		float startX = x * 16;
		// Places the hull so its bottom edge sits 3 pixels above y = 512.
		float startY = 512 - activity.mBoatTextureRegion.getHeight() - 3;

		boatSprite = new AnimatedSprite(startX, startY, activity.mBoatTextureRegion, activity.getVertexBufferObjectManager()){

			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				// A tap on the hull or the pirate plays pirate frames 12 to 15 at 60 ms each
				// without repeating, plus the arm animation. A tap is refused during game over or
				// while soundLock is set.
				if (!soundLock && !activity.getGameOver()){                	
	        		  long[] moves = {60,60,60,60};
	        		  	pirateSprite.animate(moves,12,15,0,listener);
	        		  	mPirateArmSprite.animate(60,false,armlistener);
	        		  	return true;
	        	  }	else { return false;}
			}
			};
			
			// Shows frame 0; setShield later switches between frames 0 and 1.
			boatSprite.stopAnimation(0);
			boatBody = createBoatBody(activity.mPhysicsWorld, boatSprite);
		
			// Strong damping makes the hull stop spinning soon after RotateDown or RotateUp stop
			// setting its velocity.
			boatBody.setAngularDamping(15);
			// The motor starts 104 pixels left of and 10 above the hull's corner, and the pirate
			// starts 35 left and 70 above.
			motorSprite = new AnimatedSprite(startX - 104, startY - 10, activity.mMotorTextureRegion , activity.getVertexBufferObjectManager());
			motorSprite.stopAnimation(0);
			motorBody = createMotorBody(activity.mPhysicsWorld, motorSprite);
			
			pirateSprite = new AnimatedSprite(startX - 35, startY - 70, activity.mPirateTextureRegion, activity.getVertexBufferObjectManager()){
				  @Override
				  public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
					  if (!soundLock && !activity.getGameOver()){
		        		  long[] moves = {60,60,60,60};
		        		  	pirateSprite.animate(moves,12,15,0,listener);
		        		  	mPirateArmSprite.animate(60,false,armlistener);
		        		  	return true;
		        	  }	else { return false;}
				  }
				  };
				  
			pirateBody = createPirateBody(activity.mPhysicsWorld, pirateSprite);
			
			// The shield sprite gets no PhysicsConnector, so physics never moves it here; it only
			// takes the pirate's starting position.
			mPirateShieldSprite = new AnimatedSprite(pirateSprite.getX(), pirateSprite.getY(), activity.mPlayerShieldTexture, activity.getVertexBufferObjectManager());
			mPirateShieldSprite.setVisible(false);
			// Loops its frames at 100 ms each even while hidden, so it is already animating when
			// setPirateShield shows it.
			mPirateShieldSprite.animate(100);
			mPirateShieldSprite.setZIndex(7);
			mPirateArmSprite = new AnimatedSprite(0, 0 , activity.mPlayerArmSpriteTexture, activity.getVertexBufferObjectManager());
			mPirateArmSprite.setVisible(false);	
			mPirateArmSprite.setZIndex(7);
			// A centred rotation point lets armlistener turn the arm to the pirate's angle in
			// place.
			mPirateArmSprite.setRotationCenter(mPirateArmSprite.getWidthScaled()/2, mPirateArmSprite.getHeightScaled()/2);
			activity.mScene.attachChild(pirateSprite);
			activity.mScene.attachChild(boatSprite);
			activity.mScene.attachChild(motorSprite);
			activity.mScene.attachChild(mPirateShieldSprite);
			activity.mScene.attachChild(mPirateArmSprite);
	
			activity.mScene.registerTouchArea(boatSprite);
			activity.mScene.registerTouchArea(pirateSprite);
			
			// Each connector copies its body's position and rotation to the sprite on every
			// physics step.
			boatPC = new PhysicsConnector(boatSprite, boatBody, true, true);
			piratePC = new PhysicsConnector(pirateSprite, pirateBody, true, true);
			motorPC = new PhysicsConnector(motorSprite, motorBody, true, true);

			activity.mPhysicsWorld.registerPhysicsConnector(boatPC);
			activity.mPhysicsWorld.registerPhysicsConnector(piratePC);
			activity.mPhysicsWorld.registerPhysicsConnector(motorPC);

			final WeldJointDef boatWithMotorJointDef = new WeldJointDef();
			// Both welds are anchored at the hull's world centre and freeze the pose each part has
			// at creation, so the starting offsets above become the assembled shape.
			boatWithMotorJointDef.initialize(boatBody, motorBody, boatBody.getWorldCenter());
			mMotorJoint = activity.mPhysicsWorld.createJoint(boatWithMotorJointDef);
	
			final WeldJointDef boatWithPirateJointDef = new WeldJointDef();
			boatWithPirateJointDef.initialize(boatBody, pirateBody, boatBody.getWorldCenter());
			mPirateJoint = activity.mPhysicsWorld.createJoint(boatWithPirateJointDef);
}

	/**
	 * Resets the craft for a new run. With checkpoint true the score is kept and every other flag,
	 * the fuel and the steering value go back to their starting values.
	 */
	public void init(boolean checkpoint) {

		doublemoney = false;
		soundLock = false;
		breakpirate = false;			
		explosed = false;
		shield = false;
		pirateshield = false;
		nitro = false;
		if (!checkpoint)
			score = 0;		
		angularVelocity = 0;
		fuel = 100;
		setPirateShield(false);
		// The old bodies, sprites and touch areas are removed before initJoints creates new ones,
		// otherwise both sets would stay in the world and scene.
		removeBody();
		initJoints();
	}

	private AnimatedSprite.IAnimationListener listener = new AnimatedSprite.IAnimationListener() {
		@Override
	    public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {
			// The lock is only taken when sound is on. With sound off, taps are never refused
			// during the animation and can restart it.
			if (activity.sound && !activity.getGameOver() ){
				soundLock = true;
				activity.mSwoshSound.play();
			}
	    }
		  		@Override
	    public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {

	    }
		  		@Override
	    public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount) {

	    }
		  		@Override
	    public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
	    		// Ends the swing: hides the arm, puts the pirate back on frame 0 and releases the
	    		// tap lock.
	    		mPirateArmSprite.setVisible(false);
				pirateSprite.stopAnimation(0);
				soundLock = false;
	    }
	};
	
	private AnimatedSprite.IAnimationListener armlistener = new AnimatedSprite.IAnimationListener() {
		@Override
	    public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {
	    		// Each time the arm animation starts, the arm is shown, moved next to the pirate
	    		// and turned to the pirate's angle.
	    		mPirateArmSprite.setVisible(true);
	    		setPirateArmSprite();
	    		mPirateArmSprite.setRotation(pirateSprite.getRotation());
	    }
		  		@Override
	    public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {

	    }
		  		@Override
	    public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount) {

	    }
		  		@Override
	    public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
	    		mPirateArmSprite.setVisible(false);
	    }
	};
	
	/**
	 * Frees both the motor and the pirate from the hull. Each joint is nulled after it is
	 * destroyed, so a later call skips it instead of destroying it twice.
	 */
	public void breakShip()
	{
		if (mMotorJoint != null)
		{
			 activity.mPhysicsWorld.destroyJoint(mMotorJoint);
			 mMotorJoint = null;
		}
		
		if (mPirateJoint != null)
		{
			 activity.mPhysicsWorld.destroyJoint(mPirateJoint);
			 mPirateJoint = null;
		}		
	}
	
	public void setBreakPirate(boolean b){
		breakpirate = b;
	}
	
	public boolean isBreakPirate(){
		return breakpirate;
	}
	
	public boolean isBreakMotor(){
		// True once the motor weld is gone, whether breakMotor or breakShip removed it.
		return mMotorJoint == null ;
	}
	
	public void breakMotor()
	{
		// Does nothing once the craft has exploded or the weld is already gone.
		if (!explosed && mMotorJoint != null)
		{
			 activity.mPhysicsWorld.destroyJoint(mMotorJoint);
			 mMotorJoint = null;
		}		
	}
	
	public void breakPirate()
	{
		if (!explosed && mPirateJoint != null)
		{
			activity.mPhysicsWorld.destroyJoint(mPirateJoint);
			 mPirateJoint = null;
		}		
	}
	
	public boolean breakMotorFromBoat()
	{
		// 5 physics units is 160 pixels between the motor's and the hull's centres of mass.
		return motorBody.getWorldCenter().dst(boatBody.getWorldCenter()) > 5;	
	}
	
	public boolean breakPirateFromBoat()
	{
		// 6 physics units is 192 pixels between the pirate's and the hull's centres of mass.
		return pirateBody.getWorldCenter().dst(boatBody.getWorldCenter()) > 6;	
	}
	
	
	public void setVisible(boolean value)
	{
		// The shield and arm sprites keep their own visibility.
		boatSprite.setVisible(value);
		motorSprite.setVisible(value);
		pirateSprite.setVisible(value);
	}

	public float getX()
	{
		// Body origin converted back to pixels; getY does the same for the vertical axis.
		return boatBody.getPosition().x * 32;
	}
	
	public float getInitX()
	{
		// 320 pixels, the same as the starting x of a craft built with xx = 20.
		return 10 * 32;
	}
	
	public float getY()
	{
		return boatBody.getPosition().y * 32;
	}

	public float getVelocity()
	{
		return boatBody.getLinearVelocity().x;
	}

	public boolean inAir()
	{
		// Screen y grows downward, so a hull centre above the 475-pixel line counts as airborne;
		// onBoatWater and onMotorWater use 480 instead.
		return boatBody.getWorldCenter().y * 32 < 475;
	}

	public boolean isStuck()
	{
		// Airborne yet hardly moving vertically (below 0.1 units per second), for example when
		// resting on something above the water line.
		return inAir() && Math.abs(boatBody.getLinearVelocity().y) < 0.1f;
	}

	public boolean collidesSeaGull(Unit seagull)
	{
		// The tag check and a horizontal distance under 100 pixels come first. Only a unit that
		// passes both is tested for shape overlap against the hull, motor and pirate sprites.
		return (seagull.getBody().getUserData() == "SEAGULL") &&
				Math.abs(seagull.getBody().getPosition().x * 32 - getX()) < 100 &&
				(boatSprite.collidesWith(seagull.getShape()) || motorSprite.collidesWith(seagull.getShape()) || pirateSprite.collidesWith(seagull.getShape()));
	}

	public boolean collidesGem(Unit gem)
	{
		return (gem.getBody().getUserData() == "SCORE") &&
				Math.abs(gem.getBody().getPosition().x * 32 - getX()) < 100 &&
				(boatSprite.collidesWith(gem.getShape()) ||	motorSprite.collidesWith(gem.getShape()) || pirateSprite.collidesWith(gem.getShape()));
	}

	private boolean collidesPowerUp(Unit powerup)
	{
		return (powerup.getBody().getUserData() == "POWERUP") &&
				Math.abs(powerup.getBody().getPosition().x * 32 - getX()) < 100 &&
				(boatSprite.collidesWith(powerup.getShape()) || pirateSprite.collidesWith(powerup.getShape()) || motorSprite.collidesWith(powerup.getShape()));
	}

	public boolean collidesFuelPowerUp(Unit fuel)
	{
		// Each power-up test differs only in the type code it accepts: 0 here, then 1, 2 and 3
		// below.
		return fuel.getType() == 0 && collidesPowerUp(fuel);
	}

	public boolean collidesShieldPowerUp(Unit shield)
	{
		return shield.getType() == 1 && collidesPowerUp(shield);
	}

	public boolean collidesNitroPowerUp(Unit nitro)
	{
		return nitro.getType() == 2 && collidesPowerUp(nitro);
	}
	
	public boolean collidesPirateShieldPowerUp(Unit unit)
	{
		return unit.getType() == 3 && collidesPowerUp(unit);
	}

	public void setCollide(boolean b)
	{
		collide = b;
	}

	public boolean isCollide() {
		return collide;
	}

	public void doSlow()
	{
		// Records tile 2 and zeroes horizontal speed while keeping the vertical speed, so a
		// falling craft keeps falling.
		setTile(2);
		boatBody.setLinearVelocity(0, boatBody.getLinearVelocity().y);
	}

	public void setTile(int pTileIndex)
	{
		tile = pTileIndex;
	}

	public int getTile()
	{
		return tile;
	}

	public boolean onMotorWater()
	{
		return motorBody.getWorldCenter().y * 32 > 480;
	}

	public boolean onBoatWater()
	{
		return boatBody.getWorldCenter().y * 32 > 480;
	}

	public boolean isUpsideDown()
	{
		// Java's % keeps the sign, so the angle is in (-360, 360); 540 degrees becomes 180 and
		// -190 stays -190, and both count as upside down.
		float angle = getAngle();
		return (angle < -160 && angle > -200) || (angle > 160 && angle < 200) ;
	}

	public void ResetRotation()
	{
		// Compares the stored steering value and not the body's angle, so a hull that is already
		// not being steered is left as it is.
		if (getRotation() != 0)
		{
			angularVelocity = 0.0f;
			getBoatBody().setAngularVelocity(angularVelocity);
		}
	}

	public void RotateDown()
	{
		// Each call adds 0.3, and a negative value first becomes 0, so -3 turns into 0. The value
		// stops rising at about 5.1, after 17 calls from 0.
		if (angularVelocity < 5f)
		{
			angularVelocity += 0.3f;
			angularVelocity = Math.max(0, angularVelocity);
		}
		getBoatBody().setAngularVelocity(angularVelocity);
	}

	public void RotateUp()
	{
		// The mirror of RotateDown: a positive value snaps to 0 and it bottoms out near -5.1. The
		// body is only updated while below the limit.
		if (angularVelocity > -5f )
		{
			angularVelocity -= 0.3f;
			angularVelocity = Math.min(0, angularVelocity);
			getBoatBody().setAngularVelocity(angularVelocity);
		}
	}

	public float getRotation()
	{
		return angularVelocity;
	}
	
	public float getAngle()
	{
		// Degrees wrapped by %; getAngleDeg returns the unwrapped total, so 400 degrees reads 40
		// here and 400 there.
		return MathUtils.radToDeg(boatBody.getAngle()) % 360;
	}
	
	public float getAngleDeg()
	{
		return MathUtils.radToDeg(boatBody.getAngle());
	}

	public Body getBoatBody()
	{
		return boatBody;
	}
	
	public Body getMotorBody()
	{
		return motorBody;
	}
	
	public Body getPirateBody()
	{
		return pirateBody;
	}
	
	/**
	 * Box2D does not allow destroying bodies while the world is stepping, so this must run outside
	 * a physics step. The fields keep pointing at the destroyed objects until initJoints replaces
	 * them.
	 */
	public void removeBody() {
		activity.mPhysicsWorld.unregisterPhysicsConnector(boatPC);
		activity.mPhysicsWorld.unregisterPhysicsConnector(piratePC);
		activity.mPhysicsWorld.unregisterPhysicsConnector(motorPC);
		activity.mPhysicsWorld.unregisterPhysicsConnector(pirateArmPC);
		
		if(boatBody!=null)
			activity.mPhysicsWorld.destroyBody(boatBody);
		
		if(pirateBody!=null)
			activity.mPhysicsWorld.destroyBody(pirateBody);

		if(motorBody!=null)
			activity.mPhysicsWorld.destroyBody(motorBody);
		
		activity.mScene.detachChild(boatSprite);
		activity.mScene.detachChild(pirateSprite);
		activity.mScene.detachChild(motorSprite);
		activity.mScene.detachChild(mPirateShieldSprite);
		activity.mScene.detachChild(mPirateArmSprite);
		activity.mScene.unregisterTouchArea(boatSprite);
		activity.mScene.unregisterTouchArea(pirateSprite);
	}

	public boolean hasAllPowerUps()
	{
		// Double money is not part of this check.
		return hasNitro() && hasPirateShield() && hasShield();
	}
	
	public int getHeight()
	{
		// Height in 64-pixel rows above the 492-pixel line: y = 300 gives (512 - 300 - 20) / 64 =
		// 3.
		return Math.round(Math.abs((512 - getY() - 20) / 64) );
	}

	public boolean getOutofScreen()
	{
		// True when the hull is more than three rows below the 492-pixel line (y above 684), or
		// more than half a camera width left of x = 0.
		return (((512 - getY() - 20) / 64) < -3 || getX() < -LoadingBaseGameActivity.CAMERA_WIDTH / 2);
	}

	public float getFuel()
	{
		return fuel;
	}
	
	public void addFuel(float quantity)
	{
		fuel += quantity;
		// Clamped to 0..100, so 90 plus 25 gives 100 and 10 minus 30 gives 0.
		fuel = Math.min(100.0f, Math.max(0.0f, fuel));
	}
	
	public void setFuel(float quantity)
	{
		fuel = quantity;
	}

	public boolean IsOutOfFuel()
	{
		return fuel <= 0 ;
	}
	
	public int getScore() {
		return score;
	}

	public void addScore(int value) {

		// With double money a value of 5 adds 10.
		score += value * (doublemoney? 2: 1);
	
	}

	public boolean hasShield() {
		return shield;
	}

	public void setShield(boolean hasShield) {
		shield = hasShield;
		// Frame 1 shows the shielded hull and frame 0 the plain one.
		boatSprite.stopAnimation(shield? 1: 0);
	}
	
	public void setNitro(boolean b){
		nitro = b;
		
		if (nitro) {
			long[] frames = { 50, 50, 50 };
			// Loops motor frames 1 to 3 at 50 ms each while nitro lasts, and turning it off
			// returns the motor to frame 0.
			motorSprite.animate(frames, 1, 3, true);
		} else {
			motorSprite.stopAnimation(0);
		}
	}

	public boolean hasNitro() {
		return nitro;
	}
	
	public AnimatedSprite getShape() {
		return boatSprite;
	}

	public AnimatedSprite getPirateShieldSprite() {
		return mPirateShieldSprite;
	}

	
	public AnimatedSprite getPirateArmSprite() {
		return mPirateArmSprite;
	}
	
	public void setPirateArmSprite() {

		// Puts the arm 60 pixels left of and above the pirate sprite's corner.
		mPirateArmSprite.setPosition(getPirateSprite().getX() - 60,getPirateSprite().getY() - 60);
	}
	
	public void setPirateShield(boolean b){
		pirateshield = b;
		// The shield sprite's visibility follows the flag directly.
		mPirateShieldSprite.setVisible(pirateshield);
	}
	
	public boolean hasPirateShield() {
		return pirateshield;
	}

	public void setDoubleMoney(boolean value) {
		doublemoney = value;
	}
	
	public boolean hasDoubleMoney() {
		return doublemoney;
	}

}
