/*
 * Provides Wi-Fi and location status helpers built on the application context. The instance
 * methods read the WifiManager captured at construction to get the current SSID and the DHCP
 * gateway. The static methods query connectivity and location settings directly, or prompt the
 * user to open the location settings screen.
 */
package com.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.MaApplication;
import com.dravilia.R;

/**
 * 功能描述 <br>
 * 网络管理器
 */
public class NetworkManager {

    private WifiManager mWifiManager;

    public NetworkManager(){
        // Resolved once through the application context; every instance method below reads this
        // field.
        mWifiManager = (WifiManager) MaApplication.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public WifiManager getWifiManager(){
        return mWifiManager;
    }

    public String getCurrentSSID(){

        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
        String currentSSID = wifiInfo.getSSID();
        // A named network is reported wrapped in double quotes, which are stripped here; a value
        // without quotes at both ends is returned unchanged.
        if (!TextUtils.isEmpty(currentSSID) && currentSSID.startsWith("\"") && currentSSID.endsWith("\"")){
            currentSSID = currentSSID.substring(1, currentSSID.length() - 1);
        }
        return currentSSID;
    }

    public static boolean isWifiConnected(){
        Context appContext = MaApplication.getContext();
        ConnectivityManager connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the Wi-Fi network type is examined, so a mobile data connection on its own yields
        // false.
        return connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
    }

    public String getGatewayIpAddress(){
        int ipAddress = mWifiManager.getDhcpInfo().gateway;
        // The gateway int stores the first octet in its lowest byte, so octets are masked out from
        // low to high; for example 0x0100000A gives 10.0.0.1.
        return String.format("%d.%d.%d.%d",
                (ipAddress & 0xff),
                (ipAddress >> 8 & 0xff),
                (ipAddress >> 16 & 0xff),
                (ipAddress >> 24 & 0xff));
    }

    public static boolean isLocationEnabled() {
        // From KitKat on, the single location mode setting is read, and a missing setting counts
        // as disabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                int locationMode = Settings.Secure.getInt(MaApplication.getContext().getContentResolver(), Settings.Secure.LOCATION_MODE);
                return locationMode != Settings.Secure.LOCATION_MODE_OFF;
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }

        }else {
            // Older releases list the allowed providers as a string, and any non-empty list counts
            // as enabled.
            String locationProviders = Settings.Secure.getString(MaApplication.getContext().getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    /**
     * Confirming opens the system location source settings through the given context and then
     * dismisses the dialog; cancelling only closes it.
     */
    public static void showOpenGpsDialog(final Context context){
        new AlertDialog.Builder(context)
                .setTitle(R.string.all_tips)
                .setMessage(R.string.dialog_open_gps)
                .setPositiveButton(R.string.all_sure,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                dialog.dismiss();
                            }
                        }
                )
                .setNegativeButton(R.string.all_cancel, null)
                .create()
                .show();
    }
}
