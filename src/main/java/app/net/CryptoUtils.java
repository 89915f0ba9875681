/*
 * Hashing helpers that turn text into hex storage keys and fixed IVs. Both go through digest,
 * which hashes the UTF-8 bytes and turns a missing algorithm into an IllegalStateException.
 */
package app.net;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

public class CryptoUtils {
    public static SecureRandom secureRandom;

    /**
     * Storage key of a name: 't' and the SHA-1 of the text in hex.
     */
    public static String hash(String text) {
        // SHA-1 gives 20 bytes, so the key is 't' plus 40 hex digits, 41 characters in all.
        return encodeBytes('t', digest("SHA-1", text));
    }

    /**
     * An IV of len bytes taken from the SHA-256 of the text, so one key always has the same IV.
     */
    public static byte[] deriveIv(String text, int len) {
        // SHA-256 gives 32 bytes. A len of 16 keeps the first half, and a len over 32 is padded
        // with zero bytes.
        return Arrays.copyOf(digest("SHA-256", text), len);
    }

    /**
     * The prefix followed by the bytes in lower-case hex.
     */
    public static String encodeBytes(char prefix, byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2 + 1).append(prefix);
        for (byte b : bytes) {
            // The masks make negative bytes work: the byte 0xAB gives 'a' then 'b'.
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }

    static byte[] digest(String algorithm, String text) {
        try {
            return MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
