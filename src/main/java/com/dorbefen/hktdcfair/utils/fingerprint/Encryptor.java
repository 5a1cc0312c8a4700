/*
 * Each encryptText call generates a key under the alias, encrypts with a cipher that picks its own
 * IV, and stores the IV and the cipher text in fields. The getters return what the latest call
 * left there, and null before the first call. Callers should read both after each call, before
 * encrypting again.
 */
package com.dorbefen.hktdcfair.utils.fingerprint;

import android.annotation.TargetApi;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.UnrecoverableEntryException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

/**
 * Encrypts a text with an AES/GCM key kept in the Android keystore under the given alias. The key
 * is created anew for each encryption; the IV and the cipher text are kept for the caller, who
 * stores them and later hands them to {@link Decryptor} with the same alias.
 */
@TargetApi(23)
public class Encryptor {

    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final String ANDROID_KEY_STORE = "AndroidKeyStore";

    /**
     * Overwritten by each encryptText call, so only the latest IV and cipher text can be read
     * back.
     */
    private byte[] encryption;
    private byte[] iv;

    public Encryptor() {
    }

    public byte[] encryptText(final String alias, final String textToEncrypt)
            throws UnrecoverableEntryException, NoSuchAlgorithmException, NoSuchProviderException, KeyStoreException,
            IOException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException,
            SignatureException, IllegalBlockSizeException, BadPaddingException {

        final Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // No IV is passed, so the cipher generates one.
        cipher.init(Cipher.ENCRYPT_MODE, getSecretKey(alias));

        // Read right after init; Decryptor needs this exact IV to decrypt.
        iv = cipher.getIV();

        // GCM appends its tag to the output: with the 128-bit default tag, a 5-byte text gives 21
        // bytes.
        return (encryption = cipher.doFinal(textToEncrypt.getBytes(StandardCharsets.UTF_8)));
    }

    private SecretKey getSecretKey(final String alias) throws NoSuchAlgorithmException,
            NoSuchProviderException, InvalidAlgorithmParameterException {

        // Generating from the AndroidKeyStore provider keeps the key inside the keystore; a new
        // key under an existing alias replaces the old one, and text encrypted with the old key
        // can no longer be decrypted.
        final KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEY_STORE);

        // Both purposes let Decryptor use the same key; the GCM block mode and no padding match
        // TRANSFORMATION, which cipher init requires.
        keyGenerator.init(new KeyGenParameterSpec.Builder(alias,
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .build());

        return keyGenerator.generateKey();
    }

    public byte[] getEncryption() {
        return encryption;
    }

    public byte[] getIv() {
        return iv;
    }
}
