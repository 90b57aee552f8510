// Stand-in for libGDX's g3d Attributes (com.badlogic.gdx.graphics.g3d.Attributes), under the name
// this code calls it: at most one attribute per type; set replaces the one of the same type.
package scene;

import java.util.ArrayList;

import attributes.Attribute;

public class AttributeSet {
    private final ArrayList<Attribute> attributes = new ArrayList<Attribute>();

    public void set(Attribute attribute) {
        for (int index = 0; index < attributes.size(); index++) {
            if (attributes.get(index).type == attribute.type) {
                attributes.set(index, attribute);
                return;
            }
        }
        // New types are appended in call order; libGDX's Attributes also keeps a type mask and
        // sorts by type.
        attributes.add(attribute);
    }

    /** Removes the attributes whose type is in the mask. */
    public void remove(long mask) {
        for (int index = attributes.size() - 1; index >= 0; index--) {
            if ((attributes.get(index).type & mask) != 0) {
                attributes.remove(index);
            }
        }
    }

    /** Copies the attributes of other into this set. */
    void setAll(AttributeSet other) {
        for (int index = 0; index < other.attributes.size(); index++) {
            set(other.attributes.get(index));
        }
    }
}
