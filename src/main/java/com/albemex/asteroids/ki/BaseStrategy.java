/*
 * Holds the three shared collaborators a targeting strategy thread works with: the target list,
 * the game status and the outgoing key datagram. Each is set through its setter before the thread
 * starts.
 */
package com.albemex.asteroids.ki;

import com.albemex.asteroids.data.GameStatus;
import com.albemex.asteroids.net.KeysDatagram;

/**
 * Base class for all targetting strategies
 *
 */
public abstract class BaseStrategy extends Thread {
	protected TargetList targetList;
	protected GameStatus gameStatus;
	protected KeysDatagram keysDatagram;
	
	public void setTargetList(TargetList targetList) {
		this.targetList = targetList;
	}

	public void setGameStatus(GameStatus gameStatus) {
		this.gameStatus = gameStatus;
	}

	public void setKeysDatagram(KeysDatagram keysDatagram) {
		this.keysDatagram = keysDatagram;
	}
	
}
