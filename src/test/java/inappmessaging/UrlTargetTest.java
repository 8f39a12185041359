/*
 * Checks that UrlTarget.Companion.fromString turns the toString of each UrlTarget constant back
 * into that same constant, and gives null for text that is no constant.
 */
package inappmessaging;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class UrlTargetTest {

    @Test
    public void urlTargetsRoundTripThroughTheirTextAndUnknownTextGivesNull() {
        for (UrlTarget target : UrlTarget.values()) {
            assertSame(target, UrlTarget.Companion.fromString(target.toString()));
        }
        assertNull(UrlTarget.Companion.fromString("popup"));
    }
}
