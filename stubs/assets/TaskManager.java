// Stand-in for libGDX's AssetManager (com.badlogic.gdx.assets.AssetManager), under the name this code
// calls it. load() queues a file by type; each update() loads the next queued asset on the calling
// thread and returns true once nothing is left; get() hands out the loaded object. Assets are
// counted by reference and unload() disposes one when its count reaches 0.
//
// Loaders are registered per class. Texture, BitmapFont and the 3-D model are built in; the
// backend registers the others before the first load, e.g.
//     TaskManager.setLoader(Sound.class, (file, params) -> ...);
// for audio.Sound and audio.MusicTrack.
package assets;

import android.content.res.AssetManager;

import backend.AssetFile;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import scene.EffectModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

public class TaskManager {
    /** Builds the object of one asset type from its file, and frees it on unload. */
    public interface Loader {
        /** params is what load() was given for the file, often null. */
        Object load(AssetFile file, Object params);

        default void unload(Object asset) {
        }
    }

    /**
     * Loaders are static and shared by every manager in this stub, whereas libGDX keeps a loader
     * table in each AssetManager instance and registers its default loaders in the constructor.
     */
    private static final HashMap<Class<?>, Loader> loaders = new HashMap<>();

    static {
        setLoader(Texture.class, new Loader() {
            @Override
            public Object load(AssetFile file, Object params) {
                return new Texture(file);
            }

            @Override
            public void unload(Object asset) {
                ((Texture) asset).dispose();
            }
        });
        setLoader(BitmapFont.class, new Loader() {
            @Override
            public Object load(AssetFile file, Object params) {
                BitmapFont.BitmapFontData data = new BitmapFont.BitmapFontData(file, false);
                if (data.pageFile == null) {
                    throw new RuntimeException("No page image in font file: " + file.path());
                }
                // The page texture is built directly instead of being queued as a dependency, as
                // libGDX's BitmapFontLoader does, so the manager never holds it and only this
                // loader's unload frees it.
                Texture page = new Texture(file.sibling(data.pageFile));
                return new BitmapFont(file, new TextureRegion(page), false);
            }

            @Override
            public void unload(Object asset) {
                ((BitmapFont) asset).region.a.dispose();
            }
        });
        setLoader(EffectModel.class, new Loader() {
            @Override
            public Object load(AssetFile file, Object params) {
                return EffectModel.load(file.read());
            }
        });
    }

    /** Registers (or replaces) the loader of a type. */
    public static synchronized void setLoader(Class<?> type, Loader loader) {
        loaders.put(type, loader);
    }

    private static synchronized Loader loaderFor(Class<?> type) {
        return loaders.get(type);
    }

    /** A queued load. */
    public static final class Descriptor {
        final String fileName;
        final Class<?> type;
        final Object params;

        Descriptor(String fileName, Class<?> type, Object params) {
            this.fileName = fileName;
            this.type = type;
            this.params = params;
        }
    }

    /** A loaded asset and its reference count. */
    static final class Entry {
        final Object asset;
        final Class<?> type;
        int refCount = 1;

        Entry(Object asset, Class<?> type) {
            this.asset = asset;
            this.type = type;
        }
    }

    public final AssetManager assets;
    /** toLoad: assets queued since the manager was made, less those unloaded from the queue. */
    public int totalCount;
    /** loaded: assets finished since the manager was made. */
    public int loadedCount;
    /** peakTasks: the most tasks on the stack while the current asset loads; 0 between assets. */
    public int peakTaskCount;
    /** The assets being loaded now. */
    public final Stack<Descriptor> tasks = new Stack<>();
    private final ArrayList<Descriptor> loadQueue = new ArrayList<>();
    private final HashMap<String, Entry> loaded = new HashMap<>();

    public TaskManager(AssetManager assets) {
        this.assets = assets;
    }

    /** Queues the file to be loaded as type; params go to the type's loader. */
    public synchronized void load(String fileName, Class<?> type, Object params) {
        if (loaderFor(type) == null) {
            throw new RuntimeException("No loader for type: " + type.getSimpleName());
        }
        for (Descriptor queued : loadQueue) {
            if (queued.fileName.equals(fileName) && queued.type != type) {
                throw new RuntimeException("Asset with name '" + fileName + "' already in preload queue, but has different type ("
                        + queued.type.getSimpleName() + ", " + type.getSimpleName() + ")");
            }
        }
        Entry entry = loaded.get(fileName);
        if (entry != null && entry.type != type) {
            throw new RuntimeException("Asset with name '" + fileName + "' already loaded, but has different type ("
                    + entry.type.getSimpleName() + ", " + type.getSimpleName() + ")");
        }
        totalCount++;
        loadQueue.add(new Descriptor(fileName, type, params));
    }

    /**
     * Loads the next queued asset (an asset already loaded only gains a reference), and returns
     * whether the queue is done.
     */
    public synchronized boolean update() {
        if (tasks.isEmpty()) {
            while (!loadQueue.isEmpty() && tasks.isEmpty()) {
                nextTask();
            }
            if (tasks.isEmpty()) {
                return true;
            }
        }
        runTask();
        return loadQueue.isEmpty() && tasks.isEmpty();
    }

    private void nextTask() {
        Descriptor descriptor = loadQueue.remove(0);
        Entry entry = loaded.get(descriptor.fileName);
        if (entry != null) {
            entry.refCount++;
            loadedCount++;
        } else {
            tasks.push(descriptor);
            peakTaskCount++;
        }
    }

    private void runTask() {
        Descriptor descriptor = tasks.peek();
        Object asset;
        try {
            asset = loaderFor(descriptor.type).load(new AssetFile(assets, descriptor.fileName, AssetFile.INTERNAL),
                    descriptor.params);
        } catch (RuntimeException e) {
            tasks.pop();
            throw new RuntimeException("Couldn't load dependencies of asset: " + descriptor.fileName, e);
        }
        if (tasks.size() == 1) {
            loadedCount++;
            peakTaskCount = 0;
        }
        tasks.pop();
        loaded.put(descriptor.fileName, new Entry(asset, descriptor.type));
    }

    /** The loaded asset; it must be loaded and be of the given type. */
    public synchronized <T> T get(String fileName, Class<T> type) {
        Entry entry = loaded.get(fileName);
        if (entry == null || !type.isInstance(entry.asset)) {
            throw new RuntimeException("Asset not loaded: " + fileName);
        }
        return type.cast(entry.asset);
    }

    /**
     * Drops one reference: a queued file leaves the queue, a loaded one is disposed when its
     * count reaches 0.
     */
    public synchronized void unload(String fileName) {
        for (int i = 0; i < loadQueue.size(); i++) {
            if (loadQueue.get(i).fileName.equals(fileName)) {
                totalCount--;
                loadQueue.remove(i);
                return;
            }
        }
        Entry entry = loaded.get(fileName);
        if (entry == null) {
            throw new RuntimeException("Asset not loaded: " + fileName);
        }
        if (--entry.refCount <= 0) {
            loaded.remove(fileName);
            loaderFor(entry.type).unload(entry.asset);
        }
    }
}
