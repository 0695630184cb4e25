package dolphin.tools.util;

import android.util.Log;

/**
 * Logging to logcat under one tag. Nothing is written to files, so release() has nothing to close.
 */
public class LogUtil {
    private static final String TAG = "dolphin";
    // logcat cuts one entry at about 4 KB, so i1 splits long text into pieces of this size.
    private static final int CHUNK = 3000;

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    /**
     * Logs a long text such as a request or response body in pieces so nothing is cut off.
     */
    public static void i1(String msg) {
        if (msg == null) {
            Log.i(TAG, "null");
            return;
        }
        // Empty text logs nothing; 7000 characters go out as pieces of 3000, 3000 and 1000.
        for (int start = 0; start < msg.length(); start += CHUNK) {
            Log.i(TAG, msg.substring(start, Math.min(msg.length(), start + CHUNK)));
        }
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(Throwable e) {
        // A null message is logged as the text "null"; the argument e itself must not be null.
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }

    /**
     * "File.java(line) method" of the code that calls this method, used as a log tag.
     */
    public static String getFileLineMethod() {
        // Index 0 is this method, so 1 is its caller; calling through another helper would shift
        // this by one.
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        return caller.getFileName() + "(" + caller.getLineNumber() + ") " + caller.getMethodName();
    }

    public static void release() {
    }
}
