package com.oblerio.v7.eventbus;

import java.util.List;

public class OnEventGotRoomExist {
    private List<Byte> mRoomsIds;

    public OnEventGotRoomExist(List<Byte> roomId) {
        this.mRoomsIds = roomId;
    }

    /**
     * Returns the whole list of room ids despite the singular getter name.
     */
    public List<Byte> getRoomId() {
        return mRoomsIds;
    }
}
