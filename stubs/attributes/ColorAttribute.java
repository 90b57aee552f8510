// Stand-in for libGDX's ColorAttribute (com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute),
// under the name this code calls it. The type constants stand under every name the callers use:
// DIFFUSE = TINT = shadeMode, SPECULAR = HIGHLIGHT, EMISSIVE = UNUSED = defaultMode,
// AMBIENT_LIGHT = AMBIENT.
package attributes;

import com.badlogic.gdx.graphics.Color;

public class ColorAttribute extends Attribute {
    /**
     * These are fixed bits in this stub, whereas libGDX assigns each flag through
     * Attribute.register, so the values may differ from the library's.
     */
    public static final long DIFFUSE = 1L;
    public static final long SPECULAR = 1L << 1;
    public static final long EMISSIVE = 1L << 2;
    public static final long AMBIENT_LIGHT = 1L << 3;

    public static final long TINT = DIFFUSE;
    public static final long shadeMode = DIFFUSE;
    public static final long HIGHLIGHT = SPECULAR;
    public static final long UNUSED = EMISSIVE;
    public static final long defaultMode = EMISSIVE;
    public static final long AMBIENT = AMBIENT_LIGHT;

    public final Color color;

    public ColorAttribute(long type, float r, float g, float b, float a) {
        super(type);
        this.color = new Color(r, g, b, a);
    }
}
