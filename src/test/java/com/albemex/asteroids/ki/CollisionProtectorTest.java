/*
 * Checks when CollisionProtector sets the warp key: for an asteroid that is too close, including
 * across the screen edge, and for a saucer's shot moving towards the ship.
 */
package com.albemex.asteroids.ki;

import static com.albemex.asteroids.Fixtures.moved;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.albemex.asteroids.data.Asteroid;
import com.albemex.asteroids.data.GameStatus;
import com.albemex.asteroids.data.Ship;
import com.albemex.asteroids.data.Shot;
import com.albemex.asteroids.data.Ufo;
import com.albemex.asteroids.net.KeysDatagram;

import org.junit.Before;
import org.junit.Test;

public class CollisionProtectorTest {
	private GameStatus gameStatus = new GameStatus();
	private KeysDatagram keysDatagram = new KeysDatagram();
	private CollisionProtector collisionProtector = new CollisionProtector();

	@Before
	public void setUp() {
		collisionProtector.setGameStatus(gameStatus);
		collisionProtector.setKeysDatagram(keysDatagram);
		collisionProtector.setTargetList(new TargetList());
		// A stationary ship at (10, 500) heading (40, 0), with the 100 ms history that moved
		// gives.
		gameStatus.setShip(moved(new Ship(10, 500, 40, 0), 0, 0));
	}

	@Test
	public void warpsWhenAnAsteroidIsTooClose() {
		gameStatus.getAsteroids().add(new Asteroid(60, 500, 1, 0));
		collisionProtector.doProcessing();
		assertTrue(keysDatagram.isWarp());
	}

	@Test
	public void measuresToTheEdgeAcrossTheScreenBorder() {
		// At the same 50 units, an asteroid built with 14 instead of 0 leaves the warp key off.
		gameStatus.getAsteroids().add(new Asteroid(60, 500, 1, 14));
		collisionProtector.doProcessing();
		assertFalse(keysDatagram.isWarp());

		// x = 1000 is 990 units away directly, but close across the left edge.
		gameStatus.getAsteroids().add(new Asteroid(1000, 500, 1, 0));
		collisionProtector.doProcessing();
		assertTrue(keysDatagram.isWarp());
	}

	@Test
	public void warpsOnlyFromAnUfoShotComingCloser() {
		gameStatus.setUfo(new Ufo(500, 800, 15));
		Shot receding = moved(new Shot(30, 500), 10, 0);
		receding.setType(2);
		gameStatus.getShots().add(receding);
		collisionProtector.doProcessing();
		assertFalse(keysDatagram.isWarp());

		// Both shots end at (40, 500), 30 units from the ship. The first moved there from x = 30,
		// away from the ship; this one moved from x = 50, towards it.
		Shot approaching = moved(new Shot(50, 500), -10, 0);
		approaching.setType(2);
		gameStatus.getShots().set(0, approaching);
		collisionProtector.doProcessing();
		assertTrue(keysDatagram.isWarp());
	}
}
