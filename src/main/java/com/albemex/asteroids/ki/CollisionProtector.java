/*
 * Each cycle, finds the asteroid or ufo nearest the ship and presses warp when that object's edge
 * comes within DISTANCE_THRESHOLD. While a ufo is present, it also warps when the nearest shot of
 * type 2 is close and getting closer. It runs as its own thread looping on
 * gameStatus.waitForUpdate, or a controller calls doProcessing directly. Every call writes a
 * collision status to the game status: 3 after a proximity warp, otherwise 1. gameStatus and
 * keysDatagram must be set before the first call.
 */
package com.albemex.asteroids.ki;

import com.albemex.asteroids.data.Asteroid;
import com.albemex.asteroids.data.GameStatus;
import com.albemex.asteroids.data.IPositionable;
import com.albemex.asteroids.data.Shot;
import com.albemex.asteroids.data.Ufo;
import com.albemex.asteroids.net.KeysDatagram;
import com.albemex.asteroids.util.DistanceComparator;
import com.albemex.asteroids.util.VectorCalculations;

import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CollisionProtector extends Thread {
	
	private Log log=LogFactory.getLog(CollisionProtector.class);
	protected GameStatus gameStatus;
	protected KeysDatagram keysDatagram;
	protected TargetList targetList; // backreference not needed here
	
	// TODO: make this dependant on ship speed
	private static final double DISTANCE_THRESHOLD = 25;
	private static final double DISTANCE_THRUST_THRESHOLD = 300;
	private static final double DISTANCE_PREDICTED_THRUST_THRESHOLD = 50;
	private static final int THRUST_PREDICTION_INTERVAL = 70;
	/**
	 * This limit is compared with the centre-to-centre distance between ship and shot, because
	 * shots get no radius subtracted.
	 */
	private static final double DISTANCE_SHOT_THRESHOLD = 40;
	
	private static final boolean ENABLE_THRUST = false;
	

	@Override
	public void run() {
		// blocked by gameStatus.waitForUpdate()
		while (true) {
			doProcessing();
			try {
				gameStatus.waitForUpdate();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void doProcessing() {
		boolean statusUpdated = false; // we only are allowed to update once / cycle
		
		// Candidates are copied into a fresh list, so sorting never reorders the game status's own
		// asteroid list.
		List<IPositionable> collCandidates = new Vector<IPositionable>();
		collCandidates.addAll(gameStatus.getAsteroids());
		if (gameStatus.getUfo() != null) {
			collCandidates.add(gameStatus.getUfo());
		}
		if (collCandidates.size() > 0 && gameStatus.getShip() != null) {
			// need to copy collection to avoid problems with multithreading
			Collections.sort(collCandidates, new DistanceComparator(gameStatus.getShip().getPosition().getCurVector()));
			// The comparator orders by distance from the ship's current position, so index 0 is
			// the nearest candidate by centre.
			IPositionable collObj = collCandidates.get(0);
			
			
			// getDistance is measured centre to centre, so subtracting the radius gives the gap to
			// the object's edge. For example, a centre 60 away with radius 40 leaves 20, which is
			// under 25 and triggers a warp.
			double minDistance = VectorCalculations.getDistance(gameStatus.getShip().getPosition().getCurVector(), collObj.getPosition().getCurVector());
			if (collObj instanceof Asteroid) {
				minDistance -= ((Asteroid)collObj).getRadius();
			}
			if (collObj instanceof Ufo) {
				minDistance -= ((Ufo)collObj).getRadius();
			}
			if (minDistance < DISTANCE_THRESHOLD) {
				log.warn("Warping for collision protection");
				keysDatagram.warp(1);
				gameStatus.setCollisionStatus(3);
				statusUpdated = true;
			}
			
			// Shots are copied and sorted the same way, so index 0 is the shot nearest the ship.
			List<IPositionable> shots = new Vector<IPositionable>();
			shots.addAll(gameStatus.getShots());
			if (shots.size() > 0 && gameStatus.getShip() != null && gameStatus.getUfo()!=null) {
				Collections.sort(shots, new DistanceComparator(gameStatus.getShip().getPosition().getCurVector()));
				IPositionable shot = shots.get(0);
				
				// distance decreases ?
				minDistance = VectorCalculations.getDistance(gameStatus.getShip().getPosition().getCurVector(), shot.getPosition().getCurVector());
				// The last sample must exist and be more than 50 ms old, so two distinct positions
				// can be compared. The cast to Shot assumes every entry from getShots is a Shot.
				if (minDistance < DISTANCE_SHOT_THRESHOLD 
						&& shot.getPosition().getLastVector()!=null 
						&& System.currentTimeMillis()-shot.getPosition().getLastVector().timestamp > 50 
						&& ((Shot)shot).getType() == 2) {
					// A current distance smaller than the distance from the previous sample means
					// the shot is approaching the ship.
					double lastDistance = VectorCalculations.getDistance(gameStatus.getShip().getPosition().getCurVector(), shot.getPosition().getLastVector());
					
					if (minDistance < lastDistance) {
						log.warn("Warping for collision protection - shot moving towards me");
						keysDatagram.warp(1);
					}
				}
			}
		}
		
		// This also runs when there is no ship or no candidate, so the status falls back to 1 on
		// every cycle without a proximity warp.
		if (!statusUpdated) {
			gameStatus.setCollisionStatus(1);
			statusUpdated = true;
		}
	}

	public void setGameStatus(GameStatus gameStatus) {
		this.gameStatus = gameStatus;
	}

	public void setKeysDatagram(KeysDatagram keysDatagram) {
		this.keysDatagram = keysDatagram;
	}

	public void setTargetList(TargetList targetList) {
		this.targetList = targetList;
	}
}
