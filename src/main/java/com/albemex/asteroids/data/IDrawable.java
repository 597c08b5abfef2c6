/*
 * Paints an object using two graphics contexts, one for shapes and one for text.
 */
package com.albemex.asteroids.data;

import java.awt.Graphics2D;

public interface IDrawable {
	
	void draw(Graphics2D g, Graphics2D textG);
	
}
