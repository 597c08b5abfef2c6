/*
 * Chooses the ship's first target and rewrites the shared target list on each call. If the
 * previous first target is missing, farther than TARGET_RECALC_DISTANCE or no longer among the
 * current asteroids and ufo, every candidate is rated by every configured rater and the best
 * rating wins. Otherwise the previous target is kept. The remaining candidates follow it in
 * distance order. The list is replaced inside a block synchronized on targetList, so readers
 * holding that lock see a complete list.
 */
package com.albemex.asteroids.ki;

import com.albemex.asteroids.data.IPositionable;
import com.albemex.asteroids.data.RatedTarget;
import com.albemex.asteroids.data.Ship;
import com.albemex.asteroids.ki.rater.BaseTargetRater;
import com.albemex.asteroids.util.DistanceComparator;
import com.albemex.asteroids.util.VectorCalculations;

import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This strategy creates a list of weighted targets, rated by all configured raters.
 * 
 */
public class MultiWeightingStrategy extends BaseStrategy {
	private Log log = LogFactory.getLog(MultiWeightingStrategy.class);

	private List<BaseTargetRater> raters;
												
	/**
	 * Milliseconds the most recent doProcessing call took.
	 */
	private long runtime = 0;
	/**
	 * Distance from the ship beyond which the kept target is dropped and all candidates are
	 * re-rated.
	 */
	private static final double TARGET_RECALC_DISTANCE = 100;
	
	public void run() {
		// This loop is blocked by gameStatus.waitForUpdate()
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
		long startTime = System.currentTimeMillis();
		
		if (gameStatus.getShip() != null) {
			Ship ship = gameStatus.getShip();
			// get targets
			List<IPositionable> targetCandidates = new Vector<IPositionable>();
			targetCandidates.addAll(gameStatus.getAsteroids());
			if (gameStatus.getUfo() != null) {
				targetCandidates.add(gameStatus.getUfo());
			}
			// Sorting nearest first makes candidate 0 the default first target and fixes the order
			// of the rest of the list.
			Collections.sort(targetCandidates, new DistanceComparator(gameStatus.getShip()));
	
			if (targetCandidates.size() > 0) {
				IPositionable lastTarget = null;
	
				if (targetList.getFirstTarget() != null) {
					lastTarget = targetList.getFirstTarget();
				}
				IPositionable firstTarget = lastTarget;
				// re-rate only if the last target is gone or too far away
				if (lastTarget == null 
						|| VectorCalculations.getDistance(ship, lastTarget) > TARGET_RECALC_DISTANCE
						|| !targetCandidates.contains(lastTarget)
					){
					// Select nearest asteroid/ufo as 1st vector
					firstTarget = targetCandidates.get(0);
					
					// The nearest candidate is the fallback. A candidate replaces the current best
					// only with a strictly higher rating, so a tie keeps the nearer one.
					RatedTarget firstRatedTarget = new RatedTarget(firstTarget);
					
					// perform calculations
					for (IPositionable targetCandidate : targetCandidates) {
						RatedTarget ratedCandidate = new RatedTarget(targetCandidate);
						// call all rating methods
						for (BaseTargetRater rater : raters) {
							// Raters also receive the target list, so a rating can depend on the
							// list written in the previous cycle.
							rater.rateTarget(gameStatus, targetList, ratedCandidate);
						}
						
						if (ratedCandidate.getRating() > firstRatedTarget.getRating()) {
								firstRatedTarget = ratedCandidate;
								firstTarget = ratedCandidate.getTarget();
						}
					}
				} 
				
				// The chosen target is removed so that it appears only once, at the head of the
				// rewritten list.
				targetCandidates.remove(firstTarget);
				
				// store targets in targetlist (needs synch!)
				synchronized (targetList) {
					targetList.getTargets().clear();
					targetList.getTargets().add(firstTarget);
					targetList.getTargets().addAll(targetCandidates);
				}				
			} else {
				synchronized (targetList) {
					targetList.getTargets().clear();	// clear because asteroids influence other raters
				}
			}
		}
		
		runtime = System.currentTimeMillis() - startTime;
	}

	public void setRaters(List<BaseTargetRater> raters) {
		this.raters = raters;
	}
}
