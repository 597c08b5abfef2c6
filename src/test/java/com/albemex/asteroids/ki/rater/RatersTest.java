/*
 * Checks the points ScoreRater gives by object size and factor. Also checks how CollisionRater
 * rates asteroids by where they come from relative to the ship.
 */
package com.albemex.asteroids.ki.rater;

import static com.albemex.asteroids.Fixtures.moved;
import static org.junit.Assert.assertEquals;

import com.albemex.asteroids.data.Asteroid;
import com.albemex.asteroids.data.GameStatus;
import com.albemex.asteroids.data.IPositionable;
import com.albemex.asteroids.data.RatedTarget;
import com.albemex.asteroids.data.Ship;
import com.albemex.asteroids.data.Ufo;
import com.albemex.asteroids.ki.TargetList;

import org.junit.Test;

public class RatersTest {
	private GameStatus gameStatus = new GameStatus();

	/**
	 * Rates one target against a fresh TargetList and returns the rating it was given.
	 */
	private int rating(BaseTargetRater rater, IPositionable target) {
		RatedTarget ratedTarget = new RatedTarget(target);
		rater.rateTarget(gameStatus, new TargetList(), ratedTarget);
		return ratedTarget.getRating();
	}

	@Test
	public void scoreRaterValuesSmallTargetsMost() {
		ScoreRater rater = new ScoreRater();
		assertEquals(2, rating(rater, new Asteroid(0, 200, 1, 0)));
		// Asteroids built with 0, 15 and 14 score 2, 5 and 10; saucers built with 15 and 14 score
		// 20 and 100.
		assertEquals(5, rating(rater, new Asteroid(0, 200, 1, 15)));
		assertEquals(10, rating(rater, new Asteroid(0, 200, 1, 14)));
		assertEquals(20, rating(rater, new Ufo(0, 200, 15)));
		assertEquals(100, rating(rater, new Ufo(0, 200, 14)));
		rater.setFactor(0.5);
		assertEquals(50, rating(rater, new Ufo(0, 200, 14)));
	}

	@Test
	public void collisionRaterRatesWhatComesAtTheShipFromOffItsHeading() {
		CollisionRater rater = new CollisionRater();
		gameStatus.setShip(moved(new Ship(500, 200, 40, 0), 0, 0));
		// The ship at (500, 200) heads along (40, 0). An asteroid closing in from behind gets 100;
		// one closing from ahead gets 0, and so does one moving away behind.
		assertEquals(100, rating(rater, moved(new Asteroid(370, 200, 1, 0), 30, 0)));
		assertEquals(0, rating(rater, moved(new Asteroid(630, 200, 1, 0), -30, 0)));
		assertEquals(0, rating(rater, moved(new Asteroid(430, 200, 1, 0), -30, 0)));
		gameStatus.setShip(moved(new Ship(1000, 200, 40, 0), 0, 0));
		// Across the edge, x = 10 is just ahead of a ship at x = 1000 and closing, so it again
		// gets 0.
		assertEquals(0, rating(rater, moved(new Asteroid(40, 200, 1, 0), -30, 0)));
	}
}
