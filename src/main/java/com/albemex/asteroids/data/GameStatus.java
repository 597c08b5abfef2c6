package com.albemex.asteroids.data;

import com.albemex.asteroids.ki.ShotTargetList;
import com.albemex.asteroids.ki.TargetList;
import com.albemex.asteroids.net.DisplayDatagram;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ConcurrentModificationException;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Collects the current state of the game and displays it on request.
 *
 */
public class GameStatus extends DisplayDatagram implements IDrawable {
	private Log log = LogFactory.getLog(GameStatus.class);
	
	// 1 = no collision, 2 = collision ahead, 3 = collision
	private int collisionStatus = 1;
	private Vector hitVector = null;
	
	private TargetList targetList;
	private ShotTargetList shotTargetList;
	private List<Double> shotSpeeds = new java.util.Vector<Double>();

	ThreadLocal<Long> waitTimestamp = new ThreadLocal<Long>();
	
	/**
	 * Seeded with 490 so getAverageShotSpeed() has a value before any shot is measured.
	 */
	public GameStatus() {
		shotSpeeds.add(490.0);
	}
	
	public void draw(Graphics2D g, Graphics2D textG) {
		// let all objects draw themselves
		// no real synchronisation - a concurrent modification just
		// skips the rest of the iteration
		try {
			for (Asteroid asteroid : getAsteroids()) {
				asteroid.draw(g, textG);
			}
		} catch (ConcurrentModificationException e) {
		}

		try {
			for (Shot shot : getShots()) {
				shot.draw(g, textG);
				
				// Analyse a little bit the shot speed
				if (System.currentTimeMillis() - shot.getPosition().getLastVector().timestamp > 50 && shot.getType() == 1) {
					double speed = shot.getPosition().getSpeed();
					// Out-of-band readings are dropped, and only the newest 30 samples are kept.
					if (speed > 400.0 && speed < 600.0) {
						shotSpeeds.add(speed);
						if (shotSpeeds.size() > 30)
							shotSpeeds.remove(0);
					}
				}
			}
		} catch (ConcurrentModificationException e) {
		}

		if (getShip() != null) {
			getShip().draw(g, textG);
		}
		if (getUfo() != null) {
			getUfo().draw(g, textG);
		}

		// Collision status
		Color collColor = Color.GREEN;
		if (collisionStatus == 2) {
			collColor = Color.YELLOW;
		} else if (collisionStatus == 3) {
			collColor = Color.RED;
		}
		textG.setColor(collColor);
		textG.fillRect(0, 0, 10, 10);
		
		if (hitVector != null) {
			g.setColor(Color.BLUE);
			g.fillOval(hitVector.x, hitVector.y, 10, 10);
		}
		
		// setShotTargetList must have been called before the first draw.
		shotTargetList.draw(g, textG);
	}

	/**
	 * Blocks until the receive timestamp differs from the one seen on entry; relies on
	 * wakeUpWaiters() after each update.
	 */
	public void waitForUpdate() throws InterruptedException {
		synchronized (waitTimestamp) {
			waitTimestamp.set(getReceiveTimestamp());	
		}
		// A spurious or unrelated wake-up loops back to waiting. The check is made under the lock
		// that wakeUpWaiters takes, so an update between check and wait is not missed.
		synchronized (this) {
			while (waitTimestamp.get().equals(getReceiveTimestamp())) {
				this.wait();
			}
		}
	}
	
	public double getAverageShotSpeed() {
		if (shotSpeeds.size() == 0)
			return 0.0;
		double sum = 0.0;
		int count = 0;
		// If the list changes mid-loop, the average covers only the samples summed so far.
		try {
			for (double speed : shotSpeeds) {
				sum += speed;
				count++;
			}
		} catch (ConcurrentModificationException e) {}
		
		return sum / count;
	}
	
	public synchronized void wakeUpWaiters() {
		this.notifyAll();
	}

	/* Setter methods */
	public void setCollisionStatus(int collisionStatus) {
		this.collisionStatus = collisionStatus;
	}
	
	public void setHitVector(Vector hitVector) {
		this.hitVector = hitVector;
	}

	public void setTargetList(TargetList targetList) {
		this.targetList = targetList;
	}

	public void setShotTargetList(ShotTargetList shotTargetList) {
		this.shotTargetList = shotTargetList;
	}
}
