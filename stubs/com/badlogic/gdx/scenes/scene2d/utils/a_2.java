package com.badlogic.gdx.scenes.scene2d.utils;

/** Stand-in for libGDX's gesture listener as TouchGesture holds it: {@code b(x, y)} is a long press, true when handled. */
public interface a_2 {
    boolean b(float x, float y);
}
