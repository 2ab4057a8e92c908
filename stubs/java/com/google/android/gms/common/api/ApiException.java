// Stand-in for Google Play services' API failure, carrying a status code.
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    private static final long serialVersionUID = 1L;

    private final int statusCode;

    /**
     * Takes a bare code; the real one takes a Status.
     */
    public ApiException(int statusCode) {
        super(statusCode + ": " + (statusCode == 12501 ? "sign-in cancelled" : "API call failed"));
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
