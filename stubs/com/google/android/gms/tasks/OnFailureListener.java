package com.google.android.gms.tasks;

/** Stand-in for Google Play services' OnFailureListener: told of a failed task's exception. */
public interface OnFailureListener {
    void onFailure(Exception exception);
}
