/*
 * A mutable point of floats with a static pool that maps a point to a stored copy of it.
 */
package game;

import java.io.Serializable;
import java.util.HashMap;

public final class PoolPoint implements Serializable {
    public static final HashMap<PoolPoint, PoolPoint> POOL = new HashMap<>();
    public static final PoolPoint ZERO = new PoolPoint(0, 0);
    public float x, y, z;
    public PoolPoint(float x, float y) { this.x = x; this.y = y; }

    public PoolPoint() {}

    /**
     * With no equals or hashCode override the pool is keyed by identity: each instance gets a
     * snapshot copy on its first call, and that same copy afterwards.
     */
    public PoolPoint canonicalize() {
        if (POOL.containsKey(this)) return POOL.get(this);
        PoolPoint result = new PoolPoint();
        result.x = x;
        result.y = y;
        result.z = z;
        POOL.put(this, result);
        return result;
    }

    public void set(float x, float y) { this.x = x; this.y = y; }


    public void copyFrom(PoolPoint other) { this.x = other.x; this.y = other.y; }

}
