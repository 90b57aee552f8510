// Stand-in for libGDX's ModelBatch (com.badlogic.gdx.graphics.g3d.ModelBatch), under the name this
// code calls it, with the short names some callers use (x = begin, y = render, t = end). render
// collects the instance's enabled node parts as items with a shader, as libGDX does; end hands the
// items back to the pool. Nothing is sent to the GPU: a model has no vertex data here to draw.
package scene;

import com.google.android.gms.internal.ads.Kb;

import core.ObjectArray;
import gfx.BaseCamera;

public class SceneBatch {
    public final ObjectArray<DrawItem> items = new ObjectArray<DrawItem>();
    public final DrawItem.Pool pool = new DrawItem.Pool();
    public final Shaders shaders = new Shaders();

    /** Starts a batch seen through the camera; with nothing drawn, the camera is not kept. */
    public void begin(BaseCamera camera) {
    }

    /** The same call as begin. */
    public void x(BaseCamera camera) {
        begin(camera);
    }

    public void render(Kb instance, Environment environment) {
        int firstNew = items.size;
        for (int index = 0; index < instance.e.size; index++) {
            instance.c(instance.e.get(index), items, pool);
        }
        for (; firstNew < items.size; firstNew++) {
            DrawItem item = items.get(firstNew);
            // The environment argument is ignored; libGDX's ModelBatch stores it on each
            // renderable before asking for its shader.
            item.shader = shaders.shaderFor(item);
        }
    }

    /** The same call as render. */
    public void y(Kb instance, Environment environment) {
        render(instance, environment);
    }

    public void end() {
        for (int index = 0; index < items.size; index++) {
            // libGDX's end first sorts the items and renders each one through its shader.
            pool.free(items.get(index));
        }
        // The array keeps its slots; the items in them are the pool's again.
        items.size = 0;
    }

    /** The same call as end. */
    public void t() {
        end();
    }

    /** The g3d Shader role: the one default shader every item gets. */
    public static final class Shader {
    }

    /** The ShaderProvider role. */
    public static final class Shaders {
        private final Shader defaultShader = new Shader();

        public Shader shaderFor(DrawItem item) {
            return defaultShader;
        }
    }
}
