/*
 * Pins the contract of the gzip text helpers. Compress and decompress must round-trip text, and
 * isCompressed must tell packed output from plain text. Null and empty input pass through
 * unchanged, while input that is not packed output makes decompress throw an unchecked exception.
 */
package kd.ebg.aqap.common.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class GzipCompressUtilTest {

    @Test
    void roundTripAndDetection() {
        // The text is repeated 200 times so the packed form must come out shorter, and its Chinese
        // characters check that multi-byte text survives the round trip.
        String text = "回单文件 receipt-2024 ".repeat(200);
        String packed = GzipCompressUtil.compress(text);
        assertNotEquals(text, packed);
        assertTrue(packed.length() < text.length());
        assertTrue(GzipCompressUtil.isCompressed(packed));
        assertEquals(text, GzipCompressUtil.decompress(packed));
        assertFalse(GzipCompressUtil.isCompressed(text));
        assertFalse(GzipCompressUtil.isCompressed("QUJD"));
    }

    @Test
    void nullAndEmptyPassThroughAndBadInputFails() {
        assertNull(GzipCompressUtil.compress(null));
        assertEquals("", GzipCompressUtil.compress(""));
        assertNull(GzipCompressUtil.decompress(null));
        assertEquals("", GzipCompressUtil.decompress(""));
        assertFalse(GzipCompressUtil.isCompressed(null));
        assertFalse(GzipCompressUtil.isCompressed(""));
        // Input that isCompressed rejects is not returned as it stands; decompress must fail with
        // a RuntimeException.
        assertThrows(RuntimeException.class, () -> GzipCompressUtil.decompress("QUJD"));
    }
}
