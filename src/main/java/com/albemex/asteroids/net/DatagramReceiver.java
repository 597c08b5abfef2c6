/*
 * Turns each display datagram from the emulator into game objects and merges them into the shared
 * GameStatus, one datagram per pass of the receive loop. run reads the serial in the last byte for
 * latency, interpretDatagram decodes the vector RAM words into a DisplayDatagram, and
 * updateGameStatus matches the new objects against the existing ones so they keep their movement
 * history. Waiters on the GameStatus are woken only after the merge has finished. All three
 * setters must be called before start(), because run uses the socket, connection status and game
 * status without null checks.
 */
package com.albemex.asteroids.net;

import com.albemex.asteroids.data.Asteroid;
import com.albemex.asteroids.data.GameStatus;
import com.albemex.asteroids.data.Ship;
import com.albemex.asteroids.data.Shot;
import com.albemex.asteroids.data.Ufo;
import com.albemex.asteroids.util.DistanceComparator;
import com.albemex.asteroids.util.VectorCalculations;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DatagramReceiver extends Thread {
	private Log log = LogFactory.getLog(DatagramReceiver.class);
	
	private DatagramSocket socket;
	private GameStatus gameStatus;
	private ConnectionStatus connectionStatus;

	/* (non-Javadoc)
	 * @see java.lang.Thread#run()
	 */
	public void run() {
		log.debug("Thread running");
		try {
			while(true) {
				// A fresh buffer for every packet keeps the bytes of one frame from mixing with
				// the next.
				DatagramPacket dgram = new DatagramPacket(new byte[FrameInfo.MAME_DATAGRAM_SIZE], FrameInfo.MAME_DATAGRAM_SIZE);
				socket.receive(dgram);
				// calculate latency
				int receiveSerial = FrameInfo.asInt(dgram.getData()[1025]);
				connectionStatus.calculateLatency(receiveSerial, System.currentTimeMillis());
				DisplayDatagram displayDatagram = interpretDatagram(dgram.getData());
				displayDatagram.setReceiveTimestamp(System.currentTimeMillis());
				updateGameStatus(displayDatagram);
				// The merge comes before the wake-up so that any thread woken here sees the
				// complete new frame.
				gameStatus.wakeUpWaiters();
			}
		} catch (SocketException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the words in order, keeping the last absolute position and scale factor so that later
	 * subroutine calls and vectors are placed there; HALT or the end of the buffer finishes the
	 * frame.
	 */
	DisplayDatagram interpretDatagram(byte[] data) {
		DisplayDatagram dgram = new DisplayDatagram();
		int[] vectorRamWords = new int[FrameInfo.VECTOR_RAM_SIZE / 2];
		int r = 0;
		// first, convert the bytes into a memory dump
		for(int w = 0; w<vectorRamWords.length; w++) {
			// Words are little-endian: bytes 0x34 then 0x12 give 0x1234, whose top four bits make
			// opcode 1.
			vectorRamWords[w] = FrameInfo.asInt(data[r]) | (FrameInfo.asInt(data[r+1]) << 8);
			r+= 2;
		}
		
		int gsf = 0; // game scale factor (shared by all)
		int i;
		int pos_x = 0;
		int pos_y = 0;
		int dy = 0;
		int dx = 0;
		int sf = 0;
		int vz = 0;
		int v1x = 0;
		int v1y = 0;
		int shipdetect = 0;
		
		for(i=0; i<vectorRamWords.length; i++) {
			int opcode = vectorRamWords[i] >> 12;
			
			switch(opcode) {
			case FrameInfo.OPCODE_LABS: {
				// Both coordinates keep only their low ten bits; the top four bits of the second
				// word become the scale factor used for the following objects.
				pos_y = vectorRamWords[i] & 0x3ff;
				pos_x = vectorRamWords[i+1] & 0x3ff;
				gsf = vectorRamWords[i+1] >> 12;
				break;
			}

			case FrameInfo.OPCODE_HALT:
				return dgram;

			case FrameInfo.OPCODE_JSRL: {
				switch(vectorRamWords[i] & 0xfff) {
				case FrameInfo.JSRL_ASTEROID_TYPE_1: {
					dgram.getAsteroids().add(new Asteroid(pos_x, pos_y, 1, gsf));
					break;
				}
				case FrameInfo.JSRL_ASTEROID_TYPE_2: {
					dgram.getAsteroids().add(new Asteroid(pos_x, pos_y, 2, gsf));
					break;
				}
				case FrameInfo.JSRL_ASTEROID_TYPE_3: {
					dgram.getAsteroids().add(new Asteroid(pos_x, pos_y, 3, gsf));
					break;
				}
				case FrameInfo.JSRL_ASTEROID_TYPE_4: {
					dgram.getAsteroids().add(new Asteroid(pos_x, pos_y, 4, gsf));
					break;
				}
				case FrameInfo.JSRL_UFO:
					dgram.setUfo(new Ufo(pos_x, pos_y, gsf));
					break;
				case FrameInfo.JSRL_SHIP: {
					// each ship symbol on screen stands for one remaining life
					dgram.setLives(dgram.getLives() + 1);
					break;
				}
				}
				break;
			}

			case FrameInfo.OPCODE_SVEC:
			case FrameInfo.OPCODE_JMPL:
			case FrameInfo.OPCODE_RTSL:
				break;
				
			default:
				// Lengths are ten-bit magnitudes with bit 0x400 as the sign, so 0x405 gives -5.
				dy = vectorRamWords[i] & 0x3ff;
				if((vectorRamWords[i] & 0x400) != 0)
					dy = -dy;
				dx = vectorRamWords[i+1] & 0x3ff;
				if((vectorRamWords[i+1] & 0x400) != 0)
					dx = -dx;
				sf = opcode;
				vz = vectorRamWords[i+1] >> 12;
				
				// shot detection
				if(dx == 0 && dy == 0 && vz == 0xf) {
					dgram.getShots().add(new Shot(pos_x, pos_y));
				}
				// maybe ship detection?
				if(opcode == 6 && vz == 12 && dx != 0 && dy != 0) {
					switch(shipdetect) {
					case 0:
						v1x = dx;
						v1y = dy;
						shipdetect++;
						break;
					case 1:
						dgram.setShip(new Ship(pos_x, pos_y, v1x - dx, v1y - dy));
						shipdetect++;						
						break;
					}
					break;
				}
				// Any other long vector between the two matches restarts the search, so the pair
				// must be adjacent.
				if(shipdetect == 1) {
					shipdetect = 0;
				}
				break;
			}
			// Long vectors and LABS take two words, so the index skips the second word.
			if(opcode <= FrameInfo.OPCODE_LABS)
				i++;
		}
		return dgram;
	}

	private void updateGameStatus(DisplayDatagram dgram) {
		// update asteroids. same algorithm as for shots, just a little simpler
		List<Asteroid> currentAsteroids = new Vector<Asteroid>();
		// The copy holds the asteroids still waiting for a match; once matched they are removed
		// from it, so each old asteroid is matched at most once.
		currentAsteroids.addAll(gameStatus.getAsteroids());
		for(Asteroid a : dgram.getAsteroids()) {
			if(currentAsteroids.size() > 0) {
				Collections.sort(currentAsteroids, new DistanceComparator(a.getPosition().getCurVector()));		
				Asteroid updateAsteroid = currentAsteroids.get(0);
				// The nearest old asteroid is reused only when its type and scale factor are the
				// same; otherwise the new one is added as a separate object.
				if(updateAsteroid.getScaleFactor() == a.getScaleFactor() && updateAsteroid.getType() == a.getType()) {
					updateAsteroid.getPosition().updatePosition(a.getPosition().getCurVector());
					currentAsteroids.remove(updateAsteroid);
				} else {
					gameStatus.getAsteroids().add(a);
				}
			} else {
				gameStatus.getAsteroids().add(a);
			}
		}
		// all not updated asteroids are really gone
		gameStatus.getAsteroids().removeAll(currentAsteroids);
		
		// update ship
		if(gameStatus.getShip() != null && dgram.getShip() != null) {
			gameStatus.getShip().getPosition().updatePosition(dgram.getShip().getPosition().getCurVector());
			gameStatus.getShip().setDx(dgram.getShip().getDx());
			gameStatus.getShip().setDy(dgram.getShip().getDy());
		} else {
			// If either side is missing, the frame's ship replaces the old one, which becomes null
			// when the frame shows no ship.
			gameStatus.setShip(dgram.getShip());
		} 

		// update UFO
		if(gameStatus.getUfo() != null && dgram.getUfo() != null) {
			gameStatus.getUfo().getPosition().updatePosition(dgram.getUfo().getPosition().getCurVector());						
		} else {
			gameStatus.setUfo(dgram.getUfo());
		}
		
		// shots are a bit tricky (type 1: player shot, type 2: UFO shot)
		List<Shot> currentShots = new Vector<Shot>();
		currentShots.addAll(gameStatus.getShots());
		double avgShotSpeed = gameStatus.getAverageShotSpeed();
		for(Shot s : dgram.getShots()) {
			Collections.sort(currentShots, new DistanceComparator(s.getPosition().getCurVector()));
			boolean updatedShot = false;
			if(currentShots.size() > 0) {
				// The loop runs over a copy because the match removes entries from currentShots.
				List<Shot> currentShotsDup = new Vector<Shot>(currentShots);
				for(Shot updateShot : currentShotsDup) {
					if(updatedShot)
						continue;
					double shotDistance = VectorCalculations.getDistance(updateShot, s);
					double timeDiff = s.getPosition().getCurVector().timestamp - updateShot.getPosition().getCurVector().timestamp;
					// A player shot matches only if it has moved 0.5 to 1.5 times the expected
					// distance: with an average speed of 400 and a time gap of 50, the window is
					// 10 to 30. A UFO shot matches anywhere within 20.
					if(updateShot.getType() == 1 && shotDistance < (avgShotSpeed / 1000 * timeDiff * 1.5) && shotDistance > (avgShotSpeed / 1000 * timeDiff * 0.5) || 
							updateShot.getType() == 2 && shotDistance < 20) {
						updateShot.getPosition().updatePosition(s.getPosition().getCurVector());
						currentShots.remove(updateShot);
						updatedShot = true;
					}
				}
			}
			if(!updatedShot) {
				gameStatus.getShots().add(s);
				// determine whether this is a shot fired by an UFO or by the player
				if(gameStatus.getUfo() != null && gameStatus.getShip() != null) {
					double distanceToShip = VectorCalculations.getDistance(gameStatus.getShip(), s);
					double distanceToUfo = VectorCalculations.getDistance(gameStatus.getUfo(), s);
					// A new shot counts as a UFO shot only when it is nearer the UFO than the ship
					// and within 30 of the UFO; if neither object exists, its type is left unset.
					if(distanceToUfo < distanceToShip && distanceToUfo < 30) {
						s.setType(2);
					} else {
						s.setType(1);
					}
				} else if(gameStatus.getShip() != null) {
					s.setType(1);
				} else if(gameStatus.getUfo() != null) {
					s.setType(2);
				}				
			}
		}
		// every not updated shot is really gone
		gameStatus.getShots().removeAll(currentShots);
		gameStatus.setLives(dgram.getLives());
		gameStatus.setReceiveTimestamp(dgram.getReceiveTimestamp());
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
	 * set game status that is continuously updated based on the received datagrams
	 * 
	 * @param gameStatus
	 */
	public void setGameStatus(GameStatus gameStatus) {
		this.gameStatus = gameStatus;
	}
	
	/**
	 * set connection status information object that will be used to calculate latency etc
	 * 
	 * @param connectionStatus
	 */
	public void setConnectionStatus(ConnectionStatus connectionStatus) {
		this.connectionStatus = connectionStatus;
	}		
}
