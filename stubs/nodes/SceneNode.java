// Stand-in for libGDX's g3d Node (com.badlogic.gdx.graphics.g3d.model.Node), under the name this code
// calls it: its parts, its child nodes and its transform.
package nodes;

import com.badlogic.gdx.math.Matrix4;

import core.ObjectArray;
import scene.NodePart;

/**
 * Has one transform and no id or parent link, unlike libGDX's Node with its local and global
 * transforms.
 */
public class SceneNode {
    public final ObjectArray<NodePart> parts = new ObjectArray<NodePart>();
    public final ObjectArray<SceneNode> children = new ObjectArray<SceneNode>();
    public final Matrix4 transform = new Matrix4();

    public SceneNode() {
    }

    /** A deep copy: own transform, parts and children. */
    public SceneNode(SceneNode other) {
        transform.set(other.transform);
        for (int index = 0; index < other.parts.size; index++) {
            parts.add(new NodePart(other.parts.get(index)));
        }
        for (int index = 0; index < other.children.size; index++) {
            children.add(new SceneNode(other.children.get(index)));
        }
    }
}
