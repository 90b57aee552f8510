// Stand-in for libGDX's Bezier<Vector2> (com.badlogic.gdx.math.Bezier), under the name this code
// calls it. The callers pass three or four control points.
package curves;

import geom.Point2;

public class GlContext {
    private Point2[] points = new Point2[0];
    private float[] xs;
    private float[] ys;

    /** The int is the number of control points room is kept for. */
    public GlContext(int capacity) {
        xs = new float[capacity];
        ys = new float[capacity];
    }

    /** Bezier.set(points): keeps the given points (not copies of them). */
    public GlContext setPoints(Point2[] controlPoints) {
        points = controlPoints.clone();
        if (points.length > xs.length) {
            xs = new float[points.length];
            ys = new float[points.length];
        }
        return this;
    }

    public GlContext prepare(Point2[] controlPoints) {
        return setPoints(controlPoints);
    }

    /** Bezier.valueAt(out, t): the point of the curve at t in [0, 1], by de Casteljau. */
    public Point2 addPoint(Point2 out, float t) {
        int n = points.length;
        if (n == 0) {
            return out;
        }
        // For any count but 2 to 4 this still evaluates the curve (one point gives that point),
        // where libGDX's Bezier returns out untouched.
        for (int i = 0; i < n; i++) {
            xs[i] = points[i].x;
            ys[i] = points[i].y;
        }
        float s = 1f - t;
        for (int level = n - 1; level > 0; level--) {
            for (int i = 0; i < level; i++) {
                xs[i] = s * xs[i] + t * xs[i + 1];
                ys[i] = s * ys[i] + t * ys[i + 1];
            }
        }
        return out.set(xs[0], ys[0]);
    }

    public Point2 interpolate(Point2 out, float t) {
        return addPoint(out, t);
    }
}
