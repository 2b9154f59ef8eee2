package com.oblerio.v7.eventbus;

/**
 * An empty marker event whose type alone carries its meaning.
 */
public class OnEventGotAllRooms {
    public OnEventGotAllRooms() {
    }
}
