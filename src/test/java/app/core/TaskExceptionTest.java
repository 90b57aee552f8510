/*
 * Checks TaskException's constructors: a message alone, a message with a cause, and a cause alone.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class TaskExceptionTest {
    @Test
    public void keepsTheMessageAndTheCause() {
        IllegalStateException cause = new IllegalStateException("bad state");
        // The int argument leaves the message as given.
        assertEquals("unknown format: 9", new TaskException("unknown format: 9", 0).getMessage());
        assertSame(cause, new TaskException("wrapped", cause).getCause());
        // Given only a cause, the message is the cause's toString, and a null cause gives a null
        // message, as with Throwable's own cause-only constructor.
        assertEquals(cause.toString(), new TaskException(cause).getMessage());
        assertNull(new TaskException((Throwable) null).getMessage());
    }
}
