// Stand-in for libGDX's DirectionalLight (com.badlogic.gdx.graphics.g3d.environment.DirectionalLight),
// under the name this code calls it. It only keeps its colour and direction; nothing lights a
// model here.
package light;

import com.badlogic.gdx.graphics.Color;

import geom.Pointer;

public class DirectionalLight {
    public final Color color = new Color(1.0f, 1.0f, 1.0f, 1.0f);
    public final Pointer direction = new Pointer(0.0f, -1.0f, 0.0f);

    /** set(r, g, b, direction): the colour (alpha 1) and a copy of the direction. */
    public DirectionalLight set(float r, float g, float b, Pointer direction) {
        color.r = r;
        color.g = g;
        color.b = b;
        color.a = 1.0f;
        // Unlike libGDX, the direction is not normalised and null is not skipped.
        this.direction.copyFrom(direction);
        return this;
    }
}
