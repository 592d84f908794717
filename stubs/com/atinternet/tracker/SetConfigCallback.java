// Stand-in for the AT Internet analytics SDK (com.atinternet.tracker), which no registry serves.
package com.atinternet.tracker;

public interface SetConfigCallback {

    void setConfigEnd();
}
