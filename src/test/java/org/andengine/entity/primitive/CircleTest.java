/*
 * Unit test of Circle: both radii equal the given radius, and the line width is 1 unless given.
 */
package org.andengine.entity.primitive;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CircleTest {

	@Test
	public void aCircleIsAnEllipseWithBothRadiiEqual() {
		Circle thin = new Circle(10, 20, 30, null);
		assertEquals(30, thin.getRadiusA(), 0);
		assertEquals(30, thin.getRadiusB(), 0);
		assertEquals(1, thin.getLineWidth(), 0);
		// Width and height are twice the radius: 2 × 30 = 60.
		assertEquals(60, thin.getWidth(), 0);
		assertEquals(60, thin.getHeight(), 0);

		Circle thick = new Circle(10, 20, 30, 4, null);
		assertEquals(thick.getRadiusA(), thick.getRadiusB(), 0);
		assertEquals(4, thick.getLineWidth(), 0);
	}
}
