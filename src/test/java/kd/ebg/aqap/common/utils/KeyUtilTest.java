/*
 * Exercises the key and certificate file readers. A key file with start and end marker lines must
 * yield only the decoded Base64 of the requested block, joined across line breaks, while a file
 * without markers is read whole. readStrFromFile must trim and join lines and give an empty string
 * for a closed stream. The certificate readers must return the raw bytes or their Base64, and null
 * for a missing file.
 */
package kd.ebg.aqap.common.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.icbc.api.crypt.RSA;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class KeyUtilTest {

    /**
     * JUnit creates this directory before each test and deletes it afterwards, so the files
     * written here never outlive a test.
     */
    @TempDir
    Path dir;

    private static String b64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] load(String text, RSA.KeyType type) throws Exception {
        return KeyUtil.loadKeyFromStream(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), type);
    }

    @Test
    void keyFileWithAndWithoutHeader() throws Exception {
        String pub = b64("public-key-bytes!");
        String pri = b64("private-key-bytes");
        // Each Base64 block is split over two lines, so the test proves that lines are joined
        // before decoding; the leading algorithm line and the trailing line outside the markers
        // must be ignored.
        String file = "key generate algorithm: RSA\n"
                + "##############start public key##############\n" + pub.substring(0, 8) + "\n" + pub.substring(8) + "\n"
                + "##############end public key##############\n"
                + "##############start private key##############\n" + pri.substring(0, 4) + "\n" + pri.substring(4) + "\n"
                + "##############end private key##############\ntrailing\n";
        Path key = Files.writeString(dir.resolve("key.txt"), file);
        try (FileInputStream in = new FileInputStream(key.toFile())) {
            assertArrayEquals("private-key-bytes".getBytes(StandardCharsets.UTF_8), KeyUtil.loadPrivateKeyFromStream(in));
        }
        // The same text read as PUBLIC_KEY must give the public block, so the key type alone picks
        // which marker pair is used.
        assertArrayEquals("public-key-bytes!".getBytes(StandardCharsets.UTF_8), load(file, RSA.KeyType.PUBLIC_KEY));
        // Without the header every line is part of the key.
        assertArrayEquals("private-key-bytes".getBytes(StandardCharsets.UTF_8),
                load(pri.substring(0, 4) + "\n" + pri.substring(4) + "\n", RSA.KeyType.PRIVATE_KEY));
    }

    @Test
    void textAndCertificateFiles() throws Exception {
        Path text = Files.writeString(dir.resolve("t.txt"), "  abc\ndef  \n");
        try (FileInputStream in = new FileInputStream(text.toFile())) {
            // Each line is trimmed and the lines are joined with no separator: "  abc" and "def  "
            // give abcdef.
            assertEquals("abcdef", KeyUtil.readStrFromFile(in));
        }
        // A stream closed before the call makes readStrFromFile return an empty string rather than
        // throw.
        FileInputStream closed = new FileInputStream(text.toFile());
        closed.close();
        assertEquals("", KeyUtil.readStrFromFile(closed));

        // The bytes include 0xff and must come back exactly, so the certificate readers may not
        // alter the file content.
        byte[] cert = {0x30, (byte) 0x82, 0x01, 0x0a, (byte) 0xff};
        Path c = Files.write(dir.resolve("c.cer"), cert);
        assertArrayEquals(cert, KeyUtil.getCertBytes(c.toString()));
        assertEquals(Base64.getEncoder().encodeToString(cert), KeyUtil.base64EncodeCert(c.toString()));
        String missing = dir.resolve("none.cer").toString();
        // A missing path gives null from both certificate readers instead of an exception.
        assertNull(KeyUtil.getCertBytes(missing));
        assertNull(KeyUtil.base64EncodeCert(missing));
    }
}
