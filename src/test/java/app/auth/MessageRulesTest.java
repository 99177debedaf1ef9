package app.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/**
 * The engine's refusals: a plain message is reported as it was written, and a formatted one keeps
 * its cause.
 */
public class MessageRulesTest {

    @Test
    public void aMessageWithAPercentSignIsKeptWholeAndACauseStaysTheCause() {
        assertEquals("100% of 5 tries used", new FormattedException("100% of 5 tries used").getMessage());
        IllegalStateException cause = new IllegalStateException();
        FormattedException formatted = new FormattedException(cause, "%s left", "5%");
        assertEquals("5% left", formatted.getMessage());
        assertSame(cause, formatted.getCause());
    }
}
