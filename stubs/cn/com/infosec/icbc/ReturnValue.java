// Stand-in for the bank SDK (cn.com.infosec.icbc): Base64 encoding, handed on to the JDK.
package cn.com.infosec.icbc;

import java.util.Base64;

public class ReturnValue {

    public static byte[] base64enc(byte[] data) {
        return Base64.getEncoder().encode(data);
    }
}
