// Stand-in for libGDX's g3d Attribute (com.badlogic.gdx.graphics.g3d.Attribute): one typed entry of a
// material or an environment. The type is a bit flag; a set keeps at most one attribute per type.
package attributes;

public abstract class Attribute {
    public final long type;

    protected Attribute(long type) {
        this.type = type;
    }
}
