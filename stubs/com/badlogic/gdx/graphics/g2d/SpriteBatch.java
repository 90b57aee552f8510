// Stand-in for libGDX's SpriteBatch (com.badlogic.gdx.graphics.g2d.SpriteBatch), under the member
// names this code calls. It keeps the state the code reads back (j drawing, t colour, l projection,
// k transform, n/o/p/q blend functions) and sends its GL state calls to android.opengl.GLES20;
// the sprites themselves are not drawn.
package com.badlogic.gdx.graphics.g2d;

import android.opengl.GLES20;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Matrix4;

import shader.ShaderProgram;

/**
 * Sprites are only counted per texture. No vertices are kept and no mesh is drawn, and a flush
 * never happens because the buffer is full, as it does in libGDX once the batch size is reached.
 */
public class SpriteBatch {
    /** drawing: between begin and end. */
    public boolean j;
    /** The colour sprites are tinted with. */
    public final Color t = new Color(1.0f, 1.0f, 1.0f, 1.0f);
    /** projectionMatrix. */
    public final Matrix4 l = new Matrix4();
    /** transformMatrix. */
    public final Matrix4 k = new Matrix4();
    /** blendSrcFunc, blendDstFunc, blendSrcFuncAlpha, blendDstFuncAlpha; -1 leaves GL's as it is. */
    public int n = GLES20.GL_SRC_ALPHA;
    public int o = GLES20.GL_ONE_MINUS_SRC_ALPHA;
    public int p = GLES20.GL_SRC_ALPHA;
    public int q = GLES20.GL_ONE_MINUS_SRC_ALPHA;
    public final ShaderProgram shader;
    /** The texture of the sprites queued since the last flush. */
    private Texture lastTexture;
    private int queued;

    public SpriteBatch() {
        this(1000, null);
    }

    /** size is the sprite capacity; the shader replaces the default one when not null. */
    public SpriteBatch(int size, ShaderProgram shader) {
        if (size > 8191) {
            throw new IllegalArgumentException("Can't have more than 8191 sprites per batch: " + size);
        }
        // A null shader stays null, so begin binds none and no matrix is uploaded. libGDX instead
        // builds a default shader and sets its projection-times-transform uniform in begin and in
        // setProjectionMatrix.
        this.shader = shader;
    }

    public void begin() {
        if (j) {
            throw new IllegalStateException("SpriteBatch.end must be called before begin.");
        }
        GLES20.glDepthMask(false);
        if (shader != null) {
            shader.bind();
        }
        j = true;
    }

    /** begin. */
    public void f() {
        begin();
    }

    public void end() {
        if (!j) {
            throw new IllegalStateException("SpriteBatch.begin must be called before end.");
        }
        if (queued > 0) {
            flush();
        }
        lastTexture = null;
        j = false;
        GLES20.glDepthMask(true);
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    /** end. */
    public void t() {
        end();
    }

    public void flush() {
        if (queued == 0) {
            return;
        }
        queued = 0;
        if (lastTexture != null) {
            lastTexture.bind();
        }
        // Blending is always switched on here, and end always switches it off. libGDX skips both
        // while blending has been disabled on the batch.
        GLES20.glEnable(GLES20.GL_BLEND);
        if (n != -1) {
            GLES20.glBlendFuncSeparate(n, o, p, q);
        }
    }

    public void setColor(Color tint) {
        t.set(tint);
    }

    public void setColor(float r, float g, float b, float a) {
        t.set(r, g, b, a);
    }

    /** setProjectionMatrix: copies the matrix. */
    public void setProjection(Matrix4 projection) {
        if (j) {
            flush();
        }
        l.set(projection);
    }

    /** setProjectionMatrix. */
    public void w(Matrix4 projection) {
        setProjection(projection);
    }

    private void queue(Texture texture) {
        if (!j) {
            throw new IllegalStateException("SpriteBatch.begin must be called before draw.");
        }
        if (texture != lastTexture) {
            flush();
            lastTexture = texture;
        }
        queued++;
    }

    public void draw(Texture texture, float x, float y) {
        queue(texture);
    }

    /** The full draw: origin, size, scale, rotation in degrees, source rectangle and flips. */
    public void draw(Texture texture, float x, float y, float originX, float originY, float width, float height,
            float scaleX, float scaleY, float rotation, int srcX, int srcY, int srcWidth, int srcHeight,
            boolean flipX, boolean flipY) {
        queue(texture);
    }

    /** The 16-argument draw. */
    public void A(Texture texture, float x, float y, float originX, float originY, float width, float height,
            float scaleX, float scaleY, float rotation, int srcX, int srcY, int srcWidth, int srcHeight,
            boolean flipX, boolean flipY) {
        draw(texture, x, y, originX, originY, width, height, scaleX, scaleY, rotation, srcX, srcY, srcWidth,
                srcHeight, flipX, flipY);
    }

    public void draw(TextureRegion region, float x, float y, float width, float height) {
        queue(region.a);
    }

    /** draw(region, 0, 0) at the region's size. */
    public void B(TextureRegion region) {
        draw(region, 0.0f, 0.0f, region.f, region.g);
    }

    /** draw(texture, vertices, 0, count): count floats of quads, five floats a vertex. */
    public void i(Texture texture, float[] vertices, int count) {
        queue(texture);
    }

    /** The same call as i. */
    public void drawVertices(Texture texture, float[] vertices, int count) {
        i(texture, vertices, count);
    }
}
