// Stand-in for Play services' connection result (the host program on the device isn't here): a failed connection.
package com.google.android.gms.common;

/**
 * Carries no error code, unlike Play services' result.
 */
public class ConnectionResult {
}
