/*
 * Checks ThrowableSuppressor.addSuppressed. Exceptions added to a cause appear in the cause's
 * suppressed array in call order. A null cause or a null exception is rejected with
 * IllegalArgumentException, and its message names the missing argument.
 */
package app.throwable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ThrowableSuppressorTest {
    private final ThrowableSuppressor suppressor = new ThrowableSuppressor();

    @Test
    public void addSuppressedAddsExceptionsToCauseInOrder() {
        Exception cause = new Exception("cause");
        Exception first = new Exception("first");
        Exception second = new IllegalStateException("second");
        suppressor.addSuppressed(cause, first);
        suppressor.addSuppressed(cause, second);
        // first was added before second, so getSuppressed must list them in that order whatever
        // their types.
        assertArrayEquals(new Throwable[] {first, second}, cause.getSuppressed());
    }

    @Test
    public void nullArgumentThrowsIllegalArgumentException() {
        Exception cause = new Exception("cause");
        IllegalArgumentException noCause = assertThrows(IllegalArgumentException.class,
                () -> suppressor.addSuppressed(null, new Exception()));
        assertTrue(noCause.getMessage().contains("cause"));
        IllegalArgumentException noException = assertThrows(IllegalArgumentException.class,
                () -> suppressor.addSuppressed(cause, null));
        assertTrue(noException.getMessage().contains("exception"));
        // The call with a null exception must leave nothing on cause, so its suppressed array
        // stays empty.
        assertEquals(0, cause.getSuppressed().length);
    }
}
