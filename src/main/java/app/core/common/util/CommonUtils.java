/*
 * Static file and byte helpers: random bytes, a length check on decrypted data, and recursive
 * copy, delete and emptiness checks for folders. copyDirectory walks the tree depth-first and
 * hands each file to Analytics.copyToFile, which closes both streams.
 */
package app.core.common.util;

import app.ui.main.Analytics;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.SecureRandom;

public class CommonUtils {
    /**
     * Length of a decrypted check value (0 for none): a good one is the single byte stored.
     */
    public static int checkResult(byte[] data) {
        // A null result from a failed decrypt counts as length 0.
        return data == null ? 0 : data.length;
    }

    public static byte[] randomBytes(int length) {
        byte[] bytes = new byte[length];
        new SecureRandom().nextBytes(bytes);
        return bytes;
    }

    /**
     * Copies the folder with all it holds into target (made when missing), keeping file times
     * when preserveDate.
     */
    public static void copyDirectory(File source, File target, boolean preserveDate) throws IOException {
        // An existing folder is reused; otherwise mkdirs must succeed or the copy stops before
        // anything is written.
        if (!target.isDirectory() && !target.mkdirs()) {
            throw new IOException("Cannot create " + target);
        }
        File[] files = source.listFiles();
        if (files == null) {
            throw new IOException("Cannot list " + source);
        }
        for (File file : files) {
            File dest = new File(target, file.getName());
            if (file.isDirectory()) {
                copyDirectory(file, dest, preserveDate);
            } else {
                Analytics.copyToFile(new FileInputStream(file), dest);
            }
            // The time is set after the copy, and for folders after their contents, because
            // writing into a folder changes its own time.
            if (preserveDate) {
                dest.setLastModified(file.lastModified());
            }
        }
    }

    /**
     * Deletes the folder (or file) with all it holds.
     */
    public static void deleteDir(File dir) {
        // listFiles is null for a plain file, so the recursion ends there and only delete runs.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteDir(file);
            }
        }
        dir.delete();
    }

    public static boolean isEmptyDir(File dir) {
        String[] names = dir.list();
        // A missing path or a plain file lists as null and so does not count as empty.
        return names != null && names.length == 0;
    }
}
