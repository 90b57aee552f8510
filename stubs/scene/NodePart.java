// Stand-in for libGDX's NodePart (com.badlogic.gdx.graphics.g3d.model.NodePart), under the name this
// code calls it: one drawable part of a node, drawn only while enabled.
package scene;

/**
 * Has no material or bone data, unlike libGDX's NodePart.
 */
public class NodePart {
    public boolean enabled = true;
    public MeshPart meshPart;

    public NodePart(MeshPart meshPart) {
        this.meshPart = meshPart;
    }

    /** A part of a copied node: its own enabled flag, the same mesh part (as libGDX shares it). */
    public NodePart(NodePart other) {
        this.enabled = other.enabled;
        this.meshPart = other.meshPart;
    }
}
