// Stand-in for libGDX's MeshPart (com.badlogic.gdx.graphics.g3d.model.MeshPart): the part of a mesh a
// node part draws; only its centre is kept.
package scene;

import geom.Pointer;

public class MeshPart {
    public final Pointer center = new Pointer();
}
