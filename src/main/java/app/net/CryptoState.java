/*
 * Pairs a database name and its DatabaseAccess with a password char array; the key and ciphers
 * come from CipherBase.
 */
package app.net;

/**
 * The master key of an encrypted database: derived from the password, kept in the access's table.
 */
public class CryptoState extends CipherBase {
    public final String name;
    public final DatabaseAccess access;
    public char[] password;

    public CryptoState(String name, DatabaseAccess access, char[] password) {
        this.name = name;
        this.access = access;
        this.password = password;
    }
}
