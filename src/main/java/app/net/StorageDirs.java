/*
 * Moves leftover directories from the app's folder on external storage into locations chosen by
 * PathResolver, and records whether any such leftovers remain. migrate runs only off the main
 * thread and only when externalStorage is true; it moves the download and .cache trees under
 * notifyDir, removes the emptied app folder, and then refreshes migrationAllowed.
 */
package app.net;

import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

import app.core.common.util.CommonUtils;
import app.ui.main.Analytics;
import com.telnerex.magicwidgets.MagicWidgetsApplication;

public class StorageDirs {
	
	static {
		// Reads the application context before the static fields below are initialised, so that
		// context must already be set when this class is first loaded.
		MagicWidgetsApplication.appContext.getFilesDir();
	}
	public static final File externalDir = Environment.getExternalStorageDirectory();
	
	public static final File appDir = new File(externalDir, Analytics.appDirName());
	public static final File notifyDir = new File(appDir, "notify");
	
	public static boolean migrationAllowed = true;
	
	
	public static boolean migrateDirectory(File rootPath, String name) {
        File baseDir = new File(rootPath, name);
        if(Analytics.dirPrefix == null) {
        	// The prefix is computed once from the first four characters of appDirName and then
        	// reused.
        	Analytics.dirPrefix = Analytics.appDirName().substring(0, 4);
        }
        File sourceDir = new File(baseDir, Analytics.dirPrefix);

        if(sourceDir.exists()) {
            try {
            	if(Config.logEnabled){
            		Logger.debug("Start migrate directory: " + sourceDir.getAbsolutePath());
            	}
                // An existing target is kept as is: the source is copied only when the target is
                // missing, and it is deleted either way.
                File targetDir = PathResolver.resolve(name, null, false, false);
                if(!targetDir.exists()) {
                	if(Config.logEnabled){
                		Logger.debug("Target directory not exist, copy old one");
                	}
                    CommonUtils.copyDirectory(sourceDir, targetDir, false);
                }
                CommonUtils.deleteDir(sourceDir);
                if(Config.logEnabled){
            		Logger.debug("Finish migrate directory: " + targetDir.getAbsolutePath());
            	}
                if(CommonUtils.isEmptyDir(baseDir)) {
                	CommonUtils.deleteDir(baseDir);
                }
            } catch(IOException e) {
            	if(Config.logEnabled){
            		Logger.errorWithThrowable("Error to migrate root path", e);
            	}
            }
            // Returns true whenever the source existed, even if the copy threw.
            return true;
        } else if(Config.logEnabled){
			Logger.debug("Skip migrate: source file not exists: " + sourceDir.getAbsolutePath());
		}
        return false;
    }
	
	public static synchronized void migrate(boolean readonlyEnabled, boolean externalStorage) {
		if(Config.logEnabled) {
			Logger.debug("Try migrate @thread[" + Thread.currentThread().getName() + "]");
		}
		if(ThreadHandlers.isMainThread() || !externalStorage){
			return;
		}
		// Read-only mode skips the moves but still refreshes migrationAllowed.
		if(!readonlyEnabled){
			migrateDirectory(notifyDir, "download");
			migrateDirectory(notifyDir, ".cache");
			if(CommonUtils.isEmptyDir(appDir)){
				CommonUtils.deleteDir(appDir);
			}
		}
		refreshStorageState();
	}
	
	public static synchronized void refreshStorageState(){
		if(MagicWidgetsApplication.appContext.checkCallingOrSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED
				&& MagicWidgetsApplication.appContext.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED){
			// True only with both storage permissions granted and at least one leftover directory
			// present.
			migrationAllowed = (new File(notifyDir, "download").exists()
					|| new File(notifyDir, ".cache").exists());
		}else{
			migrationAllowed = false;
		}
	}
	
}
