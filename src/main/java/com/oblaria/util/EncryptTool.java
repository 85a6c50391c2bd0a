/*
 * Converts text to and from Base64 with the platform default charset; DEFAULT mode wraps encoded
 * output in newlines.
 */
package com.oblaria.util;

import android.util.Base64;

public class EncryptTool{
    public static String encrypt(String cleartext) throws Exception{
        return new String(Base64.encode(cleartext.getBytes(), Base64.DEFAULT));
    }

    public static String decrypt(String encrypted) throws Exception {
        return new String(Base64.decode(encrypted.getBytes(), Base64.DEFAULT));
    }
}
