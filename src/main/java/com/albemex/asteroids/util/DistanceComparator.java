/*
 * Sorts positionable objects nearest first by passing the fixed reference and each object's
 * current vector to VectorCalculations.getDistance.
 */
package com.albemex.asteroids.util;

import com.albemex.asteroids.data.IPositionable;
import com.albemex.asteroids.data.Vector;

import java.util.Comparator;

/**
 * Orders objects by their distance to a reference, nearest first, taking the screen wraparound
 * into account.
 */
public class DistanceComparator implements Comparator<IPositionable> {
	private Vector reference;

	public DistanceComparator(Vector reference) {
		this.reference = reference;
	}

	public DistanceComparator(IPositionable reference) {
		// The reference is read once here, from the object's current vector.
		this(reference.getPosition().getCurVector());
	}

	@Override
	public int compare(IPositionable o1, IPositionable o2) {
		// Double.compare returns 0 for equal distances, so a stable sort keeps such objects in
		// their original order.
		return Double.compare(VectorCalculations.getDistance(reference, o1.getPosition().getCurVector()),
				VectorCalculations.getDistance(reference, o2.getPosition().getCurVector()));
	}
}
