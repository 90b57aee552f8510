/*
 * Pooled draw object placed on a circle around a shared center point. obtain reuses the Ring
 * nearest the end of the free pool or builds one with its own Actor body, moves it to the active
 * pool, and writes its position, radii, width, angle and spin.
 */
package particles;

import game.PoolPoint;
import physics.Actor;

public final class Ring extends DrawObject {
  public PoolPoint center;
  public float radius;
  public float width;
  public float angle;
  public boolean tethered;
  public float flash;
  public float spin;

  /**
   * Reuses a free Ring or builds one. Tethered and flash are reset on every use, so no progress
   * carries over.
   */
  public static Ring obtain(
      PoolPoint center, float radius, float outRadius, float width, float angle, float spin) {
    DrawObject result = null;

    for (int i = freePool.size() - 1; i >= 0; i--) {
      DrawObject candidate = (DrawObject) freePool.get(i);

      if (candidate instanceof Ring) {
        result = candidate;
        break;
      }
    }

    if (result == null) {
      result = new Ring();
      ((Ring) result).center = new PoolPoint();
      ((Ring) result).flash = 0.f;
      result.body = new Actor(new PoolPoint(0, 0), 0.f);
    } else {
      freePool.remove(result);
    }

    activePool.add(result);

    Ring ring = (Ring) result;
    // The caller's center is kept by reference, replacing any point the Ring held.
    ring.center = center;
    // With angle 0, radius 50 and center (10, 10), the body lands at (60, 10).
    ring.body.position.x = (float) (Math.cos(angle) * radius + center.x);
    ring.body.position.y = (float) (Math.sin(angle) * radius + center.y);
    // The body's radius, set next, takes outRadius.
    ring.radius = radius;
    ((Actor) ring.body).radius = outRadius;
    ring.width = width;
    ring.angle = angle;
    ring.tethered = false;
    ring.flash = 0.f;
    ring.type = 9;
    ring.spin = spin;

    return ring;
  }
}
