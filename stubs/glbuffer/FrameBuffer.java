// Stand-in for libGDX's FrameBuffer (com.badlogic.gdx.graphics.glutils.FrameBuffer, built the way
// GLFrameBuffer's builder does), under the name this code calls it. create() makes one texture per
// colour attachment of its spec, and a depth render buffer when the spec asks for one, through
// android.opengl.GLES20.
package glbuffer;

import android.opengl.GLES20;

import com.badlogic.gdx.graphics.Texture;

import core.ObjectArray;

import glutil.Logger;

public class FrameBuffer {
    /** The colour attachments' textures, in the order of spec.attachments. */
    public ObjectArray<Texture> textures;
    public BufferSpec spec;
    /** framebufferHandle. */
    public int handle;
    public int depthBufferHandle;

    public FrameBuffer() {
    }

    /** build. */
    public void create() {
        if (textures == null) {
            textures = new ObjectArray<>();
        }
        int[] ids = new int[1];
        GLES20.glGenFramebuffers(1, ids, 0);
        handle = ids[0];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, handle);
        int width = spec.width;
        int height = spec.height;
        for (int i = 0; i < spec.attachments.size; i++) {
            BufferFormat format = spec.attachments.get(i);
            Texture texture = new Texture(width, height);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, format.width, width, height, 0, format.height, format.type,
                    null);
            // No wrap mode is set here, unlike libGDX's FrameBuffer, which also clamps its
            // textures to the edge.
            texture.setFilter(2, 2);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0 + i,
                    GLES20.GL_TEXTURE_2D, texture.glHandle, 0);
            textures.add(texture);
        }
        if (spec.hasDepth) {
            Logger depth = spec.depthBuffer;
            GLES20.glGenRenderbuffers(1, ids, 0);
            depthBufferHandle = ids[0];
            GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, depthBufferHandle);
            GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, depth.format, width, height);
            GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT,
                    GLES20.GL_RENDERBUFFER, depthBufferHandle);
        }
        // The framebuffer's status is never checked, unlike libGDX, which throws when the
        // attachments leave it incomplete.
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    public void dispose() {
        for (int i = 0; i < textures.size; i++) {
            textures.get(i).dispose();
        }
        if (depthBufferHandle != 0) {
            GLES20.glDeleteRenderbuffers(1, new int[] {depthBufferHandle}, 0);
        }
        GLES20.glDeleteFramebuffers(1, new int[] {handle}, 0);
    }
}
