// Stand-in for the engine's shared scratch vector (a static temporary Vector2 of a libGDX maths
// helper such as Intersector), under the name this code calls it.
package app.geometry;

import geom.Point2;

public final class PointScratch {
    /** Shared: valid only until its next use. */
    public static final Point2 scratch = new Point2();

    private PointScratch() {
    }
}
