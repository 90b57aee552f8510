/*
 * Checks CacheKey's equality and hash. Two keys built from the same config instance, listener and
 * tag are equal and hash alike, while a different tag or another config object makes them differ.
 */
package adcache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import app.api.AdListener;
import com.google.android.gms.internal.ads.Bh;
import org.junit.Test;

public class CacheKeyTest {
    @Test
    public void keysWithTheSameConfigListenerAndTagAreEqual() {
        Bh config = new Bh(null);
        AdListener listener = new AdListener() {
        };
        CacheKey key = new CacheKey(config, listener, "banner");
        CacheKey same = new CacheKey(config, listener, "banner");
        assertEquals(key, same);
        assertEquals(key.hashCode(), same.hashCode());
        assertNotEquals(key, new CacheKey(config, listener, "rewarded"));
        // Two configs made from the same argument still count as different, so a key matches only
        // on that very config.
        assertNotEquals(key, new CacheKey(new Bh(null), listener, "banner"));
        assertNotEquals(key, null);
        // Null parts are allowed: all-null keys are equal, and a listener against a null one is
        // not.
        assertEquals(new CacheKey(null, null, null), new CacheKey(null, null, null));
        assertNotEquals(new CacheKey(null, listener, null), new CacheKey(null, null, null));
    }
}
