package com.oblerio.v7.eventbus;

import java.util.List;

/**
 * Carries room ids as a List of Byte, stored and returned as given.
 */
public class OnEventGotRoomExist {
    private List<Byte> mRoomsIds;

    public OnEventGotRoomExist(List<Byte> roomsIds) {
        this.mRoomsIds = roomsIds;
    }

    public List<Byte> getRoomsIds() {
        return mRoomsIds;
    }
}
