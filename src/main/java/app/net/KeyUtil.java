/*
 * Delegates to CryptoUtils.hash, so the key is 't' followed by 40 hex digits.
 */
package app.net;

public class KeyUtil {
    /**
     * Settings key kept for a url.
     */
    public static String keyFor(String url) {
        return CryptoUtils.hash(url);
    }
}
