/*
 * Callback interface that receives one ApiResult per onResult call.
 */
package app.api;

import app.notify.ApiResult;

public interface ResultListener {
  void onResult(ApiResult result);
}
