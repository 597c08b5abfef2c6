/*
 * Pairs a positionable target with a score that starts at zero and that rate calls add to.
 */
package com.albemex.asteroids.data;

public class RatedTarget {
	private int rating = 0;
	private IPositionable target;

	public RatedTarget(IPositionable target) {
		this.target = target;
	}
	
	public void rate(int addRating) {
		rating += addRating;
	}
	
	public int getRating() {
		return rating;
	}
	
	public IPositionable getTarget() {
		return target;
	}

}
