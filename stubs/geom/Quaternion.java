// Stand-in for libGDX's Quaternion (com.badlogic.gdx.math.Quaternion), under the name this code
// calls it. The code fills the fields itself (an inlined setFromMatrix) and reads x.
package geom;

public class Quaternion {
    public float x;
    public float y;
    public float z;
    public float w;
}
