/*
 * Broadcast receiver that, on each delivery, reads the latest Wi-Fi scan results from the system
 * WifiManager. It collects their SSIDs in result order and posts them on the default EventBus as
 * OnEventWiFiScanFinished. The same list stays readable through getWiFiNetworks until the next
 * broadcast.
 */
package com.oblerio.v7.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.oblerio.v7.eventbus.OnEventWiFiScanFinished;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ReceiverWifiNetworksScan extends BroadcastReceiver {
    private static final String TAG = ReceiverWifiNetworksScan.class.getSimpleName();

    private WifiManager mWifiManager;
    private ArrayList<String> mWiFiNetworks;

    @Override
    public void onReceive(Context pContext, Intent intent) {
        // A new list on each broadcast, so the event and the getter hold one scan only; before the
        // first broadcast the getter returns null.
        mWiFiNetworks = new ArrayList<>();
        mWifiManager = (WifiManager) pContext.getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> scanResults = mWifiManager.getScanResults();
        // Collect the SSID of each scan result
        for (int i = 0; i < scanResults.size(); i++) {
            mWiFiNetworks.add(scanResults.get(i).SSID);
        }

        // notify subscribers with the found networks
        OnEventWiFiScanFinished event = new OnEventWiFiScanFinished(mWiFiNetworks);
        EventBus.getDefault().post(event);
    }

    public ArrayList<String> getWiFiNetworks() {
        return mWiFiNetworks;
    }
}
