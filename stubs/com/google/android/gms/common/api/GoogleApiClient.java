// Stand-in for Play services' API client (the host program on the device isn't here): location only, from Android's LocationManager.
package com.google.android.gms.common.api;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Connects only if Android's LocationManager is available and serves GPS updates through it,
 * unlike Play services, whose client connects to the Play services app.
 */
public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    /** An API a client is built with; location is the only one here. */
    public static final class Api {
    }

    public static class Builder {
        private final Context context;
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The API is ignored, unlike Play services, which connects each added API; this client
         * serves only location.
         */
        public Builder addApi(Api api) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            this.callbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }

    private final Context context;
    private final List<ConnectionCallbacks> callbacks;
    private final List<OnConnectionFailedListener> failedListeners;
    private final List<LocationListener> updates = new CopyOnWriteArrayList<>();
    private volatile boolean connecting;
    private volatile boolean connected;

    private GoogleApiClient(Builder builder) {
        context = builder.context;
        callbacks = new ArrayList<>(builder.callbacks);
        failedListeners = new ArrayList<>(builder.failedListeners);
    }

    /** Answers later through the main looper, never inside the call. */
    public void connect() {
        connecting = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!connecting) {
                return;
            }
            connecting = false;
            if (getLocationManager() == null) {
                for (OnConnectionFailedListener listener : failedListeners) {
                    listener.onConnectionFailed(new ConnectionResult());
                }
                return;
            }
            connected = true;
            for (ConnectionCallbacks callback : callbacks) {
                callback.onConnected(null);
            }
        });
    }

    public boolean isConnected() {
        return connected;
    }

    /** Also stops the location updates that this client asked for. */
    public void disconnect() {
        connecting = false;
        connected = false;
        for (LocationListener listener : updates) {
            getLocationManager().removeUpdates(listener);
        }
        updates.clear();
    }

    /**
     * Not part of the Play services client; it exists so the LocationServices stub can use
     * Android's location service.
     */
    public LocationManager getLocationManager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** GPS updates at this interval on the main looper, until disconnect(). */
    public void requestUpdates(long intervalMillis, LocationListener listener) {
        getLocationManager().requestLocationUpdates(LocationManager.GPS_PROVIDER, intervalMillis, 0f, listener,
            Looper.getMainLooper());
        updates.add(listener);
    }
}
