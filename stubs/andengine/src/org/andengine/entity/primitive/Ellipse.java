// Stand-in for the ellipse primitive the project's Circle extends: keeps its two radii and line
// width; its size is the bounding box of the ellipse (nothing is drawn).
package org.andengine.entity.primitive;

import org.andengine.entity.shape.Shape;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Ellipse extends Shape {
	private final float mRadiusA, mRadiusB;
	private float mLineWidth;

	public Ellipse(final float pX, final float pY, final float pRadiusA, final float pRadiusB, final float pLineWidth,
			final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pRadiusA * 2, pRadiusB * 2, pVertexBufferObjectManager);
		this.mRadiusA = pRadiusA;
		this.mRadiusB = pRadiusB;
		this.mLineWidth = pLineWidth;
	}

	public float getRadiusA() {
		return this.mRadiusA;
	}

	public float getRadiusB() {
		return this.mRadiusB;
	}

	public float getLineWidth() {
		return this.mLineWidth;
	}
}
