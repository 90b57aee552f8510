/*
 * Pooled zigzag streak drawn as textured quads. obtain reuses or creates a Trail, aims it from the
 * origin to the end point, lays five path points with the middle three pushed 50 units to
 * alternating sides of the line, and fills vertices with three bands of four quads each: a core in
 * topColor at full alpha and two bottomColor fringes, one on each side, that reach further out and
 * drop to zero alpha at their outer edge. Every vertex holds five floats: x, y, packed colour, u
 * and v.
 */
package particles;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import boss.BattleScene;
import game.PoolPoint;
import game.EnumMappings;
import physics.Actor;

import java.util.ArrayList;

public final class Trail extends DrawObject {
  public int sign;
  /**
   * Three bands of 80 floats each: core, minus-normal fringe, plus-normal fringe.
   */
  public final float[] vertices;
  /**
   * Start of the second band, 80; the third band starts at twice this.
   */
  public final int vertexOffset;
  /**
   * Five path points: index 0 is the origin, 1 to 3 the zigzag corners, and the remaining one the
   * end.
   */
  public final ArrayList<PoolPoint> points;
  public final PoolPoint end;
  /**
   * Unit perpendicular to direction, used to offset every vertex sideways.
   */
  public final PoolPoint normal;
  public float halfWidth;

  public static final int TYPE = 0;

  public Trail() {
    points = new ArrayList<>();
    end = new PoolPoint();
    normal = new PoolPoint();
    // 240 = 3 bands × 4 segments × 4 vertices × 5 floats; changing the number of points needs this
    // size changed too.
    vertices = new float[240];
    vertexOffset = vertices.length / 3;
    // Radius 30 at construction, but obtain zeroes it on every use.
    body = new Actor(new PoolPoint(0, 0), 30.f);

    for (int i = 0; i < 5; i++) {
      points.add(new PoolPoint());
    }

    halfWidth = 0.5f;
  }

