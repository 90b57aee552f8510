// Stand-in for libGDX's FloatAttribute (com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute),
// under the name this code calls it.
package attributes;

public class FloatAttribute extends Attribute {
    /**
     * A fixed bit in this stub, whereas libGDX assigns it through Attribute.register.
     */
    public static final long SHININESS = 1L << 4;

    public final float value;

    public FloatAttribute(long type, float value) {
        super(type);
        this.value = value;
    }
}
