/*
 * Static 2D geometry and easing helpers: segment projection and distance, orientation tests,
 * point-in-polygon, rotation, interpolation with clamping, and easing curves. Several methods
 * write their results or temporary values into the shared static scratch objects, so a caller must
 * read scratchB or scratchDir before the next call. pointSegmentDistanceSquared overwrites
 * scratchA, so polygonContains and segmentDistance overwrite it too.
 */
package game;

public abstract class Geometry {
   public static final PoolPoint scratchA = new PoolPoint();
   public static final PoolPoint scratchB = new PoolPoint();
   public static final PoolPoint scratchDir = new PoolPoint();
   public static final float[] scratchFloats = new float[4];

   // Stores the point of segment start-end closest to point in scratchB.
   public static void closestPointOnSegment(PoolPoint start, PoolPoint end, PoolPoint point) {
      float dx = end.x - start.x;
      float dy = end.y - start.y;
      PoolPoint direction = scratchA;
      direction.x = dx;
      direction.y = dy;
      double lengthSquared = dy * dy + dx * dx;
      PoolPoint result = scratchB;
      if(lengthSquared == 0.0D) {
         result.x = start.x;
         result.y = start.y;
      } else {
         // t is the projection of point onto the segment, as a fraction of its length. For start
         // (0,0), end (10,0) and point (4,3), t is 0.4 and the result is (4,0). A negative t snaps
         // to start and a t above 1 snaps to end.
         float t = (float)(((point.y - start.y) * direction.y + (point.x - start.x) * direction.x) / lengthSquared);
         if((double)t < 0.0D) {
            result.x = start.x;
            result.y = start.y;
         } else if((double)t > 1.0D) {
            result.x = end.x;
            result.y = end.y;
         } else {
            result.x = direction.x * t + start.x;
            result.y = t * direction.y + start.y;
         }
      }
   }

   /**
    * Sign of the cross product, as -1, 0 or 1. With origin (0,0), target (1,0) and point (0,1) it
    * returns 1. A point on the line through origin and target returns 0.
    */
   public static double orientation(PoolPoint point, PoolPoint origin, PoolPoint target) {
      float targetX = target.x;
      float originX = origin.x;
      float pointY = point.y;
      float originY = origin.y;
      float targetY = target.y;
      return (double)Math.signum((targetX - originX) * (pointY - originY) - (point.x - originX) * (targetY - originY));
   }

   /**
    * Rotates vector[0] and vector[1] in place, counterclockwise for positive degrees, so (1,0) at
    * 90 becomes about (0,1).
    */
   public static void rotate(float[] vector, double degrees) {
      double radians = Math.toRadians(degrees);
      double cos = Math.cos(radians);
      double sin = Math.sin(radians);
      float x = vector[0];
      float y = vector[1];
      vector[0] = (float)((double)x * cos - (double)y * sin);
      vector[1] = (float)((double)y * cos + (double)x * sin);
   }

   public static float interpolateAt(float x0, float x1, float y0, float y1, float x) {
      // Equal x0 and x1 divide by zero, which for floats gives infinity or NaN rather than an
      // exception.
      float ratio = (x - x0) / (x1 - x0);
      return EnumMappings.scaleAndOffset(y1, y0, ratio, y0);
   }

   public static float clampedLerp(float x0, float x1, float y0, float y1, float x) {
      float ratio = (x - x0) / (x1 - x0);
      float value = EnumMappings.scaleAndOffset(y1, y0, ratio, y0);
      // Clamps the result into the range between y0 and y1, in either order. With y0 = 0 and y1 =
      // 10, a value of 12 returns 10 and -3 returns 0.
      if(value > y0 && value > y1) {
         return y0 > y1?y0:y1;
      }

      if(value < y0 && value < y1) {
         return y0 < y1?y0:y1;
      }

      return value;
   }

   public static float easeOutCurve(float duration, float from, float to, float time) {
      // The ratio is (time - duration) / -duration, so time = duration gives 0 and time = 0 gives
      // 1. base equals that ratio once it is clamped to 0 to 1.
      float progress = clampedLerp(duration, 0.0F, 0.0F, 1.0F, time);
      float base = Math.abs(progress - 1.0F) * -1.0F + 1.0F;
      // 1 - sqrt(1 - base²). For example, base 0.6 gives 1 - 0.8 = 0.2, so the curve starts
      // slowly.
      float eased = (float)(1.0D - Math.pow(1.0D - Math.pow((double)base, 2.0D), 0.5D));
      return clampedLerp(0.0F, 1.0F, from, to, eased);
   }

   public static float easeInCurve(float duration, float from, float to, float time) {
      float progress = clampedLerp(duration, 0.0F, 0.0F, 1.0F, time);
      // sqrt(1 - (1 - p)²). For example, p 0.4 gives sqrt(0.64) = 0.8, so the curve rises fast at
      // first.
      float eased = (float)Math.pow(1.0D - Math.pow(1.0D - (double)progress, 2.0D), 0.5D);
      return clampedLerp(0.0F, 1.0F, from, to, eased);
   }

