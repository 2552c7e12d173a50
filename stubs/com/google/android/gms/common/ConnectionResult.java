/*
 * Stand-in for Google Play services' ConnectionResult (its answer needs Google's signed system
 * app). Only the codes the project and its GoogleApiAvailability stand-in use.
 */
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
}
