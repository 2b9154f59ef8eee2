package com.oblerio.v7.eventbus;

/**
 * Describes one room: its id, its name, and the id of the floor it belongs to, which links rooms
 * to floors by number.
 */
public class OnEventGotRoomParameters {

    private int mRoomId;
    private String mRoomName;
    private int mFloorId;

    public OnEventGotRoomParameters(int roomId, String roomName, int floorId) {
        this.mRoomId = roomId;
        this.mRoomName = roomName;
        this.mFloorId = floorId;
    }

    public int getRoomId() {
        return mRoomId;
    }

    public String getRoomName() {
        return mRoomName;
    }

    public int getFloorId() {
        return mFloorId;
    }
}
