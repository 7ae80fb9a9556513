package com.google.android.gms.common.api;

/** Stand-in for Google Play services' ApiException: the failure of a sign-in or games call. */
public class ApiException extends Exception {
    public ApiException(String message) {
        super(message);
    }
}
