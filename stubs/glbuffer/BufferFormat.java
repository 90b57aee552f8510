// Stand-in for libGDX's GLFrameBuffer.FrameBufferTextureAttachmentSpec, under the name this code
// calls it. Its three GL values are read under the names width (internalFormat), height (format)
// and type.
package glbuffer;

public class BufferFormat {
    /** internalFormat. */
    public int width;
    /** format. */
    public int height;
    public int type;
}
