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
        // Only checks that an active network exists; its connected state is not consulted.
        return cm.getActiveNetworkInfo() != null;
    }


}
