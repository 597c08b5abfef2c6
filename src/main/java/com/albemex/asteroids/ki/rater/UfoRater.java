package com.albemex.asteroids.ki.rater;

import com.albemex.asteroids.data.GameStatus;
import com.albemex.asteroids.data.RatedTarget;
import com.albemex.asteroids.ki.TargetList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * make sure that an UFO is shot at before anything else
 * to do this means it will only check whether a given target is the current UFO and if so, rate it highest
 */
public class UfoRater extends BaseTargetRater {
	private Log log = LogFactory.getLog(UfoRater.class);

	public void rateTarget(GameStatus gameStatus, TargetList targetList, RatedTarget target) {
		// The null check comes first so that a null target can never match a missing UFO. The
		// identity test then rewards only the current UFO object.
		if(gameStatus.getUfo() != null) {
			if(target.getTarget() == gameStatus.getUfo()) {
				rateIt(target, 100);
			}
		}		
	}
}
