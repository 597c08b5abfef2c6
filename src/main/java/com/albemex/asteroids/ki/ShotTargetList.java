/*
 * Keeps the time each target was last fired at, and prunes entries older than SHOT_LIFETIME before
 * every registration and every draw. Each circle therefore vanishes about a second after the last
 * shot at its target.
 */
package com.albemex.asteroids.ki;

import com.albemex.asteroids.data.IDrawable;
import com.albemex.asteroids.data.IPositionable;
import com.albemex.asteroids.data.Vector;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Remembers the targets fired at while the shots fly, and marks them with a circle.
 */
public class ShotTargetList implements IDrawable {
	/**
	 * About the time a shot flies, in ms.
	 */
	private static final long SHOT_LIFETIME = 1000;

	/**
	 * A concurrent map, so draw can iterate it while another thread registers a shot; it rejects a
	 * null target.
	 */
	private Map<IPositionable, Long> shotTimestamps = new ConcurrentHashMap<IPositionable, Long>();

	public void registerShot(IPositionable target) {
		forgetOldShots();
		// Registering the same target again restarts its time.
		shotTimestamps.put(target, System.currentTimeMillis());
	}

	@Override
	public void draw(Graphics2D g, Graphics2D textG) {
		forgetOldShots();
		g.setColor(Color.MAGENTA);
		for (IPositionable target : shotTimestamps.keySet()) {
			Vector v = target.getPosition().getCurVector();
			g.drawOval(v.x - 20, v.y - 20, 40, 40);
		}
	}

	private void forgetOldShots() {
		long now = System.currentTimeMillis();
		// The test is strictly greater, so an entry made at t is still drawn at t + 1000 and
		// dropped from t + 1001.
		shotTimestamps.values().removeIf(time -> now - time > SHOT_LIFETIME);
	}
}
