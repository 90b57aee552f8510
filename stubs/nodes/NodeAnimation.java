// Stand-in for libGDX's g3d Animation (com.badlogic.gdx.graphics.g3d.model.Animation), under the name
// this code calls it: a named clip and its length in seconds. No keyframes are kept.
package nodes;

/**
 * The fields are final here, unlike libGDX's mutable id and duration.
 */
public class NodeAnimation {
    public final String name;
    public final float duration;

    public NodeAnimation(String name, float duration) {
        this.name = name;
        this.duration = duration;
    }
}
