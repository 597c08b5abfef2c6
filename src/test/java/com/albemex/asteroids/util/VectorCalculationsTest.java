/*
 * Checks that getAngle takes the short way across the horizontal edge: from x 1000 to x 20 gives
 * angle 0.
 */
package com.albemex.asteroids.util;

import static org.junit.Assert.assertEquals;

import com.albemex.asteroids.data.Vector;

import org.junit.Test;

public class VectorCalculationsTest {

	@Test
	public void anglePointsTheShortWayAcrossTheScreenEdge() {
		assertEquals(0.0, VectorCalculations.getAngle(new Vector(1000, 300), new Vector(20, 300)), 1e-9);
	}
}
