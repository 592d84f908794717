package fr.galdaRa.helper;

import android.content.Context;
import android.net.ConnectivityManager;

import fr.galdaRa.App;

/**
 * Helper pour l'état du réseau
 */
public class NetworkHelper
{



    /**
     * Etat du réseau
     *
     * @return boolean
     */
    public static boolean isNetworkActive()
    {
        ConnectivityManager cm = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // An active network counts only once it is connected.
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }


}
