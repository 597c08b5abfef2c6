/*
 * Holds a shot's position and type, and draws the shot as a small filled circle: red for type 2
 * and white for any other type, including 0.
 */
package com.albemex.asteroids.data;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * A shot on the screen: type 1 is the player's, type 2 an UFO's, 0 until DatagramReceiver decides.
 */
public class Shot implements IPositionable, IDrawable {
	private Position position;
	private int type = 0;

	public Shot(int x, int y) {
		this.position = new Position(x, y);
	}

	public Position getPosition() {
		return position;
	}

	@Override
	public void draw(Graphics2D g, Graphics2D textG) {
		Vector cur = position.getCurVector();
		g.setColor(type == 2 ? Color.RED : Color.WHITE);
		// The circle is 5 by 5 and runs from x-2 to x+2, so it stays centred on the position.
		g.fillOval(cur.x - 2, cur.y - 2, 5, 5);
		position.draw(g, textG);
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
