/*
 * Queues named assets on a shared TaskManager and records the names flagged for later unloading,
 * so unloadAll can release exactly those and keep the rest loaded. flipTriangles reverses the
 * winding of a mesh's triangles through one static index buffer that is shared by all calls.
 */
package game;

import assets.TaskManager;
import gfx.Mesh;
import com.badlogic.gdx.graphics.Texture;
import loaders.TextureParams;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

import java.util.ArrayList;

public final class AssetLoader {
   /**
    * Scratch buffer reused by every flipTriangles call; it only grows, so it never shrinks back
    * after a large mesh.
    */
   public static short[] triangleIndices = new short[0];
   public TaskManager assets;
   public BitmapFont fontLarge;
   public BitmapFont fontSmall;
   public AdManager host;
   public ArrayList loadedNames;

   // Swaps the first two indices of every triangle, reversing its winding order.
   public static void flipTriangles(Mesh mesh) {
      // Grows the buffer to at least the mesh's index count before reading, for example from 0 to
      // 36 for a 12-triangle mesh.
      if(triangleIndices.length < mesh.indices.getNumIndices()) {
         triangleIndices = new short[mesh.indices.getNumIndices()];
      }

      mesh.readIndices(triangleIndices);
      int index = 0;

      // Steps one triangle at a time, so indices (0, 1, 2) become (1, 0, 2), with the third index
      // left in place.
      while(index < triangleIndices.length) {
         short first = triangleIndices[index];
         short[] buffer = triangleIndices;
         int next = index + 1;
         triangleIndices[index] = buffer[next];
         triangleIndices[next] = first;
         index += 3;
      }

      mesh.indices.setIndices(triangleIndices, mesh.indices.getNumIndices());
   }

   /**
    * Names flagged unloadLater are released by unloadAll, and the others stay loaded. Here the
    * queue call runs inside a lock on the manager.
    */
   public final void loadAsset(String name, Class type, boolean unloadLater) {
      if(unloadLater) {
         this.loadedNames.add(name);
      }

      TaskManager manager = this.assets;
      synchronized(manager) {
         manager.load(name, type, null);
      }
   }

   public final void loadTexture(String name, TextureParams params, boolean unloadLater) {
      if(unloadLater) {
         this.loadedNames.add(name);
      }

      TaskManager manager = this.assets;
      Class textureType = Texture.class;
      manager.load(name, textureType, params);
   }

   /**
    * Unloads each recorded name in insertion order, once per list entry, then empties the list. An
    * empty list is just cleared.
    */
   public final void unloadAll() {
      int index = 0;

      while(true) {
         int count = this.loadedNames.size();
         TaskManager manager;
         if(index >= count) {
            this.loadedNames.clear();
            return;
         }

         manager = this.assets;
         String name = (String)this.loadedNames.get(index);
         manager.unload(name);
         ++index;
      }
   }
}
