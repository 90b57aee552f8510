// Stand-in for libGDX's GLFrameBuffer.FrameBufferRenderBufferAttachmentSpec, under the name this
// code calls it: a render buffer attachment; format is its GL internal format.
package glutil;

public class Logger {
    /** The constructor's argument; the code sets format afterwards. */
    public final int kind;
    public int format;

    public Logger(int kind) {
        this.kind = kind;
    }
}
