/*
 * Callback interface told of a new integer state, or told of a reset.
 */
package app.api;

public interface StateListener {
  void onStateChanged(int newState);

  void onReset();
}
