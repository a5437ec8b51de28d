// Stand-in for Google Play services' com.google.android.gms.common.api.GoogleApiClient (Play
// services are not served by a registry the build can use; sign-in and location services are not
// rebuilt). Only the members the app calls: connect/disconnect/isConnected and the two listener
// interfaces its activities implement. The app never builds a client.
package com.google.android.gms.common.api;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

public abstract class GoogleApiClient {

    public abstract void connect();

    public abstract void disconnect();

    public abstract boolean isConnected();

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }
}
