/*
 * Paints one frame into an image, then checks that each object appears at its y-flipped row and
 * not at its raw one.
 */
package com.albemex.asteroids.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.albemex.asteroids.data.Asteroid;
import com.albemex.asteroids.data.GameStatus;
import com.albemex.asteroids.data.Ship;
import com.albemex.asteroids.data.Shot;
import com.albemex.asteroids.ki.ShotTargetList;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class GameWindowTest {
	private BufferedImage image = new BufferedImage(1024, 768, BufferedImage.TYPE_INT_RGB);

	/**
	 * Scans the square of side 2 * distance + 1 around (x, y) for any non-black pixel; the square
	 * must lie inside the image.
	 */
	private boolean drawnNear(int x, int y, int distance) {
		for (int i = x - distance; i <= x + distance; i++)
			for (int j = y - distance; j <= y + distance; j++)
				if ((image.getRGB(i, j) & 0xffffff) != 0)
					return true;
		return false;
	}

	@Test
	public void paintsTheGameStatusWithYFlipped() {
		GameStatus gameStatus = new GameStatus();
		gameStatus.setShotTargetList(new ShotTargetList());
		gameStatus.getAsteroids().add(new Asteroid(200, 700, 1, 0));
		gameStatus.setShip(new Ship(512, 300, 40, 0));
		gameStatus.getShots().add(new Shot(800, 600));
		GameWindow window = new GameWindow();
		window.setGameStatus(gameStatus);
		window.setSize(1024, 768);

		// paintComponent is called directly on image graphics, so no frame is opened; the size set
		// above drives the scaling.
		window.paintComponent(image.createGraphics());

		// At 1024 by 768 a game y lands on row 896 - y: 700 on row 196, 300 on row 596 and 600 on
		// row 296.
		assertTrue(drawnNear(200, 196, 35));
		assertFalse(drawnNear(200, 700, 35));
		assertTrue(drawnNear(512, 596, 12));
		assertFalse(drawnNear(512, 300, 12));
		assertTrue(drawnNear(800, 296, 3));
		assertFalse(drawnNear(800, 600, 3));
		assertEquals(Color.GREEN.getRGB(), image.getRGB(2, 2));
	}
}
