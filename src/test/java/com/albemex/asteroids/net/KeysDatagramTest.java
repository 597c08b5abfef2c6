/*
 * Checks KeysDatagram's bytes: byte 6 holds the key bits, which packageSent clears, and byte 7
 * holds the serial, which packageSent advances modulo 256.
 */
package com.albemex.asteroids.net;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class KeysDatagramTest {
	private KeysDatagram keysDatagram = new KeysDatagram();

	@Test
	public void keysHoldForOnePacketAndTurnsExcludeEachOther() {
		keysDatagram.right(500);
		// Setting left after right leaves only left, and thrust(0) sets no bit.
		keysDatagram.left(500);
		keysDatagram.warp(1);
		keysDatagram.thrust(0);
		assertEquals(FrameInfo.KEY_LEFT | FrameInfo.KEY_WARP, keysDatagram.getData()[6]);

		keysDatagram.packageSent();
		assertEquals(0, keysDatagram.getData()[6]);
	}

	@Test
	public void serialWrapsAfter255() {
		for (int i = 0; i < 255; i++)
			keysDatagram.packageSent();
		assertEquals((byte) 255, keysDatagram.getData()[7]);
		keysDatagram.packageSent();
		assertEquals(0, keysDatagram.getData()[7]);
	}
}
