/*
 * Value key grouping an ad config, a listener and a tag, equal when all three match and hashed
 * once over the same three fields.
 */
package adcache;

import com.google.android.gms.internal.ads.Bh;
import app.api.AdListener;
import util.Equality;

import java.util.Arrays;

public final class CacheKey {
  public final Bh adConfig;
  public final AdListener listener;
  public final String tag;
  public final int hashValue;

  public CacheKey(Bh adConfig, AdListener listener, String tag) {
    this.adConfig = adConfig;
    this.listener = listener;
    this.tag = tag;
    // The hash is fixed here, so lookups with this key stay valid only while the three fields' own
    // hash codes do not change.
    this.hashValue = Arrays.hashCode(new Object[]{adConfig, listener, tag});
  }

  @Override
  public final boolean equals(Object obj) {
    if (obj == null) {
      return false;
    }
    if (obj == this) {
      return true;
    }
    if (!(obj instanceof CacheKey)) {
      return false;
    }
    CacheKey cacheKey = (CacheKey) obj;
    return Equality.areEqual(this.adConfig, cacheKey.adConfig) && Equality.areEqual(this.listener, cacheKey.listener) && Equality.areEqual(this.tag, cacheKey.tag);
  }

  @Override
  public final int hashCode() {
    return this.hashValue;
  }
}
