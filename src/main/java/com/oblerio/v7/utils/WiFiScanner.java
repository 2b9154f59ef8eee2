/*
 * Starts a Wi-Fi scan and registers a receiver for the scan-results broadcast on the application
 * context. stopScan unregisters that receiver, so doScan must run first.
 */
package com.oblerio.v7.utils;

import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

import com.oblerio.v7.common.AppControlPro;
import com.oblerio.v7.receivers.ReceiverWifiNetworksScan;

public class WiFiScanner {

	// Singleton...
	private static WiFiScanner ourInstance = new WiFiScanner();
	public static WiFiScanner getInstance() {
		return ourInstance;
	}

	private WiFiScanner() {}

	/**
	 * Set when the singleton is created at class load, so AppControlPro.getApp() must already
	 * return the application by then.
	 */
	private AppControlPro mAppControlPro = AppControlPro.getApp();

	private WifiManager mWifiManager;
	private ReceiverWifiNetworksScan mReceiverWifiNetworksScan;

	private static final String TAG = "WiFiScanner";

	public void doScan() {
		mWifiManager = (WifiManager) mAppControlPro.getSystemService(Context.WIFI_SERVICE);

		mReceiverWifiNetworksScan = new ReceiverWifiNetworksScan();
		// Registered before startScan so the results broadcast cannot arrive before a receiver is
		// listening.
		mAppControlPro.registerReceiver(mReceiverWifiNetworksScan, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));

		mWifiManager.startScan();
	}

	public void stopScan() {
		mAppControlPro.unregisterReceiver(mReceiverWifiNetworksScan);
	}
}
