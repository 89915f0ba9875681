/*
 * Opens a password-protected database whose key setup runs on a worker thread. The constructor
 * copies the password and posts a task that runs loadKeys under the instance lock, then sets
 * loaded and failedToLoad and wakes waiters such as DatabaseLoader. loadKeys derives an AES key
 * from the password, package name and database name with a stored random salt, and checks it
 * against a stored encrypted value. requestLoader keeps one DatabaseRequest per table and starts a
 * DatabaseLoader for it; after a failed load the database reports closed and is removed from
 * SqlDatabase.openDatabases.
 */
package app.net;

import android.content.Context;

import java.io.File;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import app.core.common.util.CommonUtils;

public final class EncryptedDatabase extends SqlDatabase {
	public EncryptedDatabase(Context context, String name, char[] password, int mode) {
		appContext = context.getApplicationContext();
		this.dbName = name;
		this.dbFile = context.getDatabasePath(name);
		openMode = mode;
		// The caller's array is copied, so later changes to it do not reach this instance;
		// loadKeys reads this copy.
		char[] passwd = new char[password.length];
		System.arraycopy(password, 0, passwd, 0, password.length);
		this.password = passwd;
		passwordDigest = encodeChars(passwd);
		keyStore = new KeyStore(appContext, dbName);
		
		Runnable loadTask = new Runnable() {
			@Override
			public void run() {
				EncryptedDatabase db = EncryptedDatabase.this;
				synchronized(db) {
					boolean succeed = false;
					try {
						succeed = loadKeys();
					} finally {
						db.loaded = true;
						db.failedToLoad = !succeed;
						db.notifyAll();
						if(db.loaded && db.failedToLoad){
						    synchronized(SqlDatabase.openDatabases){
							    SqlDatabase.openDatabases.remove(db.dbName);
							}
						}
					}
				}
			}
		};
		ThreadHandlers.workerHandler.post(loadTask);
	}
	
	public static String encodeChars(char[] chars) {
		// Two bytes are written per char, at positions 2i and 2i+1, so a 3-char password gives 6
		// bytes.
		byte[] bytes = new byte[chars.length * 2];
		for(int i = 0; i < chars.length; i++){
			byte low = (byte)chars[i];
			bytes[i + i] = low;
			// the high byte is taken from the already truncated low byte
			bytes[i + i + 1] = (byte)(low >> 8);
		}
		return CryptoUtils.encodeBytes('a', bytes);
	}
	
	@Override
	public TableLoader requestLoader(String tableName) {
		if(loaded && failedToLoad){
			throw new RuntimeException("mLoaded && mFailedToLoad == true");
		}
		if(closed){
			throw new RuntimeException("mIsClosed == true");
		}
		DatabaseRequest loader = null;
		synchronized(loaders){
			loader = loaders.get(tableName);
			// An existing request is reused while it is still running or has succeeded, but not
			// after it set loaded; a finished failure (finished true, ready false) is replaced by
			// a new request and loader.
			if(loader != null && (!loader.finished || loader.ready) && !loader.loaded){
				return loader;
			}
			loader = new DatabaseRequest(keyStore, this, tableName);
			DatabaseLoader loaderRunnable = new DatabaseLoader(this, loader, tableName);
			ThreadHandlers.workerHandler.post(loaderRunnable);
			loaders.put(tableName, loader);
			return loader;
		}
	}

	@Override
	public boolean isClosed() {
		if(loaded && failedToLoad){
			return true;
		}
		synchronized(this){
			return closed;
		}
	}
	
