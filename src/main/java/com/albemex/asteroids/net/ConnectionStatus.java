/*
 * Records when each keys serial was sent in a 256-slot table, and turns a frame that echoes that
 * serial into a latency.
 */
package com.albemex.asteroids.net;

/**
 * Measures the latency: the time from sending a keys packet to receiving the frame that echoes
 * its serial.
 */
public class ConnectionStatus {
	private long[] sentTimestamps = new long[256];
	private volatile long latency = 0;

	public void addSentTimestamp(int serial, long time) {
		// serial must be in 0..255, or the array access throws. A later send with the same serial
		// overwrites the slot.
		sentTimestamps[serial] = time;
	}

	/**
	 * A serial that was never sent leaves the latency as it was.
	 */
	public void calculateLatency(int serial, long time) {
		if (sentTimestamps[serial] != 0)
			latency = time - sentTimestamps[serial];
	}

	/**
	 * @return latency in ms
	 */
	public long getLatency() {
		return latency;
	}
}
