package com.albemex.asteroids.net;

/**
 * class to hold connection information that is needed by both DatagramSender and DatagramReceiver
 */
public class ConnectionInfo {
	/**
	 * DatagramSender reads both on every packet, so changing them redirects later sends.
	 */
	public static String IP_ADDRESS = "127.0.0.1";
	public static int PORT = 1979;
}
