package game;

import gfx.Mesh;

/**
 * Mesh helpers. BossScreen mirrors its model with a negative x scale when the boss turns round;
 * mirror reverses the winding of every triangle so that the mirrored faces still face the camera.
 */
public abstract class MeshTools {
   // Swaps the second and third index of each triangle in place.
   public static void mirror(Mesh mesh) {
      short[] indices = new short[mesh.indices.count()];
      mesh.readIndices(indices);
      for(int i = 0; i + 2 < indices.length; i += 3) {
         short second = indices[i + 1];
         indices[i + 1] = indices[i + 2];
         indices[i + 2] = second;
      }
      mesh.indices.setIndices(indices, indices.length);
   }
}
