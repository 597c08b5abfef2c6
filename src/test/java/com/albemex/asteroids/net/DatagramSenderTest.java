/*
 * Tests the UDP link to the game over loopback, with a local DatagramSocket playing the game side.
 * The bot's single socket is shared: a DatagramSender sends key packets to the address in the
 * static ConnectionInfo fields, and a DatagramReceiver thread reads frames back into GameStatus
 * and ConnectionStatus. ConnectionInfo is global, so each test sets it before any send.
 */
package com.albemex.asteroids.net;

import static com.albemex.asteroids.Fixtures.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.albemex.asteroids.Fixtures.Frame;
import com.albemex.asteroids.data.GameStatus;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;

import org.junit.Test;

public class DatagramSenderTest {

	@Test
	public void sendsKeysAndMeasuresLatencyFromTheEchoedSerial() throws Exception {
		try (DatagramSocket mame = new DatagramSocket(0, InetAddress.getLoopbackAddress());
				DatagramSocket socket = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
			// A receive that gets nothing fails after five seconds instead of hanging the test.
			mame.setSoTimeout(5000);
			ConnectionInfo.IP_ADDRESS = "127.0.0.1";
			ConnectionInfo.PORT = mame.getLocalPort();
			KeysDatagram keysDatagram = new KeysDatagram();
			ConnectionStatus connectionStatus = new ConnectionStatus();
			GameStatus gameStatus = new GameStatus();
			DatagramSender sender = new DatagramSender();
			sender.setSocket(socket);
			sender.setKeysDatagram(keysDatagram);
			sender.setConnectionStatus(connectionStatus);
			DatagramReceiver receiver = new DatagramReceiver();
			receiver.setSocket(socket);
			receiver.setGameStatus(gameStatus);
			receiver.setConnectionStatus(connectionStatus);
			// As a daemon, the receiver blocked on the socket cannot keep the JVM alive after the
			// test.
			receiver.setDaemon(true);
			receiver.start();

			keysDatagram.fire(1);
			keysDatagram.left(1);
			sender.sendPacket();
			sender.sendPacket();
			byte[] first = receive(mame);
			byte[] second = receive(mame);

			assertArrayEquals(FrameInfo.KEYS_SIGNATURE, Arrays.copyOf(first, 6));
			assertEquals(FrameInfo.KEY_FIRE | FrameInfo.KEY_LEFT, first[6]);
			assertEquals(0, first[7]);
			// Key bits last for one packet only, while the serial byte counts up from 0 to 1.
			assertEquals(0, second[6]);
			assertEquals(1, second[7]);

			// Waiting 30 ms before the reply sets the lower bound that the latency check expects.
			Thread.sleep(30);
			byte[] frame = new Frame().bytes(0);
			// Goes to the bot's own socket, where the receiver thread reads it.
			mame.send(new DatagramPacket(frame, frame.length, socket.getLocalSocketAddress()));
			await(() -> gameStatus.getReceiveTimestamp() != 0);
			assertTrue(connectionStatus.getLatency() >= 30);
			assertTrue(connectionStatus.getLatency() < 1000);
		}
	}

	@Test
	public void keepsSendingAfterAFailedSend() throws Exception {
		try (DatagramSocket mame = new DatagramSocket(0, InetAddress.getLoopbackAddress());
				DatagramSocket socket = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
			mame.setSoTimeout(5000);
			ConnectionInfo.IP_ADDRESS = "127.0.0.1";
			// Port 0 makes the first sends fail, so the one packet received after the port changes
			// shows that the sender thread kept running and picked up the new port.
			ConnectionInfo.PORT = 0;
			DatagramSender sender = new DatagramSender();
			sender.setSocket(socket);
			sender.setKeysDatagram(new KeysDatagram());
			sender.setConnectionStatus(new ConnectionStatus());
			sender.setDaemon(true);
			sender.start();
			Thread.sleep(100);
			ConnectionInfo.PORT = mame.getLocalPort();
			receive(mame);
		}
	}

	private byte[] receive(DatagramSocket mame) throws Exception {
		// The 64-byte buffer is larger than a keys packet, so an overlong packet shows up as a
		// length mismatch.
		DatagramPacket packet = new DatagramPacket(new byte[64], 64);
		mame.receive(packet);
		assertEquals(FrameInfo.KEYS_DATAGRAM_SIZE, packet.getLength());
		// Keeps the six signature bytes, the key byte and the serial byte.
		return Arrays.copyOf(packet.getData(), 8);
	}
}
