/*
 * Test helpers. Frame builds the bytes of one frame word by word. moved gives an object a 100 ms
 * history so that speeds and predictions can be computed. await polls a condition for threaded
 * tests.
 */
package com.albemex.asteroids;

import static org.junit.Assert.fail;

import com.albemex.asteroids.data.IPositionable;
import com.albemex.asteroids.data.Vector;

import java.util.function.BooleanSupplier;

/**
 * Helpers for the tests: frames as MAME sends them, objects with a path, waiting for threads.
 */
public class Fixtures {

	/**
	 * The vector RAM of one frame, written word by word; bytes() ends it with a HALT.
	 */
	public static class Frame {
		private final int[] words = new int[512];
		private int n = 0;

		public Frame labs(int x, int y, int scaleFactor) {
			words[n++] = 0xA000 | y;
			words[n++] = scaleFactor << 12 | x;
			return this;
		}

		public Frame jsrl(int address) {
			words[n++] = 0xC000 | address;
			return this;
		}

		public Frame vector(int opcode, int dx, int dy, int intensity) {
			// The sign goes in bit 0x400 and the magnitude below it. For example, vector(6, 50,
			// -10, 12) writes 0x640A and then 0xC032.
			words[n++] = opcode << 12 | (dy < 0 ? 0x400 : 0) | Math.abs(dy);
			words[n++] = intensity << 12 | (dx < 0 ? 0x400 : 0) | Math.abs(dx);
			return this;
		}

		/** The ship at x, y heading along (hx, hy): two outline vectors whose difference is the heading. */
		public Frame ship(int x, int y, int hx, int hy) {
			// The first vector minus the second is the heading: (hx + 10, hy + 10) minus (10, 10).
			return labs(x, y, 0).vector(6, hx + 10, hy + 10, 12).vector(6, 10, 10, 12);
		}

		public Frame shot(int x, int y) {
			return labs(x, y, 0).vector(7, 0, 0, 15);
		}

		public Frame halt() {
			words[n++] = 0xB000;
			return this;
		}

		/** 1026 bytes: the words little-endian, a frame counter and the echoed serial. */
		public byte[] bytes(int serial) {
			// The terminator is written at n without advancing it, so at most 511 words fit before
			// this index goes out of range.
			words[n] = 0xB000;
			byte[] data = new byte[1026];
			for (int w = 0; w < 512; w++) {
				data[2 * w] = (byte) words[w];
				data[2 * w + 1] = (byte) (words[w] >> 8);
			}
			// Byte 1024, the frame counter, stays 0; the serial keeps only its low 8 bits.
			data[1025] = (byte) serial;
			return data;
		}
	}

	/**
	 * Gives p a path: it came dx, dy to where it is now over the last 100 ms.
	 */
	public static <T extends IPositionable> T moved(T p, int dx, int dy) {
		Vector first = p.getPosition().getCurVector();
		// Changes the current vector's timestamp in place, so that vector becomes the older point
		// of the path.
		first.timestamp -= 100;
		p.getPosition().updatePosition(new Vector(first.x + dx, first.y + dy));
		return p;
	}

	public static void await(BooleanSupplier condition) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline)
				fail("condition not met in time");
			Thread.sleep(5);
		}
	}
}
