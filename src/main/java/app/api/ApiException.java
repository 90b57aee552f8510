/*
 * Checked exception that keeps the Status it was built from; its message joins the status's e and
 * f fields with ": ", with an empty string in place of a null f.
 */
package app.api;

import com.google.android.gms.common.api.Status;

public class ApiException extends Exception {
  public ApiException(Status status) {
    super(messageOf(status));

    this.status = status;
  }

  private static String messageOf(Status status) {
    String message = status.f;
    if (message == null) {
      message = "";
    }
    return status.e + ": " + message;
  }

  public final Status status;
}
