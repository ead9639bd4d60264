// Stand-in for Play services' location API (the host program on the device isn't here): fixes from Android's LocationManager.
package com.google.android.gms.location;

import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public final class LocationServices {

    public static final GoogleApiClient.Api API = new GoogleApiClient.Api();
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    public static final class FusedLocationProviderApi {
        /** GPS updates at the request's interval; the client's disconnect() stops them. */
        public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
            android.location.LocationListener forward = listener::onLocationChanged;
            try {
                client.requestUpdates(request.getInterval(), forward);
            } catch (SecurityException e) {
                Log.w("LocationServices", "No location permission: " + e.getMessage());
            }
        }

        /** The last GPS fix, else the last network fix, else null. */
        public Location getLastLocation(GoogleApiClient client) {
            LocationManager manager = client.getLocationManager();
            try {
                Location gps = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                return gps != null ? gps : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            } catch (SecurityException e) {
                return null;
            }
        }
    }
}
