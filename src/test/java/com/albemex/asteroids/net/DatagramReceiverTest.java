/*
 * Checks DatagramReceiver in two ways. interpretDatagram is called directly on built frames to
 * test decoding. A receiver thread on a loopback socket also gets frames over UDP, so the tests
 * can see how objects carry over from one frame to the next in the game status.
 */
package com.albemex.asteroids.net;

import static com.albemex.asteroids.Fixtures.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.albemex.asteroids.Fixtures.Frame;
import com.albemex.asteroids.data.Asteroid;
import com.albemex.asteroids.data.GameStatus;
import com.albemex.asteroids.data.Ship;
import com.albemex.asteroids.data.Shot;
import com.albemex.asteroids.data.Ufo;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import org.junit.Before;
import org.junit.Test;

public class DatagramReceiverTest {
	private DatagramSocket socket;
	private DatagramSocket mame;
	private GameStatus gameStatus = new GameStatus();

	@Before
	public void startReceiver() throws Exception {
		socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
		mame = new DatagramSocket(0, InetAddress.getLoopbackAddress());
		DatagramReceiver receiver = new DatagramReceiver();
		receiver.setSocket(socket);
		receiver.setGameStatus(gameStatus);
		receiver.setConnectionStatus(new ConnectionStatus());
		// A daemon thread, so its blocking receive cannot keep the JVM alive after the tests.
		receiver.setDaemon(true);
		receiver.start();
	}

	private void send(Frame frame) throws Exception {
		long before = gameStatus.getReceiveTimestamp();
		// The pause makes the next receive timestamp differ from before, even at millisecond
		// resolution. await then waits for the receiver to publish the frame.
		Thread.sleep(2);
		// Serial 0 has no recorded send time, so the latency stays as it is.
		byte[] data = frame.bytes(0);
		mame.send(new DatagramPacket(data, data.length, socket.getLocalSocketAddress()));
		await(() -> gameStatus.getReceiveTimestamp() != before);
	}

	@Test
	public void decodesFrame() {
		DisplayDatagram frame = new DatagramReceiver().interpretDatagram(new Frame()
				.labs(100, 600, 0).jsrl(FrameInfo.JSRL_ASTEROID_TYPE_1)
				.labs(800, 300, 15).jsrl(FrameInfo.JSRL_ASTEROID_TYPE_4)
				.labs(400, 500, 14).jsrl(FrameInfo.JSRL_UFO)
				.labs(50, 850, 0).jsrl(FrameInfo.JSRL_SHIP).jsrl(FrameInfo.JSRL_SHIP)
				.labs(512, 400, 0).vector(6, 50, -10, 12).vector(6, 10, 30, 12)
				.shot(300, 200)
				.bytes(0));

		// Two asteroids in frame order: scale 0 with type 1 gives radius 32, and scale 15 with
		// type 4 gives radius 16.
		assertEquals(2, frame.getAsteroids().size());
		Asteroid big = frame.getAsteroids().get(0);
		assertEquals(100, big.getPosition().getCurVector().x);
		assertEquals(600, big.getPosition().getCurVector().y);
		assertEquals(1, big.getType());
		assertEquals(32, big.getRadius());
		Asteroid medium = frame.getAsteroids().get(1);
		assertEquals(4, medium.getType());
		assertEquals(16, medium.getRadius());
		Ufo ufo = frame.getUfo();
		assertEquals(400, ufo.getPosition().getCurVector().x);
		// The saucer's scale factor of 14 gives radius 8.
		assertEquals(8, ufo.getRadius());
		// Each of the two ship references counts as one life.
		assertEquals(2, frame.getLives());
		Ship ship = frame.getShip();
		assertEquals(512, ship.getPosition().getCurVector().x);
		assertEquals(400, ship.getPosition().getCurVector().y);
		// The heading is the first outline vector minus the second: (50, -10) - (10, 30) = (40,
		// -40).
		assertEquals(40, ship.getDx());
		assertEquals(-40, ship.getDy());
		assertEquals(1, frame.getShots().size());
		assertEquals(200, frame.getShots().get(0).getPosition().getCurVector().y);
	}

	@Test
	public void shipNeedsBackToBackVectorsAndHaltEndsTheFrame() {
		DisplayDatagram frame = new DatagramReceiver().interpretDatagram(new Frame()
				.labs(512, 400, 0).vector(6, 50, 10, 12).vector(6, 5, 5, 0).vector(6, 10, 10, 12)
				.halt().labs(100, 600, 0).jsrl(FrameInfo.JSRL_ASTEROID_TYPE_1)
				.bytes(0));

		// A zero-intensity vector between the two outline vectors leaves no ship, and the asteroid
		// after the HALT is never read.
		assertNull(frame.getShip());
		assertEquals(0, frame.getAsteroids().size());
	}

	@Test
	public void tracksObjectsOverFrames() throws Exception {
		send(new Frame().ship(512, 400, 40, 0).labs(100, 600, 0).jsrl(FrameInfo.JSRL_ASTEROID_TYPE_1).shot(520, 400));
		Asteroid asteroid = gameStatus.getAsteroids().get(0);
		Shot shot = gameStatus.getShots().get(0);
		// With no saucer in the frame, the shot is typed 1.
		assertEquals(1, shot.getType());

		Thread.sleep(50);
		send(new Frame().ship(512, 400, 40, 0).labs(103, 600, 0).jsrl(FrameInfo.JSRL_ASTEROID_TYPE_1).shot(545, 400));

		// Moves of 3 and 25 units in about 50 ms keep the same objects, with their positions
		// updated.
		assertSame(asteroid, gameStatus.getAsteroids().get(0));
		assertEquals(103, asteroid.getPosition().getCurVector().x);
		assertSame(shot, gameStatus.getShots().get(0));
		assertEquals(545, shot.getPosition().getCurVector().x);
	}

	@Test
	public void newObjectsWhereTheOldOnesCannotHaveGone() throws Exception {
		send(new Frame().ship(512, 400, 40, 0).labs(100, 600, 0).jsrl(FrameInfo.JSRL_ASTEROID_TYPE_1).shot(520, 400));
		Asteroid asteroid = gameStatus.getAsteroids().get(0);
		Shot shot = gameStatus.getShots().get(0);

		Thread.sleep(50);
		// The asteroid moved only one unit but changed type, and the shot jumped 180 units, so
		// both are replaced rather than updated.
		send(new Frame().ship(512, 400, 40, 0).labs(101, 600, 0).jsrl(FrameInfo.JSRL_ASTEROID_TYPE_2).shot(700, 400));

		assertEquals(1, gameStatus.getAsteroids().size());
		assertNotSame(asteroid, gameStatus.getAsteroids().get(0));
		assertEquals(1, gameStatus.getShots().size());
		assertNotSame(shot, gameStatus.getShots().get(0));
	}

	@Test
	public void shotBesideTheUfoIsTheUfos() throws Exception {
		send(new Frame().ship(512, 400, 40, 0).labs(200, 600, 15).jsrl(FrameInfo.JSRL_UFO).shot(205, 600).shot(530, 400));

		// Shots keep frame order: the one 5 units from the saucer is typed 2, and the one beside
		// the ship is typed 1.
		assertEquals(2, gameStatus.getShots().get(0).getType());
		assertEquals(1, gameStatus.getShots().get(1).getType());
	}
}
