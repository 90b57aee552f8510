// Stand-in for libGDX's Renderable (com.badlogic.gdx.graphics.g3d.Renderable), under the name this
// code calls it: one enabled node part queued for drawing, and the shader chosen for it. Pool
// stands in for the model batch's renderable pool.
package scene;

import java.util.ArrayList;

/**
 * Holds only the shader, none of a Renderable's mesh part, material, transform or environment.
 */
public class DrawItem {
    public SceneBatch.Shader shader;

    /** Hands out reused items; free takes them back. */
    public static final class Pool {
        private final ArrayList<DrawItem> freeItems = new ArrayList<DrawItem>();

        public DrawItem obtain() {
            return freeItems.isEmpty() ? new DrawItem() : freeItems.remove(freeItems.size() - 1);
        }

        public void free(DrawItem item) {
            item.shader = null;
            freeItems.add(item);
        }
    }
}
