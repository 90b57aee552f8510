// Stand-in for libGDX's Material (com.badlogic.gdx.graphics.g3d.Material), under the name this code
// calls it. setTint and setColor are the names one caller uses for remove and set.
package scene;

import attributes.Attribute;

public class ModelMaterial extends AttributeSet {
    public ModelMaterial() {
    }

    /** A material with the same attributes (the attribute objects are shared). */
    public ModelMaterial(ModelMaterial other) {
        // libGDX's Material copy constructor also copies the id and a copy of each attribute.
        setAll(other);
    }

    /** The same call as remove. */
    public void setTint(long mask) {
        remove(mask);
    }

    /** The same call as set. */
    public void setColor(Attribute attribute) {
        set(attribute);
    }
}
