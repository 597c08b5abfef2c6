/*
 * Checks that a Position measures speed and predicts ahead from the part of its path no older than
 * 200 ms. It also covers prediction across the screen edge and the case with no path.
 */
package com.albemex.asteroids.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class PositionTest {

	@Test
	public void predictsAndMeasuresFromThePathOfTheLast200Ms() {
		Position position = new Position(0, 300);
		position.getCurVector().timestamp -= 300;
		Vector recent = new Vector(100, 300);
		recent.timestamp -= 100;
		position.updatePosition(recent);
		position.updatePosition(new Vector(110, 300));

		// Only the step from 100 to 110 in the last 100 ms counts, which is 100 units per second.
		// With the point from 300 ms back included, it would be about 367.
		assertEquals(100.0, position.getSpeed(), 5.0);
		assertEquals(120, position.getPredictedVector(100).x, 1);
		assertEquals(300, position.getPredictedVector(100).y);
	}

	@Test
	public void predictsTheShortWayAcrossTheScreenEdge() {
		Position position = new Position(1000, 300);
		position.getCurVector().timestamp -= 100;
		position.updatePosition(new Vector(10, 300));
		// 44 means the step from 1000 to 10 was taken as 34 units rightward across the edge and
		// repeated, not as 990 units leftward.
		assertEquals(44, position.getPredictedVector(100).x, 2);
	}

	@Test
	public void predictsNothingWithoutAPath() {
		Position position = new Position(100, 300);
		assertSame(position.getCurVector(), position.getPredictedVector(100));
		assertEquals(0.0, position.getSpeed(), 0.0);
		Vector sameMillisecond = new Vector(110, 300);
		sameMillisecond.timestamp = position.getCurVector().timestamp;
		// Two vectors in the same millisecond give no time to divide by, so the newest vector is
		// returned as it is.
		position.updatePosition(sameMillisecond);
		assertSame(sameMillisecond, position.getPredictedVector(100));
	}
}
