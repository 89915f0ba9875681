/*
 * Prepares one table of an EncryptedDatabase on a worker thread and reports the outcome through a
 * DatabaseRequest that other threads wait on. It fetches or creates a per-entry AES key, kept
 * encrypted by the database-wide CryptoState, then blocks until the owner has finished loading its
 * keys. With that key it either verifies an encrypted check value in an existing table or creates
 * the table and writes one. Each path ends with finished set and notifyAll called on the request,
 * and ready is true only on success.
 */
package app.net;

import android.database.sqlite.SQLiteDatabase;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import app.core.common.util.CommonUtils;

public class DatabaseLoader implements Runnable {

	public final EncryptedDatabase owner;
	public final DatabaseRequest request;
	public final String entryName;
	
	public DatabaseLoader(EncryptedDatabase db, DatabaseRequest req, String name) {
		owner = db;
		request = req;
		entryName = name;
	}
	
	@Override
	public void run() {
		if(owner.loaded && owner.failedToLoad){
			// the database failed to load: the request is finished as not ready
			synchronized(request){
				request.ready = false;
				request.finished = true;
				request.notifyAll();
			}
			return;
		}
		DatabaseRequest dbRequest = request;
		CryptoState cryptoState = owner.cryptoState;
		assert !ThreadHandlers.isMainThread();
		// Each entry's wrapped key lives in cryptoState.access under a hash of its name plus a
		// fixed suffix.
		String keyName = CryptoUtils.hash(entryName + "ta727348c8aa7823aa5f18dc02a066498bfd8b132");
		byte[] storedKey = cryptoState.access.get(keyName);
		CipherBase cipher = null;
		keyInit: {
			SecretKey key;
			// With no stored key yet, a fresh 128-bit AES key is generated and saved encrypted by
			// the database-level cipher; any failure leaves cipher null.
			if(storedKey == null){
				key = null;
				try {
					KeyGenerator generator = KeyGenerator.getInstance("AES");
					generator.init(128);
					key = generator.generateKey();
				} catch(Exception e) {}
				if(key == null){
					break keyInit;
				}
				// The IV comes from keyName, so decryption in the else branch reproduces the same
				// 16 bytes.
				byte[] encryptedKey = cryptoState.encrypt(key.getEncoded(), CryptoUtils.deriveIv(keyName, 16));
				if(encryptedKey == null || cryptoState.access.put(keyName, encryptedKey) <= 0L){
					break keyInit;
				}
			}else{
				byte[] decryptedKey = cryptoState.decrypt(storedKey, CryptoUtils.deriveIv(keyName, 16));
				if(decryptedKey == null){
					break keyInit;
				}
				key = new SecretKeySpec(decryptedKey, "AES");
			}
			CipherBase keyCipher = new CipherKey(key);
			Cipher encryptCipher = CipherBase.createCipher("AES/CBC/PKCS5Padding");
			Cipher decryptCipher = CipherBase.createCipher("AES/CBC/PKCS5Padding");
			if(encryptCipher != null && decryptCipher != null){
				keyCipher.encryptCipher = encryptCipher;
				keyCipher.decryptCipher = decryptCipher;
				cipher = keyCipher;
			}
		}
        // Polls every second until the owner's load task sets loaded; interrupts are only printed,
        // so waiting continues.
        synchronized(dbRequest.owner){
	        EncryptedDatabase db = dbRequest.owner;
	        synchronized(db){
	        	while(!db.loaded){
	        		try {
						db.wait(1000L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
	        	}
	        }
        }
        synchronized(dbRequest){
	        dbRequest.ready = false;
	        if(cipher == null){
	        	dbRequest.finished = true;
	        	dbRequest.notifyAll();
	        	return;
	        }
	        try{
	        	dbRequest.cipher = cipher;
	        	DatabaseAccess access = dbRequest.access;
	        	boolean initiated;
	        	try {
	        		initiated = DatabaseAccess.tableExists(access.getDatabase(), access.tableName);
	        	} catch(Exception e) {
	        		if(access.debug){
	        			e.printStackTrace();
	        		}
	        		initiated = false;
	        	}
	        	if(initiated){
	        		// A missing check value is written fresh; an existing one must decrypt under
	        		// this key and pass CommonUtils.checkResult, or ready stays false.
	        		String testingKey = dbRequest.storageKey("t26a26ebfab9b4e5f9f39784402706fd6efdf7081");
	        		byte[] cipherText = dbRequest.access.get(testingKey);
	        		if(cipherText == null){
	        			if(dbRequest.writeCheckValue()){
		        			dbRequest.ready = true;
		        			// Clearing loaded lets EncryptedDatabase.requestLoader hand this
		        			// request out again instead of starting a new loader.
		        			dbRequest.loaded = false;
		        			return;
		        		}
	        		}else{
	        			byte[] plainText = dbRequest.cipher.decrypt(cipherText, dbRequest.deriveIv(testingKey));
	        			if(plainText != null && CommonUtils.checkResult(plainText) == 1){
		        			dbRequest.ready = true;
		        			dbRequest.loaded = false;
		        			return;
	        			}
	        		}
	        	}else{
	        		DatabaseAccess tableAccess = dbRequest.access;
	        		SQLiteDatabase database = null;
	        		boolean created = false;
	        		try {
	        			database = tableAccess.getDatabase();
	        			// endTransaction in the finally block commits only if
	        			// setTransactionSuccessful was reached; otherwise the table creation is
	        			// rolled back.
	        			database.beginTransaction();
	        			tableAccess.schema.createTable(database, tableAccess.tableName);
	        			database.setTransactionSuccessful();
	        			created = true;
	        		} catch(Exception e) {
	        			if(tableAccess.debug){
	        				e.printStackTrace();
	        			}
	        		} finally {
	        			if(database != null){
	        				try {
	        					database.endTransaction();
	        				} catch(IllegalStateException e) {}
	        			}
	        		}
	        		if(created && dbRequest.writeCheckValue()){
		        		dbRequest.ready = true;
		        		dbRequest.loaded = false;
		        		return;
	        		}
	        	}
	        }finally{
	        	dbRequest.finished = true;
	        	dbRequest.notifyAll();
	        }
        }
	}
}
