package app.backend;

/**
 * The frame buffer the GL surface got (libGDX's Graphics.BufferFormat): bits per channel, depth,
 * stencil, samples, and whether the samples are NVIDIA coverage samples, which glClear then needs
 * the coverage bit for.
 */
public final class BufferFormat {
    public final int r;
    public final int g;
    public final int b;
    public final int a;
    public final int depth;
    public final int stencil;
    public final int samples;
    public final boolean coverageSampling;

    public BufferFormat(int r, int g, int b, int a, int depth, int stencil, int samples, boolean coverageSampling) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
        this.depth = depth;
        this.stencil = stencil;
        this.samples = samples;
        this.coverageSampling = coverageSampling;
    }
}
