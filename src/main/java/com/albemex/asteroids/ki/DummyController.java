/*
 * A minimal controller that, on each game update, presses fire and alternates a left and a right
 * key press. gameStatus and keysDatagram must be set before run. targetList and connectionStatus
 * are only stored here, for subclasses that aim.
 */
package com.albemex.asteroids.ki;

import com.albemex.asteroids.data.GameStatus;
import com.albemex.asteroids.net.ConnectionStatus;
import com.albemex.asteroids.net.KeysDatagram;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DummyController implements Runnable {
	Log log = LogFactory.getLog(DummyController.class);
	
	protected TargetList targetList;
	protected GameStatus gameStatus;
	protected KeysDatagram keysDatagram;
	protected ConnectionStatus connectionStatus;
	
	/**
	 * Flips on every cycle, so consecutive updates turn in opposite directions. Because it starts
	 * false, the first turn is to the right.
	 */
	private boolean leftOrRight = false;
	
	@Override
	public void run() {
		// This loop is blocked by gameStatus.waitForUpdate()
		while (true) {
			keysDatagram.fire(1);
			if (leftOrRight) {
				keysDatagram.left(1);
				leftOrRight=false;
			} else {
				keysDatagram.right(1);
				leftOrRight=true;
			}
			try {
				gameStatus.waitForUpdate();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public void setTargetList(TargetList targetList) {
		this.targetList = targetList;
	}

	public void setGameStatus(GameStatus gameStatus) {
		this.gameStatus = gameStatus;
	}

	public void setKeysDatagram(KeysDatagram keysDatagram) {
		this.keysDatagram = keysDatagram;
	}

	public void setConnectionStatus(ConnectionStatus connectionStatus) {
		this.connectionStatus = connectionStatus;
	}

}
