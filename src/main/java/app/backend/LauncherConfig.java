/*
 * Plain mutable settings. ScreenSize hands the colour, depth and stencil bits to the EGL config
 * chooser and glVersion to the view, Inventory sizes its SoundPool from maxSimultaneousSounds, and
 * LauncherController registers the accelerometer with sensorDelay.
 */
package app.backend;

import android.hardware.SensorManager;

/**
 * What the launcher asks of the backend (libGDX's AndroidApplicationConfiguration), with the
 * defaults the backend uses when the launcher leaves a value alone.
 */
public final class LauncherConfig {
    public int r = 8;
    public int g = 8;
    public int b = 8;
    public int a = 0;
    public int depth = 16;
    public int stencil = 0;
    /**
     * The GL ES version of the context the game view asks for.
     */
    public int glVersion = 2;
    public boolean immersive = false;
    public int maxSimultaneousSounds = 16;
    public int sensorDelay = SensorManager.SENSOR_DELAY_GAME;
}
