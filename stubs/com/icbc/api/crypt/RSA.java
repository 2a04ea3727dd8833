// Stand-in for the bank SDK (com.icbc.api): the RSA key types.
package com.icbc.api.crypt;

public class RSA {

    public enum KeyType {
        PUBLIC_KEY, PRIVATE_KEY
    }
}
