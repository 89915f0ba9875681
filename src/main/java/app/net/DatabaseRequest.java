/*
 * Per-table helper of an EncryptedDatabase. It builds a DatabaseAccess on the shared KeyStore,
 * derives storage keys and IVs from the table name through CryptoUtils, and writes the table's
 * encrypted check value. cipher must be set before writeCheckValue runs.
 */
package app.net;

import app.core.common.util.CommonUtils;

/**
 * The loader of one table, used as its monitor: DatabaseLoader sets finished once it is done
 * (then notifyAll), ready when the table is ready to use, and cipher to the table's key.
 */
public class DatabaseRequest implements TableLoader {
    public boolean finished = false;
    public boolean ready = true;
    public boolean loaded = false;
    public final EncryptedDatabase owner;
    public final String table;
    public final DatabaseAccess access;
    public CipherBase cipher;

    public DatabaseRequest(KeyStore keyStore, EncryptedDatabase owner, String table) {
        this.owner = owner;
        this.table = table;
        this.access = new DatabaseAccess(keyStore, owner.dbName, table);
    }

    /**
     * Storage key of a key identifier in this table.
     */
    public String storageKey(String name) {
        // Prefixing the table name means the same name in two tables hashes to different keys.
        return CryptoUtils.hash(table + name);
    }

    public byte[] deriveIv(String key) {
        return CryptoUtils.deriveIv(key, 16);
    }

    /**
     * Writes the table's check value (one random byte under the table's key); true when stored.
     */
    public boolean writeCheckValue() {
        String checkKey = storageKey("t26a26ebfab9b4e5f9f39784402706fd6efdf7081");
        // The IV is derived from the storage key, so one key always encrypts with the same 16-byte
        // IV.
        byte[] encrypted = cipher.encrypt(CommonUtils.randomBytes(1), deriveIv(checkKey));
        // put returns -1 on failure, so only a row id above 0 counts as stored.
        return encrypted != null && access.put(checkKey, encrypted) > 0L;
    }
}
