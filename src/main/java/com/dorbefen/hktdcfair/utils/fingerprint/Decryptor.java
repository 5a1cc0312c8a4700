/*
 * Each instance loads the keystore once; each call builds a fresh AES/GCM cipher from the stored
 * key and the IV the caller supplies, and returns the plain text decoded as UTF-8.
 */
package com.dorbefen.hktdcfair.utils.fingerprint;

import android.annotation.TargetApi;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * Decrypts what {@link Encryptor} wrote, with the key stored in the Android keystore under the
 * same alias and the IV saved beside the cipher text.
 */
@TargetApi(23)
public class Decryptor {

    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final String ANDROID_KEY_STORE = "AndroidKeyStore";

    private KeyStore keyStore;

    public Decryptor() throws CertificateException, NoSuchAlgorithmException, KeyStoreException,
            IOException {
        keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
        // The Android keystore is loaded without a stream or password.
        keyStore.load(null);
    }

    public String decryptData(final String alias, final byte[] encryptedData, final byte[] encryptionIv)
            throws UnrecoverableEntryException, NoSuchAlgorithmException, KeyStoreException,
            NoSuchProviderException, NoSuchPaddingException, InvalidKeyException, IOException,
            BadPaddingException, IllegalBlockSizeException, InvalidAlgorithmParameterException {

        final Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The 128-bit tag length and the IV must match those of the encryption; the IV is the one
        // Encryptor.getIv returned for the same alias.
        final GCMParameterSpec spec = new GCMParameterSpec(128, encryptionIv);
        cipher.init(Cipher.DECRYPT_MODE, getSecretKey(alias), spec);

        // doFinal also checks the GCM tag, so altered data, a wrong IV or a wrong key throws
        // instead of returning text.
        return new String(cipher.doFinal(encryptedData), StandardCharsets.UTF_8);
    }

    private SecretKey getSecretKey(final String alias) throws NoSuchAlgorithmException,
            UnrecoverableEntryException, KeyStoreException {
        // An alias with no entry gives null, so this line throws NullPointerException; an entry
        // that is not a secret key throws ClassCastException.
        return ((KeyStore.SecretKeyEntry) keyStore.getEntry(alias, null)).getSecretKey();
    }
}
