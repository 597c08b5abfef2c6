/*
 * Holds a saucer's position and scale factor, and draws it as two green ellipses sized by the
 * radius that the scale factor selects.
 */
package com.albemex.asteroids.data;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * The saucer: scale factor 15 is the big one, 14 the small one.
 */
public class Ufo implements IPositionable, IDrawable {
	private Position position;
	private int scaleFactor;

	public Ufo(int x, int y, int scaleFactor) {
		this.position = new Position(x, y);
		this.scaleFactor = scaleFactor;
	}

	public Position getPosition() {
		return position;
	}

	/**
	 * 8 for the small saucer (scale factor 14), 15 for the big one.
	 */
	public int getRadius() {
		// Any factor other than 14, not only 15, gives the big radius.
		return scaleFactor == 14 ? 8 : 15;
	}

	@Override
	public void draw(Graphics2D g, Graphics2D textG) {
		int r = getRadius();
		Vector cur = position.getCurVector();
		g.setColor(Color.GREEN);
		g.drawOval(cur.x - r, cur.y - r / 2, 2 * r, r);
		// With r = 15 the body is 30 by 15 around the position. The second ellipse, 15 by 8,
		// starts at the position's y, because r / 2 is integer division and gives 7.
		g.drawOval(cur.x - r / 2, cur.y, r, r / 2 + 1);
		position.draw(g, textG);
	}
}
