/*
 * Runs Main against a loopback socket that answers its keys packets with a fixed frame until the
 * expected key is pressed.
 */
package com.albemex.asteroids.gui;

import static org.junit.Assert.assertArrayEquals;

import com.albemex.asteroids.Fixtures.Frame;
import com.albemex.asteroids.net.FrameInfo;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;

import org.junit.Test;

public class MainTest {
	private DatagramSocket mame;

	/** Answers keys packets with the frame, echoing their serial, until keys with the bit come. */
	private void playUntil(int key, Frame frame) throws Exception {
		while (true) {
			DatagramPacket keys = new DatagramPacket(new byte[8], 8);
			mame.receive(keys);
			assertArrayEquals(FrameInfo.KEYS_SIGNATURE, Arrays.copyOf(keys.getData(), 6));
			if ((keys.getData()[6] & key) != 0)
				return;
			// The byte serial may be negative, but bytes casts it back, so the echo carries the
			// same 8 bits.
			byte[] data = frame.bytes(keys.getData()[7]);
			mame.send(new DatagramPacket(data, data.length, keys.getSocketAddress()));
		}
	}

	@Test(timeout = 30000)
	public void playsAgainstMameOverUdp() throws Exception {
		mame = new DatagramSocket(0, InetAddress.getLoopbackAddress());
		mame.setSoTimeout(10000);
		Thread main = new Thread(() -> Main.main(new String[] { "127.0.0.1", "" + mame.getLocalPort() }));
		main.setDaemon(true);
		main.start();

		// The asteroid lies at (188, 60) from the ship, counter-clockwise of the heading (40, 0),
		// so a left turn is expected. The next frame heads the ship straight at the asteroid and
		// expects fire.
		playUntil(FrameInfo.KEY_LEFT, new Frame().ship(512, 500, 40, 0).labs(700, 560, 0).jsrl(FrameInfo.JSRL_ASTEROID_TYPE_1));
		playUntil(FrameInfo.KEY_FIRE, new Frame().ship(512, 500, 188, 60).labs(700, 560, 0).jsrl(FrameInfo.JSRL_ASTEROID_TYPE_1));
	}
}
