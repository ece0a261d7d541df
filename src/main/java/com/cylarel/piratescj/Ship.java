/*
 * Builds the player's vessel from three Box2D bodies (a hull, a motor and a pirate), each driving
 * a sprite through a PhysicsConnector and each welded to the hull. It also keeps the run's state:
 * fuel, score, power-up flags and a steering rate. The constructor and init both build through
 * initJoints; init first tears the old parts down with removeBody, so it can be called again to
 * restart. Joints are destroyed to let parts fall away, while distance tests report how far they
 * have drifted. Collision checks combine a body tag, a 100 px horizontal pre-filter and sprite
 * overlap on the hull or pirate.
 */
package com.cylarel.piratescj;

import android.widget.Toast;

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

/**
 * contains ship body,shapes, joints and methods
 */
public class Ship {
    /**
     * Sprites for the hull, motor and pirate; each is tied to its body by a connector, so the
     * physics step moves them.
     */
    private AnimatedSprite boatSprite,
            motorSprite,
            pirateSprite;
    /**
     * Shield overlay over the pirate, shown only while the pirate shield flag is set; it loops its
     * frames every 100 ms from creation.
     */
    private AnimatedSprite mPirateShieldSprite;
    /**
     * Arm swing overlay, visible only while its one-shot animation plays after a tap.
     */
    private AnimatedSprite mPirateArmSprite;

    private Body boatBody = null,
            motorBody = null,
            pirateBody = null;

    /**
     * Stored by setTile and doSlow and read back by getTile; changing it does not change the hull
     * sprite's frame.
     */
    private int actualTileIndex = 0;

    private Joint mMotorJoint = null,
            mPirateJoint = null;

    /**
     * addFuel keeps this within 0 to 100, while setFuel stores the value as given.
     */
    private float fuel = 100f;
    private int score = 0;
    /**
     * soundLock blocks new taps from the start of the pirate animation until it finishes; init
     * clears doublemoney, breakpirate and explosed on every restart.
     */
    private boolean shield = false,
            explosed = false,
            nitro = false,
            pirateshield = false,
            breakpirate = false,
            soundLock = false,
            doublemoney = false;

    /**
     * A tap starts this animation; when it finishes, the pirate returns to frame 0, the arm is
     * hidden and the next tap is allowed.
     */
    private AnimatedSprite.IAnimationListener listener = new AnimatedSprite.IAnimationListener() {
        @Override
        public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {
            // soundLock is only set when sound is on, so with sound off only the arm's visibility
            // keeps taps from overlapping.
            if (activity.sound && !activity.getGameOver()) {
                soundLock = true;
                activity.mSwoshSound.play();
            }
        }

        @Override
        public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount) {
        }

        @Override
        public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {
        }

