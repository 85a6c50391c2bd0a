package com.oblaria.util;

import android.util.Base64;

public class EncryptTool{
    public static String encrypt(String cleartext) throws Exception{
        String result = new String(Base64.encode(cleartext.getBytes(), Base64.DEFAULT));
        return result;
    }

    public static String decrypt(String encrypted) throws Exception {
        String result = new String(Base64.decode(encrypted.getBytes(), Base64.DEFAULT));
        return result;
    }
}
