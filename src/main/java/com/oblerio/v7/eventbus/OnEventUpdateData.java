/*
 * Payload-free event object; an instance carries no data beyond its type.
 */
package com.oblerio.v7.eventbus;

public class OnEventUpdateData {

    private static final String TAG = "OnEventUpdateData";

    public OnEventUpdateData() {
    }
}
