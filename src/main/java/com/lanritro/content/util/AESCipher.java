/*
 * Encrypts and decrypts with AES in CBC mode with PKCS5 padding, using a fixed IV built from the
 * UTF-8 bytes of IV_STRING. The string methods turn text and key into UTF-8 bytes and wrap the
 * ciphertext in Base64. The byte methods pass raw arrays straight to one shared routine. That
 * routine builds a new Cipher on each call, so no state is kept between calls. Because the IV
 * never changes, a ciphertext decrypts only with the same key bytes.
 */
package com.lanritro.content.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESCipher {
    private static final String IV_STRING = "A-16-Byte-String";

    private static final String charset = "UTF-8";
    public static final String AES_STRING_KEY = "YOUR_16_BYTE_KEY";

    // AES/CBC encrypts the content and returns it Base64 encoded
    public static String aesEncryptString(String content, String strKey) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
        byte[] contentBytes = content.getBytes(charset);
        byte[] keyBytes = strKey.getBytes(charset);
        byte[] aesEncryptResult = aesEncryptBytes(contentBytes, keyBytes);
        // Base64.DEFAULT inserts line breaks into long output and ends it with a newline, and
        // these are returned as they are.
        String aesBase64Result = Base64.encodeToString(aesEncryptResult, Base64.DEFAULT);
        return aesBase64Result;
    }

    public static String aesDecryptString(String content, String strKey) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
        byte[] contentBytes = Base64.decode(content, Base64.DEFAULT);
        byte[] keyBytes = strKey.getBytes(charset);
        byte[] aesEncryptResult = aesDecryptBytes(contentBytes, keyBytes);
        // The decrypted bytes are read as UTF-8, matching how aesEncryptString encoded the
        // plaintext.
        String aesBase64Result = new String(aesEncryptResult, charset);
        return aesBase64Result;
    }

    public static byte[] aesEncryptBytes(byte[] contentBytes, byte[] keyBytes) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
        return cipherOperation(contentBytes, keyBytes, Cipher.ENCRYPT_MODE);
    }

    public static byte[] aesDecryptBytes(byte[] contentBytes, byte[] keyBytes) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
        return cipherOperation(contentBytes, keyBytes, Cipher.DECRYPT_MODE);

    }

    private static byte[] cipherOperation(byte[] contentBytes, byte[] keyBytes, int mode) throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        // AES accepts only 16, 24 or 32 key bytes; any other length makes init throw
        // InvalidKeyException. Sixteen ASCII characters give AES-128, but one multi-byte UTF-8
        // character in the key changes the byte count.
        SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");

        // CBC needs exactly 16 IV bytes, or init throws InvalidAlgorithmParameterException.
        byte[] initParam = IV_STRING.getBytes(charset);
        IvParameterSpec ivParameterSpec = new IvParameterSpec(initParam);

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, key, ivParameterSpec);
        // With PKCS5 padding, n input bytes encrypt to 16*(n/16+1) bytes, so 20 bytes become 32
        // and exactly 16 also become 32. Decrypting input whose length is not a multiple of 16
        // throws IllegalBlockSizeException.
        byte[] cipherText = cipher.doFinal(contentBytes);
        return cipherText;
    }
}
