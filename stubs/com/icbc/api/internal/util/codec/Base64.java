// Stand-in for the bank SDK (com.icbc.api): Base64 decoding, handed on to commons-codec.
package com.icbc.api.internal.util.codec;

public class Base64 {

    public static byte[] decodeBase64(String text) {
        return org.apache.commons.codec.binary.Base64.decodeBase64(text);
    }
}
