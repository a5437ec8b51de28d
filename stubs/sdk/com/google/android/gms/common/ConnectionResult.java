// Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult (Play services
// are not served by a registry the build can use). The app only receives it as the parameter of
// GoogleApiClient.OnConnectionFailedListener.onConnectionFailed and reads nothing from it.
package com.google.android.gms.common;

public final class ConnectionResult {
}
