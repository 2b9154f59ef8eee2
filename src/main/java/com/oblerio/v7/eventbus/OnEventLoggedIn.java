package com.oblerio.v7.eventbus;

/**
 * Carries a single String, which getMacAddress returns unchanged.
 */
public class OnEventLoggedIn {

    private String mMacAddress;

    public OnEventLoggedIn(String macAddress) {
        this.mMacAddress = macAddress;
    }

    public String getMacAddress() {
        return mMacAddress;
    }
}
