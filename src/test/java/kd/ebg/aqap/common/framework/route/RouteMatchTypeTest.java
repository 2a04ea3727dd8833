/*
 * Checks the four RouteMatchType predicates and the getMatchType lookup. The first argument of
 * match is the pattern and the second is the value tested against it. Blank or empty patterns and
 * null values are rejected by every constant. The lookup accepts the upper-cased match type name,
 * the Chinese label or the lower-cased enum name, and it fails on anything else.
 */
package kd.ebg.aqap.common.framework.route;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class RouteMatchTypeTest {

    @Test
    void predicates() {
        // The argument order matters: "62" is a prefix of "6222", so START_WITH holds, but
        // swapping the two arguments makes it fail.
        assertTrue(RouteMatchType.EQUALS.match("6222", "6222"));
        assertFalse(RouteMatchType.EQUALS.match("622", "6222"));
        assertTrue(RouteMatchType.START_WITH.match("62", "6222"));
        assertFalse(RouteMatchType.START_WITH.match("6222", "62"));
        assertTrue(RouteMatchType.END_WITH.match("22", "6122"));
        assertFalse(RouteMatchType.END_WITH.match("61", "6122"));
        assertTrue(RouteMatchType.CONTAINS.match("12", "6122"));
        assertFalse(RouteMatchType.CONTAINS.match("21", "6122"));
        // Every constant returns false for a blank pattern, an empty pattern and a null value, so
        // callers get false instead of an exception.
        for (RouteMatchType t : RouteMatchType.values()) {
            assertFalse(t.match(" ", " "));
            assertFalse(t.match("", "6122"));
            assertFalse(t.match("6122", null));
        }
    }

    @Test
    void lookupByCodeLabelOrName() {
        for (RouteMatchType t : RouteMatchType.values()) {
            assertSame(t, RouteMatchType.getMatchType(t.getMatchTypeName().toUpperCase()));
            assertSame(t, RouteMatchType.getMatchType(t.getMatchTypeNameCN()));
            assertSame(t, RouteMatchType.getMatchType(t.name().toLowerCase()));
        }
        // "startwith", written without the underscore of the enum name, still resolves, so the
        // lookup ignores case.
        assertSame(RouteMatchType.START_WITH, RouteMatchType.getMatchType("startwith"));
        // An unknown code and a null code both fail with NullPointerException rather than
        // returning null, so callers must pass a known value.
        assertThrows(NullPointerException.class, () -> RouteMatchType.getMatchType("regex"));
        assertThrows(NullPointerException.class, () -> RouteMatchType.getMatchType(null));
    }
}
