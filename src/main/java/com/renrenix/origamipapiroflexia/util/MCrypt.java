/*
 * Encrypts and decrypts with AES in CBC mode with PKCS5 padding. The key and IV are built from the
 * bytes of fixed string fields. It also converts between byte arrays and lowercase hex. encrypt
 * takes plain text and returns raw bytes, while decrypt takes hex. A round trip is therefore
 * decrypt(bytesToHex(encrypt(s))), which returns the UTF-8 bytes of s.
 */
package com.renrenix.origamipapiroflexia.util;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class MCrypt {

    private String iv = "IV_PLACEHOLDER__";
    private IvParameterSpec ivspec;
    private SecretKeySpec keyspec;
    private Cipher cipher;

    private String secretkey = "KEY_PLACEHOLDER_";

    public MCrypt() {
        ivspec = new IvParameterSpec(iv.getBytes());

        // AES accepts only 16-, 24- or 32-byte keys, and CBC needs a 16-byte IV. Any other length
        // makes cipher.init fail later.
        keyspec = new SecretKeySpec(secretkey.getBytes(), "AES");

        // If getInstance throws, cipher stays null. The failure then shows up as the wrapped
        // exception from encrypt or decrypt.
        try {
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null or empty text is rejected before the cipher is used. Any cipher error is rethrown with
     * the "[encrypt]" prefix.
     */
    public byte[] encrypt(String text) throws Exception {
        if (text == null || text.length() == 0)
            throw new Exception("Empty string");

        byte[] encrypted = null;

        try {
            // init runs on every call, which resets the shared cipher to this mode. One instance
            // can therefore alternate between encrypting and decrypting.
            cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);

            encrypted = cipher.doFinal(text.getBytes("UTF-8"));
        } catch (Exception e) {
            throw new Exception("[encrypt] " + e.getMessage());
        }

        return encrypted;
    }

    public byte[] decrypt(String code) throws Exception {
        if (code == null || code.length() == 0)
            throw new Exception("Empty string");

        byte[] decrypted = null;

        try {
            cipher.init(Cipher.DECRYPT_MODE, keyspec, ivspec);

            // The input is treated as hex. An odd trailing character is dropped, and non-hex text
            // fails inside the try.
            decrypted = cipher.doFinal(hexToBytes(code));
        } catch (Exception e) {
            throw new Exception("[decrypt] " + e.getMessage());
        }
        return decrypted;
    }

    public static String bytesToHex(byte[] data) {
        if (data == null) {
            return null;
        }

        int len = data.length;
        String str = "";

        for (int i = 0; i < len; i++) {
            // Masking with 0xFF turns each byte into the range 0–255, and values below 16 get a
            // leading zero. For example, 0x0A gives "0a" and -1 gives "ff". An empty array gives
            // "".
            if ((data[i] & 0xFF) < 16)
                str = str + "0"
                        + java.lang.Integer.toHexString(data[i] & 0xFF);
            else
                str = str + java.lang.Integer.toHexString(data[i] & 0xFF);
        }

        return str;
    }

    public static byte[] hexToBytes(String str) {
        if (str == null) {
            return null;
        } else if (str.length() < 2) {
            return null;
        } else {
            // Reads two characters per byte, so an odd length drops the last character. For
            // example, "abc" gives the single byte 0xab. The byte cast wraps values above 127, so
            // "ff" becomes -1.
            int len = str.length() / 2;
            byte[] buffer = new byte[len];

            for (int i = 0; i < len; i++) {
                buffer[i] = (byte) Integer.parseInt(
                        str.substring(i * 2, i * 2 + 2), 16);
            }
            return buffer;
        }
    }

}
