package com.albemex.asteroids.net;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * send datagrams to MAME with new keyboard status information
 * this thread will periodically dispatch the current key status info.
 */
public class DatagramSender extends Thread {
	private Log log = LogFactory.getLog(DatagramSender.class);

	public static final long IDLE_SENDING_INTERVAL = 20;
	
	private DatagramSocket socket;
	private KeysDatagram keysDatagram;
	private ConnectionStatus connectionStatus;
	
	private long lastSentTimestamp = 0;

	/* (non-Javadoc)
	 * @see java.lang.Thread#run()
	 */
	public void run() {
		log.debug("Thread running");
		try {
			// A failed send is printed and the next one tried; the thread ends when the socket closes.
			while(!socket.isClosed()) {
				// Sends only when nothing has gone out for more than 20 ms. A direct sendPacket
				// call resets lastSentTimestamp and so delays the next idle send.
				try {
					if(lastSentTimestamp + IDLE_SENDING_INTERVAL < System.currentTimeMillis())
						sendPacket();
				} catch (SocketException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				Thread.sleep(IDLE_SENDING_INTERVAL);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public synchronized void sendPacket() throws IOException {
		DatagramPacket dgram = new DatagramPacket(keysDatagram.getData(), FrameInfo.KEYS_DATAGRAM_SIZE);
		dgram.setAddress(InetAddress.getByName(ConnectionInfo.IP_ADDRESS));
		dgram.setPort(ConnectionInfo.PORT);
		socket.send(dgram);
		// The serial is recorded before packageSent increments it, so the timestamp pairs with the
		// serial carried in this packet.
		connectionStatus.addSentTimestamp(keysDatagram.getSentSerial(), System.currentTimeMillis());
		keysDatagram.packageSent();
		lastSentTimestamp = System.currentTimeMillis();
	}
	
	/**
	 * set datagram socket. this socket will be used for all packets.
	 * 
	 * @param socket datagram socket
	 */
	public void setSocket(DatagramSocket socket) {
		this.socket = socket;
	}
	
	/**
	 * datagram that will be continuously sent
	 * 
	 * @param keysDatagram datagram
	 */
	public void setKeysDatagram(KeysDatagram keysDatagram) {
		this.keysDatagram = keysDatagram;
	}
	
	/**
	 * connection status information object that will be used to calculate latency etc
	 * 
	 * @param connectionStatus
	 */
	public void setConnectionStatus(ConnectionStatus connectionStatus) {
		this.connectionStatus = connectionStatus;
	}		
}
