/*
 * Records movement as a ring holding the last 10 per-sample deltas and elapsed times. reset sets
 * the starting point and clears the ring; each addSample then stores the change since the previous
 * call.
 */
package app.gesture;

public final class VelocityTracker {
    public int count;
    public float deltaX;
    public float deltaY;
    public float lastX;
    public float lastY;
    public long lastTime;
    public float[] xs;
    public float[] ys;
    public long[] times;

    public final void reset(float x, float y, long time) {
        this.lastX = x;
        this.lastY = y;
        this.deltaX = 0.0f;
        this.deltaY = 0.0f;
        this.count = 0;
        for (int i = 0; i < 10; i++) {
            this.xs[i] = 0.0f;
            this.ys[i] = 0.0f;
            this.times[i] = 0;
        }
        this.lastTime = time;
    }

    public final void addSample(float x, float y, long time) {
        // After reset, the first sample measures from the reset point and time. For example, reset
        // at (100,50) followed by a sample at (110,45) stores deltas 10 and -5.
        this.deltaX = x - this.lastX;
        this.deltaY = y - this.lastY;
        this.lastX = x;
        this.lastY = y;
        long elapsed = time - this.lastTime;
        this.lastTime = time;
        int count = this.count;
        // samples are kept in a ring of 10 slots
        int index = count % 10;
        this.xs[index] = this.deltaX;
        this.ys[index] = this.deltaY;
        this.times[index] = elapsed;
        this.count = count + 1;
    }
}
