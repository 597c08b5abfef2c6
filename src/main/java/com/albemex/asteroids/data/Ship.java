/*
 * Holds the ship's position and integer heading (dx, dy), and draws it as a white triangle
 * pointing along that heading before calling the position's own draw. Only the direction of (dx,
 * dy) matters for drawing, because the angle comes from atan2 and the length drops out.
 */
package com.albemex.asteroids.data;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

/**
 * The player's ship; (dx, dy) is its heading, taken from the two vectors of its outline.
 */
public class Ship implements IPositionable, IDrawable {
	private Position position;
	private int dx;
	private int dy;

	public Ship(int x, int y, int dx, int dy) {
		this.position = new Position(x, y);
		this.dx = dx;
		this.dy = dy;
	}

	public Position getPosition() {
		return position;
	}

	public Vector getDirectionVector() {
		return new Vector(dx, dy);
	}

	/**
	 * Heading in radians, -pi..pi.
	 */
	public double getDirectionAngle() {
		// For the heading (40, 0) this gives 0 and for (0, 40) it gives pi/2. A zero heading also
		// gives 0.
		return Math.atan2(dy, dx);
	}

	@Override
	public void draw(Graphics2D g, Graphics2D textG) {
		// a triangle with its nose 12 ahead of the position along the heading
		double angle = getDirectionAngle();
		double cos = Math.cos(angle);
		double sin = Math.sin(angle);
		Vector cur = position.getCurVector();
		GeneralPath path = new GeneralPath();
		path.moveTo(cur.x + 12 * cos, cur.y + 12 * sin);
		// The rear corners sit 8 behind the position and 7 to either side across the heading. For
		// angle 0 the three points are (x+12, y), (x-8, y+7) and (x-8, y-7).
		path.lineTo(cur.x - 8 * cos - 7 * sin, cur.y - 8 * sin + 7 * cos);
		path.lineTo(cur.x - 8 * cos + 7 * sin, cur.y - 8 * sin - 7 * cos);
		path.closePath();
		g.setColor(Color.WHITE);
		g.draw(path);
		position.draw(g, textG);
	}

	public int getDx() {
		return dx;
	}

	public void setDx(int dx) {
		this.dx = dx;
	}

	public int getDy() {
		return dy;
	}

	public void setDy(int dy) {
		this.dy = dy;
	}
}
