package com.albemex.asteroids.ki.rater;

import com.albemex.asteroids.data.Asteroid;
import com.albemex.asteroids.data.GameStatus;
import com.albemex.asteroids.data.IPositionable;
import com.albemex.asteroids.data.RatedTarget;
import com.albemex.asteroids.data.Ufo;
import com.albemex.asteroids.ki.TargetList;

/**
 * this rater will rank the targets based on their potential score gain
 * KNOWN ISSUE: is it really a good strategy to focus on asteroids with maximum game score potential? basically it will cause the ship to run away from UFOs
 */
public class ScoreRater extends BaseTargetRater {
	// TODO: are there even more factors for the score such as level and these yet to be discovered? s. comment above
	private static final double MAX_SCORE = 1000;
	private static final double SCORE_ASTEROID_BIG = 20;
	private static final double SCORE_ASTEROID_MEDIUM = 50;
	private static final double SCORE_ASTEROID_SMALL = 100;
	private static final double SCORE_UFO_SMALL = MAX_SCORE;
	private static final double SCORE_UFO_BIG = 200;
	
	
	public void rateTarget(GameStatus gameStatus, TargetList targetList, RatedTarget target) {
		IPositionable innerTarget = target.getTarget();
		double score = 0;
		if(innerTarget instanceof Asteroid) {
			Asteroid asteroid = (Asteroid)innerTarget;
			// Integer division: radii 8-11 give 2, 16-19 give 4 and 32-35 give 8. Any other radius
			// leaves the score at 0.
			switch(asteroid.getRadius() / 4) {
			case 2:
				score = SCORE_ASTEROID_SMALL;
				break;
			case 4:
				score = SCORE_ASTEROID_MEDIUM;
				break;				
			case 8:
				score = SCORE_ASTEROID_BIG;
				break;
			}
		} else if (innerTarget instanceof Ufo){
			Ufo ufo = (Ufo)innerTarget;
			// Only radius 8 or 15 is scored. Other UFO radii add nothing.
			switch(ufo.getRadius()) {
			case 8:
				score = SCORE_UFO_SMALL;
				break;
			case 15:
				score = SCORE_UFO_BIG;
				break;				
			}
		}
		// Normalised to 0..100 against MAX_SCORE: a small asteroid (100) gives 10, a big one (20)
		// gives 2, a small UFO gives 100.
		int rating = (int)((score / MAX_SCORE) * 100);
		rateIt(target, rating);
	}
}
