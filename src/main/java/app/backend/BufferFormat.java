/*
 * Holds one immutable flag that is false until ScreenSize.onSurfaceCreated reads the
 * coverage-sample attribute of the chosen EGL config.
 */
package app.backend;

/**
 * The frame buffer the GL surface got (libGDX's Graphics.BufferFormat): whether its samples are
 * NVIDIA coverage samples, which glClear then needs the coverage bit for.
 */
public final class BufferFormat {
    public final boolean coverageSampling;

    public BufferFormat(boolean coverageSampling) {
        this.coverageSampling = coverageSampling;
    }
}
