/*
 * Checks that drawing the game status measures the average shot speed from the player's shots
 * only. Also checks that waitForUpdate blocks until a frame with a new receive timestamp is
 * announced.
 */
package com.albemex.asteroids.data;

import static com.albemex.asteroids.Fixtures.moved;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.albemex.asteroids.ki.ShotTargetList;

import java.awt.image.BufferedImage;

import org.junit.Test;

public class GameStatusTest {
	private GameStatus gameStatus = new GameStatus();

	private Shot shot(int type, int dx) {
		// Each shot starts at (100, 300) and has moved dx units over the last 100 ms.
		Shot shot = moved(new Shot(100, 300), dx, 0);
		shot.setType(type);
		return shot;
	}

	@Test
	public void measuresOnlyThePlayersShotsAtShotSpeed() {
		gameStatus.setShotTargetList(new ShotTargetList());
		gameStatus.getShots().add(shot(1, 51));
		gameStatus.getShots().add(shot(2, 51));
		gameStatus.getShots().add(shot(1, 100));

		gameStatus.draw(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics(),
				new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics());

		// The shots moved 51 and 100 units in 100 ms. The expected 500 ± 3 leaves out both the
		// type 2 shot and the player's 100-unit shot.
		assertEquals(500.0, gameStatus.getAverageShotSpeed(), 3.0);
	}

	@Test
	public void waitForUpdateReturnsOnlyOnANewFrame() throws Exception {
		Thread waiter = new Thread(() -> {
			try {
				gameStatus.waitForUpdate();
			} catch (InterruptedException e) {
			}
		});
		waiter.start();
		Thread.sleep(50);
		gameStatus.wakeUpWaiters();
		waiter.join(50);
		// A wake-up with the receive timestamp unchanged must leave the waiter blocked.
		assertTrue(waiter.isAlive());

		gameStatus.setReceiveTimestamp(1);
		gameStatus.wakeUpWaiters();
		waiter.join(1000);
		assertFalse(waiter.isAlive());
	}
}
