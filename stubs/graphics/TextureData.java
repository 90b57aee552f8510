// Stand-in for libGDX's Pixmap (com.badlogic.gdx.graphics.Pixmap), under the name this code calls
// it: an image in memory (its Gdx2DPixmap) with the GL format, type and pixels an upload needs.
package graphics;

import com.badlogic.gdx.graphics.g2d.Gdx2DPixmap;

import java.nio.ByteBuffer;

public class TextureData {
    public final Gdx2DPixmap pixmap;

    /** format is a Gdx2DPixmap format (1 alpha ... 4 RGBA8888 ... 6 RGBA4444). */
    public TextureData(int width, int height, int format) {
        this.pixmap = new Gdx2DPixmap(width, height, format);
    }

    /** getGLInternalFormat. */
    public int getInternalFormat() {
        return Gdx2DPixmap.A(pixmap.format);
    }

    /** getGLFormat. */
    public int getFormat() {
        return getInternalFormat();
    }

    /** getGLType. */
    public int getType() {
        return Gdx2DPixmap.toGlType(pixmap.format);
    }

    public ByteBuffer getPixels() {
        return pixmap.pixels;
    }
}
