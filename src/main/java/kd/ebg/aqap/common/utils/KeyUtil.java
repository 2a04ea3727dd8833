/*
 * Loads key and certificate material from files and streams. loadKeyFromStream joins the Base64
 * lines of a key and decodes them. If the text starts with a "key generate algorithm: " line, only
 * the lines between the matching start and end marker lines for the requested key type are used.
 * readStrFromFile and getCertBytes read a whole file as text or as bytes, and base64EncodeCert
 * encodes certificate bytes through ReturnValue.base64enc. The file readers log IOExceptions and
 * fall back to "", while getCertBytes and base64EncodeCert return null.
 */
package kd.ebg.aqap.common.utils;

import cn.com.infosec.icbc.ReturnValue;

import com.icbc.api.crypt.RSA;
import com.icbc.api.internal.util.codec.Base64;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import kd.ebg.egf.common.log.EBGLogger;

/**
 * @description 密钥工具类
 */
public class KeyUtil {

    /**
     * Marker lines are matched as whole lines after converting these bytes back with the default
     * charset.
     */
    private static final byte[] START_PUBLIC_KEY_BYTES = "##############start public key##############".getBytes();
    private static final byte[] END_PUBLIC_KEY_BYTES = "##############end public key##############".getBytes();

    private static final byte[] START_PRIVATE_KEY_BYTES = "##############start private key##############".getBytes();
    private static final byte[] END_PRIVATE_KEY_BYTES = "##############end private key##############".getBytes();

    private static final String GENERATE_ALG = "key generate algorithm: ";

    private static EBGLogger logger = EBGLogger.getInstance().getLogger(KeyUtil.class);

    public static byte[] loadPrivateKeyFromStream(InputStream in) throws Exception {
        return KeyUtil.loadKeyFromStream(in, RSA.KeyType.PRIVATE_KEY);
    }

    /**
     * The reader is not closed here, so the caller owns and closes the stream. Example: the lines
     * "key generate algorithm: RSA", the start private key marker, "AAA", "BBB" and the end
     * private key marker produce "AAABBB", which is then Base64-decoded.
     */
    protected static byte[] loadKeyFromStream(InputStream in, RSA.KeyType keyType) throws Exception {
        InputStreamReader isr = new InputStreamReader(in);
        BufferedReader rb = new BufferedReader(isr);

        StringBuilder key = new StringBuilder();
        String line = null;
        // 是否第一行标识
        boolean firstLine = true;
        // 是否包含描述信息（附带 start --> end 标记行）
        boolean containsDesc = false;
        // 是否处于记录状态
        boolean start = false;
        while ((line = rb.readLine()) != null) {
            if (firstLine) {
                if (line.startsWith(GENERATE_ALG)) {
                    containsDesc = true;
                }
                firstLine = false;
            }
            // Without the description header, start never becomes true, so every line is appended
            // and the end markers are never checked. With the header, lines are skipped until the
            // start marker for keyType appears.
            if (!containsDesc || start) {
                if (start && ((keyType.equals(RSA.KeyType.PRIVATE_KEY) && line.equals(new String(END_PRIVATE_KEY_BYTES))) ||
                        (keyType.equals(RSA.KeyType.PUBLIC_KEY) && line.equals(new String(END_PUBLIC_KEY_BYTES))))) {
                    break;
                }
                key.append(line);
            } else {
                if (keyType.equals(RSA.KeyType.PRIVATE_KEY) && line.equals(new String(START_PRIVATE_KEY_BYTES))) {
                    start = true;
                } else if (keyType.equals(RSA.KeyType.PUBLIC_KEY) && line.equals(new String(START_PUBLIC_KEY_BYTES))) {
                    start = true;
                }
            }
        }
        // readLine drops line breaks, so a Base64 key wrapped over several lines is joined before
        // decoding.
        return Base64.decodeBase64(key.toString());
    }

    /**
     * Joins all lines with no separator and trims the result. Closing the BufferedReader also
     * closes the given stream.
     */
    public static String readStrFromFile(FileInputStream in){
        try {
            InputStreamReader isr = new InputStreamReader(in);
            try (BufferedReader rb = new BufferedReader(isr);) {
                StringBuilder content = new StringBuilder();
                String line = null;
                while ((line = rb.readLine()) != null) {
                    content.append(line);
                }
                return content.toString().trim();
            }
        } catch (IOException e) {
           logger.info(e.getMessage(), e);
        }
        return "";
    }



    public static byte[] getCertBytes(String certPath){
        FileInputStream fs =null;
        try {
            fs = new FileInputStream(certPath);
            // The buffer is sized from available() and filled by a single read call.
            byte[] certBytes = new byte[fs.available()];
            fs.read(certBytes);
            return certBytes;
        } catch (Exception e) {
            logger.info(e.getMessage(), e);
            return null;
        }finally {
            // The finally block closes the file whether the read succeeded or failed; a failure
            // while closing is only logged.
            try {
                if(fs!=null) {
                    fs.close();
                }
            } catch (IOException e) {
                logger.info(e.getMessage(), e);
            }
        }
    }

    /**
     * Returns null if any step throws; otherwise the encoded bytes are turned into a String with
     * the default charset.
     */
    public static String base64EncodeCert(String merCertPath){
        String merCert =null;
        try {
            byte[] certBytes=getCertBytes(merCertPath);
            byte[] merCer = ReturnValue.base64enc(certBytes);
            merCert = new String(merCer);
        } catch (Exception e) {
            logger.info(e.getMessage(),e);
        }
        return merCert;
    }



}
