/*
 * Feeds targets to MultiWeightingStrategy and SimpleTargetController, then checks the key bits the
 * controller leaves in the keys packet for a ship at (512, 500) heading (40, 0).
 */
package com.albemex.asteroids.ki;

import static com.albemex.asteroids.Fixtures.moved;
import static org.junit.Assert.assertEquals;

import com.albemex.asteroids.data.Asteroid;
import com.albemex.asteroids.data.GameStatus;
import com.albemex.asteroids.data.Ship;
import com.albemex.asteroids.data.Shot;
import com.albemex.asteroids.data.Ufo;
import com.albemex.asteroids.ki.rater.ScoreRater;
import com.albemex.asteroids.ki.rater.UfoRater;
import com.albemex.asteroids.net.ConnectionStatus;
import com.albemex.asteroids.net.FrameInfo;
import com.albemex.asteroids.net.KeysDatagram;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

public class SimpleTargetControllerTest {
	private GameStatus gameStatus = new GameStatus();
	private TargetList targetList = new TargetList();
	private KeysDatagram keysDatagram = new KeysDatagram();
	private MultiWeightingStrategy strategy = new MultiWeightingStrategy();
	private SimpleTargetController controller = new SimpleTargetController();

	@Before
	public void setUp() {
		strategy.setGameStatus(gameStatus);
		strategy.setTargetList(targetList);
		strategy.setRaters(Arrays.asList(new ScoreRater(), new UfoRater()));
		controller.setGameStatus(gameStatus);
		controller.setTargetList(targetList);
		controller.setKeysDatagram(keysDatagram);
		controller.setConnectionStatus(new ConnectionStatus());
		controller.setShotTargetList(new ShotTargetList());
		gameStatus.setShip(moved(new Ship(512, 500, 40, 0), 0, 0));
	}

	/**
	 * Adds the targets to the game status, runs the strategy and then the controller, and returns
	 * byte 6 of the keys data.
	 */
	private int keysFor(Object... targets) {
		for (Object target : targets) {
			if (target instanceof Ufo)
				gameStatus.setUfo((Ufo) target);
			else
				gameStatus.getAsteroids().add((Asteroid) target);
		}
		strategy.doProcessing();
		controller.doProcessing();
		return keysDatagram.getData()[6];
	}

	@Test
	public void firesAtATargetAhead() {
		// (700, 500) lies on the heading, so fire alone is expected, with no turn.
		assertEquals(FrameInfo.KEY_FIRE, keysFor(moved(new Asteroid(700, 500, 1, 0), 0, 0)));
	}

	@Test
	public void turnsTowardsATargetBeside() {
		// With y growing upwards, (512, 700) is counter-clockwise of the heading and needs a left
		// turn, while (512, 300) needs a right turn.
		assertEquals(FrameInfo.KEY_LEFT, keysFor(moved(new Asteroid(512, 700, 1, 0), 0, 0)));
		// Cleared so that only the new asteroid is rated.
		gameStatus.getAsteroids().clear();
		assertEquals(FrameInfo.KEY_RIGHT, keysFor(moved(new Asteroid(512, 300, 1, 0), 0, 0)));
	}

	@Test
	public void holdsFireWhileFourShotsFlyUnlessAnUfoIsThere() {
		for (int i = 0; i < 4; i++)
			gameStatus.getShots().add(new Shot(100, 200 + 50 * i));
		// With four shots on screen, fire stays off for the asteroid; the saucer ahead then gets
		// fire. The asteroid from the first call is still in the list at that point.
		assertEquals(0, keysFor(moved(new Asteroid(700, 500, 1, 0), 0, 0)));
		assertEquals(FrameInfo.KEY_FIRE, keysFor(moved(new Ufo(600, 500, 15), 0, 0)));
	}
}
