package com.f4c.base.framework.utils.loadfile;

import android.os.Environment;

public class Util {
    /**
     * True when external storage is mounted and writable.
     */
    public static boolean isSDCardReady() {
        // A read-only mount (MEDIA_MOUNTED_READ_ONLY) counts as not ready.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
