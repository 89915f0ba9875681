/*
 * Stores the given SecretKey in the key field inherited from CipherBase.
 */
package app.net;

import javax.crypto.SecretKey;

public class CipherKey extends CipherBase {

    public CipherKey(SecretKey key) {
        this.key = key;
    }
}
