/*
 * Unchecked exception naming a missing VersionInfo; getMessage builds "Missing " plus the
 * feature's string form on each call.
 */
package app.api;

import app.notify.VersionInfo;

public final class MissingFeatureException extends UnsupportedOperationException {
  public MissingFeatureException(VersionInfo feature) {
    this.feature = feature;
  }

  @Override
  public final String getMessage() {
    return "Missing " + feature;
  }

  public final VersionInfo feature;
}
