package app.input;

/** Stand-in for libGDX's InputAdapter, the base TouchGesture extends; nothing of it is called. */
public class InputHandler {
}
