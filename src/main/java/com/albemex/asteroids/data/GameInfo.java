package com.albemex.asteroids.data;

/**
 * Some hardcoded data that applies to any instance of the game. 
 *
 */
public class GameInfo {

	public static final int EXTENT = 1024;
	public static final int BORDER_Y = 128;
	public static final int MIN_Y = 128;
	public static final int EXTENT_X = EXTENT;
	public static final int EXTENT_Y = 768;
	/**
	 * 768 + 128 - 1 = 895.
	 */
	public static final int MAX_Y = EXTENT_Y + BORDER_Y - 1;
	
	public static final double SHOT_SPEED = 480.0 / 1000.0;
}
