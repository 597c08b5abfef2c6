/*
 * Drives the ship on each game update from one loop. The loop runs the collision protector, then,
 * unless warp is pressed, the targeting strategy and this class's aiming step, and finally it
 * sends the key datagram and waits for the next update. Aiming reads the head of the shared target
 * list and iterates the shot's flight time to predict where the target will be. It turns the ship
 * with timed left or right presses derived from rotationSpeed, and fires when the angle error is
 * within a radius-based tolerance and the shot count is below a cap. With no target, the ship
 * turns toward the origin.
 */
package com.albemex.asteroids.ki;

import com.albemex.asteroids.data.Asteroid;
import com.albemex.asteroids.data.IPositionable;
import com.albemex.asteroids.data.Ship;
import com.albemex.asteroids.data.Ufo;
import com.albemex.asteroids.data.Vector;
import com.albemex.asteroids.net.DatagramSender;
import com.albemex.asteroids.util.VectorCalculations;

import java.io.IOException;

public class SimpleTargetController extends DummyController {
	private ShotTargetList shotTargetList;
	private MultiWeightingStrategy targetStrategy;
	private DatagramSender datagramSender;
	private CollisionProtector collisionProtector;
	
	private IPositionable target = null;
	private IPositionable oldtarget = null;
	private long recalculationTimestamp = 0;
	private boolean retarget = true;

	private static final long PREDICTION_TIME = 20;
	private static final long THRUST_THRESHOLD = 300;
	private static final long THRUST_MAX_SPEED = 150;
	private static final long THRUST_STRATEGIC_MAX_SPEED = 100;
	private static final double STRATEGIC_MIN_DISTANCE = 200;
	private static final boolean ENABLE_THRUST = false;
	private static final boolean ENABLE_THRUST_TO_CENTER = false;
	
	/**
	 * Radians turned per millisecond. At 0.0045 a full turn takes about 2π/0.0045 ≈ 1396 ms.
	 */
	private double rotationSpeed = 0.0045;
	/**
	 * When false, doProcessing first measures a full rotation and aims only after rotationSpeed is
	 * set.
	 */
	private boolean haveRotationSpeed = true;
	private double startAngle = 0;
	private long rotationStartTime=0;
	private long runtime=0;
	
