/*
 * Supplies an in-memory provider named AndroidKeyStore for JVM tests. Its Generator makes random
 * AES keys and files each one under the alias of the KeyGenParameterSpec it was initialised with.
 * Its Store reads, lists, replaces and deletes entries in the same static KEYS map, so a key made
 * through KeyGenerator can be fetched at once through KeyStore under that alias. Certificates are
 * not kept: certificate queries answer null or false, and certificate writes throw. install() must
 * run before the code under test asks for either service, and it empties KEYS each time.
 */
package com.dorbefen.testsupport;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * The device's "AndroidKeyStore" provider, which the JVM lacks: AES keys made by its KeyGenerator
 * are kept in memory under the alias of their KeyGenParameterSpec and read back through its
 * KeyStore. A test calls install() before it starts a screen that opens the keystore.
 */
public final class TestAndroidKeyStore extends Provider {

    /**
     * Shared by every Generator and Store instance in this class loader. Because it is a
     * ConcurrentHashMap, a null alias or null key passed to put, get or containsKey throws
     * NullPointerException.
     */
    static final Map<String, SecretKey> KEYS = new ConcurrentHashMap<>();

    private TestAndroidKeyStore() {
        // The JCA framework builds Generator and Store reflectively from these class names, which
        // is why both are public static nested classes with no-argument constructors.
        super("AndroidKeyStore", 1.0, "test stand-in for the Android keystore");
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyGenerator.AES", Generator.class.getName());
    }

    /** Replaces any provider a former test sandbox left, since its classes belong to that sandbox. */
    public static void install() {
        // Clearing first means keys made in an earlier test never answer a lookup in the next one.
        KEYS.clear();
        // Security.addProvider does nothing and returns -1 when a provider of the same name is
        // already installed, so the old one has to be removed by name first.
        Security.removeProvider("AndroidKeyStore");
        Security.addProvider(new TestAndroidKeyStore());
    }

    /**
     * KeyGenerator engine: it takes its alias from the spec and puts each key it makes into KEYS
     * under that alias.
     */
    public static final class Generator extends KeyGeneratorSpi {
        private String mAlias;
        private final SecureRandom mRandom = new SecureRandom();

        /**
         * Keeps no state, so a fresh instance initialised only this way has a null alias, and
         * engineGenerateKey then throws when it puts into KEYS.
         */
        @Override
        protected void engineInit(SecureRandom random) {
        }

        /**
         * Only a KeyGenParameterSpec carries a keystore alias. Any other spec is refused with the
         * checked exception that KeyGenerator.init declares.
         */
        @Override
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
            if (!(params instanceof KeyGenParameterSpec)) {
                throw new InvalidAlgorithmParameterException("KeyGenParameterSpec expected");
            }
            mAlias = ((KeyGenParameterSpec) params).getKeystoreAlias();
        }

        /**
         * The requested key size is ignored; engineGenerateKey always makes 32-byte keys.
         */
        @Override
        protected void engineInit(int keysize, SecureRandom random) {
        }

        @Override
        protected SecretKey engineGenerateKey() {
            // 32 random bytes make a 256-bit AES key. Generating again under the same alias
            // replaces the earlier key in KEYS, so later lookups see only the newest one.
            byte[] bytes = new byte[32];
            mRandom.nextBytes(bytes);
            SecretKey key = new SecretKeySpec(bytes, "AES");
            KEYS.put(mAlias, key);
            return key;
        }
    }

    /**
     * KeyStore engine whose whole content is KEYS. An unknown alias gives null from the getters
     * and false from the checks.
     */
    public static final class Store extends KeyStoreSpi {
        @Override
        public Key engineGetKey(String alias, char[] password) {
            return KEYS.get(alias);
        }

        /**
         * KeyStore.getEntry receives null here when the alias is unknown.
         */
        @Override
        public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter protParam) {
            SecretKey key = KEYS.get(alias);
            return key == null ? null : new KeyStore.SecretKeyEntry(key);
        }

        /**
         * No certificate chains, certificates or creation dates are kept, so these three methods
         * answer null for every alias.
         */
        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            return null;
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            return null;
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            return null;
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            // The cast means only SecretKey values can be set; any other Key type throws
            // ClassCastException.
            KEYS.put(alias, (SecretKey) key);
        }

        /**
         * Neither encoded key bytes nor certificate entries can be stored.
         */
        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineDeleteEntry(String alias) {
            KEYS.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            // Enumerates a live key view of the concurrent map, so it does not throw if keys
            // change while a caller is iterating.
            return Collections.enumeration(KEYS.keySet());
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return KEYS.containsKey(alias);
        }

        @Override
        public int engineSize() {
            return KEYS.size();
        }

        /**
         * Every alias held is a secret key entry, so this gives the same answer as
         * engineContainsAlias.
         */
        @Override
        public boolean engineIsKeyEntry(String alias) {
            return KEYS.containsKey(alias);
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }

        /**
         * Nothing is written: the map is the whole store.
         */
        @Override
        public void engineStore(OutputStream stream, char[] password) {
        }

        /**
         * java.security.KeyStore refuses most operations until load has been called, so this has
         * to succeed even with a null stream.
         */
        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }
    }
}
