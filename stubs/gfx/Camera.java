// Stand-in for libGDX's OrthographicCamera (com.badlogic.gdx.graphics.OrthographicCamera) as this
// game uses it, under the name this code calls it: a world 1422 units high, a width set by
// setDesignWidth/resize, a zoom, and the game's fade value.
package gfx;

public class Camera extends BaseCamera {
    /** The height of the world every width is set with. */
    public static final float WORLD_HEIGHT = 1422.0f;

    public float zoom = 1.0f;
    /** A 0 to 1 fade the screens step and read. */
    public float fade;

    public Camera() {
        this.near = 0.0f;
    }

    @Override
    public void update() {
        projection.setToOrtho(zoom * -viewportWidth / 2.0f, zoom * (viewportWidth / 2.0f),
                zoom * -(viewportHeight / 2.0f), zoom * viewportHeight / 2.0f, near, far);
        updateView();
    }

    /**
     * setToOrtho(false, width, 1422): a viewport of width by 1422 looking down -z with y up,
     * the position at its centre with z = 0.
     */
    public void setDesignWidth(float width) {
        up.set(0.0f, 1.0f, 0.0f);
        direction.set(0.0f, 0.0f, -1.0f);
        position.set(zoom * width / 2.0f, zoom * WORLD_HEIGHT / 2.0f, 0.0f);
        viewportWidth = width;
        viewportHeight = WORLD_HEIGHT;
        update();
    }

    /** The same call as setDesignWidth. */
    public void resize(float width) {
        setDesignWidth(width);
    }

    /** Points the camera down -z again; the callers set up themselves. */
    public void resetOrientation() {
        direction.set(0.0f, 0.0f, -1.0f);
    }
}