	public void run() {
		log.debug("Thread running");
		// This loop is blocked by gameStatus.waitForUpdate()
		while (true) {
			// No need to run targetting strategy in warp - no ability to fire
			// TODO: handle warp better in general
			
			
			try {
				collisionProtector.doProcessing();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			
			// The collision protector runs first, so a warp it presses in this cycle already
			// suppresses targeting and aiming. Each stage has its own catch, so one failure leaves
			// the other stages and the loop running.
			if (!keysDatagram.isWarp()) {
				try {
					targetStrategy.doProcessing();
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
				
				try {	
					doProcessing();
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
			
			try {
				// Sends whatever keys this cycle set, including a warp.
				datagramSender.sendPacket();
			} catch (RuntimeException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			try {
				gameStatus.waitForUpdate();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	public void doProcessing() {
		long runStartTime = System.currentTimeMillis();
		if (gameStatus.getShip() != null) {
			
			
			// measure rotation speed if necessary
			if (!haveRotationSpeed) {
				Ship ship = gameStatus.getShip();
				
				log.debug(ship.getDirectionAngle());
				// The first call starts a long left press and records the start angle. Later
				// calls, after 500 ms have passed so the near-start angle right after the press
				// does not count, wait for the angle to return within 0.1 rad of the start.
				if (rotationStartTime == 0) {
					// start rotating
					keysDatagram.left(2000);	// just make sure we rotate long enough
					startAngle = ship.getDirectionAngle();
					rotationStartTime = System.currentTimeMillis();	
				} else {
					if (System.currentTimeMillis()-rotationStartTime > 500 && ship.getDirectionAngle() > startAngle-0.1 && ship.getDirectionAngle() < startAngle+0.1) {
						// end rotating -> we are at the start angle again
						double rotTime = System.currentTimeMillis()-rotationStartTime;
						// One full turn divided by the elapsed time. For example, 1400 ms gives
						// about 0.00449 rad/ms.
						rotationSpeed = Math.PI*2/(rotTime);
						haveRotationSpeed = true;
						log.debug("Rotation Speed: "+rotationSpeed);
					}
				}
			} else {        
					// Try to fire if we got a target
					synchronized (targetList) {
						// Reads under the same lock the strategy holds while rewriting the list.
						target = targetList.getFirstTarget();
					}
					
					if (target!=null) {
						Vector vectorToTarget = null;
						// Latency is the base prediction time, so positions are estimated for when
						// the keys take effect.
						long firstPredictionTime = connectionStatus.getLatency();
						long predictionTime = firstPredictionTime;	// TODO: calculate for firing, in case of dual shot
						Ship ship = gameStatus.getShip();
						vectorToTarget = VectorCalculations.getDifferenceNormalized(ship.getPosition().getPredictedVector(predictionTime), target.getPosition().getPredictedVector(predictionTime));
						double targetDistance = VectorCalculations.getNorm(vectorToTarget);
						
						Vector predictedTargetPosition = null;
						long iterationDiff = 1000;
						long lastIterationPredictionTime = 10000;
						int iterationCount = 0;
						// iterate until the predicted flight time of the shot converges
						double shotSpeed = gameStatus.getAverageShotSpeed() / 1000.0;
						// Fixed-point iteration: the flight time is latency plus distance divided
						// by shot speed, where shot speed is scaled by 1/1000 to match millisecond
						// prediction times. The target is re-predicted at that time and the
						// distance recomputed. The loop stops when two successive times differ by
						// at most 1 ms, or after 31 passes. For example, latency 40, distance 200
						// and speed 0.5 give 440 ms, and a new distance of 180 gives 400 ms.
						while (Math.abs(iterationDiff) > 1) {
							predictionTime = (long) (firstPredictionTime + targetDistance/shotSpeed);
							predictedTargetPosition = target.getPosition().getPredictedVector(predictionTime);
							vectorToTarget = VectorCalculations.getDifferenceNormalized(ship.getPosition().getPredictedVector(predictionTime), predictedTargetPosition);
							targetDistance = VectorCalculations.getNorm(vectorToTarget);
							iterationDiff = predictionTime-lastIterationPredictionTime;
							lastIterationPredictionTime = predictionTime;
							iterationCount++;
							if (iterationCount > 30) {
								break;
							}
						}
						// turn to target
						Vector shipDirection = getPredictedShipDirection(firstPredictionTime);
						double diffAngle = VectorCalculations.getAngleBetween(shipDirection, vectorToTarget);
						// must be at correct angle

						gameStatus.setHitVector(predictedTargetPosition);
						// Starting the turn on every cycle keeps the key timing matched to the
						// freshly predicted angle.
						turnTo(shipDirection, vectorToTarget);
						recalculationTimestamp = System.currentTimeMillis();
						
						double radius = 0;
						if (target instanceof Asteroid) {
							radius = ((Asteroid)target).getRadius();
						}
						if (target instanceof Ufo) {
							radius = ((Ufo)target).getRadius();
						}
						// Scaling by 0.8 aims inside the object's edge. atan2 gives the half-angle
						// the target covers; for example, radius 20 becomes 16, and at distance
						// 200 that gives about 0.08 rad. The 0.037 floor keeps small or distant
						// targets hittable.
						radius *= 0.8;
						double angleTolerance = Math.abs( Math.atan2(radius, targetDistance) );
						if (angleTolerance < 0.037) {
							angleTolerance = 0.037;
						}
						
						// Caps shots in the game status at fewer than 4 without a ufo and fewer
						// than 6 with one.
						if (Math.abs(diffAngle) < angleTolerance
								&& (
										(gameStatus.getUfo()==null && gameStatus.getShots().size() < 4)
									||
										(gameStatus.getUfo()!=null && gameStatus.getShots().size() < 6)
									)
								) {
								keysDatagram.fire(1);
								// Records which target this shot was fired at.
								shotTargetList.registerShot(target);
								// I guess we have a hit, get next target
								retarget = true;
							} 
					} else {
						// Uses a fixed lead on top of latency, because there is no target to
						// iterate against.
						long predictionTime = PREDICTION_TIME + connectionStatus.getLatency();
						// no target: turn towards the origin
						Vector shipDirection = gameStatus.getShip().getDirectionVector();
						Vector vectorToTarget = VectorCalculations.getDifferenceNormalized(gameStatus.getShip().getPosition().getPredictedVector(predictionTime), new Vector(0, 0));
						double diffAngle = VectorCalculations.getAngleBetween(shipDirection, vectorToTarget);
						// Stops turning within 0.1 rad of the origin direction, so the ship does
						// not jitter around it.
						if (Math.abs(diffAngle) < 0.1) {
							keysDatagram.stopTurning();
						} else {
							turnTo(shipDirection, vectorToTarget);
						}
					}
			}
		} else {
			// no ship
			target = null;
		}
		runtime = System.currentTimeMillis() - runStartTime;
	}
	
	/**
	 * Intersects two straight lines through the predicted ship and target positions, with slopes
	 * from their headings plus π. The crossing point is stored as the hit vector. The result is a
	 * hit when the shot's time to the crossing, at 480 per unit time, and the target's time at its
	 * own speed differ by less than 0.3. Runtime errors count as no hit.
	 */
	private boolean willHit(Ship ship, IPositionable target, long predictionTime) {
		if (ship == null || target == null ) {
			return false;
		}
		
		try {
			// check where ship and target will be
			Vector shipCurPos = ship.getPosition().getPredictedVector(predictionTime);
			Vector targetCurPos = target.getPosition().getPredictedVector(predictionTime);
			
			double shipAngle = ship.getDirectionAngle()+Math.PI;
			double targetAngle = target.getPosition().getAngle()+Math.PI;
			double s1 = Math.tan(shipAngle);
			double s2 = Math.tan(targetAngle);
			double a1 = shipCurPos.y - s1*shipCurPos.x;
			double a2 = targetCurPos.y - s2*targetCurPos.x;
			
			double crossX = (a2-a1)/(s1-s2);
			double crossY = (s1*a2-s2*a1)/(s1-s2);
			
			Vector hitVector = new Vector((int)crossX, (int)crossY);
			gameStatus.setHitVector(hitVector);
			// check distance in pix
			double distShip = VectorCalculations.getDistance(shipCurPos, hitVector);
			double distTarget = VectorCalculations.getDistance(targetCurPos, hitVector);
			double timeShot = distShip / 480.0;	// shot has abs speed, not relative (ca..)
			double timeTarget = distTarget / target.getPosition().getSpeed();
			// get time difference
			double timeDiff = Math.abs(timeShot - timeTarget);
			
			// if both objects reach the crossing point at nearly the same time, we should have a hit
			if (timeDiff < 0.3) {
				return true;
			}
			
			return false;
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * Turns the ship from its direction towards the target vector.
	 * @param shipDirection
	 * @param vectorToTarget
	 */
	private void turnTo(Vector shipDirection, Vector vectorToTarget) {
		// The press duration is the angle divided by rotationSpeed. For example, 0.9 rad / 0.0045
		// gives 200 ms.
		double angle = Math.abs(VectorCalculations.getAngleBetween(shipDirection, vectorToTarget));
		// TODO: cache value if necessary
		long movementMs = (long) (angle / rotationSpeed);
		// The sign of the 2D cross product tells which way the target lies: positive means
		// counter-clockwise from the heading, so the ship turns left.
		if ((shipDirection.x*vectorToTarget.y-shipDirection.y*vectorToTarget.x)>0) {
			keysDatagram.left(movementMs);
		} else {
			keysDatagram.right(movementMs);
		}
	}

	/**
	 * predict ship direction in predTime ms
	 * @param predTime
	 * @return
	 */
	private Vector getPredictedShipDirection(long predTime) {
		// Extrapolates the heading as if the current left or right press continues for predTime
		// ms, with left increasing the angle. The result is scaled by 1000 so the integer
		// components keep their precision.
		double curAngle = gameStatus.getShip().getDirectionAngle();
		if (keysDatagram.isLeft()) {
			curAngle += predTime * rotationSpeed;
		} else if (keysDatagram.isRight()) {
			curAngle -= predTime * rotationSpeed;
		} 
		// we don't update keys/strategy until next runthrough anyway (-> synchron)

		return new Vector((int)(Math.cos(curAngle)*1000), (int)(Math.sin(curAngle)*1000));
	}

	public void setShotTargetList(ShotTargetList shotTargetList) {
		this.shotTargetList = shotTargetList;
	}

	public void setTargetStrategy(MultiWeightingStrategy targetStrategy) {
		this.targetStrategy = targetStrategy;
	}

	public void setDatagramSender(DatagramSender datagramSender) {
		this.datagramSender = datagramSender;
	}

	public void setCollisionProtector(CollisionProtector collisionProtector) {
		this.collisionProtector = collisionProtector;
	}
}
