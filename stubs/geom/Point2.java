// Stand-in for libGDX's Vector2 (com.badlogic.gdx.math.Vector2), under the name this code calls it.
package geom;

public class Point2 {
    public float x;
    public float y;

    public Point2() {
    }

    public Point2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public Point2 set(float x, float y) {
        this.x = x;
        this.y = y;
        return this;
    }

    /** A copy of this vector (Vector2.cpy). */
    public Point2 toKnot() {
        return new Point2(x, y);
    }
}
