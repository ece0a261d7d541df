/*
 * Abstract base for game objects that pair a sprite with a Box2D body in the activity's physics
 * world. Each constructor stores grid coordinates and a texture and then calls createUnit, which
 * places the sprite in pixels, asks the subclass's createBody for a body, adds the parallax
 * entity's velocity, links sprite and body with a PhysicsConnector and attaches the sprite to the
 * scene. removeBody undoes those registrations, and getExpired tells the caller when a unit has
 * left the play area. The fixture definitions and category/mask bits declared here decide which
 * kinds of units collide.
 */
package com.cylarel.piratescj;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import org.andengine.entity.shape.IAreaShape;
import org.andengine.entity.shape.Shape;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.physics.box2d.util.constants.PhysicsConstants;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;

public abstract class Unit {

	/**
	 * Arguments are density, elasticity, friction, sensor, category, mask and group. Two fixtures
	 * collide only if each one's category is in the other's mask. The constants are declared
	 * below, so they are named through the class.
	 */
	public static final FixtureDef SHIP_FIXTURE_DEF = PhysicsFactory.createFixtureDef(1,0,1,false,Unit.CATEGORYBIT_SHIP,Unit.MASKBITS_SHIP,(short)0);
	/**
	 * Same density, friction and collision bits as SHIP_FIXTURE_DEF.
	 */
	public static final FixtureDef KIN_FIXTURE_DEF = PhysicsFactory.createFixtureDef(1,0,1,false,Unit.CATEGORYBIT_SHIP,Unit.MASKBITS_SHIP,(short)0);
	/**
	 * Used by plain and explosive barrels; its mask equals the ship mask, so barrels collide with
	 * everything a ship does.
	 */
	public static final FixtureDef DIN_FIXTURE_DEF = PhysicsFactory.createFixtureDef(1,0,1,false,Unit.CATEGORYBIT_DIN,Unit.MASKBITS_DIN,(short)0);
	/**
	 * The GEM category with its own mask means coins, gems and boathouses never collide with ship,
	 * barrel, wave or pirate fixtures.
	 */
	public static final FixtureDef OBJECT_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0,0,0,false,Unit.CATEGORYBIT_GEM,Unit.MASKBITS_GEM,(short)0);
	/**
	 * Waves hit ships, barrels and other waves but not pirates, whose category is not in the mask.
	 */
	public static final FixtureDef WAVE_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0,0,0,false,Unit.CATEGORYBIT_WAVE,Unit.MASKBITS_WAVE,(short)0);
	/**
	 * Pirates collide with ships, barrels and other pirates, but not with waves or gems.
	 */
	public static final FixtureDef PIRATE_FIXTURE_DEF = PhysicsFactory.createFixtureDef(1,0,1,false,Unit.CATEGORYBIT_PIRATE,Unit.MASKBITS_PIRATE,(short)0);
	/**
	 * Explosion and FODOR fixtures list only their own category in their masks, so each collides
	 * only with fixtures of the same kind.
	 */
	public static final FixtureDef EXPL_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0,0,0,false,Unit.CATEGORYBIT_EXPL,Unit.MASKBITS_EXPL,(short)0);
	public static final FixtureDef FODOR_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0,0,0,false,Unit.CATEGORYBIT_FODOR,Unit.MASKBITS_FODOR,(short)0);
	
	/**
	 * Pixels per grid cell; createUnit multiplies grid coordinates by it.
	 */
	public static final int OBJECT_SIZE = 16;
    public static final int WATER_LEVEL = 32*16;
    /**
     * Pixel offset added to every unit's x; with OBJECT_SIZE 16, grid x=10 lands at 10*16+1500 =
     * 1660.
     */
    public static final int TRANSLATION = 1500;
    public static final int SHIP_X = 320;
    public static final float SWIM_VELOCITY = -10f;
    
    /**
     * Each category is a distinct single bit, so masks can be built by OR-ing them and tested
     * without overlap.
     */
    public static final short CATEGORYBIT_SHIP = 0x0001;
	public static final short CATEGORYBIT_DIN = 0x0002;
	public static final short CATEGORYBIT_GEM = 0x0004;
	public static final short CATEGORYBIT_WAVE = 0x0008;
	public static final short CATEGORYBIT_PIRATE = 0x0010;
	public static final short MASKBITS_SHIP = CATEGORYBIT_SHIP | CATEGORYBIT_DIN | CATEGORYBIT_WAVE | CATEGORYBIT_PIRATE;
	public static final short MASKBITS_DIN = CATEGORYBIT_SHIP | CATEGORYBIT_DIN | CATEGORYBIT_WAVE | CATEGORYBIT_PIRATE;
	public static final short MASKBITS_GEM = CATEGORYBIT_GEM;
	public static final short MASKBITS_WAVE = CATEGORYBIT_SHIP | CATEGORYBIT_DIN | CATEGORYBIT_WAVE;
	public static final short MASKBITS_PIRATE = CATEGORYBIT_SHIP | CATEGORYBIT_DIN| CATEGORYBIT_PIRATE;
	
    public static final short CATEGORYBIT_EXPL = 0x0020;
	public static final short MASKBITS_EXPL = CATEGORYBIT_EXPL;

	public static final short CATEGORYBIT_FODOR = 0x0040;
	public static final short MASKBITS_FODOR = CATEGORYBIT_FODOR;
	
    /**
     * Read once from LoadingBaseGameActivity when the class loads; getExpired uses the width as
     * its left-hand limit.
     */
    protected static int CAMERA_WIDTH = LoadingBaseGameActivity.CAMERA_WIDTH;
	protected static int CAMERA_HEIGHT = LoadingBaseGameActivity.CAMERA_HEIGHT;
	
	/**
	 * Grid coordinates, not pixels; y counts upward, since createUnit maps it with (30 - y).
	 */
	protected float x = 0f;
	protected int y =0;
	protected boolean reverse= false;
	protected PiratesCaptainJack activity;
	protected ITextureRegion textureRegion;
	
	private Body body;
	private Shape shape;
	private PhysicsConnector connector;
	/**
	 * Stays -1 unless a constructor passes a type; subclasses can read it inside createBody
	 * because it is assigned before createUnit runs.
	 */
	private int type = -1;
	
	/**
	 * createUnit, and so the subclass's createBody, runs before any subclass constructor body or
	 * field initializer, so subclass fields still hold Java defaults while the body is built.
	 */
	public Unit(PiratesCaptainJack activity, float x, int y, ITextureRegion textureRegion, boolean reverse, int type) {
		this.x=x;
		this.y=y;
		this.activity = activity;
		this.textureRegion = textureRegion;
		this.reverse = reverse;
		this.type = type;
		createUnit();
	}
	
	public Unit(PiratesCaptainJack activity, float x, int y, ITextureRegion textureRegion) {
		this(activity, x, y, textureRegion,false,-1);
	}
	
	public Unit(PiratesCaptainJack activity, float x, int y, ITextureRegion textureRegion, int type) {
		this(activity, x, y, textureRegion, false,type);
	}

	public int getType() {
		return type;
	}
	
	public Body getBody() {
		return body;
	}
	
	public Shape getShape() {
		return shape;
	}
	
	/**
	 * Converts the body origin from meters to pixels; getCenterX/getCenterY use the center of mass
	 * instead, which can differ for polygon bodies.
	 */
	public float getX() {
		return body.getPosition().x*PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;
	}
	
	public float getCenterY() {
		return body.getWorldCenter().y*PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;}
	
	/**
	 * Half-diagonal of the unscaled sprite; a 32x48 sprite gives sqrt(16*16 + 24*24) ≈ 28.8. The
	 * shape must be a Sprite, which both branches of createUnit produce.
	 */
	public float getCenterDistance() {
        float w = ((Sprite)shape).getWidth()/2;
        float h = ((Sprite)shape).getHeight()/2;
        return (float) Math.sqrt(w * w + h * h);
	}
	
	public float getCenterX() {
		return body.getWorldCenter().x*PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;}
	
	public float getY() {
		return body.getPosition().y*PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;
	}
	
	public boolean IsAwake() {
		return body.isAwake();
	}
	
	public void DoAwake() {
		body.setAwake(true);
	}

	/**
	 * Keeps the current position and changes only the rotation, which Box2D takes in radians.
	 */
	public void setAngle(float angle) {
		body.setTransform(body.getPosition(),angle);
	}
	
	public void createUnit() {
		float xpos, ypos;
		xpos = x*OBJECT_SIZE + TRANSLATION;
		// Row 30 maps to pixel y -3, and each row up moves 16 px higher; y=2 gives (30-2)*16-3 =
		// 445.
		ypos = (30-y)*OBJECT_SIZE - 3;
		if (this instanceof UnitExplosion) {
			xpos = xpos - textureRegion.getHeight()/2;
			// The explosion is shifted left by half the texture height, and its bottom edge ends
			// three cells below the computed row.
			ypos = ypos - textureRegion.getHeight() + OBJECT_SIZE*3;
		}else if (this instanceof UnitFodor){
			xpos = xpos - textureRegion.getHeight()/2;
		}
		// Tiled regions become AnimatedSprites; the casts to AnimatedSprite in explosion, FODOR
		// and gem units depend on this.
		if (textureRegion instanceof TiledTextureRegion) {
			shape = new AnimatedSprite(xpos, ypos,(ITiledTextureRegion)textureRegion,activity.getVertexBufferObjectManager());
		} else {
			shape = new Sprite(xpos, ypos,textureRegion,activity.getVertexBufferObjectManager());
		}
		// shape is assigned first because subclasses call getShape() inside createBody.
		body = createBody(activity.mPhysicsWorld, (IAreaShape)shape);
		float originalVel = body.getLinearVelocity().x;
		// Whatever x velocity createBody set is kept and the parallax scroll velocity is added to
		// it; y velocity is reset to 0.
		body.setLinearVelocity(activity.mainParallaxEntity.getBodyVelocity() +  originalVel,0);
		activity.mainParallaxEntity.attachBody(body);
		// Both flags on make the sprite copy the body's position and rotation after each physics
		// step.
		connector = new PhysicsConnector((IAreaShape)shape, body, true, true);
		activity.mPhysicsWorld.registerPhysicsConnector(connector);
		activity.mScene.attachChild(shape);
		shape.setUserData(body);
		// Re-sorts children so the z-index set in createBody takes effect.
		activity.mScene.sortChildren(true);
	}
	
	/**
	 * Reverses the registrations of createUnit: parallax tracking, connector, body, then sprite.
	 */
	public void removeBody() {
		activity.mainParallaxEntity.detachBody(body);
		activity.mPhysicsWorld.unregisterPhysicsConnector(connector);
		activity.mPhysicsWorld.destroyBody(body);
		activity.mScene.detachChild(shape);
	}
	
	/**
	 * True once the body is inactive, its center has passed left of -CAMERA_WIDTH/2 pixels
	 * (integer division), or its center has dropped below pixel y 612.
	 */
	public boolean getExpired() {
		return !body.isActive() || body.getWorldCenter().x*PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT < -CAMERA_WIDTH/2 || body.getWorldCenter().y*PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT > 612;
		
	}

	/**
	 * Must build and return a body for areaShape in physicsWorld; implementations also set the
	 * sprite's z-index here.
	 */
	public abstract Body createBody(PhysicsWorld physicsWorld, IAreaShape areaShape);

}
