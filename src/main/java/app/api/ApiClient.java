/*
 * Declares the operations of a connectable API client: connect and disconnect, set the endpoint,
 * callback and music listener, query state, scopes and features, and resolve requests with extra
 * scopes.
 */
package app.api;

import app.notify.VersionInfo;
import app.task.ApiRequest;
import app.task.UiTask;
import game.MusicListener;

import java.util.Set;

public interface ApiClient {
  void connect();

  void disconnect();

  void setCallback(UiTask callback);

  void setEndpoint(String endpoint);

  Set getScopes();

  String getEndpoint();

  VersionInfo[] getFeatures();

  boolean isConnected();

  boolean isConnecting();

  boolean isReady();

  void resolve(ApiRequest request, Set extraScopes);

  void setListener(MusicListener listener);

  int getState();
}
