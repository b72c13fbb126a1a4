package com.talvelor.privacygaurdapp;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.util.Log;

import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * Fingerprint helpers for the lock screens: checks for fingerprint hardware, keeps an AES key in
 * the Android key store and prepares a cipher with it for a fingerprint scan.
 */
@TargetApi(Build.VERSION_CODES.M)
public class FingerLockMethods {

    private static final String TAG = "FingerLockMethods";
    private static final String KEY_STORE = "AndroidKeyStore";
    /**
     * generateKey and cipherInit find the key only through this shared alias.
     */
    private static final String KEY_NAME = "AppLockFingerKey";

    private Context context;
    /**
     * Null until Hardware_Fingerprint or Main has run.
     */
    public FingerprintManager fingerprintManager;
    private KeyStore keyStore;
    /**
     * Ready for a fingerprint scan only after cipherInit has returned true.
     */
    public Cipher cipher;

    public FingerLockMethods(Context context) {
        this.context = context;
    }

    /**
     * True when the device has a fingerprint manager and fingerprint hardware.
     */
    public boolean Hardware_Fingerprint() {
        fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        return fingerprintManager != null && fingerprintManager.isHardwareDetected();
    }

    /**
     * Gets the fingerprint manager.
     */
    public void Main() {
        fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
    }

    /**
     * Creates the AES key in the Android key store; it can be used only after the user has
     * authenticated. A failure is only logged, and cipherInit then returns false.
     */
    public void generateKey() {
        try {
            keyStore = KeyStore.getInstance(KEY_STORE);
            // The Android key store takes no stream, but load(null) must still run before the
            // store is used.
            keyStore.load(null);
            KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEY_STORE);
            keyGenerator.init(new KeyGenParameterSpec.Builder(KEY_NAME,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());
            keyGenerator.generateKey();
        } catch (Exception e) {
            Log.e(TAG, "generateKey: " + e);
        }
    }

    /**
     * Initialises an AES/CBC/PKCS7 cipher with the stored key; false when the key is missing,
     * invalidated (for example after a new fingerprint was enrolled) or the cipher cannot be made.
     */
    public boolean cipherInit() {
        try {
            cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7);
            // Works without an earlier generateKey on this object, as long as the key is already
            // in the store from an earlier run.
            if (keyStore == null) {
                keyStore = KeyStore.getInstance(KEY_STORE);
            }
            keyStore.load(null);
            SecretKey key = (SecretKey) keyStore.getKey(KEY_NAME, null);
            // A missing key reaches init as null. init rejects it, and the general catch returns
            // false.
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return true;
        } catch (KeyPermanentlyInvalidatedException e) {
            return false;
        } catch (Exception e) {
            Log.e(TAG, "cipherInit: " + e);
            return false;
        }
    }
}
