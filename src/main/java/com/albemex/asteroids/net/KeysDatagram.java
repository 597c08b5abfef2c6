/*
 * Holds the key state that is sent to the emulator as a count of remaining sends for each key. The
 * key methods set a count, getData builds the 8-byte packet from the counts that are still
 * non-zero, and packageSent, called after each send, counts every key down by one and advances the
 * serial. All methods are synchronized so that the sending thread and the callers that set keys
 * share one consistent state.
 */
package com.albemex.asteroids.net;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class KeysDatagram {
	private Log log = LogFactory.getLog(KeysDatagram.class);

	private int sentSerial = 0;
	private long lastSentTimestamp = 0;

	private static final int MAX_SENT_SERIAL = 256;
	
	private long leftCycles = 0;
	private long rightCycles = 0;
	private long fireCycles = 0;
	private long warpCycles = 0;
	private long thrustCycles = 0;
	
	public synchronized void packageSent() {
		lastSentTimestamp = System.currentTimeMillis();
		// The serial wraps from 255 to 0 so that it fits the single byte in getData.
		sentSerial++;
		if(sentSerial == MAX_SENT_SERIAL)
			sentSerial = 0;
		if(leftCycles > 0)
			leftCycles--;
		if(rightCycles > 0)
			rightCycles--;
		if(fireCycles >0)
			fireCycles--;
		if(warpCycles > 0)
			warpCycles--;
		if(thrustCycles > 0)
			thrustCycles--;
	}
	
	public synchronized int getSentSerial() {
		return sentSerial;
	}
	
	public synchronized void left(long time) {
		// Left and right cancel each other, so at most one of them is held at a time.
		leftCycles = calcCycles(time);
		rightCycles = 0;
	}

	public synchronized void right(long time) {
		rightCycles = calcCycles(time);
		leftCycles = 0;
	}

	public synchronized void fire(long time) {
		fireCycles = calcCycles(time);
	}

	public synchronized void warp(long time) {
		warpCycles = calcCycles(time);
	}
	
	public synchronized void thrust(long time) {
		thrustCycles = calcCycles(time);
	}
	
	public synchronized boolean isLeft() {
		return leftCycles > 0;
	}

	public synchronized boolean isRight() {
		return rightCycles > 0;
	}

	public synchronized boolean isWarp() {
		return warpCycles> 0;
	}

	public synchronized void stopTurning() {
		rightCycles = 0;
		leftCycles = 0;
	}
	
	public synchronized byte[] getData() {
		byte[] data = new byte[FrameInfo.KEYS_DATAGRAM_SIZE];
		System.arraycopy(FrameInfo.KEYS_SIGNATURE, 0, data, 0, 6);
		data[6] = 0;
		if(leftCycles > 0)
			data[6] |= FrameInfo.KEY_LEFT;
		if(rightCycles > 0)
			data[6] |= FrameInfo.KEY_RIGHT;
		if(fireCycles > 0)
			data[6] |= FrameInfo.KEY_FIRE;
		if(warpCycles > 0)
			data[6] |= FrameInfo.KEY_WARP;
		if(thrustCycles > 0) {
			data[6] |= FrameInfo.KEY_THRUST;
		}
		data[7] = (byte)(sentSerial & 0xff);
		return data;
	}


	/**
	 * we don't want ten thousand cycles for extending fire
	 * 
	 * @param time requested cycle count
	 * @return adapted number of cycles due to put into keyboard
	 */
	private long calcCycles(long time) {
		// Any non-zero time gives a single cycle, so every key press lasts for exactly one sent
		// packet.
		if(time==0)
			return 0;
		return 1;
	}
}
