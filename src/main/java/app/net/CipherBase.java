/*
 * Holds a key and two Cipher objects. encrypt and decrypt both go through run, which initialises
 * the given cipher with the caller's IV on every call. Any missing input or crypto exception
 * becomes a null result.
 */
package app.net;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * A secret key with its encrypt and decrypt ciphers; encrypt/decrypt return null on any failure.
 */
public class CipherBase {
    public SecretKey key;
    public Cipher encryptCipher;
    public Cipher decryptCipher;

    /**
     * An unknown transformation gives null instead of throwing.
     */
    public static Cipher createCipher(String transformation) {
        try {
            return Cipher.getInstance(transformation);
        } catch (Exception e) {
            return null;
        }
    }

    public byte[] encrypt(byte[] data, byte[] iv) {
        return run(encryptCipher, Cipher.ENCRYPT_MODE, data, iv);
    }

    public byte[] decrypt(byte[] data, byte[] iv) {
        return run(decryptCipher, Cipher.DECRYPT_MODE, data, iv);
    }

    public byte[] run(Cipher cipher, int mode, byte[] data, byte[] iv) {
        if (cipher == null || key == null || data == null) {
            return null;
        }
        // one Cipher object serves every caller: init and doFinal under its lock
        synchronized (cipher) {
            try {
                // Initialising on every call lets one cipher serve any IV; the IV must match the
                // algorithm's block size (DatabaseRequest passes 16 bytes).
                cipher.init(mode, key, new IvParameterSpec(iv));
                return cipher.doFinal(data);
            } catch (Exception e) {
                return null;
            }
        }
    }
}
