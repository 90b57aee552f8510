package particles;

import game.PoolPoint;
import geom.Point2;
import physics.Actor;

public final class Explosion extends DrawObject {
  public PoolPoint center;
  public float life;
  public Point2[] trail;
  public float turnRate;

  /**
   * Reuses a free Explosion or builds a new one; the 30 trail points, the center and the Actor body
   * are allocated only when it is new.
   */
  public static Explosion obtain(
      float x, float y, float speed, float turnRate, float radius, short durationScale) {
    DrawObject result = null;

    for (int i = freePool.size() - 1; i >= 0; i--) {
      DrawObject candidate = (DrawObject) freePool.get(i);

      if (candidate instanceof Explosion) {
        result = candidate;
        break;
      }
    }

    if (result == null) {
      result = new Explosion();
      ((Explosion) result).trail = new Point2[30];

      for (int i = 0; i < ((Explosion) result).trail.length; i++) {
        ((Explosion) result).trail[i] = new Point2();
      }

      ((Explosion) result).center = new PoolPoint();
      result.body = new Actor(new PoolPoint(0, 0), 0.f);
    } else {
      freePool.remove(result);
    }

    activePool.add(result);

    // Sets direction to (1, 0), remaining to 0.6 and clears stopped.
    result.setRotation(0.f);

    Explosion explosion = (Explosion) result;
    explosion.type = 13;
    // Base duration 120, scaled by durationScale.
    explosion.duration = scaleDuration(120.f, durationScale);
    explosion.body.position.x = x;
    explosion.body.position.y = y;
    explosion.speed = speed;
    explosion.charged = false;
    ((Actor) explosion.body).radius = 0.f;

    // All trail points start at the centre. The body's radius, zeroed above, then takes the
    // radius argument.
    for (int i = 0; i < explosion.trail.length; i++) {
      explosion.trail[i].x = x;
      explosion.trail[i].y = y;
    }

    ((Actor) explosion.body).radius = radius;
    // Fixed at 40 whatever radius is passed.
    explosion.maxRadius = 40.f;
    explosion.center.x = x;
    explosion.center.y = y;
    explosion.life = 1.f;
    explosion.turnRate = turnRate;

    return explosion;
  }

  /**
   * Sixteen points shared by every Explosion, created once.
   */
  public static final Point2[] splineBuffer = new Point2[16];

  static {
    for (int i = 0; i < splineBuffer.length; i++) {
      splineBuffer[i] = new Point2();
    }
  }
}
