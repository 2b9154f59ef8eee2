package com.oblerio.v7.eventbus;

import java.util.ArrayList;

/**
 * this event must be triggered after the Wi-Fi scan for available networks is finished
 */

public class OnEventWiFiScanFinished {

    private ArrayList<String> mListWiFINetworks;

    public OnEventWiFiScanFinished(ArrayList<String> mWiFINetworksAvailable) {

        // Keeps the caller's list itself, not a copy, so later changes to it show through.
        mListWiFINetworks = mWiFINetworksAvailable;
    }

    public ArrayList<String> getListWiFINetworks() {
        return mListWiFINetworks;
    }
}
