// Stand-in for libGDX's DirectionalLightsAttribute
// (com.badlogic.gdx.graphics.g3d.attributes.DirectionalLightsAttribute), under the name this code
// calls it: the directional lights of an environment.
package attributes;

import core.ObjectArray;
import light.DirectionalLight;

public class LightsAttribute extends Attribute {
    /**
     * A fixed bit in this stub, whereas libGDX assigns it through Attribute.register.
     */
    public static final long DIRECTIONAL_LIGHTS = 1L << 5;

    public final ObjectArray<DirectionalLight> lights = new ObjectArray<DirectionalLight>();

    public LightsAttribute() {
        super(DIRECTIONAL_LIGHTS);
    }
}
