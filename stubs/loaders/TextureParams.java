// Stand-in for libGDX's TextureLoader.TextureParameter, under the name this code calls it.
package loaders;

/**
 * Keeps only format and mipmaps; libGDX's TextureParameter also has filter and wrap fields.
 */
public class TextureParams {
    /**
     * format: a Pixmap.Format as the enum ordinal + 1 (1 Alpha ... 7 RGBA8888), 0 for the
     * image's own format.
     */
    public int mode;
    /** genMipMaps. */
    public boolean mipmap;
}
