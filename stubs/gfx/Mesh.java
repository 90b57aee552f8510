// Stand-in for libGDX's Mesh (com.badlogic.gdx.graphics.Mesh, with its IndexData), under the name
// this code calls it: vertices and 16-bit indices kept in Java, drawn through android.opengl.GLES20.
package gfx;

import android.opengl.GLES20;

import java.nio.ShortBuffer;

import shader.ShaderProgram;

public class Mesh {
    public final float[] vertices;
    /** Floats per vertex. */
    public final int vertexSize;
    public final IndexData indices;

    public Mesh(float[] vertices, int vertexSize, short[] indices) {
        this.vertices = vertices;
        this.vertexSize = vertexSize;
        this.indices = new IndexData(indices.length);
        this.indices.setIndices(indices, indices.length);
    }

    /** Copies the indices into dest, which must have room for them all. */
    public void getIndices(short[] dest) {
        int count = indices.getNumIndices();
        if (dest.length < count) {
            throw new IllegalArgumentException("not enough room in indices array, has " + dest.length
                    + " shorts, needs " + count);
        }
        System.arraycopy(indices.buffer, 0, dest, 0, count);
    }

    /** The same call as getIndices. */
    public void readIndices(short[] dest) {
        getIndices(dest);
    }

    /** render(shader, primitiveType): the whole mesh with the shader bound. */
    public void render(int primitiveType, ShaderProgram shader) {
        shader.bind();
        int count = indices.getNumIndices();
        if (count > 0) {
            GLES20.glDrawElements(primitiveType, count, GLES20.GL_UNSIGNED_SHORT, ShortBuffer.wrap(indices.buffer, 0, count));
        } else if (vertexSize > 0) {
            GLES20.glDrawArrays(primitiveType, 0, vertices.length / vertexSize);
        }
    }

    /** IndexData: the mesh's index list. */
    public static class IndexData {
        short[] buffer;
        private int count;

        IndexData(int capacity) {
            buffer = new short[capacity];
        }

        public int getNumIndices() {
            return count;
        }

        /** The same as getNumIndices. */
        public int size() {
            return count;
        }

        /** The same as getNumIndices. */
        public int count() {
            return count;
        }

        /** Replaces the indices with the first count of source. */
        public void setIndices(short[] source, int count) {
            if (buffer.length < count) {
                buffer = new short[count];
            }
            System.arraycopy(source, 0, buffer, 0, count);
            this.count = count;
        }
    }
}