   public static float easeInOutQuad(float duration, float from, float to, float time) {
      float eased;
      // Below the halfway point the value is 2p², so p 0.25 gives 0.125. Above it, the value is 1
      // - 2(p - 1)², so p 0.75 gives 0.875.
      if(clampedLerp(duration, 0.0F, 0.0F, 1.0F, time) < 0.5F) {
         eased = clampedLerp(duration, 0.0F, 0.0F, 1.0F, time) * 2.0F;
         eased = (float)(Math.pow((double)eased, 2.0D) * 0.5D);
         return clampedLerp(0.0F, 1.0F, from, to, eased);
      } else {
         eased = clampedLerp(duration, 0.0F, 0.0F, 1.0F, time) - 1.0F;
         eased *= 2.0F;
         eased = (float)(Math.pow((double)eased, 2.0D) * -0.5D + 1.0D);
         return clampedLerp(0.0F, 1.0F, from, to, eased);
      }
   }

   public static boolean pointInRect(float px, float py, float rectX, float rectY, float width, float height) {
      // Strict comparisons, so points exactly on an edge are outside.
      return rectX < px && px < rectX + width && rectY < py && py < rectY + height;
   }

   public static double angle(float x1, float y1, float x2, float y2) {
      double dy = (double)(y2 - y1);
      // Angle from the first point to the second, in radians between -π and π.
      return Math.atan2(dy, (double)(x2 - x1));
   }

   public static float distanceXY(float x1, float y1, float x2, float y2) {
      double dxSquared = Math.pow((double)(x1 - x2), 2.0D);
      return (float)Math.sqrt(dxSquared + Math.pow((double)(y1 - y2), 2.0D));
   }

   public static float easeInOutSine(float t) {
      // Maps 0 to 0, 0.5 to 0.5 and 1 to 1 along a half sine wave.
      double sine = Math.sin(((double)t - 0.5D) * 3.141592653589793D);
      return (float)(sine / 2.0D + 0.5D);
   }

   public static float sigmoid(float t) {
      // Centered at t = 0.5, which gives 0.5. The ends do not reach 0 and 1: t = 0 gives about
      // 0.006.
      double arc = Math.atan((double)(t * 10.0F - 5.0F));
      return (float)(arc * 0.36000001430511475D + 0.5D);
   }

   public static double circleEase(double t, double exponent) {
      // sqrt(1 - (1 - t)^exponent). With exponent 2 and t 0.4 this gives 0.8. A negative value
      // under the root yields NaN.
      double value = 1.0D - Math.pow(-t + 1.0D, exponent);
      return Math.sqrt(value);
   }

   // Stores the unit vector pointing from "from" to "to" in scratchDir.
   public static void normalizeDirection(PoolPoint from, PoolPoint to) {
      PoolPoint direction = scratchDir;
      direction.x = to.x - from.x;
      direction.y = to.y - from.y;
      // Coincident points give a length of 0, so the division produces NaN components.
      float length = distanceBetween(from, to);
      direction.x /= length;
      direction.y /= length;
   }

   public static PoolPoint orbitPosition(float elevation, float azimuth) {
      PoolPoint position = new PoolPoint();
      // The azimuth is shifted by 90 degrees and negated, so elevation 0 and azimuth 0 put the
      // point at (400, 711, -1080), straight along -z from the center.
      float azimuthRadians = (float)Math.toRadians((double)(azimuth + 90.0F)) * -1.0F;
      double elevationRadians = (double)(float)Math.toRadians((double)elevation);
      // The point lies on a sphere of radius 1280 centered at (400, 711, 200). Elevation 90 lifts
      // it to y 1991.
      double radius = Math.cos(elevationRadians) * 1280.0D;
      double azimuthAngle = (double)azimuthRadians;
      position.x = (float)(Math.cos(azimuthAngle) * radius) + 400.0F;
      position.y = (float)(Math.sin(elevationRadians) * 1280.0D) + 711.0F;
      double depthRadius = Math.cos(elevationRadians) * 1280.0D;
      position.z = (float)(Math.sin(azimuthAngle) * depthRadius) + 200.0F;
      return position;
   }

   // Even-odd rule test; points on an edge count as inside.
   public static boolean polygonContains(PoolPoint[] vertices, PoolPoint point) {
      // previous starts at the last vertex, so the closing edge is tested first. This call also
      // overwrites scratchA through pointSegmentDistance.
      int previous = vertices.length - 1;
      boolean inside = false;

      for(int current = 0; current < vertices.length; previous = current++) {
         if((double)pointSegmentDistance(point, vertices[current], vertices[previous]) == 0.0D) {
            return true;
         }

         // The edge counts only when its ends lie strictly on opposite sides of the point's y.
         // This keeps a shared vertex from being counted twice and skips horizontal edges, so the
         // division below never sees a zero height.
         if(vertices[current].y > point.y != vertices[previous].y > point.y) {
            float edgeWidth = vertices[previous].x - vertices[current].x;
            float pointY = point.y;
            float currentY = vertices[current].y;
            // The x where the edge meets the horizontal line through the point. Each crossing to
            // the point's right toggles inside.
            float crossingX = edgeWidth * (pointY - currentY) / (vertices[previous].y - vertices[current].y);
            crossingX += vertices[current].x;
            if(point.x < crossingX) {
               inside = !inside;
            }
         }
      }

      return inside;
   }

