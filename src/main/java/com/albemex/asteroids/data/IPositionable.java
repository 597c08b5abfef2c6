/*
 * Gives access to an object's tracked Position history.
 */
package com.albemex.asteroids.data;

public interface IPositionable {

	public Position getPosition();
}
