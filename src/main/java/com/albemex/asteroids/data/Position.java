/*
 * Tracks an object's current point plus a queue of recent points. It derives speed, heading and a
 * linear forecast from the oldest point that is no more than 200 ms old. updatePosition appends to
 * the queue, and stale entries are pruned only when a read calls getOldestVector.
 */
package com.albemex.asteroids.data;

import com.albemex.asteroids.util.VectorCalculations;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Position implements IDrawable {
	/**
	 * Also holds the current vector, so it becomes empty only after curVector itself has aged past
	 * 200 ms.
	 */
	private ConcurrentLinkedQueue<Vector> vectorQueue = new ConcurrentLinkedQueue<Vector>();
	private Vector curVector;
	private Log log = LogFactory.getLog(Position.class);
	
	public Position(int curX, int curY) {
		this.curVector = new Vector(curX, curY);
		vectorQueue.add(this.curVector);
	}
	
	public Vector getCurVector() {
		return curVector;
	}
	
	public Vector getLastVector() {
		return this.getOldestVector();
	}
	
	public Vector getPredictedVector(long ms) {
		Vector lastVector = this.getOldestVector();
		// No fresh history, or a single sample, means no known motion, so the forecast stays at
		// the current point.
		if (lastVector == null || lastVector.timestamp == curVector.timestamp)
			return curVector;
		
		// Time to forecast across, counted from the current sample rather than from now.
		double targetTimeDiff = System.currentTimeMillis() + ms - curVector.timestamp;
		Vector movingVector = VectorCalculations.getDifferenceNormalized(lastVector, curVector);
		double movingTime = curVector.timestamp - lastVector.timestamp;
		
		double future_x = curVector.x + movingVector.x / movingTime * targetTimeDiff;
		double future_y = curVector.y + movingVector.y / movingTime * targetTimeDiff;
		return new Vector((int)future_x, (int)future_y);
	}
	
	public double getSpeed() {
		Vector lastVector = this.getOldestVector();
		if (lastVector == null || lastVector.timestamp == curVector.timestamp)
			return 0.0;
		
		double movingDistance = VectorCalculations.getDistance(lastVector, curVector);
		double movingTime = curVector.timestamp - lastVector.timestamp;
		
		// Example: 20 pixels over 50 ms gives 400 pixels per second.
		return movingDistance / movingTime * 1000.0; // pixels per second
	}

	public void updatePosition(Vector newVector) {
		curVector = newVector;
		vectorQueue.add(curVector);
	}
	
	@Override
	public void draw(Graphics2D g, Graphics2D textG) {
		// A yellow line shows where the object is expected to be 100 ms from now.
		Vector predVector = this.getPredictedVector(100);
		g.setColor(Color.YELLOW);
		g.drawLine(curVector.x, curVector.y, predVector.x, predVector.y);
	}

	/**
	 * Direction from the oldest fresh sample to the current one, in radians as returned by atan2.
	 */
	public double getAngle() {
		Vector v1 = this.getLastVector();
		Vector v2 = this.getCurVector();
		
		Vector diff = VectorCalculations.getDifferenceNormalized(v1, v2);
		
		return Math.atan2(diff.y, diff.x);
	}

	// Drops vectors older than 200 ms and returns the oldest remaining one
	private Vector getOldestVector() {
		while (!vectorQueue.isEmpty()) {
			Vector v = vectorQueue.peek();
			if (System.currentTimeMillis() - v.timestamp <= 200)
				return v;
			vectorQueue.poll();
		}

		return null;
	}
}
