/*
 * Connects an auto-managed client once, when build is called, and only if the Play services
 * package is installed; Play services instead connects it in the activity's onStart and
 * disconnects it in onStop.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services' GoogleApiClient, the client of the Play services host program. An
 * auto-managed client connects when it is built: if Play services are available (see
 * GoogleApiAvailability) it is connected and onConnected is posted to the main looper, else
 * onConnectionFailed is posted.
 */
public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle bundle);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private boolean connected;

    public boolean isConnected() {
        return connected;
    }

    /**
     * Does nothing in this stub, so the client stays connected; Play services disconnects the
     * client and stops its automatic lifecycle management.
     */
    public void stopAutoManage(FragmentActivity activity) {
    }

    public void disconnect() {
        connected = false;
    }

    public static final class Builder {
        private final Context context;
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
        private OnConnectionFailedListener failedListener;
        private boolean autoManage;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addApi(Api api) {
            return this;
        }

        public Builder addScope(Scope scope) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
            callbacks.add(callback);
            return this;
        }

        public Builder enableAutoManage(FragmentActivity activity, int clientId, OnConnectionFailedListener listener) {
            autoManage = true;
            failedListener = listener;
            return this;
        }

        public GoogleApiClient build() {
            final GoogleApiClient client = new GoogleApiClient();
            if (autoManage) {
                final int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
                client.connected = code == ConnectionResult.SUCCESS;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (client.connected) {
                            for (ConnectionCallbacks callback : callbacks) {
                                callback.onConnected(null);
                            }
                        } else if (failedListener != null) {
                            failedListener.onConnectionFailed(new ConnectionResult(code));
                        }
                    }
                });
            }
            return client;
        }
    }
}
