// Stand-in for libGDX's ModelInstance (com.badlogic.gdx.graphics.g3d.ModelInstance), under the
// shortened name this code calls it: g = transform, d = materials, e = nodes, f = animations,
// c = getRenderables(node, renderables, pool). The instance gets its own copies of the model's
// materials and nodes, so changing them leaves the model alone; the animations are shared.
package com.google.android.gms.internal.ads;

import com.badlogic.gdx.math.Matrix4;

import core.ObjectArray;
import nodes.NodeAnimation;
import nodes.SceneNode;
import scene.DrawItem;
import scene.EffectModel;
import scene.ModelMaterial;
import scene.NodePart;

public class Kb {
    public final Matrix4 g = new Matrix4();
    public final ObjectArray<ModelMaterial> d = new ObjectArray<ModelMaterial>();
    public final ObjectArray<SceneNode> e = new ObjectArray<SceneNode>();
    public final ObjectArray<NodeAnimation> f = new ObjectArray<NodeAnimation>();

    public Kb(EffectModel model) {
        for (int index = 0; index < model.materials.size; index++) {
            d.add(new ModelMaterial(model.materials.get(index)));
        }
        for (int index = 0; index < model.nodes.size; index++) {
            e.add(new SceneNode(model.nodes.get(index)));
        }
        for (int index = 0; index < model.animations.size; index++) {
            // The animations are shared and still point at the model's nodes, whereas libGDX
            // copies them onto the instance's own nodes.
            f.add(model.animations.get(index));
        }
    }

    /** getRenderables: one item per enabled part of the node and of its children, in order. */
    public void c(SceneNode node, ObjectArray<DrawItem> items, DrawItem.Pool pool) {
        for (int index = 0; index < node.parts.size; index++) {
            NodePart part = node.parts.get(index);
            if (part.enabled) {
                // The item is added unfilled, whereas libGDX fills it from the node and the part.
                items.add(pool.obtain());
            }
        }
        for (int index = 0; index < node.children.size; index++) {
            c(node.children.get(index), items, pool);
        }
    }
}
