/*
 * Frame animation over a grid of equal cells cut from a texture region. The constructor splits the
 * region into columns by rows frames and stores each frame's top-left corner in row-major order.
 * advance works in one of two ways. In scrolling mode it maps a position straight to a frame;
 * otherwise it adds time and wraps or ping-pongs according to loopMode. Either way frameIndex is
 * clamped to the last frame, and callers read it after each advance.
 */
package game;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.Texture;

public final class SpriteAnimation {
    /**
     * Playing direction for the timed mode; it is flipped at each wrap only when loopMode is 1 or
     * 2.
     */
    public boolean forward = true;
    public int loopMode;
    public float stateTime;
    public float frameOffset;
    public final float forwardCycle;
    public final float reverseCycle;
    public final int frameWidth;
    public final int frameHeight;
    public final float forwardFrameDuration;
    public final PoolPoint[] frames;
    /**
     * Switches between forwardCycle and reverseCycle at each wrap.
     */
    public float cycleLength;
    public boolean reversed = false;
    public boolean scrolling = false;
    public float frameDuration;
    public final float reverseFrameDuration;
    public int frameIndex = 0;
    public final TextureRegion region;

    /**
     * Fixed 11 by 5 grid, so 55 frames, with equal forward and reverse times and scrolling turned
     * on.
     */
    public SpriteAnimation(TextureRegion textureRegion, float seconds) {
        this(textureRegion, 11, 5, seconds, seconds, false, 0);
        this.scrolling = true;
    }


    public SpriteAnimation(TextureRegion textureRegion, int columns, int rows, float forwardSeconds, float reverseSeconds, boolean reversed, int loopMode) {

        this.region = textureRegion;
        this.forwardCycle = forwardSeconds;
        this.reverseCycle = reverseSeconds;
        this.cycleLength = forwardSeconds;
        // Integer division, so leftover pixels past the last full cell are dropped; a column or
        // row count of 0 throws ArithmeticException.
        this.frameWidth = textureRegion.f / columns;
        this.frameHeight = this.region.g / rows;
        int frameCount = columns * rows;
        // For example 1.1 seconds over 55 frames gives 0.02 seconds per frame.
        this.forwardFrameDuration = forwardSeconds / frameCount;
        this.reverseFrameDuration = reverseSeconds / frameCount;
        this.frameDuration = this.forwardFrameDuration;
        this.reversed = reversed;
        this.loopMode = loopMode;
        int frame = 0;
        this.frames = new PoolPoint[frameCount];
        // Frame number is row * columns + column. Each origin is c() plus frameWidth times the
        // column, and d() plus frameHeight times the row.
        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < columns; column++) {
                this.frames[frame] = new PoolPoint(this.region.c() + (this.frameWidth * column), this.region.d() + (this.frameHeight * row));
                frame++;
            }
        }

    }

    public SpriteAnimation(Texture texture, int columns, int rows, float seconds) {
        // Uses the whole texture as the region and turns scrolling on.
        this(new TextureRegion(texture, 0, 0, texture.l.getWidth(), texture.l.d()), columns, rows, seconds, seconds, false, 0);
        this.scrolling = true;
    }

    /**
     * Same as above, but scrolling stays off, so advance treats its argument as elapsed time, and
     * loopMode is set by the caller.
     */
    public SpriteAnimation(Texture texture, int columns, int rows, float seconds, int loopMode) {
        this(new TextureRegion(texture, 0, 0, texture.l.getWidth(), texture.l.d()), columns, rows, seconds, seconds, false, loopMode);
    }

    public final void advance(float time) {
        int index;
        if (this.scrolling) {
            // In scrolling mode time is a position, not a delta. Its sign sets reversed.
            this.reversed = time < 0.0f;
            // Example: 55 frames, cycle 1.0, time = -0.5 gives index 27. Values of 1.0 or more are
            // clamped to the last frame.
            index = (int) ((this.frames.length * Math.abs(time)) / this.cycleLength);
            this.frameIndex = index;
            if (index >= this.frames.length) {
                frameIndex = this.frames.length - 1;
                return;
            }
            return;
        }

        // In timed mode the argument is a delta added to stateTime.
        this.stateTime += time;
        float stateTime;
        if (this.stateTime >= this.cycleLength) {
            // The cycle length and frame duration are swapped based on the direction before it
            // flips. With loopMode 3 or more forward never changes, so after the first wrap the
            // reverse timings stay in use.
            if (loopMode > 0) {
                this.stateTime %= this.cycleLength;
                if (this.forward) {
                    this.cycleLength = this.reverseCycle;
                    this.frameDuration = this.reverseFrameDuration;
                } else {
                    this.cycleLength = forwardCycle;
                    this.frameDuration = this.forwardFrameDuration;
                }
                int mode = this.loopMode;
                if (mode < 3) {
                    this.forward = !this.forward;
                }
                // One extra frame duration is added after the wrap; for example, a cycle of 1.0
                // and stateTime 1.05 wrap to 0.05, and a duration of 0.02 makes it 0.07.
                stateTime = this.stateTime + this.frameDuration;
                this.stateTime = stateTime;
                // reversed toggles only when the direction has just turned back to forward, so
                // with loopMode 2 it changes every second wrap.
                if (mode == 2 && this.forward) {
                    this.reversed = !this.reversed;
                }

            } else {
                // With loopMode 0 or below the animation holds on its end instead of wrapping.
                this.stateTime = cycleLength;
            }
        } else if (this.stateTime < 0.0f) {
            // A negative delta can only clamp to the start; it never wraps backwards.
            this.stateTime = 0.0f;
        }
        if (this.forward) {
            stateTime = this.stateTime;
        } else {
            // When playing backwards the offset is measured from the end of the current cycle.
            stateTime = this.cycleLength - this.stateTime;
        }
        this.frameOffset = stateTime;
        frameIndex = (int) (this.frameOffset / this.frameDuration);
        // The clamp is needed because an offset equal to the cycle gives an index one past the
        // end; for example 1.1 / 0.02 = 55 becomes 54.
        if (this.frameIndex >= this.frames.length) {
            frameIndex = this.frames.length - 1;
        }
    }

}
