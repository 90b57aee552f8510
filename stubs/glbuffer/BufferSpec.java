// Stand-in for libGDX's GLFrameBuffer.GLFrameBufferBuilder, under the name this code calls it: the
// size and attachments a FrameBuffer is created with.
package glbuffer;

import core.ObjectArray;

import glutil.Logger;

public class BufferSpec {
    /** The colour attachments (BufferFormat). */
    public ObjectArray<BufferFormat> attachments;
    public int width;
    public int height;
    public Logger depthBuffer;
    public boolean hasDepth;
}
