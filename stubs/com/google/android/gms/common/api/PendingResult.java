/*
 * Stand-in for the Play Games client (com.google.android.gms), compiled with the app: only the
 * members that the app calls. The real sign-in service is not rebuilt.
 */
package com.google.android.gms.common.api;

/** A result that the stand-in service has at hand; the callback gets it at once. */
public class PendingResult<R extends Result> {
    private final R mResult;

    public PendingResult(R result) {
        mResult = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(mResult);
    }
}
