/*
 * Runs DummyController in its own thread and checks that on successive frames it presses fire with
 * right, then left, then right.
 */
package com.albemex.asteroids.ki;

import static com.albemex.asteroids.Fixtures.await;

import com.albemex.asteroids.data.GameStatus;
import com.albemex.asteroids.net.FrameInfo;
import com.albemex.asteroids.net.KeysDatagram;

import org.junit.Test;

public class DummyControllerTest {

	@Test
	public void firesAndTurnsLeftAndRightInTurn() throws Exception {
		GameStatus gameStatus = new GameStatus();
		KeysDatagram keysDatagram = new KeysDatagram();
		DummyController controller = new DummyController();
		controller.setGameStatus(gameStatus);
		controller.setKeysDatagram(keysDatagram);
		Thread thread = new Thread(controller);
		thread.setDaemon(true);
		thread.start();

		int[] expected = { FrameInfo.KEY_RIGHT, FrameInfo.KEY_LEFT, FrameInfo.KEY_RIGHT };
		for (int keys : expected) {
			await(() -> keysDatagram.getData()[6] == (FrameInfo.KEY_FIRE | keys));
			keysDatagram.packageSent();
			// Waits until the controller thread is parked, then announces a frame with a new
			// receive timestamp, which waitForUpdate needs in order to return.
			await(() -> thread.getState() == Thread.State.WAITING);
			gameStatus.setReceiveTimestamp(gameStatus.getReceiveTimestamp() + 1);
			gameStatus.wakeUpWaiters();
		}
	}
}
