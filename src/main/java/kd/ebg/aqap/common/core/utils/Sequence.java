/*
 * Unique sequence strings, e.g. for the update batch of a payment state change.
 */
package kd.ebg.aqap.common.core.utils;

import java.util.UUID;

public class Sequence {
    private Sequence() {
    }

    public static String genSequence() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
