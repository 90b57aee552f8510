/*
 * Provides one shared MainHandler, INSTANCE, created with the main looper, whose client is a
 * NotifyDispatcher built with 2.
 */
package app.api;

import android.os.Looper;

import app.notify.NotifyDispatcher;

public final class MainHandler {
  public MainHandler(NotifyDispatcher client, Looper serviceLooper) {
    this.client = client;
  }

  public final NotifyDispatcher client;
  public static final MainHandler INSTANCE =
      new MainHandler(
          new NotifyDispatcher(2), Looper.getMainLooper());
}
