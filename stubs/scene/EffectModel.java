// Stand-in for libGDX's g3d Model (com.badlogic.gdx.graphics.g3d.Model), under the name this code
// calls it, and for its loader (G3dModelLoader). layers is the same array as materials and meshPair
// the same array as meshes, under the names other callers use.
//
// load() reads a placeholder model file, UTF-8 text, one entry a line, words split by spaces or tabs.
// Blank lines and lines starting with '#' are skipped. Ids are single words. Entries:
//
//   material <id>                   a material; materials.get(i) is the i-th in the file
//   node <id> <parent> [x y z]      a node under the node <parent>, or at the top level for '-';
//                                   (x, y, z) is the translation of its transform (identity if
//                                   left out); top-level nodes and each node's children keep the
//                                   file order; a parent comes before its children
//   part <node> [x y z]             a drawable part of <node>, (x, y, z) the centre of its mesh
//                                   part (0 0 0 if left out); parts keep the file order
//   animation <id> <seconds>        an animation clip and its duration in seconds
//   mesh <floatsPerVertex>          starts a mesh; meshes.get(i) is the i-th in the file
//   vertices <f> <f> ...            vertex floats of the last mesh (lines append)
//   indices <i> <i> ...             16-bit indices (0..65535) of the last mesh (lines append)
//
// For example:
//   material body
//   node root - 0 0 0
//   node wing root 10 0 0
//   part wing 0 0 0
//   animation Flapping 0.6
//   mesh 3
//   vertices 0 0 0  1 0 0  0 1 0
//   indices 0 1 2
package scene;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

import core.ObjectArray;
import gfx.Mesh;
import nodes.NodeAnimation;
import nodes.SceneNode;

/**
 * Unlike libGDX's Model and G3dModelLoader, which read g3dj or g3db files, this class has no
 * dispose, no calculateTransforms and no array of mesh parts. Node parts here point at no mesh or
 * material. The meshes array is filled only after the whole file has been read.
 */
public class EffectModel {
    public final ObjectArray<ModelMaterial> materials = new ObjectArray<ModelMaterial>();
    /** The same array as materials. */
    public final ObjectArray<ModelMaterial> layers = materials;
    public final ObjectArray<Mesh> meshes = new ObjectArray<Mesh>();
    /** The same array as meshes. */
    public final ObjectArray<Mesh> meshPair = meshes;
    /** The top-level nodes. */
    public final ObjectArray<SceneNode> nodes = new ObjectArray<SceneNode>();
    public final ObjectArray<NodeAnimation> animations = new ObjectArray<NodeAnimation>();

    /** Reads a model in the format above and closes the stream; a read error is thrown unchecked. */
    public static EffectModel load(InputStream input) {
        EffectModel model = new EffectModel();
        HashMap<String, SceneNode> nodesById = new HashMap<String, SceneNode>();
        ArrayList<Integer> meshVertexSizes = new ArrayList<Integer>();
        ArrayList<ArrayList<Float>> meshVertices = new ArrayList<ArrayList<Float>>();
        ArrayList<ArrayList<Short>> meshIndices = new ArrayList<ArrayList<Short>>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String text = line.trim();
                if (text.isEmpty() || text.startsWith("#")) {
                    continue;
                }
                String[] words = text.split("[ \t]+");
                switch (words[0]) {
                    case "material":
                        // The material id is dropped; libGDX's Material keeps it in its id field.
                        model.materials.add(new ModelMaterial());
                        break;
                    case "node": {
                        SceneNode node = new SceneNode();
                        // Only a node line with exactly three coordinates sets a translation, so
                        // "node wing root 10 0" stays identity; libGDX's loader also reads
                        // rotation and scale.
                        if (words.length == 6) {
                            node.transform.o(Float.parseFloat(words[3]), Float.parseFloat(words[4]),
                                    Float.parseFloat(words[5]));
                        }
                        if (words[2].equals("-")) {
                            model.nodes.add(node);
                        } else {
                            nodesById.get(words[2]).children.add(node);
                        }
                        // The node id serves only as a lookup key for later parent and part lines;
                        // libGDX's Node stores it in its id field.
                        nodesById.put(words[1], node);
                        break;
                    }
                    case "part": {
                        // Each part gets its own new mesh part with no mesh, offset or material;
                        // libGDX's node parts share the model's mesh parts and hold a material.
                        MeshPart meshPart = new MeshPart();
                        if (words.length == 5) {
                            meshPart.center.set(Float.parseFloat(words[2]), Float.parseFloat(words[3]),
                                    Float.parseFloat(words[4]));
                        }
                        nodesById.get(words[1]).parts.add(new NodePart(meshPart));
                        break;
                    }
                    case "animation":
                        model.animations.add(new NodeAnimation(words[1], Float.parseFloat(words[2])));
                        break;
                    case "mesh":
                        meshVertexSizes.add(Integer.parseInt(words[1]));
                        meshVertices.add(new ArrayList<Float>());
                        meshIndices.add(new ArrayList<Short>());
                        break;
                    case "vertices": {
                        ArrayList<Float> vertices = meshVertices.get(meshVertices.size() - 1);
                        for (int index = 1; index < words.length; index++) {
                            vertices.add(Float.parseFloat(words[index]));
                        }
                        break;
                    }
                    case "indices": {
                        ArrayList<Short> indices = meshIndices.get(meshIndices.size() - 1);
                        for (int index = 1; index < words.length; index++) {
                            indices.add((short) Integer.parseInt(words[index]));
                        }
                        break;
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (int mesh = 0; mesh < meshVertexSizes.size(); mesh++) {
            ArrayList<Float> vertexList = meshVertices.get(mesh);
            float[] vertices = new float[vertexList.size()];
            for (int index = 0; index < vertices.length; index++) {
                vertices[index] = vertexList.get(index);
            }
            ArrayList<Short> indexList = meshIndices.get(mesh);
            short[] indices = new short[indexList.size()];
            for (int index = 0; index < indices.length; index++) {
                indices[index] = indexList.get(index);
            }
            model.meshes.add(new Mesh(vertices, meshVertexSizes.get(mesh), indices));
        }
        return model;
    }
}
