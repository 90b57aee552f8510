package game;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.Texture;

/**
 * Splits a texture region into a columns by rows grid in row-major order. advance() chooses
 * frameIndex into frames.
 */
public final class SpriteAnimation {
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
    public float cycleLength;
    public boolean reversed = false;
    public boolean scrolling = false;
    public float frameDuration;
    public final float reverseFrameDuration;
    public int frameIndex = 0;
    public final TextureRegion region;

    /**
     * Uses 11 columns by 5 rows, which is 55 frames, in scrolling mode.
     */
    public SpriteAnimation(TextureRegion textureRegion, float f) {
        this(textureRegion, 11, 5, f, f, false, 0);
        this.scrolling = true;
    }


    /**
     * Frame size uses integer division, so a width of 256 over 11 columns gives 23 px and leaves 3
     * px unused. Zero columns or rows throws ArithmeticException. Example: 1.1 s over 55 frames
     * gives 0.02 s per frame.
     */
    public SpriteAnimation(TextureRegion textureRegion, int columns, int rows, float forwardSeconds, float reverseSeconds, boolean reversed, int loopMode) {

        this.region = textureRegion;
        this.forwardCycle = forwardSeconds;
        this.reverseCycle = reverseSeconds;
        this.cycleLength = forwardSeconds;
        this.frameWidth = textureRegion.f / columns;
        this.frameHeight = this.region.g / rows;
        int i = columns * rows;
        this.forwardFrameDuration = forwardSeconds / i;
        this.reverseFrameDuration = reverseSeconds / i;
        this.frameDuration = this.forwardFrameDuration;
        this.reversed = reversed;
        this.loopMode = loopMode;
        int i2 = 0;
        this.frames = new PoolPoint[i];
        for (int i3 = 0; i3 < rows; i3++) {
            for (int i4 = 0; i4 < columns; i4++) {
                this.frames[i2] = new PoolPoint(this.region.c() + (this.frameWidth * i4), this.region.d() + (this.frameHeight * i3));
                i2++;
            }
        }

    }

    public SpriteAnimation(Texture texture, int columns, int rows, float seconds) {
        this(new TextureRegion(texture, 0, 0, texture.l.getWidth(), texture.l.d()), columns, rows, seconds, seconds, false, 0);
        this.scrolling = true;
    }

    public SpriteAnimation(Texture texture, int columns, int rows, float seconds, int loopMode) {
        this(new TextureRegion(texture, 0, 0, texture.l.getWidth(), texture.l.d()), columns, rows, seconds, seconds, false, loopMode);
    }

    public final void advance(float f) {
        int frameDuration;
        if (this.scrolling) {
            // In scrolling mode f is a position, not a delta. Its sign sets reversed.
            this.reversed = f < 0.0f;
            // Example: 55 frames, cycle 1.0, f = -0.5 gives index 27. Values of 1.0 or more are
            // clamped to the last frame.
            frameDuration = (int) ((this.frames.length * Math.abs(f)) / this.cycleLength);
            this.frameIndex = frameDuration;
            if (frameDuration >= this.frames.length) {
                frameIndex = this.frames.length - 1;
                return;
            }
            return;
        }

        this.stateTime += f;
        float stateTime;
        if (this.stateTime >= this.cycleLength) {
            // loopMode 0 holds the last frame. Positive modes wrap and swap to the other
            // direction's timing.
            if (loopMode > 0) {
                // Wraps using the old cycle length before it is swapped.
                this.stateTime %= this.cycleLength;
                if (this.forward) {
                    this.cycleLength = this.reverseCycle;
                    this.frameDuration = this.reverseFrameDuration;
                } else {
                    this.cycleLength = forwardCycle;
                    this.frameDuration = this.forwardFrameDuration;
                }
                int i = this.loopMode;
                // Modes 1 and 2 flip direction on each wrap. Mode 3 and above keep the direction.
                if (i < 3) {
                    this.forward = !this.forward;
                }
                // The new cycle starts one frame in. Example: leftover 0.005 plus 0.02 gives
                // 0.025.
                stateTime = this.stateTime + this.frameDuration;
                this.stateTime = stateTime;
                // Mode 2 toggles reversed each time playback returns to forward, which is every
                // second wrap.
                if (i == 2 && this.forward) {
                    this.reversed = !this.reversed;
                }

            } else {
                this.stateTime = cycleLength;
            }
        } else if (this.stateTime < 0.0f) {
            this.stateTime = 0.0f;
        }
        if (this.forward) {
            stateTime = this.stateTime;
        } else {
            // Backward playback counts down from the end of the cycle.
            stateTime = this.cycleLength - this.stateTime;
        }
        this.frameOffset = stateTime;
        frameIndex = (int) (this.frameOffset / this.frameDuration);
        // An offset equal to cycleLength gives frames.length. Example: 1.0 / 0.02 = 50 with 50
        // frames is clamped to 49.
        if (this.frameIndex >= this.frames.length) {
            frameIndex = this.frames.length - 1;
        }
    }

}
