/*
 * Stores text compactly. compress encodes the text as UTF-8, gzips it and Base64-encodes the
 * result; decompress reverses those steps. isCompressed tells the two forms apart by the gzip
 * header. Null and empty strings pass through both directions unchanged.
 */
package kd.ebg.aqap.common.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.codec.binary.Base64;

/**
 *
 * @description GZIP公共压缩工具类
 * 使用GZIP压缩算法，结果使用Base64编码存储
 */
public class GzipCompressUtil {

    /**
     * Holds only static methods, so no instances are made.
     */
    private GzipCompressUtil() {
    }

    /**
     * 压缩字符串
     *
     * @param content 待压缩的字符串内容
     * @return 压缩后的 Base64 编码字符串
     */
    public static String compress(String content) {
        if (content == null || content.isEmpty()) {
            return content;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Closing the gzip stream at the end of this block writes the gzip trailer. That close
        // must happen before out.toByteArray is read, or the output would be truncated.
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new RuntimeException("GZIP compress error", e);
        }
        return Base64.encodeBase64String(out.toByteArray());
    }

    /**
     * 解压字符串
     *
     * @param compressedContent 压缩后的 Base64 编码字符串
     * @return 解压后的原始字符串
     */
    public static String decompress(String compressedContent) {
        if (compressedContent == null || compressedContent.isEmpty()) {
            return compressedContent;
        }
        byte[] compressedBytes = Base64.decodeBase64(compressedContent);
        ByteArrayInputStream in = new ByteArrayInputStream(compressedBytes);
        try (GZIPInputStream gzip = new GZIPInputStream(in);
             ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[1024];
            int len;
            // read returns -1 at end of stream, which ends the loop; each chunk of up to 1024
            // bytes is appended.
            while ((len = gzip.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            // Decodes as UTF-8 to match the encoding used in compress.
            return out.toString(StandardCharsets.UTF_8.name());
        } catch (Exception e) {
            throw new RuntimeException("GZIP decompress error", e);
        }
    }

    /**
     * 判断字符串是否为 GZIP 压缩后的 Base64 字符串
     *
     * @param content 待判断的字符串
     * @return true 表示是压缩后的内容，false 表示不是
     */
    public static boolean isCompressed(String content) {
        if (content == null || content.isEmpty()) {
            return false;
        }
        try {
            // Only the first two decoded bytes are checked against the gzip header. A true result
            // does not validate the rest of the stream, so decompress can still throw.
            byte[] bytes = Base64.decodeBase64(content);
            // GZIP 魔数检查：0x1f 0x8b
            return bytes.length >= 2
                    && (bytes[0] & 0xff) == 0x1f
                    && (bytes[1] & 0xff) == 0x8b;
        } catch (Exception e) {
            return false;
        }
    }
}
