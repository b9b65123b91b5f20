// Stand-in for Google Play services' Status: a status code (0 = success).
package com.google.android.gms.common.api;

public final class Status implements Result {
    public static final int SUCCESS_CODE = 0;

    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean isSuccess() {
        // Only code 0 succeeds here, while Play services also counts negative codes as success.
        return statusCode == SUCCESS_CODE;
    }
}
