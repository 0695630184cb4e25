package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' ConnectionResult (play-services-basement): the result code of a
 * Play services check or connection.
 */
public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public String toString() {
        // Every code but SUCCESS prints as SERVICE_MISSING here, while Play services names each
        // code.
        return "ConnectionResult{statusCode=" + (errorCode == SUCCESS ? "SUCCESS" : "SERVICE_MISSING") + "}";
    }
}
