/*
 * A mutable pair of public coordinates whose timestamp is read from the wall clock when it is
 * built; callers may change all three fields.
 */
package com.albemex.asteroids.data;

/**
 * A point or a difference on the screen, stamped with the time it was made, so that two vectors
 * of one Position tell how fast it moves.
 */
public class Vector {
	public int x;
	public int y;
	public long timestamp = System.currentTimeMillis();

	public Vector(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
