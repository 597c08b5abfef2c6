/*
 * Stand-in for MAME running Asteroids, so that the bot can be started and watched here. It is not
 * the game and not MAME: it simulates a plain field of play from the keys it is sent and speaks
 * the network interface as the bot reads and writes it (FrameInfo, KeysDatagram,
 * DatagramReceiver).
 *
 * Start: java stubs/MameStandIn.java [port [seed]]
 */
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class MameStandIn {
	private static final int WIDTH = 1024;
	private static final int MIN_Y = 128;
	private static final int HEIGHT = 768;
	private static final double TURN_PER_STEP = 0.075;
	private static final double SHOT_SPEED = 8;
	private static final int SHOT_STEPS = 60;
	private static final int MAX_SHOTS = 4;
	private static final int SHIP_RADIUS = 6;

	private static final int KEY_WARP = 1;
	private static final int KEY_FIRE = 2;
	private static final int KEY_RIGHT = 8;
	private static final int KEY_LEFT = 16;

	private static final int[] JSRL_ASTEROIDS = { 0x8F3, 0x8FF, 0x90D, 0x91A };
	private static final int JSRL_UFO = 0x929;
	private static final int JSRL_SHIP = 0xA6D;

	/** An asteroid, the ship, the UFO or a shot: where it is, where it goes, what it looks like. */
	private static class Thing {
		double x, y, dx, dy;
		int scale, type, steps;

		Thing(double x, double y, double dx, double dy) {
			this.x = x;
			this.y = y;
			this.dx = dx;
			this.dy = dy;
		}

		/** Moves one step; wraps around the edges, or only vertically when wrapX is false. */
		boolean move(boolean wrapX) {
			x += dx;
			y += dy;
			y = MIN_Y + Math.floorMod((int) Math.floor(y - MIN_Y), HEIGHT) + (y - Math.floor(y));
			if (x < 0 || x >= WIDTH) {
				if (!wrapX)
					return false;
				x = Math.floorMod((int) Math.floor(x), WIDTH) + (x - Math.floor(x));
			}
			return true;
		}

		double distance(Thing other) {
			double ddx = Math.abs(x - other.x) % WIDTH;
			double ddy = Math.abs(y - other.y) % HEIGHT;
			return Math.hypot(Math.min(ddx, WIDTH - ddx), Math.min(ddy, HEIGHT - ddy));
		}
	}

	private final Random random;
	private final DatagramSocket socket;
	private volatile SocketAddress peer;
	private volatile int keys;
	private volatile int serial;

	private final List<Thing> asteroids = new ArrayList<>();
	private final List<Thing> shots = new ArrayList<>();
	private final List<Thing> ufoShots = new ArrayList<>();
	private Thing ship;
	private Thing ufo;
	private double heading;
	private int lives;
	private int score;
	private int wave;
	private int stepsAway;
	private boolean warping;
	private int frameCounter;

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 1979;
		long seed = args.length > 1 ? Long.parseLong(args[1]) : System.nanoTime();
		new MameStandIn(port, seed).run();
	}

	private MameStandIn(int port, long seed) throws Exception {
		random = new Random(seed);
		socket = new DatagramSocket(port, InetAddress.getLoopbackAddress());
		System.out.println("Stand-in for MAME listening on " + socket.getLocalSocketAddress() + ", seed " + seed);
	}

	private void run() throws Exception {
		Thread receiver = new Thread(this::receiveKeys);
		receiver.setDaemon(true);
		receiver.start();
		newGame();
		long next = System.nanoTime();
		while (true) {
			if (peer != null) {
				step();
				byte[] frame = frame();
				socket.send(new DatagramPacket(frame, frame.length, peer));
			}
			next += 1_000_000_000L / 60;
			long sleep = next - System.nanoTime();
			if (sleep > 0)
				Thread.sleep(sleep / 1_000_000, (int) (sleep % 1_000_000));
		}
	}

	/** Keys packets: "ctmame", the key bits, the serial. The latest act on the next step. */
	private void receiveKeys() {
		byte[] data = new byte[64];
		try {
			while (true) {
				DatagramPacket packet = new DatagramPacket(data, data.length);
				socket.receive(packet);
				if (packet.getLength() == 8 && new String(data, 0, 6, "US-ASCII").equals("ctmame")) {
					keys = data[6] & 0xff;
					serial = data[7] & 0xff;
					peer = packet.getSocketAddress();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void newGame() {
		if (wave > 0)
			System.out.println("Game over, score " + score + "; new game");
		score = 0;
		wave = 0;
		lives = 3;
		asteroids.clear();
		shots.clear();
		ufoShots.clear();
		ufo = null;
		newShip(WIDTH / 2, MIN_Y + HEIGHT / 2);
		newWave();
	}

	private void newShip(double x, double y) {
		ship = new Thing(x, y, 0, 0);
		heading = Math.PI / 2;
	}

	private void newWave() {
		wave++;
		int[] scales = { 0, 15, 14 };
		// Each wave starts with asteroids of random sizes, whereas Asteroids starts every wave
		// with large asteroids only.
		for (int i = 0; i < Math.min(3 + wave, 11); i++) {
			Thing asteroid;
			do {
				double angle = random.nextDouble() * 2 * Math.PI;
				double speed = 1 + 2 * random.nextDouble();
				asteroid = new Thing(random.nextInt(WIDTH), MIN_Y + random.nextInt(HEIGHT), speed * Math.cos(angle),
						speed * Math.sin(angle));
			} while (Math.hypot(asteroid.x - WIDTH / 2, asteroid.y - MIN_Y - HEIGHT / 2) < 200);
			asteroid.scale = scales[random.nextInt(3)];
			asteroid.type = 1 + random.nextInt(4);
			asteroids.add(asteroid);
		}
		System.out.println("Wave " + wave + ": " + asteroids.size() + " asteroids, score " + score);
	}

	private void step() {
		int k = keys;
		// Only turn, fire and warp are read, so a thrust bit is ignored and the ship never moves.
		// In Asteroids, thrust accelerates the ship and it drifts.
		if (ship != null) {
			if ((k & KEY_LEFT) != 0)
				heading += TURN_PER_STEP;
			if ((k & KEY_RIGHT) != 0)
				heading -= TURN_PER_STEP;
			if ((k & KEY_FIRE) != 0 && shots.size() < MAX_SHOTS)
				shots.add(shot(ship, heading, SHOT_SPEED));
			// Here hyperspace always brings the ship back after 20 steps, whereas in Asteroids a
			// jump can also destroy the ship.
			if ((k & KEY_WARP) != 0) {
				ship = null;
				warping = true;
				stepsAway = 20;
				System.out.println("Warp, score " + score);
			}
		} else if (--stepsAway <= 0) {
			if (warping)
				newShip(random.nextInt(WIDTH), MIN_Y + random.nextInt(HEIGHT));
			else
				newShip(WIDTH / 2, MIN_Y + HEIGHT / 2);
			warping = false;
		}

		for (Thing asteroid : asteroids)
			asteroid.move(true);
		moveShots(shots);
		moveShots(ufoShots);
		if (ufo != null && !ufo.move(false))
			ufo = null;
		if (ufo == null && random.nextInt(600) == 0) {
			boolean fromLeft = random.nextBoolean();
			ufo = new Thing(fromLeft ? 0 : WIDTH - 1, MIN_Y + random.nextInt(HEIGHT), fromLeft ? 2 : -2,
					random.nextInt(3) - 1);
			ufo.scale = random.nextBoolean() ? 15 : 14;
		}
		// UFO shots fly in a random direction, whereas in Asteroids the small saucer aims at the
		// ship.
		if (ufo != null && random.nextInt(40) == 0)
			ufoShots.add(shot(ufo, random.nextDouble() * 2 * Math.PI, 6));

		hitTargets();
		hitShip();
		if (asteroids.isEmpty())
			newWave();
	}

	private Thing shot(Thing from, double angle, double speed) {
		Thing shot = new Thing(from.x, from.y, speed * Math.cos(angle), speed * Math.sin(angle));
		shot.steps = SHOT_STEPS;
		return shot;
	}

	private void moveShots(List<Thing> list) {
		for (Iterator<Thing> it = list.iterator(); it.hasNext();) {
			Thing shot = it.next();
			shot.move(true);
			if (--shot.steps <= 0)
				it.remove();
		}
	}

	private static int asteroidRadius(Thing asteroid) {
		return asteroid.scale == 15 ? 16 : asteroid.scale == 14 ? 8 : 32;
	}

	private static int ufoRadius(Thing ufo) {
		return ufo.scale == 14 ? 8 : 15;
	}

	private void hitTargets() {
		for (Iterator<Thing> it = shots.iterator(); it.hasNext();) {
			Thing shot = it.next();
			Thing hit = null;
			for (Thing asteroid : asteroids) {
				if (shot.distance(asteroid) < asteroidRadius(asteroid)) {
					hit = asteroid;
					break;
				}
			}
			if (hit != null) {
				// A hit asteroid simply vanishes, whereas in Asteroids a large one splits into two
				// medium ones and a medium one into two small ones.
				asteroids.remove(hit);
				int radius = asteroidRadius(hit);
				score += radius == 32 ? 20 : radius == 16 ? 50 : 100;
				System.out.println("Hit asteroid of radius " + radius + ", score " + score);
				it.remove();
			} else if (ufo != null && shot.distance(ufo) < ufoRadius(ufo)) {
				score += ufo.scale == 14 ? 1000 : 200;
				System.out.println("Hit UFO, score " + score);
				ufo = null;
				it.remove();
			}
		}
	}

	private void hitShip() {
		if (ship == null)
			return;
		boolean hit = ufo != null && ship.distance(ufo) < ufoRadius(ufo) + SHIP_RADIUS;
		for (Thing asteroid : asteroids)
			hit |= ship.distance(asteroid) < asteroidRadius(asteroid) + SHIP_RADIUS;
		for (Thing shot : ufoShots)
			hit |= ship.distance(shot) < SHIP_RADIUS;
		if (!hit)
			return;
		// The asteroid that hit the ship stays whole and the UFO shot stays in play, whereas in
		// Asteroids the asteroid breaks up and the shot is used up.
		lives--;
		ship = null;
		warping = false;
		stepsAway = 60;
		System.out.println("Ship lost, " + lives + " lives left, score " + score);
		if (lives == 0)
			newGame();
	}

	/** The vector RAM as DatagramReceiver reads it, then the frame counter and the echoed serial. */
	private byte[] frame() {
		int[] words = new int[512];
		int n = 0;
		for (Thing asteroid : asteroids) {
			n = labs(words, n, asteroid, asteroid.scale);
			words[n++] = 0xC000 | JSRL_ASTEROIDS[asteroid.type - 1];
		}
		if (ufo != null) {
			n = labs(words, n, ufo, ufo.scale);
			words[n++] = 0xC000 | JSRL_UFO;
		}
		if (ship != null) {
			n = labs(words, n, ship, 0);
			// two outline vectors whose difference is the heading; no component may be zero
			int hx = (int) Math.round(40 * Math.cos(heading));
			int hy = (int) Math.round(40 * Math.sin(heading));
			int x2, y2;
			double side = 2.0;
			do {
				x2 = (int) Math.round(14 * Math.cos(heading + side));
				y2 = (int) Math.round(14 * Math.sin(heading + side));
				side += 0.3;
			} while (x2 == 0 || y2 == 0 || x2 + hx == 0 || y2 + hy == 0);
			n = vector(words, n, 6, x2 + hx, y2 + hy, 12);
			n = vector(words, n, 6, x2, y2, 12);
		}
		for (List<Thing> list : List.of(shots, ufoShots)) {
			for (Thing shot : list) {
				n = labs(words, n, shot, 0);
				n = vector(words, n, 7, 0, 0, 15);
			}
		}
		for (int i = 0; i < lives; i++) {
			n = labs(words, n, new Thing(100 + 20 * i, 860, 0, 0), 0);
			words[n++] = 0xC000 | JSRL_SHIP;
		}
		words[n] = 0xB000;

		byte[] data = new byte[1026];
		for (int w = 0; w < words.length; w++) {
			data[2 * w] = (byte) words[w];
			data[2 * w + 1] = (byte) (words[w] >> 8);
		}
		data[1024] = (byte) frameCounter++;
		data[1025] = (byte) serial;
		return data;
	}

	private static int labs(int[] words, int n, Thing thing, int scale) {
		words[n] = 0xA000 | ((int) thing.y & 0x3ff);
		words[n + 1] = (scale << 12) | ((int) thing.x & 0x3ff);
		return n + 2;
	}

	private static int vector(int[] words, int n, int opcode, int dx, int dy, int intensity) {
		words[n] = (opcode << 12) | (dy < 0 ? 0x400 : 0) | Math.abs(dy);
		words[n + 1] = (intensity << 12) | (dx < 0 ? 0x400 : 0) | Math.abs(dx);
		return n + 2;
	}
}