   public static float pointSegmentDistanceSquared(PoolPoint p, PoolPoint v, PoolPoint w) {
      float segmentLengthSquared = distanceSquared(v, w);
      if((double)segmentLengthSquared == 0.0D) {
         return distanceSquared(p, v);
      } else {
         float px = p.x;
         float vx = v.x;
         float wx = w.x;
         float py = p.y;
         float vy = v.y;
         float wy = w.y;
         // Projection parameter along v to w. For v (0,0), w (10,0) and p (4,3), t is 0.4, the
         // projection is (4,0) and the result is 9.
         float t = ((px - vx) * (wx - vx) + (py - vy) * (wy - vy)) / segmentLengthSquared;
         if((double)t < 0.0D) {
            return distanceSquared(p, v);
         } else if((double)t > 1.0D) {
            return distanceSquared(p, w);
         } else {
            float projectedX = EnumMappings.scaleAndOffset(wx, vx, t, vx);
            float projectedY = EnumMappings.scaleAndOffset(wy, vy, t, vy);
            PoolPoint projection = scratchA;
            projection.x = projectedX;
            projection.y = projectedY;
            return distanceSquared(p, projection);
         }
      }
   }

   public static float pointSegmentDistance(PoolPoint p, PoolPoint v, PoolPoint w) {
      double distanceSquared = (double)pointSegmentDistanceSquared(p, v, w);
      return (float)Math.sqrt(distanceSquared);
   }

   // Returns 0 when the segments cross, otherwise the smallest endpoint-to-segment distance.
   public static float segmentDistance(PoolPoint a1, PoolPoint a2, PoolPoint b1, PoolPoint b2) {
      // Each side value is -1, 0 or 1. The segments cross only when a1 and a2 differ in side of b
      // and b1 and b2 differ in side of a. Collinear inputs give all zeros and fall through to the
      // endpoint distances.
      double a1Side = orientation(a1, b1, b2);
      double a2Side = orientation(a2, b1, b2);
      double b1Side = orientation(b1, a1, a2);
      double b2Side = orientation(b2, a1, a2);
      if(a1Side == a2Side || b1Side == b2Side) {
         // Fills scratchFloats with the four endpoint-to-segment distances and returns their
         // minimum; this also overwrites scratchA.
         float[] distances = scratchFloats;
         double squared = (double)pointSegmentDistanceSquared(a1, b1, b2);
         distances[0] = (float)Math.sqrt(squared);
         squared = (double)pointSegmentDistanceSquared(a2, b1, b2);
         distances[1] = (float)Math.sqrt(squared);
         squared = (double)pointSegmentDistanceSquared(b1, a1, a2);
         distances[2] = (float)Math.sqrt(squared);
         squared = (double)pointSegmentDistanceSquared(b2, a1, a2);
         distances[3] = (float)Math.sqrt(squared);
         float minimum = Float.POSITIVE_INFINITY;

         for(int index = 0; index < 4; ++index) {
            if(scratchFloats[index] < minimum) {
               minimum = scratchFloats[index];
            }
         }

         return minimum;
      } else {
         return 0.0F;
      }
   }

   public static float distanceBetween(PoolPoint p, PoolPoint q) {
      double dxSquared = Math.pow((double)(p.x - q.x), 2.0D);
      return (float)Math.sqrt(Math.pow((double)(p.y - q.y), 2.0D) + dxSquared);
   }

   public static float distanceSquared(PoolPoint p, PoolPoint q) {
      double dxSquared = Math.pow((double)(p.x - q.x), 2.0D);
      double dySquared = Math.pow((double)(p.y - q.y), 2.0D);
      // The squares are added in double and narrowed to float at the end.
      return (float)(dySquared + dxSquared);
   }

   // Approximates the distance as the reciprocal of the fast inverse square root of the squared distance.
   public static float inverseDistance(float x1, float y1, float x2, float y2) {
      double dxSquared = Math.pow((double)(x1 - x2), 2.0D);
      float squared = (float)(Math.pow((double)(y1 - y2), 2.0D) + dxSquared);
      float estimate = Float.intBitsToFloat(1597463007 - (Float.floatToIntBits(squared) >> 1));
      // The input is halved after the estimate, because the single refinement step uses half the
      // squared distance.
      squared *= 0.5F;
      return 1.0F / (estimate * (1.5F - squared * estimate * estimate));
   }

   public static double triangleWave(double t) {
      // Period 4: t = 0 gives 1, t = 1 gives 0 and t = 2 gives -1. Java's % keeps the sign, so t =
      // -1 gives |−3| − 1 = 2.
      return (double)(float)(Math.abs(t % 4.0D - 2.0D) - 1.0D);
   }
}
