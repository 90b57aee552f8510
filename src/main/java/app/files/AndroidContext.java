/*
 * Three mutable fields with no logic of their own; they stay null until something assigns them.
 */
package app.files;

import android.content.res.AssetManager;

/**
 * Where the game's files are (libGDX's AndroidFiles): the assets packed in the app, the app's
 * private folder, and its folder on shared storage, or null without one. Both paths end in "/".
 */
public final class AndroidContext {
    public AssetManager assets;
    public String internalPath;
    public String externalPath;
}
