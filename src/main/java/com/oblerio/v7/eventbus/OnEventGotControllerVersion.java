package com.oblerio.v7.eventbus;

/**
 * Holds the version as a String, so nothing here parses or compares it numerically.
 */
public class OnEventGotControllerVersion {

    private String mVersionNumber;

    public OnEventGotControllerVersion(String versionNumber) {
        this.mVersionNumber = versionNumber;
    }

    public String getVersionNumber() {
        return mVersionNumber;
    }

}
