// Stand-in for the AT Internet analytics SDK (com.atinternet.tracker), which no registry serves.
package com.atinternet.tracker;

import android.app.Application;

/** Application base that owns the default tracker. */
public class ATInternet extends Application {

    private Tracker defaultTracker;

    public synchronized Tracker getDefaultTracker() {
        if (defaultTracker == null) {
            defaultTracker = new Tracker();
        }
        return defaultTracker;
    }
}
