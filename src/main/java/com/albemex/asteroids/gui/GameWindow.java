/*
 * Shows the game status in a Swing window. start opens the frame and a thread that repaints each
 * time the status reports an update. paintComponent clears the panel and hands the status two
 * graphics contexts. The game status must be set before start, because both the thread and
 * painting use it without a null check.
 */
package com.albemex.asteroids.gui;

import com.albemex.asteroids.data.GameInfo;
import com.albemex.asteroids.data.GameStatus;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JFrame;
import javax.swing.JPanel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The window that shows the game status, repainted on every update.
 */
public class GameWindow extends JPanel implements Runnable {
	private Log log = LogFactory.getLog(GameWindow.class);

	private GameStatus gameStatus;

	/**
	 * Opens the window and starts the thread that repaints it; closing the window ends the
	 * program.
	 */
	public void start() {
		JFrame frame = new JFrame("Asteroids");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setPreferredSize(new Dimension(GameInfo.EXTENT_X, GameInfo.EXTENT_Y));
		frame.add(this);
		frame.pack();
		frame.setVisible(true);
		new Thread(this, "GameWindow").start();
	}

	@Override
	public void run() {
		// This loop is blocked by gameStatus.waitForUpdate()
		while (true) {
			try {
				// An interruption is only printed and the loop goes on, so this thread never ends
				// by itself.
				gameStatus.waitForUpdate();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			repaint();
		}
	}

	/**
	 * Clears to black and lets the game status draw itself: g maps the game coordinates onto the
	 * window with y flipped, textG draws fixed overlays.
	 */
	@Override
	protected void paintComponent(Graphics graphics) {
		Graphics2D textG = (Graphics2D) graphics;
		textG.setColor(Color.BLACK);
		textG.fillRect(0, 0, getWidth(), getHeight());

		Graphics2D g = (Graphics2D) textG.create();
		// The y scale is negative and the translation is given in game units. So a game y lands on
		// row height / EXTENT_Y * (MAX_Y + 1 - y), and a larger y is drawn higher up.
		g.scale((double) getWidth() / GameInfo.EXTENT_X, -(double) getHeight() / GameInfo.EXTENT_Y);
		g.translate(0, -(GameInfo.MAX_Y + 1));
		gameStatus.draw(g, textG);
		// Only the copy is disposed; the graphics passed in, still in use as textG, belongs to the
		// caller.
		g.dispose();
	}

	public void setGameStatus(GameStatus gameStatus) {
		this.gameStatus = gameStatus;
	}
}
