// Stand-in for libGDX's g3d Environment (com.badlogic.gdx.graphics.g3d.Environment), under the name
// this code calls it: the light attributes a model is drawn with.
package scene;

/**
 * Lacks the shadowMap field and light add methods of libGDX's Environment.
 */
public class Environment extends AttributeSet {
}
