/*
 * Pooled arrow-shaped draw object with two shared hitbox outlines. The static block first builds
 * the eight-point normal outline, then a large outline of fresh points copied from it and doubled.
 * obtain takes an Arrow from the free pool or makes one, moves it to the active pool, and points
 * its hitbox at the outline matching its variant.
 */
package particles;

import game.PoolPoint;
import physics.Hitbox;

public final class Arrow extends DrawObject {
  public int lifetime;
  public float intensity;
  public int variant;

  public static final Hitbox normalHitbox;

  static {
    PoolPoint[] points = new PoolPoint[8];
    points[0] = new PoolPoint(-75, -17);
    points[1] = new PoolPoint(-45, -3);
    points[2] = new PoolPoint(0, 2);
    points[3] = new PoolPoint(45, -3);
    points[4] = new PoolPoint(75, -17);
    points[5] = new PoolPoint(45, 8);
    points[6] = new PoolPoint(0, 20);
    points[7] = new PoolPoint(-45, 8);
    normalHitbox = new Hitbox(points);
    Hitbox hitbox = new Hitbox(new PoolPoint(0, 0));
    // Fresh PoolPoint copies stop the doubling below from changing normalHitbox; (-75, -17)
    // becomes (-150, -34) only in the large outline.
    hitbox.points = new PoolPoint[normalHitbox.points.length];

    for (int i = 0; i < hitbox.points.length; i++) {
      hitbox.points[i] = new PoolPoint(normalHitbox.points[i].x, normalHitbox.points[i].y);
    }

    // The large hitbox is the normal one scaled up twice.
    for (PoolPoint point : hitbox.points) {
      point.x *= 2.f;
      point.y *= 2.f;
    }

    largeHitbox = hitbox;
  }

  public static Arrow obtain(float x, float y, float speed, byte variant) {
    DrawObject result = null;

    // Takes the Arrow nearest the end of the free pool.
    for (int i = freePool.size() - 1; i >= 0; i--) {
      DrawObject candidate = (DrawObject) freePool.get(i);

      if (candidate instanceof Arrow) {
        result = candidate;
        break;
      }
    }

    if (result == null) {
      result = new Arrow();
      result.body = new Hitbox();
    } else {
      freePool.remove(result);
    }

    activePool.add(result);

    Arrow arrow = (Arrow) result;
    arrow.setTransform(arrow.rotation, 0.f, 0.f);
    arrow.type = 8;
    arrow.variant = variant;
    // Variant 0 gets lifetime 15 and the normal outline; every other variant gets 30 and the large
    // one. All arrows of one size share that points array.
    arrow.lifetime = variant == 0 ? 15 : 30;
    ((Hitbox) arrow.body).points = variant == 0 ? normalHitbox.points : largeHitbox.points;
    arrow.body.position.x = x;
    arrow.body.position.y = y;
    arrow.speed = speed;
    arrow.intensity = 1.f;

    return arrow;
  }

  public static final Hitbox largeHitbox;
}
