package com.albemex.asteroids.ki.rater;

import com.albemex.asteroids.data.GameStatus;
import com.albemex.asteroids.data.RatedTarget;
import com.albemex.asteroids.data.Vector;
import com.albemex.asteroids.ki.TargetList;
import com.albemex.asteroids.util.VectorCalculations;

/**
 * Rates a target 100 when it is within 300 of the ship, more than 45 degrees off the ship's
 * heading as seen from the ship, and predicted to come within 50 of the ship at any of four
 * future times.
 */
public class CollisionRater extends BaseTargetRater {

	private static final int THRUST_PREDICTION_INTERVAL = 70;
	private static final double DISTANCE_PREDICTED_THRUST_THRESHOLD = 50;	
	
	/*
	 * (non-Javadoc)
	 * @see com.albemex.asteroids.ki.rater.BaseTargetRater#rateTarget(com.albemex.asteroids.data.GameStatus, com.albemex.asteroids.ki.TargetList, com.albemex.asteroids.data.RatedTarget)
	 */
	public void rateTarget(GameStatus gameStatus, TargetList targetList, RatedTarget target) {
		double curDistance = VectorCalculations.getDistance(gameStatus.getShip(), target.getTarget());
		if(curDistance < 300) {
			double diffAngle = VectorCalculations.getAngleBetween(gameStatus.getShip().getDirectionVector(), VectorCalculations.getDifferenceNormalized(gameStatus.getShip().getPosition().getCurVector(), 
					target.getTarget().getPosition().getCurVector()));
			if(diffAngle > Math.PI/4) {
				// compare predicted positions of ship and target at four future points in time
				Vector predVector1 = target.getTarget().getPosition().getPredictedVector(THRUST_PREDICTION_INTERVAL);
				// The four checks use intervals 70, 140, 210 and 280. Ship and target use the same
				// interval in each pair, so each distance compares one moment.
				Vector predVector2 = target.getTarget().getPosition().getPredictedVector(THRUST_PREDICTION_INTERVAL * 2);
				Vector predVector3 = target.getTarget().getPosition().getPredictedVector(THRUST_PREDICTION_INTERVAL * 3);
				Vector predVector4 = target.getTarget().getPosition().getPredictedVector(THRUST_PREDICTION_INTERVAL * 4);
				double predDist1 = VectorCalculations.getDistance(
						gameStatus.getShip().getPosition().getPredictedVector(THRUST_PREDICTION_INTERVAL), predVector1);
				double predDist2 = VectorCalculations.getDistance(
						gameStatus.getShip().getPosition().getPredictedVector(THRUST_PREDICTION_INTERVAL * 2), predVector2);
				double predDist3 = VectorCalculations.getDistance(
						gameStatus.getShip().getPosition().getPredictedVector(THRUST_PREDICTION_INTERVAL * 3), predVector3);
				double predDist4 = VectorCalculations.getDistance(
						gameStatus.getShip().getPosition().getPredictedVector(THRUST_PREDICTION_INTERVAL * 4), predVector4);
				// One close point is enough. The rating is added at most once per call, not once
				// for each close point.
				if(predDist1 < DISTANCE_PREDICTED_THRUST_THRESHOLD ||
					predDist2 < DISTANCE_PREDICTED_THRUST_THRESHOLD || 
					predDist3 < DISTANCE_PREDICTED_THRUST_THRESHOLD ||
					predDist4 < DISTANCE_PREDICTED_THRUST_THRESHOLD ) {
					rateIt(target, 100);
				}
			}
		}
	}
}
