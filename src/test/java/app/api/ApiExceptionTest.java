/*
 * Checks the messages of ApiException and MissingFeatureException, and that the exception keeps
 * the very Status it was given. It runs under Robolectric.
 */
package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import app.notify.VersionInfo;
import com.google.android.gms.common.api.Status;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiExceptionTest {
    @Test
    public void messagesNameTheStatusAndTheMissingFeature() {
        Status status = new Status(8, "internal error");
        ApiException exception = new ApiException(status);
        // The message is the status code, a colon and a space, then the status message.
        assertEquals("8: internal error", exception.getMessage());
        assertSame(status, exception.status);
        // A null status message leaves nothing after the colon, not the text "null".
        assertEquals("17: ", new ApiException(new Status(17, null)).getMessage());
        // MissingFeatureException puts "Missing " before the feature's toString, where version 4
        // is shown, not the fallback 0.
        assertEquals("Missing VersionInfo{name=maps, version=4}",
                new MissingFeatureException(new VersionInfo(0, 4L, "maps")).getMessage());
    }
}
