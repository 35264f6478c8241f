/*
 * Checks whether the device has a connected Wi-Fi or mobile network by scanning the connectivity
 * service's list of networks.
 */
package com.prirebex.mapdistancemeter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

// Class Utils ----------------------------------------------------------------------------------------------------------------
public class Utils {

    /**
     * Matches type names case-insensitively, and returns true if at least one Wi-Fi or mobile
     * entry is connected. Other network types are ignored, and an empty list gives false.
     */
    public static boolean HaveNetworkConnection(Context context) {

        boolean haveConnectedWifi = false;
        boolean haveConnectedMobile = false;

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo[] netInfo = connectivityManager.getAllNetworkInfo();

        for (NetworkInfo ni : netInfo) {
            if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                if (ni.isConnected())
                    haveConnectedWifi = true;
            if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                if (ni.isConnected())
                    haveConnectedMobile = true;
        }
        return haveConnectedWifi || haveConnectedMobile;
    }

}
// Utils ----------------------------------------------------------------------------------------------------------------