	public final boolean loadKeys() {
		boolean succeed = false;
		// openMode 1 refuses to create a database: with no file on disk the load fails.
		if(!dbFile.exists() && openMode == 1){
			return false;
		}
		DatabaseAccess access = new DatabaseAccess(keyStore, dbName, "tcfb3352c2df335696c6bc631932c6a61a4cdf318");
		// key material: password + package name + database name
		String packageName = appContext.getPackageName();
		// For example, a 4-char password, package a.b and name db give 9 chars, with the package
		// at offset 4 and the name at offset 7.
		char[] composed = new char[dbName.length() + packageName.length() + password.length];
		System.arraycopy(password, 0, composed, 0, password.length);
		System.arraycopy(packageName.toCharArray(), 0, composed, password.length, packageName.length());
		System.arraycopy(dbName.toCharArray(), 0, composed, packageName.length() + password.length, dbName.length());
		CryptoState cryptoState = new CryptoState(dbName, access, composed);
		
		String saltKey = CryptoUtils.hash(cryptoState.name + "tb295d117135a9763da282e7dae73a5ca7d3e5b11");
		byte[] salt = cryptoState.access.get(saltKey);
		keyInit: {
			// The 32-byte salt is created once and stored; later loads reuse it, so the same
			// password yields the same key.
			if(salt == null){
				salt = new byte[32];
				SecureRandom random;
				synchronized(CryptoUtils.class){
					if(CryptoUtils.secureRandom == null){
						try {
							CryptoUtils.secureRandom = new SecureRandom();
						} catch(NullPointerException e) {}
					}
					random = CryptoUtils.secureRandom;
				}
				if(random != null){
					random.nextBytes(salt);
				}else{
					new Random().nextBytes(salt);
				}
				if(cryptoState.access.put(saltKey, salt) <= 0L){
					break keyInit;
				}
			}
			SecretKeySpec keySpec;
			try {
				// Derives a 128-bit AES key from the composed chars with 37 iterations; any
				// provider error leaves keySpec null and the load fails.
				PBEKeySpec pbeSpec = new PBEKeySpec(cryptoState.password, salt, 37, 128);
				SecretKey key = SecretKeyFactory.getInstance("PBEWITHSHAAND256BITAES-CBC-BC").generateSecret(pbeSpec);
				keySpec = new SecretKeySpec(key.getEncoded(), "AES");
			} catch(Exception e) {
				e.printStackTrace();
				keySpec = null;
			}
			if(keySpec == null){
				break keyInit;
			}
			Cipher encryptCipher = CipherBase.createCipher("AES/CBC/PKCS5Padding");
			Cipher decryptCipher = CipherBase.createCipher("AES/CBC/PKCS5Padding");
			if(encryptCipher == null || decryptCipher == null){
				break keyInit;
			}
			cryptoState.key = keySpec;
			cryptoState.encryptCipher = encryptCipher;
			cryptoState.decryptCipher = decryptCipher;
			char[] chars = cryptoState.password;
			if(chars != null && chars.length != 0){
				for(int i = 0; i < chars.length; i++){
					chars[i] = '\0';
				}
			}
			cryptoState.password = null;
			succeed = true;
		}
		if(!succeed){
			return false;
		}
		
		String checkKey = CryptoUtils.hash(cryptoState.name + "t26a26ebfab9b4e5f9f39784402706fd6efdf7081");
		byte[] checkValue = cryptoState.access.get(checkKey);
		// The first load stores one random byte encrypted under the new key; later loads must
		// decrypt it and pass CommonUtils.checkResult, or the load fails.
		if(checkValue == null){
			byte[] encrypted = cryptoState.encrypt(CommonUtils.randomBytes(1), CryptoUtils.deriveIv(checkKey, 16));
			succeed = cryptoState.access.put(checkKey, encrypted) > 0L;
		}else{
			byte[] decrypted = cryptoState.decrypt(checkValue, CryptoUtils.deriveIv(checkKey, 16));
			succeed = decrypted != null && CommonUtils.checkResult(decrypted) == 1;
		}
		if(!succeed){
			return false;
		}
		// cryptoState is assigned only after every step succeeds, so it stays null after a failed
		// load.
		this.cryptoState = cryptoState;
		return true;
	}
	
	public volatile boolean closed = false;
	/**
	 * Set true by the load task however loadKeys ends; failedToLoad then tells the outcome.
	 */
	public boolean loaded = false;
	public boolean failedToLoad = false;

	public Context appContext = null;
	public File dbFile = null;
	public char[] password = null;
	public String passwordDigest = null;
	public String dbName;
	
	public KeyStore keyStore = null;
	public CryptoState cryptoState;

	public int openMode = 0;
	
	/**
	 * Holds one request per table name and is guarded by synchronizing on the map itself.
	 */
	public HashMap<String, DatabaseRequest> loaders = new HashMap<String, DatabaseRequest>();
}
