package particles;

import game.Geometry;
import game.PoolPoint;
import physics.Body;

import java.util.ArrayList;

public abstract class DrawObject {
  public static ArrayList getActivePool() {
    return activePool;
  }

  public static ArrayList getFreePool() {
    return freePool;
  }

  /**
   * The duration is multiplied by a factor that Geometry.clampedLerp derives from durationScale.
   */
  public static float scaleDuration(float duration, short durationScale) {
    return Geometry.clampedLerp(1.f, 15.f, 1.f, 2.f, durationScale) * duration;
  }

  public void update() {}

  /**
   * Direction becomes the unit x axis rotated by the angle. remaining returns to 0.6 and the object
   * is no longer stopped.
   */
  public final void setRotation(float newRotation) {
    direction[0] = 1.f;
    direction[1] = 0.f;
    Geometry.rotate(direction, newRotation);
    rotation = newRotation;
    remaining = 0.6f;
    stopped = false;
  }

  /**
   * Direction is stored as given, not normalised; the callers here pass zero or NaN.
   */
  public void setTransform(float newRotation, float dx, float dy) {
    rotation = newRotation;
    direction[0] = dx;
    direction[1] = dy;
    remaining = 0.6f;
    stopped = false;
  }

  /**
   * Fields keep their values, and each obtain method overwrites the ones it uses.
   */
  public final void recycle() {
    activePool.remove(this);
    freePool.add(this);
  }

  public final void setPosition(float x, float y) {
    anchor.x = x;
    anchor.y = y;

    float distance =
        (float)
            Math.sqrt(
                Math.pow(anchor.x - body.position.x, 2) + Math.pow(anchor.y - body.position.y, 2));

    // A zero distance keeps the previous direction instead of dividing by zero.
    if (distance > 0) {
      direction[0] = (anchor.x - body.position.x) / distance;
      direction[1] = (anchor.y - body.position.y) / distance;
    }
  }

  public DrawObject() {}

  /**
   * Direction gets its own array; speed, charged, stopped and anchor are not copied.
   */
  public DrawObject(DrawObject other) {
    this.type = other.type;
    this.direction = new float[] {other.direction[0], other.direction[1]};
    this.rotation = other.rotation;
    this.body = other.body.copy();
    this.duration = other.duration;
    this.maxRadius = other.maxRadius;
    this.remaining = other.remaining;
  }

  public int type;
  public Body body;
  public boolean charged;
  public float rotation;
  public float[] direction = new float[] {0.f, -1.f};
  public float duration;
  public float speed;
  public float maxRadius;
  public float remaining;
  public boolean stopped;
  public final PoolPoint anchor = new PoolPoint();
  // Recycled objects waiting to be reused by the obtain methods.
  public static final ArrayList freePool = new ArrayList();
  // Objects currently in use.
  public static final ArrayList activePool = new ArrayList();
}
