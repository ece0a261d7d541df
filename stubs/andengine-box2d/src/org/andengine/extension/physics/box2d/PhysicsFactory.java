// Stand-in for AndEngine's Box2D PhysicsFactory: builds fixture definitions and libGDX Box2D bodies
// for shapes, placing each body at the shape's centre (pixels / 32) with the shape's rotation.
package org.andengine.extension.physics.box2d;

import org.andengine.entity.primitive.Line;
import org.andengine.entity.shape.IAreaShape;
import org.andengine.extension.physics.box2d.util.constants.PhysicsConstants;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;

public class PhysicsFactory {
	private static final float RATIO = PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;

	public static FixtureDef createFixtureDef(final float pDensity, final float pElasticity, final float pFriction, final boolean pSensor,
			final short pCategoryBits, final short pMaskBits, final short pGroupIndex) {
		final FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.density = pDensity;
		fixtureDef.restitution = pElasticity;
		fixtureDef.friction = pFriction;
		fixtureDef.isSensor = pSensor;
		fixtureDef.filter.categoryBits = pCategoryBits;
		fixtureDef.filter.maskBits = pMaskBits;
		fixtureDef.filter.groupIndex = pGroupIndex;
		return fixtureDef;
	}

	public static Body createBoxBody(final PhysicsWorld pPhysicsWorld, final IAreaShape pAreaShape, final BodyType pBodyType, final FixtureDef pFixtureDef) {
		final PolygonShape box = new PolygonShape();
		box.setAsBox(pAreaShape.getWidthScaled() * 0.5f / RATIO, pAreaShape.getHeightScaled() * 0.5f / RATIO);
		return createShapeBody(pPhysicsWorld, pAreaShape, pBodyType, pFixtureDef, box);
	}

	public static Body createCircleBody(final PhysicsWorld pPhysicsWorld, final IAreaShape pAreaShape, final BodyType pBodyType, final FixtureDef pFixtureDef) {
		final CircleShape circle = new CircleShape();
		circle.setRadius(pAreaShape.getWidthScaled() * 0.5f / RATIO);
		return createShapeBody(pPhysicsWorld, pAreaShape, pBodyType, pFixtureDef, circle);
	}

	/** The vertices are in metres, relative to the shape's centre. */
	public static Body createPolygonBody(final PhysicsWorld pPhysicsWorld, final IAreaShape pAreaShape, final Vector2[] pVertices, final BodyType pBodyType,
			final FixtureDef pFixtureDef) {
		final PolygonShape polygon = new PolygonShape();
		polygon.set(pVertices);
		return createShapeBody(pPhysicsWorld, pAreaShape, pBodyType, pFixtureDef, polygon);
	}

	/** A static body at the origin holding an edge between the line's two end points. */
	public static Body createLineBody(final PhysicsWorld pPhysicsWorld, final Line pLine, final FixtureDef pFixtureDef) {
		final BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyType.StaticBody;
		final EdgeShape edge = new EdgeShape();
		edge.set(pLine.getX1() / RATIO, pLine.getY1() / RATIO, pLine.getX2() / RATIO, pLine.getY2() / RATIO);
		return createBody(pPhysicsWorld, bodyDef, pFixtureDef, edge);
	}

	private static Body createShapeBody(final PhysicsWorld pPhysicsWorld, final IAreaShape pAreaShape, final BodyType pBodyType, final FixtureDef pFixtureDef,
			final Shape pShape) {
		final BodyDef bodyDef = new BodyDef();
		bodyDef.type = pBodyType;
		// The centre comes from the shape's local x, y and unscaled size, unlike AndEngine, which
		// uses the shape's scene centre coordinates, so parent offsets and scaling are not counted
		// here.
		bodyDef.position.set((pAreaShape.getX() + pAreaShape.getWidth() * 0.5f) / RATIO, (pAreaShape.getY() + pAreaShape.getHeight() * 0.5f) / RATIO);
		bodyDef.angle = (float) Math.toRadians(pAreaShape.getRotation());
		return createBody(pPhysicsWorld, bodyDef, pFixtureDef, pShape);
	}

	private static Body createBody(final PhysicsWorld pPhysicsWorld, final BodyDef pBodyDef, final FixtureDef pFixtureDef, final Shape pShape) {
		final Body body = pPhysicsWorld.createBody(pBodyDef);
		// The project shares its fixture definitions between bodies: lend the shape only for this one.
		final Shape previous = pFixtureDef.shape;
		pFixtureDef.shape = pShape;
		body.createFixture(pFixtureDef);
		pFixtureDef.shape = previous;
		pShape.dispose();
		return body;
	}
}
