// Stand-in for libGDX's CatmullRomSpline<Vector2> (com.badlogic.gdx.math.CatmullRomSpline), not
// continuous, under the name this code calls it. The caller fills the fields itself.
package geom;

public class SplineCurve {
    /** The spline's temporaries (tmp, tmp2, tmp3); the caller sets them once. */
    public Point2 startKnot;
    public Point2 midKnot;
    public Point2 endKnot;
    /** The control points. */
    public Point2[] points;
    /** The number of spans: points.length - 3. */
    public int segmentCount;

    /** valueAt(out, t): t in [0, 1] over all spans; span i runs from points[i + 1] to points[i + 2]. */
    public Point2 evaluate(Point2 out, float t) {
        int n = segmentCount;
        float u = t * n;
        int span = t >= 1f ? n - 1 : (int) u;
        u -= span;
        int i = span + 1;
        int count = points.length;
        float u2 = u * u;
        float u3 = u2 * u;
        float w = 1.5f * u3 - 2.5f * u2 + 1f;
        float x = points[i].x * w;
        float y = points[i].y * w;
        if (i > 0) {
            w = -0.5f * u3 + u2 - 0.5f * u;
            x += points[i - 1].x * w;
            y += points[i - 1].y * w;
        }
        if (i < count - 1) {
            w = -1.5f * u3 + 2f * u2 + 0.5f * u;
            x += points[i + 1].x * w;
            y += points[i + 1].y * w;
        }
        if (i < count - 2) {
            w = 0.5f * u3 - 0.5f * u2;
            x += points[i + 2].x * w;
            y += points[i + 2].y * w;
        }
        return out.set(x, y);
    }
}
