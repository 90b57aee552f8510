/*
 * Pooled draw object placed on a circle of given radius around an origin point. obtain reuses the
 * Marker nearest the end of the free pool or constructs one, moves it to the active pool, then
 * init sets its position and every Marker field. copy goes through the copy constructor, which
 * adds the Marker fields to those DrawObject copies.
 */
package particles;

import game.PoolPoint;
import physics.Actor;

public class Marker extends DrawObject {
  public PoolPoint origin;
  public float radius;
  public float angle;
  public float angularSpeed;
  public float decay;
  public float length;

  /**
   * Allocates the origin and Actor body that init writes into; init later replaces origin with the
   * caller's point.
   */
  public Marker() {
    origin = new PoolPoint();
    body = new Actor(new PoolPoint(0, 0), 0.f);
  }

  public static Marker obtain(
      PoolPoint origin,
      float radius,
      float bodyRadius,
      float angularSpeed,
      float decay,
      float angle,
      float length) {
    DrawObject result = null;

    for (int i = freePool.size() - 1; i >= 0; i--) {
      DrawObject candidate = (DrawObject) freePool.get(i);

      if (candidate instanceof Marker) {
        result = candidate;
        break;
      }
    }

    if (result == null) {
      result = new Marker();
    } else {
      freePool.remove(result);
    }

    activePool.add(result);

    Marker marker = (Marker) result;
    marker.init(origin, radius, bodyRadius, angularSpeed, decay, angle, length);

    return marker;
  }

  public Marker copy() {
    return new Marker(this);
  }

  public final void init(
      PoolPoint origin,
      float radius,
      float bodyRadius,
      float angularSpeed,
      float decay,
      float angle,
      float length) {
    // Stores the caller's PoolPoint by reference.
    this.origin = origin;

    // Place the body on the circle around the origin.
    body.position.x = (float) (Math.cos(angle) * radius + origin.x);
    body.position.y = (float) (Math.sin(angle) * radius + origin.y);

    this.radius = radius;
    ((Actor) body).radius = bodyRadius;
    this.angularSpeed = angularSpeed;
    this.angle = angle;
    this.decay = decay;
    this.length = length;
    this.type = 9;
  }

  public Marker(Marker other) {
    super(other);
    this.origin = other.origin.canonicalize();
    this.radius = other.radius;
    this.angle = other.angle;
    this.angularSpeed = other.angularSpeed;
    this.decay = other.decay;
    this.length = other.length;
  }
}
