/*
 * Shares one live target list between the code that rebuilds it and the readers of the chosen
 * target.
 */
package com.albemex.asteroids.ki;

import com.albemex.asteroids.data.IPositionable;

import java.util.List;
import java.util.Vector;

/**
 * The targets of the current cycle, the chosen one first. Rebuilt under synchronized (targetList).
 */
public class TargetList {
	/**
	 * This is java.util.Vector, not the data package's Vector. Each of its calls is synchronized
	 * on its own, so a rebuild needs the lock on this TargetList.
	 */
	private List<IPositionable> targets = new Vector<IPositionable>();

	public List<IPositionable> getTargets() {
		return targets;
	}

	/**
	 * @return the chosen target, or null if there is none
	 */
	public synchronized IPositionable getFirstTarget() {
		// isEmpty and get(0) run under the same lock, so a rebuild holding it cannot empty the
		// list between them.
		return targets.isEmpty() ? null : targets.get(0);
	}
}
