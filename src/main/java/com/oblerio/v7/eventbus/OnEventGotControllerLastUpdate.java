package com.oblerio.v7.eventbus;

/**
 * Holds the last-update date as an unparsed String, which the getter returns unchanged.
 */
public class OnEventGotControllerLastUpdate {

    private String mDateLastUpdate;

    public OnEventGotControllerLastUpdate(String dateLastUpdate) {
        this.mDateLastUpdate = dateLastUpdate;
    }

    public String getDateLastUpdate() {
        return mDateLastUpdate;
    }

}
