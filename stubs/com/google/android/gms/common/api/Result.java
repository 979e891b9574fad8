/*
 * Stand-in for the Play Games client (com.google.android.gms), compiled with the app: only the
 * members that the app calls. The real sign-in service is not rebuilt.
 */
package com.google.android.gms.common.api;

/** Marks what a PendingResult hands back. */
public interface Result {
}
