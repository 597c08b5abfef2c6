package com.albemex.asteroids.ki.rater;

import com.albemex.asteroids.data.GameStatus;
import com.albemex.asteroids.data.RatedTarget;
import com.albemex.asteroids.ki.TargetList;

/**
 * Abstract class for all rater types. A rater will judge value of a potential target by calculating how urgent it is to destroy it
 * @see com.albemex.asteroids.data.RatedTarget
 */
public abstract class BaseTargetRater {
	/**
	 * The default of 1 leaves scores unchanged. setFactor scales every later rateIt call of this
	 * rater.
	 */
	private double factor = 1;
	
	/**
	 * rate a given target. The rating will be increased by applying its own rating to the target
	 * @param gameStatus current status with all the game data
	 * @param targetList current list of potential targets
	 * @param target target to be rated by this rater
	 */
	public abstract void rateTarget(GameStatus gameStatus, TargetList targetList, RatedTarget target);
	
	/**
	 * increase the rating of a given target
	 * @param target target that needs to be rated higher
	 * @param score value portion given by this rater. should be between 0 (not so important) and 100 (important)
	 */
	protected void rateIt(RatedTarget target, int score) {
		// The product is truncated toward zero: score 100 with factor 0.25 adds 25, but score 3
		// with factor 0.3 adds 0.
		target.rate((int) (score * factor));
	}

	/**
	 * sets a factor that will be applied to the score given by this rater. This allows making ratings of some raters more important than those of others
	 * 
	 * @param factor rate weight for this rater
	 */
	public void setFactor(double factor) {
		this.factor = factor;
	}
	
}
