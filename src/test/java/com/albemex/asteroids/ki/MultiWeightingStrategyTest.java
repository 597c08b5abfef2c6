/*
 * Runs MultiWeightingStrategy with four raters on a ship at (512, 500). Checks the order of the
 * target list it builds and how long it keeps a chosen target.
 */
package com.albemex.asteroids.ki;

import static com.albemex.asteroids.Fixtures.moved;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.albemex.asteroids.data.Asteroid;
import com.albemex.asteroids.data.GameStatus;
import com.albemex.asteroids.data.Ship;
import com.albemex.asteroids.data.Ufo;
import com.albemex.asteroids.data.Vector;
import com.albemex.asteroids.ki.rater.CollisionRater;
import com.albemex.asteroids.ki.rater.SameTargetRater;
import com.albemex.asteroids.ki.rater.ScoreRater;
import com.albemex.asteroids.ki.rater.UfoRater;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

public class MultiWeightingStrategyTest {
	private GameStatus gameStatus = new GameStatus();
	private TargetList targetList = new TargetList();
	private MultiWeightingStrategy strategy = new MultiWeightingStrategy();
	/**
	 * near is 68 units from the ship, far is 200 and the saucer is 300; far is built with 14 and
	 * the saucer with 15.
	 */
	private Asteroid near = moved(new Asteroid(580, 500, 1, 0), 0, 0);
	private Asteroid far = moved(new Asteroid(512, 300, 2, 14), 0, 0);
	private Ufo ufo = moved(new Ufo(512, 800, 15), 0, 0);

	@Before
	public void setUp() {
		strategy.setGameStatus(gameStatus);
		strategy.setTargetList(targetList);
		strategy.setRaters(Arrays.asList(new ScoreRater(), new UfoRater(), new SameTargetRater(), new CollisionRater()));
		gameStatus.setShip(moved(new Ship(512, 500, 40, 0), 0, 0));
		gameStatus.getAsteroids().addAll(Arrays.asList(far, near));
	}

	@Test
	public void choosesTheUfoFirstAndListsTheRestNearestFirst() {
		gameStatus.setUfo(ufo);
		strategy.doProcessing();
		// The saucer comes first, and near comes before far even though far was added to the list
		// first.
		assertEquals(Arrays.asList(ufo, near, far), targetList.getTargets());
	}

	@Test
	public void keepsTheTargetUntilItIsFarAway() {
		strategy.doProcessing();
		// Without a saucer, far is chosen over the nearer asteroid.
		assertSame(far, targetList.getFirstTarget());

		gameStatus.setUfo(ufo);
		far.getPosition().updatePosition(new Vector(512, 420));
		strategy.doProcessing();
		// At (512, 420), 80 units from the ship, far stays chosen even with the saucer present.
		assertSame(far, targetList.getFirstTarget());

		far.getPosition().updatePosition(new Vector(512, 300));
		strategy.doProcessing();
		// Back at 200 units, the saucer takes over.
		assertSame(ufo, targetList.getFirstTarget());
	}
}
