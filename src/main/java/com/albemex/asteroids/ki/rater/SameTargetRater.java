package com.albemex.asteroids.ki.rater;

import com.albemex.asteroids.data.GameStatus;
import com.albemex.asteroids.data.RatedTarget;
import com.albemex.asteroids.ki.TargetList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * in general it is best to keep aiming at the same target once it has been determined that this is the most urgent one
 * this rater will rank this target higher than others to keep this behaviour
 */
public class SameTargetRater extends BaseTargetRater {

	private Log log = LogFactory.getLog(SameTargetRater.class);
	
	/*
	 * (non-Javadoc)
	 * @see com.albemex.asteroids.ki.rater.BaseTargetRater#rateTarget(com.albemex.asteroids.data.GameStatus, com.albemex.asteroids.ki.TargetList, com.albemex.asteroids.data.RatedTarget)
	 */
	public void rateTarget(GameStatus gameStatus, TargetList targetList, RatedTarget target) {
		// This is a reference comparison. Only the exact object at the head of the target list
		// gains 100, which keeps it ahead of near-equal rivals.
		if(target.getTarget() == targetList.getFirstTarget()) {
			rateIt(target, 100);
		}		
	}
	

}
