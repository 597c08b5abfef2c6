package com.albemex.asteroids.util;

import com.albemex.asteroids.data.GameInfo;
import com.albemex.asteroids.data.IPositionable;
import com.albemex.asteroids.data.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Class for some calculations on vectors.
 * 
 */
public class VectorCalculations {

  private static final Log log = LogFactory.getLog(VectorCalculations.class);

  /**
   * 
   * @param v1
   * @param v2
   * @return absolute distance between the position of two vectors v1 and v2, taking the screen
   *         wraparound into account
   */
  public static final double getDistance(Vector v1, Vector v2) {
    // The wrapped difference keeps each axis at most half the screen, so the distance never
    // exceeds sqrt(512² + 384²) = 640.
    Vector diff = getDifferenceNormalized(v1, v2);
    return getNorm(diff);
  }


  /**
   * 
   * @param v1
   * @param v2
   * @return absolute distance between two vectors v1 and v2, taking the screen wraparound into
   *         account
   */
  public static final double getDistance(IPositionable v1, IPositionable v2) {
    return getDistance(v1.getPosition().getCurVector(), v2.getPosition().getCurVector());
  }

  /**
   * Calculate norm of vector.
   * 
   * @param v
   * @return the norm of the vector
   */
  public static final double getNorm(Vector v) {
    return Math.sqrt((v.x * v.x) + (v.y * v.y));
  }

  /**
   * Calculate the scalar product of two vectors.
   * 
   * @param v1
   * @param v2
   * 
   * @return the scalar product
   */
  public static final double getScalarProduct(Vector v1, Vector v2) {
    return (v1.x * v2.x) + (v1.y * v2.y);
  }


  /**
   * Calculates the angle between two vectors in the range 0..pi.
   * 
   * @param v1 first vector
   * @param v2 second vector
   * @return the angle in the range 0..pi
   */
  public static final double getAngleBetween(Vector v1, Vector v2) {
    double scalarProd = getScalarProduct(v1, v2);
    double normSource = getNorm(v1);
    double normTarget = getNorm(v2);

    // If either vector has zero length, the quotient is 0/0 and the result is NaN.
    return Math.acos(scalarProd / (normSource * normTarget));
  }

  /**
   * @param source IPositionable
   * @param target IPositionable
   * @return the direction from source to target in range -pi..pi
   */
  public static final double getAngle(IPositionable source, IPositionable target) {
    return getAngle(source.getPosition().getCurVector(), target.getPosition().getCurVector());
  }

  /**
   * @param source Vector 1
   * @param target Vector 2
   * @return the direction of the difference vector from source to target in the range -pi..pi
   */
  public static final double getAngle(Vector source, Vector target) {
    // The wrapped difference, as getDistance uses, so the angle points the short way.
    Vector diff = getDifferenceNormalized(source, target);

    // this method will take the signs of the differences into account to
    // determine which quadrant the resulting vector is in.
    return Math.atan2(diff.y, diff.x);
  }

  /**
   * @param from Vector 1
   * @param to Vector 2
   * @return the difference vector between Vector from and Vector to (i.e. the vector that has to be
   *         added to from to get to)
   */
  public static final Vector getDifference(Vector from, Vector to) {
    return new Vector(to.x - from.x, to.y - from.y);

  }


  /**
   * Use this method if positions are subject of wraparound on the 1024*768 screen area.
   *
   * @param from Vector 1
   * @param to Vector 2
   * @return the difference vector between Vector from and Vector to (i.e. the vector that has to be
   *         added to from to get to)
   */
  public static final Vector getDifferenceNormalized(final Vector from, final Vector to) {
    int dx = to.x - from.x;
    int dy = to.y - from.y;

    // we try the "inner" vector or the "outer" vector with the wraparound
    // dx == +512 as result of the difference actually is a representation of +/- 512
    // we will use the signed values

    while (dx < -512) {
      dx += GameInfo.EXTENT_X;
    }
    while (dx > 511) {
      dx -= GameInfo.EXTENT_X;
    }
    // Same folding for the height of 768, so dy ends in -384..383.
    while (dy < -384) {
      dy += GameInfo.EXTENT_Y;
    }
    while (dy > 383) {
      dy -= GameInfo.EXTENT_Y;
    }
    return new Vector(dx, dy);
  }

}