        @Override
        public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
            mPirateArmSprite.setVisible(false);
            pirateSprite.stopAnimation(0);
            soundLock = false;
        }
    };

    private AnimatedSprite.IAnimationListener armlistener = new AnimatedSprite.IAnimationListener() {
        @Override
        public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {
            mPirateArmSprite.setVisible(true);
            // The arm is placed 60 px up and left of the pirate and given its rotation once at
            // start; it does not follow the pirate while the animation runs.
            setPirateArmSprite();
            mPirateArmSprite.setRotation(pirateSprite.getRotation());
        }

        @Override
        public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount) {
        }

        @Override
        public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {
        }

        @Override
        public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
            mPirateArmSprite.setVisible(false);
        }
    };
    private PhysicsConnector boatPC, motorPC, piratePC, pirateArmPC;
    private boolean collide = false;
    private PiratesCaptainJack activity;
    /**
     * Steering rate in rad/s, built up by RotateUp and RotateDown; getRotation returns this value,
     * not the body angle.
     */
    private float angularVelocity = 0;

    /**
     * Start slot; initJoints multiplies it by Unit.OBJECT_SIZE to place the hull in pixels.
     */
    private int x = 0;

    public boolean isExplosed() {
        return explosed;
    }

    public void setExplosed(boolean val) {
        explosed = val;
    }

    /**
     * Vertices are pixel coordinates inside the hull texture, divided by 32 to get metres and
     * shifted by half the shape size so they are relative to its centre; for a shape 180 px wide,
     * halfWidth is 2.8125 m, so the point at x 180 px becomes 2.8125 m.
     */
    public Body createBoatBody(final PhysicsWorld pPhysicsWorld, final IAreaShape pAreaShape) {
        pAreaShape.setZIndex(9);
        final float halfWidth = pAreaShape.getWidthScaled() * 0.5f / 32f;
        final float halfHeight = pAreaShape.getHeightScaled() * 0.5f / 32f;

        final Vector2 boatVector1 = new Vector2(0 / 32f - halfWidth, 20 / 32f - halfHeight);
        final Vector2 boatVector2 = new Vector2(180 / 32f - halfWidth, 0 / 32f - halfHeight);
        final Vector2 boatVector3 = new Vector2(160 / 32f - halfWidth, 23 / 32f - halfHeight);
        final Vector2 boatVector4 = new Vector2(128 / 32f - halfWidth, 40 / 32f - halfHeight);
        final Vector2 boatVector5 = new Vector2(80 / 32f - halfWidth, 45 / 32f - halfHeight);
        final Vector2 boatVector6 = new Vector2(10 / 32f - halfWidth, 48 / 32f - halfHeight);

        final Vector2[] vertices = {boatVector1, boatVector2, boatVector3, boatVector4, boatVector5, boatVector6};

        final Body boatBody = PhysicsFactory.createPolygonBody(pPhysicsWorld, pAreaShape, vertices, BodyDef.BodyType.DynamicBody, Unit.SHIP_FIXTURE_DEF);
        boatBody.setUserData("BOAT");

        // The mass centre is moved from the polygon centroid to the texture point (45, 35) px, so
        // the hull turns around that point and the welds anchor there.
        final MassData md = boatBody.getMassData();
        final float shapeCenterLen2 = md.center.len2();
        md.center.x = 45 / 32f - halfWidth;
        md.center.y = 35 / 32f - halfHeight;
        // md.I is taken about the body's origin: it grows by the mass times the change in the
        // squared distance, so the turning inertia about the moved centre stays that of the shape.
        md.I += md.mass * (md.center.len2() - shapeCenterLen2);
        boatBody.setMassData(md);

        return boatBody;
    }

    /**
     * Uses the same pixel-to-metre conversion as the hull, with a four-point outline around the
     * motor inside its texture.
     */
    public Body createMotorBody(final PhysicsWorld pPhysicsWorld, final IAreaShape pAreaShape) {
        pAreaShape.setZIndex(9);
        final float halfWidth = pAreaShape.getWidthScaled() * 0.5f / 32f;
        final float halfHeight = pAreaShape.getHeightScaled() * 0.5f / 32f;

        final Vector2 motorVector1 = new Vector2(87 / 32f - halfWidth, 16 / 32f - halfHeight);
        final Vector2 motorVector2 = new Vector2(115 / 32f - halfWidth, 16 / 32f - halfHeight);
        final Vector2 motorVector3 = new Vector2(108 / 32f - halfWidth, 46 / 32f - halfHeight);
        final Vector2 motorVector4 = new Vector2(89 / 32f - halfWidth, 46 / 32f - halfHeight);
        final Vector2[] vertices = {motorVector1, motorVector2, motorVector3, motorVector4};

        final Body motorBody = PhysicsFactory.createPolygonBody(pPhysicsWorld, pAreaShape, vertices, BodyDef.BodyType.DynamicBody, Unit.SHIP_FIXTURE_DEF);
        motorBody.setUserData("MOTOR");
        return motorBody;
    }

    /**
     * Uses the same conversion with the pirate's four-point outline, but takes
     * Unit.PIRATE_FIXTURE_DEF instead of the ship fixture definition.
     */
    public Body createPirateBody(final PhysicsWorld pPhysicsWorld, final IAreaShape pAreaShape) {
        pAreaShape.setZIndex(9);
        final float halfWidth = pAreaShape.getWidthScaled() * 0.5f / 32f;
        final float halfHeight = pAreaShape.getHeightScaled() * 0.5f / 32f;

        final Vector2 pirateVector1 = new Vector2(32 / 32f - halfWidth, 46 / 32f - halfHeight);
        final Vector2 pirateVector2 = new Vector2(46 / 32f - halfWidth, 10 / 32f - halfHeight);
        final Vector2 pirateVector3 = new Vector2(99 / 32f - halfWidth, 7 / 32f - halfHeight);
        final Vector2 pirateVector4 = new Vector2(83 / 32f - halfWidth, 69 / 32f - halfHeight);
        final Vector2[] vertices = {pirateVector1, pirateVector2, pirateVector3, pirateVector4};

        final Body pirateBody = PhysicsFactory.createPolygonBody(pPhysicsWorld, pAreaShape, vertices, BodyDef.BodyType.DynamicBody, Unit.PIRATE_FIXTURE_DEF);
        pirateBody.setUserData("PIRATE");
        return pirateBody;
    }

    public AnimatedSprite getPirateSprite() {
        return pirateSprite;
    }

    public AnimatedSprite getBoatSprite() {
        return boatSprite;
    }

    /**
     * The message is posted to the UI thread through the activity, because Android widgets may
     * only be touched there.
     */
    private void Toast(final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity.getBaseContext(), message, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Builds the sprites and bodies at slot x, attaches them to the scene, links them with
     * connectors and welds the motor and pirate to the hull; activity must be set and any old
     * parts removed first.
     */
    private void initJoints() {

        float boat_x = x * Unit.OBJECT_SIZE;
        // The hull starts with its bottom 3 px above Unit.WATER_LEVEL; the motor and pirate are
        // placed by offsets from this point.
        float boat_y = Unit.WATER_LEVEL - activity.mBoatTextureRegion.getHeight() - 3f;

        boatSprite = new AnimatedSprite(boat_x, boat_y, activity.mBoatTextureRegion, activity.getVertexBufferObjectManager()) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                // Taps are ignored while the arm is showing, while the swing sound holds the lock,
                // or after game over; otherwise the pirate plays frames 12 to 15 at 60 ms each and
                // the arm runs its frames once at 60 ms each.
                if (!mPirateArmSprite.isVisible() && !soundLock && !activity.getGameOver()) {
                    long[] frametime = {60, 60, 60, 60};
                    pirateSprite.animate(frametime, 12, 15, 0, listener);
                    mPirateArmSprite.animate(60, false, armlistener);
                }

                return true;
            }
        };

        boatSprite.stopAnimation(0);
        boatBody = createBoatBody(activity.mPhysicsWorld, boatSprite);
        // High damping makes the hull stop spinning soon after the steering methods stop setting a
        // rate.
        boatBody.setAngularDamping(15);

        // The motor sprite starts 104 px left of and 10 px above the hull.
        motorSprite = new AnimatedSprite(boat_x - 104, boat_y - 10, activity.mMotorTextureRegion, activity.getVertexBufferObjectManager());
        motorSprite.stopAnimation(0);
        motorBody = createMotorBody(activity.mPhysicsWorld, motorSprite);

        // The pirate sprite starts 35 px left of and 70 px above the hull, and it handles taps the
        // same way the hull does.
        pirateSprite = new AnimatedSprite(boat_x - 35, boat_y - 70, activity.mPirateTextureRegion, activity.getVertexBufferObjectManager()) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {

                if (!mPirateArmSprite.isVisible() && !soundLock && !activity.getGameOver()) {
                    long[] frametime = {60, 60, 60, 60};
                    pirateSprite.animate(frametime, 12, 15, 0, listener);
                    mPirateArmSprite.animate(60, false, armlistener);
                }

                return true;
            }
        };
        pirateBody = createPirateBody(activity.mPhysicsWorld, pirateSprite);

        // The shield starts hidden at the pirate's spawn point; setPirateShield shows it.
        mPirateShieldSprite = new AnimatedSprite(pirateSprite.getX(), pirateSprite.getY(),
                activity.mPlayerShieldTexture, activity.getVertexBufferObjectManager());
        mPirateShieldSprite.setVisible(false);
        mPirateShieldSprite.animate(100);

        mPirateShieldSprite.setZIndex(7);

        mPirateArmSprite = new AnimatedSprite(0, 0, activity.mPlayerArmSpriteTexture, activity.getVertexBufferObjectManager());
        mPirateArmSprite.setVisible(false);

        mPirateArmSprite.setZIndex(7);
        // Rotating about the arm's middle lets the rotation copied from the pirate turn it in
        // place.
        mPirateArmSprite.setRotationCenter(mPirateArmSprite.getWidthScaled() / 2, mPirateArmSprite.getHeightScaled() / 2);

        // Attach order does not decide draw order; the sortChildren call at the end orders by
        // z-index, so the shield and arm (7) are drawn beneath the parts (9).
        activity.mScene.attachChild(pirateSprite);
        activity.mScene.attachChild(boatSprite);
        activity.mScene.attachChild(motorSprite);
        activity.mScene.attachChild(mPirateShieldSprite);
        activity.mScene.attachChild(mPirateArmSprite);
        activity.mScene.registerTouchArea(boatSprite);
        activity.mScene.registerTouchArea(pirateSprite);

        // Each connector copies its body's position and rotation to its sprite every physics step.
        boatPC = new PhysicsConnector(boatSprite, boatBody, true, true);
        piratePC = new PhysicsConnector(pirateSprite, pirateBody, true, true);
        motorPC = new PhysicsConnector(motorSprite, motorBody, true, true);
        activity.mPhysicsWorld.registerPhysicsConnector(boatPC);
        activity.mPhysicsWorld.registerPhysicsConnector(piratePC);
        activity.mPhysicsWorld.registerPhysicsConnector(motorPC);
        {
            final WeldJointDef mDef;
            mDef = new WeldJointDef();
            // Both welds anchor at the hull's world centre, which is the moved mass centre, so the
            // motor and pirate keep their offsets until a joint is destroyed.
            mDef.initialize(boatBody, motorBody, boatBody.getWorldCenter());
            mMotorJoint = activity.mPhysicsWorld.createJoint(mDef);
        }
        {
            final WeldJointDef mDef;
            mDef = new WeldJointDef();
            mDef.initialize(boatBody, pirateBody, boatBody.getWorldCenter());
            mPirateJoint = activity.mPhysicsWorld.createJoint(mDef);
        }

        activity.mScene.sortChildren(true);
    }

    @SuppressWarnings("unused")
    private void createPlayerPrismaticJoint() {
        final WeldJointDef mDistJointDef = new WeldJointDef();
        mDistJointDef.bodyA = motorBody;
        mDistJointDef.bodyB = pirateBody;
        final float ANCHOR_A_X = 0.5f * (motorSprite.getWidthScaled()) / 32f,
                ANCHOR_A_Y = 0f,
                ANCHOR_B_X = -1,
                ANCHOR_B_Y = 0.0f;

        mDistJointDef.referenceAngle = (float) Math.toRadians(1);

        mDistJointDef.localAnchorA.set(ANCHOR_A_X, ANCHOR_A_Y);
        mDistJointDef.localAnchorB.set(ANCHOR_B_X, ANCHOR_B_Y);
        mDistJointDef.collideConnected = true;

        activity.mPhysicsWorld.createJoint(mDistJointDef);
    }

    /**
     * Restarts the ship: when cp is true, score and fuel carry over; otherwise they reset to 0 and
     * 100. clearPowerUps acts on the old sprites before removeBody detaches them.
     */
    public void init(boolean cp) {
        clearPowerUps();
        doublemoney = false;
        soundLock = false;
        breakpirate = false;
        explosed = false;
        angularVelocity = 0;
        if (!cp) {
            score = 0;
            fuel = 100f;
        }
        removeBody();
        initJoints();
    }

    /**
     * Destroys both welds regardless of explosed, unlike breakMotor and breakPirate; nulling the
     * fields stops later calls from destroying a joint twice.
     */
    public void breakShip() {
        if (mMotorJoint != null) {
            activity.mPhysicsWorld.destroyJoint(mMotorJoint);
            mMotorJoint = null;
        }
        if (mPirateJoint != null) {
            activity.mPhysicsWorld.destroyJoint(mPirateJoint);
            mPirateJoint = null;
        }
    }

    public void setBreakPirate(boolean b) {
        breakpirate = b;
    }

    public boolean isBreakPirate() {
        return breakpirate;
    }

    /**
     * True once the motor weld is gone, whether through breakMotor or breakShip.
     */
    public boolean isBreakMotor() {
        return mMotorJoint == null;
    }

    public void breakMotor() {
        if (!explosed && mMotorJoint != null) {
            activity.mPhysicsWorld.destroyJoint(mMotorJoint);
            mMotorJoint = null;
        }
    }

    public void breakPirate() {
        if (!explosed && mPirateJoint != null) {
            activity.mPhysicsWorld.destroyJoint(mPirateJoint);
            mPirateJoint = null;
        }
    }

    /**
     * Compares the distance between body centres in metres; 5 m is 160 px at the 32 px per metre
     * scale used here.
     */
    public boolean breakMotorFromBoat() {
        return motorBody.getWorldCenter().dst(boatBody.getWorldCenter()) > 5f;
    }

    /**
     * The pirate threshold is 6 m, which is 192 px.
     */
    public boolean breakPirateFromBoat() {
        return pirateBody.getWorldCenter().dst(boatBody.getWorldCenter()) > 6f;
    }

    public void setVisible(boolean val) {
        boatSprite.setVisible(val);
        motorSprite.setVisible(val);
        pirateSprite.setVisible(val);
    }

    /**
     * Body positions are in metres, so multiplying by 32 gives scene pixels.
     */
    public float getX() {
        return boatBody.getPosition().x * 32f;
    }

    public float getInitX() {
        return Unit.SHIP_X;
    }

    public float getY() {
        return boatBody.getPosition().y * 32f;
    }

    public float getVelocity() {
        return boatBody.getLinearVelocity().x;
    }

    /**
     * Scene y grows downward, so a centre above y 475 px means the hull is above the line used
     * here for the water.
     */
    public boolean inAir() {
        return boatBody.getWorldCenter().y * 32f < 475f;
    }

    /**
     * Counts as stuck when out of the water but moving vertically at less than 0.1 m/s.
     */
    public boolean isStuck() {
        return inAir() && Math.abs(boatBody.getLinearVelocity().y) < 0.1f;
    }

    /**
     * Checks the tag first, then a cheap horizontal distance under 100 px, and only then sprite
     * overlap with the hull or pirate; the motor sprite is never tested.
     */
    public boolean collidesSeaGull(Unit seagull) {
        return seagull.getBody().getUserData() == "SEAGULL"
                && Math.abs(seagull.getBody().getPosition().x * 32f - getX()) < 100f
                && (boatSprite.collidesWith(seagull.getShape()) || pirateSprite.collidesWith(seagull.getShape()));
    }

    public boolean collidesGem(Unit shape) {
        return shape.getBody().getUserData() == "SCORE"
                && Math.abs(shape.getBody().getPosition().x * 32f - getX()) < 100f
                && (boatSprite.collidesWith(shape.getShape())
                || pirateSprite.collidesWith(shape.getShape()));
    }

    private boolean collidesPowerUp(Unit shape) {
        return shape.getBody().getUserData() == "POWERUP"
                && Math.abs(shape.getBody().getPosition().x * 32f - getX()) < 100f
                && (boatSprite.collidesWith(shape.getShape())
                || pirateSprite.collidesWith(shape.getShape()));
    }

    /**
     * Type codes 0 to 4 select fuel, shield, nitro, pirate shield and full fuel; each check also
     * needs the POWERUP tag and an overlap.
     */
    public boolean collidesFuelPowerUp(Unit shape) {
        return shape.getType() == 0 && collidesPowerUp(shape);
    }

    public boolean collidesShieldPowerUp(Unit shape) {
        return shape.getType() == 1 && collidesPowerUp(shape);
    }

    public boolean collidesNitroPowerUp(Unit shape) {
        return shape.getType() == 2 && collidesPowerUp(shape);
    }

    public boolean collidesPirateShieldPowerUp(Unit shape) {
        return shape.getType() == 3 && collidesPowerUp(shape);
    }

    public boolean collidesFullFuelPowerUp(Unit shape) {
        return shape.getType() == 4 && collidesPowerUp(shape);
    }

    public void setCollide(boolean b) {
        collide = b;
    }

    public boolean isCollide() {
        return collide;
    }

    /**
     * Stops forward motion but keeps the vertical speed, so the hull still falls or floats.
     */
    public void doSlow() {
        setTile(2);
        boatBody.setLinearVelocity(0, boatBody.getLinearVelocity().y);
    }

    public void setTile(int id) {
        actualTileIndex = id;
    }

    public int getTile() {
        return actualTileIndex;
    }

    /**
     * The motor counts as in the water below 475 px, the hull only below 480 px.
     */
    public boolean onMotorWater() {
        return motorBody.getWorldCenter().y * 32f > 475f;
    }

    public boolean onBoatWater() {
        return boatBody.getWorldCenter().y * 32f > 480f;
    }

    /**
     * getAngle keeps the sign of the body angle, so both -160 to -200 and 160 to 200 are checked;
     * for example, -3.3 rad is about -189 degrees and counts as upside down.
     */
    public boolean isUpsideDown() {
        float angle = getAngle();

        return (-160 > angle && angle > -200) || (160 < angle && angle < 200);
    }

    /**
     * Only zeroes the stored rate and applies it to the body; the angle itself is not reset.
     */
    public void ResetRotation() {
        if (getRotation() != 0) {
            angularVelocity = 0;

            getBoatBody().setAngularVelocity(angularVelocity);
        }
    }

    /**
     * Each call adds 0.3 rad/s and clamps negative values to 0, so reversing from -1.2 jumps
     * straight to 0; growth stops once the rate reaches 5, and the stored rate is reapplied on
     * every call.
     */
    public void RotateDown() {
        if (angularVelocity < 5f) {
            angularVelocity += 0.3f;
            angularVelocity = Math.max(0, angularVelocity);
        }
        getBoatBody().setAngularVelocity(angularVelocity);
    }

    /**
     * Mirror of RotateDown: subtracts 0.3, clamps positive values to 0 and stops growing once the
     * rate reaches -5.
     */
    public void RotateUp() {
        if (angularVelocity > -5f) {
            angularVelocity -= 0.3f;
            angularVelocity = Math.min(0, angularVelocity);
        }
        getBoatBody().setAngularVelocity(angularVelocity);
    }

    public float getRotation() {
        return angularVelocity;
    }

    /**
     * Java's % keeps the sign, so the result lies between -360 and 360 degrees; getAngleDeg
     * returns the unwrapped value.
     */
    public float getAngle() {
        return MathUtils.radToDeg(boatBody.getAngle()) % 360;
    }

    public float getAngleDeg() {
        return MathUtils.radToDeg(boatBody.getAngle());
    }

    //Get boatBody.
    public Body getBoatBody() {
        return boatBody;
    }

    public Body getMotorBody() {
        return motorBody;
    }

    public Body getPirateBody() {
        return pirateBody;
    }

    //removes the ship's bodies from the physics world and its sprites from the scene
    public void removeBody() {
        activity.mPhysicsWorld.unregisterPhysicsConnector(boatPC);
        activity.mPhysicsWorld.unregisterPhysicsConnector(piratePC);
        activity.mPhysicsWorld.unregisterPhysicsConnector(motorPC);
        activity.mPhysicsWorld.unregisterPhysicsConnector(pirateArmPC);
        if (boatBody != null) activity.mPhysicsWorld.destroyBody(boatBody);
        if (pirateBody != null) activity.mPhysicsWorld.destroyBody(pirateBody);
        if (motorBody != null) activity.mPhysicsWorld.destroyBody(motorBody);
        activity.mScene.detachChild(boatSprite);
        activity.mScene.detachChild(pirateSprite);
        activity.mScene.detachChild(motorSprite);
        activity.mScene.detachChild(mPirateArmSprite);
        activity.mScene.detachChild(mPirateShieldSprite);
        activity.mScene.unregisterTouchArea(boatSprite);
        activity.mScene.unregisterTouchArea(pirateSprite);
    }

    public boolean hasAllPowerUps() {
        return hasNitro() && hasPirateShield() && hasShield();
    }

    /**
     * The sprites must exist, since each setter also updates an animation or a visibility.
     */
    public void clearPowerUps() {
        setNitro(false);
        setPirateShield(false);
        setShield(false, activity.storymode);
    }

    /**
     * Keeps the position and sets the angle to 0; the angular velocity is left as it is.
     */
    public void toStartField() {
        boatBody.setTransform(boatBody.getPosition(), 0);
    }

    /**
     * Height above water in 64 px steps, rounded; if the hull's y is 148 px above
     * Unit.WATER_LEVEL, (148 - 20) / 64 gives 2.
     */
    public int getHeight() {
        return Math.round(Math.abs(Unit.WATER_LEVEL - getY() - 20f) / 64f);
    }

    /**
     * True when the same measure drops below -3, which is more than 172 px below the water level,
     * or when the hull is left of minus half the camera width.
     */
    public boolean getOutofScreen() {
        return (Unit.WATER_LEVEL - getY() - 20f) / 64f < -3
                || getX() < -LoadingBaseGameActivity.CAMERA_WIDTH / 2;
    }

    public float getFuel() {
        return fuel;
    }

    /**
     * Clamped after adding: 95 plus 10 gives 100, and 5 minus 10 gives 0.
     */
    public void addFuel(float val) {
        fuel += val;
        fuel = Math.min(100f, Math.max(0, fuel));
    }

    public void setFuel(float val) {
        fuel = val;
    }

    public boolean IsOutOfFuel() {
        return fuel <= 0;
    }

    public int getScore() {
        return score;
    }

    public void addScore(int val) {
        score += val;
    }

    public boolean hasShield() {
        return shield;
    }

    /**
     * A shield shows as hull frame 2; without one the hull shows frame 0.
     */
    public void setShield(boolean b, boolean storymode) {
        shield = b;
        boatSprite.stopAnimation(shield ? 2 : 0);
    }

    /**
     * Nitro loops motor frames 1 to 3 at 50 ms each; turning it off holds frame 0.
     */
    public void setNitro(boolean b) {
        nitro = b;
        if (nitro) {
            long[] frametime = {
                    50,
                    50,
                    50
            };
            motorSprite.animate(frametime, 1, 3, true);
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
        mPirateArmSprite.setPosition(getPirateSprite().getX()
                        - 60,
                getPirateSprite().getY()
                        - 60);
    }

    public void setPirateShield(boolean b) {
        pirateshield = b;
        mPirateShieldSprite.setVisible(pirateshield);
    }

    public boolean hasPirateShield() {
        return pirateshield;
    }

    /**
     * activity must be stored before initJoints runs, because initJoints reads textures, the scene
     * and the physics world from it.
     */
    public Ship(PiratesCaptainJack activity, int x) {
        this.activity = activity;
        this.x = x;    //initial pos
        initJoints();
    }

    public void setDoubleMoney(boolean b) {
        doublemoney = b;
    }

    public boolean hasDoubleMoney() {
        return doublemoney;
    }
}
