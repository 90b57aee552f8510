package game;

import com.google.android.gms.internal.ads.Bh;

import base.AppBase;

public final class App extends AppBase {
public static Bh adHelper;
public static App instance;
/**
 * Static and final, so one map is shared process-wide and never replaced.
 */
public static final ValueMap cache = new ValueMap();
public AssetLoader config;
public AdManager state;
public static boolean initialized;
public static long lastTime;
}