  public static Trail obtain(
      float originX,
      float originY,
      float endX,
      float endY,
      TextureRegion region,
      float[] topColor,
      float[] bottomColor,
      short durationScale) {
    DrawObject result = null;

    // Takes the Trail nearest the end of the free pool; a new one is built only when none is free.
    for (int i = freePool.size() - 1; i >= 0; i--) {
      DrawObject candidate = (DrawObject) freePool.get(i);

      if (candidate instanceof Trail) {
        result = candidate;
        break;
      }
    }

    if (result == null) {
      result = new Trail();
    } else {
      freePool.remove(result);
    }

    activePool.add(result);

    // Keeps the current rotation and resets remaining and stopped; the NaN direction is
    // overwritten below from origin to end.
    result.setTransform(result.rotation, Float.NaN, Float.NaN);

    Trail trail = (Trail) result;
    trail.type = 12;
    // Base duration 20, adjusted by scaleDuration according to durationScale.
    trail.duration = scaleDuration(20.f, durationScale);
    trail.body.position.x = endX;
    trail.body.position.y = endY;
    ((Actor) trail.body).radius = 0.f;
    trail.charged = false;
    trail.halfWidth = 0.5f;
    trail.end.x = endX;
    trail.end.y = endY;

    // Straight-line length from origin to end. When origin equals end this is 0, and the divisions
    // below give NaN for direction, normal and every vertex derived from them.
    float distance =
        (float)
            Math.sqrt(
                Math.pow(trail.end.x - originX, 2) + Math.pow(trail.end.y - originY, 2));

    trail.direction[0] = (trail.end.x - originX) / distance;
    trail.direction[1] = (trail.end.y - originY) / distance;
    // Normal is direction turned a quarter turn: direction (1, 0) gives normal (0, 1).
    trail.normal.x = -trail.direction[1];
    trail.normal.y = trail.direction[0];
    trail.points.get(0).x = originX;
    trail.points.get(0).y = originY;
    PoolPoint last = (PoolPoint) EnumMappings.getFromEnd(1, trail.points);
    last.x = trail.end.x;
    last.y = trail.end.y;
    // Random first side for the zigzag.
    trail.sign = BattleScene.random.nextBoolean() ? 1 : -1;

    // Inner points zigzag to alternating sides of the straight line.
    for (int i = 1; i < 4; i++) {
      // Example: origin (0, 0), end (400, 0) and sign 1 give inner points (100, 50), (200, -50),
      // (300, 50).
      trail.points.get(i).x =
          originX
              + (trail.direction[0] * distance / 4.f)
                  * i;

      trail.points.get(i).y =
          originY
              + (trail.direction[1] * distance / 4.f)
                  * i;

      trail.points.get(i).x += trail.normal.x * 50.f * trail.sign;
      trail.points.get(i).y += trail.normal.y * 50.f * trail.sign;
      trail.sign *= -1;
    }

    // Core band: segment i fills floats i*20 to i*20+19 with four corners, p(i) minus normal*20,
    // p(i+1) minus, p(i+1) plus, then p(i) plus, using UV corners (u, v), (u2, v), (u2, v2), (u,
    // v2).
    for (int i = 0; i < trail.points.size() - 1; i++) {
      trail.vertices[(i * 20) + 0] =
          trail.points.get(i).x
              - (trail.normal.x * 20.f)
      ;

      // Vertex y is 1422 minus the offset y; with p(0) = (0, 0) and normal (0, 1) this corner gets
      // 1422 - (0 - 20) = 1442.
      trail.vertices[(i * 20) + 1] =
          1422.f
              - (trail.points.get(i).y
                  - (trail.normal.y * 20.f));

      // Colour channels given as 0 to 1 floats are scaled to 0 to 255, with alpha 255 throughout
      // the core band.
      trail.vertices[(i * 20) + 2] =
          Color.toFloatBits(
              (int) (topColor[0] * 255), (int) (topColor[1] * 255), (int) (topColor[2] * 255), 255);

      trail.vertices[(i * 20) + 3] = region.u;
      trail.vertices[(i * 20) + 4] = region.v;

      // The offset drops to 0 when p(i+1) is the last point, so the final segment narrows to the
      // end point and its quad collapses to a triangle.
      trail.vertices[(i * 20) + 5] =
          trail.points.get(i + 1).x
              - (trail.normal.x
                  * (i + 1 == trail.points.size() - 1 ? 0.f : 20.f));

      trail.vertices[(i * 20) + 6] =
          1422.f
              - (trail.points.get(i + 1).y
                  - (trail.normal.y
                      * (i + 1 == trail.points.size() - 1 ? 0.f : 20.f)));

      trail.vertices[(i * 20) + 7] =
          Color.toFloatBits(
              (int) (topColor[0] * 255), (int) (topColor[1] * 255), (int) (topColor[2] * 255), 255);

      trail.vertices[(i * 20) + 8] = region.u2;
      trail.vertices[(i * 20) + 9] = region.v;

      trail.vertices[(i * 20) + 10] =
          trail.points.get(i + 1).x
              + (trail.normal.x
                  * (i + 1 == trail.points.size() - 1 ? 0.f : 20.f));

      trail.vertices[(i * 20) + 11] =
          1422.f
              - (trail.points.get(i + 1).y
                  + (trail.normal.y
                      * (i + 1 == trail.points.size() - 1 ? 0.f : 20.f)));

      trail.vertices[(i * 20) + 12] =
          Color.toFloatBits(
              (int) (topColor[0] * 255), (int) (topColor[1] * 255), (int) (topColor[2] * 255), 255);

      trail.vertices[(i * 20) + 13] = region.u2;
      trail.vertices[(i * 20) + 14] = region.v2;

      trail.vertices[(i * 20) + 15] =
          trail.points.get(i).x + (trail.normal.x * 20.f);

      trail.vertices[(i * 20) + 16] =
          1422.f
              - (trail.points.get(i).y + (trail.normal.y * 20.f));

      trail.vertices[(i * 20) + 17] =
          Color.toFloatBits(
              (int) (topColor[0] * 255), (int) (topColor[1] * 255), (int) (topColor[2] * 255), 255);

      trail.vertices[(i * 20) + 18] = region.u;
      trail.vertices[(i * 20) + 19] = region.v2;
    }

    // Fringe on the minus-normal side in bottomColor: its inner corners repeat the core's
    // minus-side edge at alpha 255, and its outer corners lie four times as far out at alpha 0, so
    // the colour fades outward.
    for (int i = 0; i < trail.points.size() - 1; i++) {
      trail.vertices[(trail.vertexOffset + (i * 20)) + 0] =
          trail.points.get(i).x
              - (trail.normal.x * 20.f)
      ;

      trail.vertices[(trail.vertexOffset + (i * 20)) + 1] =
          1422.f
              - (trail.points.get(i).y
                  - (trail.normal.y * 20.f));

      trail.vertices[(trail.vertexOffset + (i * 20)) + 2] =
          Color.toFloatBits(
              (int) (bottomColor[0] * 255),
              (int) (bottomColor[1] * 255),
              (int) (bottomColor[2] * 255),
              255);

      trail.vertices[(trail.vertexOffset + (i * 20)) + 3] = region.u;
      trail.vertices[(trail.vertexOffset + (i * 20)) + 4] = region.v;

      trail.vertices[(trail.vertexOffset + (i * 20)) + 5] =
          trail.points.get(i + 1).x
              - (trail.normal.x
                  * (i + 1 == trail.points.size() - 1 ? 0.f : 20.f));

      trail.vertices[(trail.vertexOffset + (i * 20)) + 6] =
          1422.f
              - (trail.points.get(i + 1).y
                  - (trail.normal.y
                      * (i + 1 == trail.points.size() - 1 ? 0.f : 20.f)));

      trail.vertices[(trail.vertexOffset + (i * 20)) + 7] =
          Color.toFloatBits(
              (int) (bottomColor[0] * 255),
              (int) (bottomColor[1] * 255),
              (int) (bottomColor[2] * 255),
              255);

      trail.vertices[(trail.vertexOffset + (i * 20)) + 8] = region.u2;
      trail.vertices[(trail.vertexOffset + (i * 20)) + 9] = region.v;

      // Outer x comes from EnumMappings.subtractProduct with the same width and factor 4; the y
      // beside it applies the factor directly, e.g. width 20 and normal y 1 give 1422 - (y - 80).
      trail.vertices[(trail.vertexOffset + (i * 20)) + 10] =
          EnumMappings.subtractProduct(
              trail.normal.x,
              i + 1 == trail.points.size() - 1 ? 0.f : 20.f,
              4.f,
              trail.points.get(i + 1).x);

      trail.vertices[(trail.vertexOffset + (i * 20)) + 11] =
          1422.f
              - (trail.points.get(i + 1).y
                  - (trail.normal.y
                      * (i + 1 == trail.points.size() - 1 ? 0.f : 20.f)
                      * 4));

      // Alpha 0 on both outer corners of each fringe quad.
      trail.vertices[(trail.vertexOffset + (i * 20)) + 12] =
          Color.toFloatBits(
              (int) (bottomColor[0] * 255),
              (int) (bottomColor[1] * 255),
              (int) (bottomColor[2] * 255),
              0);

      trail.vertices[(trail.vertexOffset + (i * 20)) + 13] = region.u2;
      trail.vertices[(trail.vertexOffset + (i * 20)) + 14] = region.v2;

      trail.vertices[(trail.vertexOffset + (i * 20)) + 15] =
          EnumMappings.subtractProduct(trail.normal.x, 20.f, 4.f, trail.points.get(i).x);

      trail.vertices[(trail.vertexOffset + (i * 20)) + 16] =
          1422.f
              - (trail.points.get(i).y - (trail.normal.y * 20.f * 4));

      trail.vertices[(trail.vertexOffset + (i * 20)) + 17] =
          Color.toFloatBits(
              (int) (bottomColor[0] * 255),
              (int) (bottomColor[1] * 255),
              (int) (bottomColor[2] * 255),
              0);

      trail.vertices[(trail.vertexOffset + (i * 20)) + 18] = region.u;
      trail.vertices[(trail.vertexOffset + (i * 20)) + 19] = region.v2;
    }

    // Mirror of the second band on the plus-normal side, with outer x from
    // EnumMappings.multiplyAdd.
    for (int i = 0; i < trail.points.size() - 1; i++) {
      trail.vertices[(trail.vertexOffset * 2 + (i * 20)) + 0] =
          trail.points.get(i).x + (trail.normal.x * 20.f);

      trail.vertices[(trail.vertexOffset * 2 + (i * 20)) + 1] =
          1422.f
              - (trail.points.get(i).y + (trail.normal.y * 20.f));

      trail.vertices[(trail.vertexOffset * 2 + (i * 20)) + 2] =
          Color.toFloatBits(
              (int) (bottomColor[0] * 255),
              (int) (bottomColor[1] * 255),
              (int) (bottomColor[2] * 255),
              255);

      trail.vertices[(trail.vertexOffset * 2 + (i * 20)) + 3] = region.u;
      trail.vertices[(trail.vertexOffset * 2 + (i * 20)) + 4] = region.v;

      trail.vertices[(trail.vertexOffset * 2 + (i * 20)) + 5] =
          trail.points.get(i + 1).x
              + (trail.normal.x
                  * (i + 1 == trail.points.size() - 1 ? 0.f : 20.f));

      trail.vertices[(trail.vertexOffset * 2 + (i * 20)) + 6] =
          1422.f
              - (trail.points.get(i + 1).y
                  + (trail.normal.y
                      * (i + 1 == trail.points.size() - 1 ? 0.f : 20.f)));

      trail.vertices[(trail.vertexOffset * 2 + (i * 20)) + 7] =
          Color.toFloatBits(
              (int) (bottomColor[0] * 255),
              (int) (bottomColor[1] * 255),
              (int) (bottomColor[2] * 255),
              255);

      trail.vertices[(trail.vertexOffset * 2 + (i * 20)) + 8] = region.u2;
      trail.vertices[(trail.vertexOffset * 2 + (i * 20)) + 9] = region.v;

      trail.vertices[(trail.vertexOffset * 2 + (i * 20)) + 10] =
          EnumMappings.multiplyAdd(
              trail.normal.x,
              i + 1 == trail.points.size() - 1 ? 0.f : 20.f,
              4.f,
              trail.points.get(i + 1).x);

      // On the final segment the width is 0, so this y and the inner corner's y are both 1422
      // minus the end point's y.
      trail.vertices[(trail.vertexOffset * 2 + (i * 20)) + 11] =
          1422.f
              - (trail.points.get(i + 1).y
                  + (trail.normal.y
                      * (i + 1 == trail.points.size() - 1 ? 0.f : 20.f)
                      * 4));

      trail.vertices[(trail.vertexOffset * 2 + (i * 20)) + 12] =
          Color.toFloatBits(
              (int) (bottomColor[0] * 255),
              (int) (bottomColor[1] * 255),
              (int) (bottomColor[2] * 255),
              0);

      trail.vertices[(trail.vertexOffset * 2 + (i * 20)) + 13] = region.u2;
      trail.vertices[(trail.vertexOffset * 2 + (i * 20)) + 14] = region.v2;

      trail.vertices[(trail.vertexOffset * 2 + (i * 20)) + 15] =
          EnumMappings.multiplyAdd(trail.normal.x, 20.f, 4.f, trail.points.get(i).x);

      trail.vertices[(trail.vertexOffset * 2 + (i * 20)) + 16] =
          1422.f
              - (trail.points.get(i).y + (trail.normal.y * 20.f * 4));

      trail.vertices[(trail.vertexOffset * 2 + (i * 20)) + 17] =
          Color.toFloatBits(
              (int) (bottomColor[0] * 255),
              (int) (bottomColor[1] * 255),
              (int) (bottomColor[2] * 255),
              0);

      trail.vertices[(trail.vertexOffset * 2 + (i * 20)) + 18] = region.u;
      trail.vertices[(trail.vertexOffset * 2 + (i * 20)) + 19] = region.v2;
    }

    // The trail is already in the active pool; recycle moves it back to the free pool.
    return trail;
  }

}
