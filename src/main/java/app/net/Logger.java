/*
 * Writes tagged messages to the Android log, dropping those below the threshold in level. The
 * public methods filter by level and call log, which, when debugging is enabled, looks up the
 * calling file, line and method, then prefixes a running message number using a per-thread
 * StringBuilder.
 */
package app.net;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;

public class Logger {
	private static final int LEVEL_VERBOSE = -1;
    private static final int LEVEL_INFO = 0;
    private static final int LEVEL_DEBUG = 1;
    private static final int LEVEL_ERROR = 2;

    public static int messageCount = 0;
    /**
     * -1 lets every message through; 2 keeps only errors.
     */
    public static int level = Config.logEnabled ? LEVEL_VERBOSE : LEVEL_ERROR;
	public static ThreadLocal<StringBuilder> builderHolder = new ThreadLocal<StringBuilder>();
	
	
	/**
	 * Returns an empty string for null, and also when any cause in the chain is an
	 * UnknownHostException, so those traces are left out of messages.
	 */
	public static String stackTraceToString(Throwable t) {
		if(t == null){
			return "";
		}
		
		for (Throwable cause = t; cause != null; cause = cause.getCause()) {
			if (cause instanceof UnknownHostException) {
				return "";
			}
		}
		
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        return sw.toString();
    }
	
    public static void log(int level, String formated) {
    	String fileName = "N/A";
        int lineNum = -1;
        String method = "N/A";

        if(Config.debugEnabled) {
            // the caller of the public logging method is two frames up
            StackTraceElement[] stackTrace = new Throwable().getStackTrace();
            StackTraceElement caller = stackTrace[2];
            if (caller != null) {
                fileName = caller.getFileName();
                lineNum = caller.getLineNumber();
                method = caller.getMethodName();
                // Cuts the last five characters, so Logger.java becomes Logger.
                if(fileName != null && fileName.length() > 5) {
                    fileName = fileName.substring(0, fileName.length() - 5);
                }
            }
        }
        
        // Each thread reuses its own builder, so the prefix is built without allocating a new one
        // per message.
        StringBuilder sb = builderHolder.get();
        if(sb == null){
        	sb = new StringBuilder();
        	builderHolder.set(sb);
        }
        synchronized(sb){
        	sb.setLength(0);
        	// The result looks like [3][Logger:42.run] text, and with debugging off like
        	// [3][N/A:-1.N/A] text.
        	sb.append("[").append(messageCount).append("][").append(fileName).append(':')
        		.append(lineNum).append('.').append(method).append("] ").append(formated);
        	formated = sb.toString();
        	messageCount++;
        }
        
    	// Only the three real levels are routed; any other value, including LEVEL_VERBOSE, is not
    	// written.
    	switch(level) {
    	case LEVEL_INFO:
    		Log.i("DLIB", formated);
    		break;
    	case LEVEL_DEBUG:
    		Log.d("DLIB", formated);
    		break;
    	case LEVEL_ERROR:
    		Log.e("DLIB", formated);
    		break;
    	}
    }
	
    public static void info(String formated) {
    	if(level == LEVEL_VERBOSE || level == LEVEL_INFO){
    		log(LEVEL_INFO, formated);
    	}
    }
    
    public static void debug(String formated) {
    	if(level == LEVEL_VERBOSE || level == LEVEL_INFO || level == LEVEL_DEBUG) {
    		log(LEVEL_DEBUG, formated);
    	}
    }
    
    public static void debugWithThrowable(String formated, Throwable e) {
    	if(level == LEVEL_VERBOSE || level == LEVEL_INFO || level == LEVEL_DEBUG){
    		StringBuilder sb = new StringBuilder();
    		sb.append(formated).append("\n").append(stackTraceToString(e));
    		log(LEVEL_DEBUG, sb.toString());
    	}
    }

    public static void error(String formated) {
    	// This is always true for the four defined level values, so errors are logged at every
    	// defined threshold.
    	if(level == LEVEL_VERBOSE || level == LEVEL_INFO || level == LEVEL_DEBUG || level == LEVEL_ERROR) {
	        log(LEVEL_ERROR, formated);
    	}
    }
    
    public static void errorWithThrowable(String formated, Throwable e) {
    	if(level == LEVEL_VERBOSE || level == LEVEL_INFO || level == LEVEL_DEBUG || level == LEVEL_ERROR) {
	        StringBuilder sb = new StringBuilder();
    		sb.append(formated).append("\n").append(stackTraceToString(e));
    		log(LEVEL_ERROR, sb.toString());
    	}
    }
}
