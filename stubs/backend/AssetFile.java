// Stand-in for libGDX's Android file handle (com.badlogic.gdx.backends.android.AndroidFileHandle)
// for internal files: a path read through android.content.res.AssetManager.
package backend;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

public class AssetFile {
    /** FileType.Internal as the code passes it (the enum ordinal + 1). */
    public static final int INTERNAL = 2;

    public final AssetManager assets;
    public final String path;
    public final int type;

    public AssetFile(AssetManager assets, String path, int type) {
        this.assets = assets;
        this.path = path.replace('\\', '/');
        this.type = type;
    }

    /**
     * An internal file of the application's assets, read through the app's files (CoreHelper's
     * files, the role of Gdx.files), as a bare path such as new Texture("x.png") is.
     */
    public static AssetFile internal(String path) {
        return new AssetFile(app.core.CoreHelper.files.assets, path, INTERNAL);
    }

    public String path() {
        return path;
    }

    public String name() {
        int index = path.lastIndexOf('/');
        return index < 0 ? path : path.substring(index + 1);
    }

    public AssetFile parent() {
        int index = path.lastIndexOf('/');
        return new AssetFile(assets, index < 0 ? "" : path.substring(0, index), type);
    }

    public AssetFile child(String name) {
        return new AssetFile(assets, path.isEmpty() ? name : path + "/" + name, type);
    }

    public AssetFile sibling(String name) {
        return parent().child(name);
    }

    public InputStream read() {
        try {
            return assets.open(path);
        } catch (IOException e) {
            throw new RuntimeException("Error reading file: " + path + " (Internal)", e);
        }
    }

    public Reader reader(String charset) {
        try {
            // A null charset falls back to UTF-8 in this stub, whereas libGDX's FileHandle passes
            // it straight to InputStreamReader, which throws on null.
            return new InputStreamReader(read(), charset == null ? "UTF-8" : charset);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Error reading file: " + path, e);
        }
    }

    @Override
    public String toString() {
        return path;
    }
}
