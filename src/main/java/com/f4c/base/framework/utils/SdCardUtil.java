package com.f4c.base.framework.utils;

import android.os.Environment;

public class SdCardUtil {
    /**
     * The external storage root followed by relDir, e.g. "/aaaa/db/".
     */
    public static String getSdCardPath(String relDir) {
        // No separator is inserted, so relDir must begin with a slash.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + relDir;
    }
}
