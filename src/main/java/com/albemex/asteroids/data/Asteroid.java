/*
 * Draws an asteroid as one of four fixed outlines, scaled and moved to its current position, and
 * reports the radius that outline covers. The outlines are built once in the static block on a
 * grid from -4 to 4 and are shared by every instance. draw picks an outline by type, transforms a
 * copy of it, then lets the Position add its motion line.
 */
package com.albemex.asteroids.data;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

public class Asteroid implements IPositionable, IDrawable {
	
	private int scaleFactor = 0;
	private int type = 0;
	private Position position;

	public static final int NORMAL_SCALE = 8;
	
	private static final GeneralPath PATH0 = new GeneralPath();
	private static final GeneralPath PATH1 = new GeneralPath();
	private static final GeneralPath PATH2 = new GeneralPath();
	private static final GeneralPath PATH3 = new GeneralPath();
	/**
	 * Lookup table indexed by type minus one, so type must be 1 to 4; its order differs from the
	 * PATH numbering.
	 */
	private static final Shape[] SHAPES;

	 static {
		PATH0.moveTo(1, 0);
		PATH0.lineTo(4, 1);
		PATH0.lineTo(4, 2);
		PATH0.lineTo(1, 4);
		PATH0.lineTo(-2, 4);
		PATH0.lineTo(-1, 3);
		PATH0.lineTo(-4, 3);
		PATH0.lineTo(-4, -1);
		PATH0.lineTo(-2, -4);
		PATH0.lineTo(1, -3);
		PATH0.lineTo(2, -4);
		PATH0.lineTo(4, -2);
		PATH0.closePath();

		PATH1.moveTo(3, 0);
		PATH1.lineTo(4, 2);
		PATH1.lineTo(2, 4);
		PATH1.lineTo(0, 2);
		PATH1.lineTo(-2, 4);
		PATH1.lineTo(-4, 2);
		PATH1.lineTo(-4, -2);
		PATH1.lineTo(-2, -4);
		PATH1.lineTo(1, -4);
		PATH1.lineTo(4, -2);
		PATH1.closePath();

		PATH2.moveTo(4, 1);
		PATH2.lineTo(2, 4);
		PATH2.lineTo(-1, 4);
		PATH2.lineTo(-4, 1);
		PATH2.lineTo(-2, 0);
		PATH2.lineTo(-4, -1);
		PATH2.lineTo(-2, -4);
		PATH2.lineTo(0, -1);
		PATH2.lineTo(0, -4);
		PATH2.lineTo(2, -4);
		PATH2.lineTo(4, -1);
		PATH2.closePath();

		PATH3.moveTo(2, 1);
		PATH3.lineTo(4, 2);
		PATH3.lineTo(2, 4);
		PATH3.lineTo(0, 3);
		PATH3.lineTo(-2, 4);
		PATH3.lineTo(-4, 2);
		PATH3.lineTo(-3, 0);
		PATH3.lineTo(-4, -2);
		PATH3.lineTo(-2, -4);
		PATH3.lineTo(-1, -3);
		PATH3.lineTo(2, -4);
		PATH3.lineTo(4, -1);
		PATH3.closePath();
		
		SHAPES = new Shape[] {PATH1, PATH3, PATH2, PATH0};
	}
	
	public Asteroid(int curX, int curY, int type, int scaleFactor) {
		this.position = new Position(curX, curY);
		this.type = type;
		this.scaleFactor = scaleFactor;
	}
	
	public Position getPosition() {
		return position;
	}

	@Override
	public void draw(Graphics2D g, Graphics2D textG) {
		g.setColor(Color.gray);
		
		// Scale and translation only: a vertex at (4, 2) with scale 8 and position (100, 200)
		// lands at (132, 216).
		AffineTransform trafo = new AffineTransform(this.getDrawScale(), 0, 0, this.getDrawScale(), position.getCurVector().x, position.getCurVector().y);
		g.draw(trafo.createTransformedShape(SHAPES[type-1]));
		getPosition().draw(g, textG);
	}

	/**
	 * Maps the scale factor to pixels per grid unit: 0 and unlisted values give 8, 14 gives 2 and
	 * 15 gives 4.
	 */
	private int getDrawScale() {
		switch (this.scaleFactor) {
		case 0:
			return NORMAL_SCALE;
		case 14:
			return NORMAL_SCALE / 4;
		case 15:
			return NORMAL_SCALE / 2;
		default:
			return NORMAL_SCALE;
		}
	}
	
	/**
	 * Vertices lie at most 4 grid units from the centre on each axis, so this gives 32, 8 or 16
	 * pixels depending on scale.
	 */
	public int getRadius() {
		return 4 * this.getDrawScale();
	}

	public int getScaleFactor() {
		return scaleFactor;
	}

	public int getType() {
		return type;
	}

}
