/*
 * Carries what one frame held: the asteroid and shot lists, the optional ship and saucer, the
 * lives count and the receive time. The two lists are created once and handed out live for callers
 * to fill.
 */
package com.albemex.asteroids.net;

import com.albemex.asteroids.data.Asteroid;
import com.albemex.asteroids.data.Ship;
import com.albemex.asteroids.data.Shot;
import com.albemex.asteroids.data.Ufo;

import java.util.List;
import java.util.Vector;

/**
 * The objects of one decoded frame. The lists are synchronized Vectors, as several threads read
 * and change them at once.
 */
public class DisplayDatagram {
	private List<Asteroid> asteroids = new Vector<Asteroid>();
	private List<Shot> shots = new Vector<Shot>();
	/**
	 * Stays null when the frame has no ship; ufo works the same way.
	 */
	private Ship ship;
	private Ufo ufo;
	private int lives = 0;
	/**
	 * Stays 0 until setReceiveTimestamp is called.
	 */
	private long receiveTimestamp = 0;

	public List<Asteroid> getAsteroids() {
		return asteroids;
	}

	public List<Shot> getShots() {
		return shots;
	}

	public Ship getShip() {
		return ship;
	}

	public void setShip(Ship ship) {
		this.ship = ship;
	}

	public Ufo getUfo() {
		return ufo;
	}

	public void setUfo(Ufo ufo) {
		this.ufo = ufo;
	}

	public int getLives() {
		return lives;
	}

	public void setLives(int lives) {
		this.lives = lives;
	}

	public long getReceiveTimestamp() {
		return receiveTimestamp;
	}

	public void setReceiveTimestamp(long receiveTimestamp) {
		this.receiveTimestamp = receiveTimestamp;
	}
}
