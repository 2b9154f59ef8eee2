/*
 * Holds the rooms of one connection, loaded from the entity store when constructed. Room ids from
 * a reply are added to the list and inserted into the store. getRoomsDetails queues a name request
 * for the first room, and addRoomDetails writes the name and floor reported for a room to its
 * stored row. fillRelations swaps the connection and floor references for the instances held in
 * the system lists. getNextId gives the room after a given one.
 */
package com.oblerio.v7.arraylists;

import com.oblerio.v7.api.EAPICommand;
import com.oblerio.v7.common.AppControlPro;
import com.oblerio.v7.comparators.ComparatorRooms;
import com.oblerio.v7.eventbus.OnEventGotAllRooms;
import com.oblerio.v7.models.ConnectionEntity;
import com.oblerio.v7.models.Room;
import com.oblerio.v7.models.RoomEntity;
import com.oblerio.v7.queue.APICommand;
import com.oblerio.v7.queue.QueueAPICommands;

import io.requery.query.Result;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Array List that will store Rooms
 */

public class ArrayListRooms extends ArrayList<RoomEntity> {

    //Debug
    private static final String TAG = "ArrayListRooms";

    public ArrayListRooms(ConnectionEntity connection) {
        // The list is filled once, at construction, from the rooms stored for this connection.
        loadRooms(connection);
    }

    /**
     * Get all Rooms from the Database that belong to the current connection
     */
    private void loadRooms(ConnectionEntity connection){
        clear();
        Result<RoomEntity> result = AppControlPro.getApp().getEntityDataStore().select(RoomEntity.class).where(RoomEntity.CONNECTION.eq(connection)).get();
        addAll(result.toList());
        // toList has already copied the rows into this list, so the result can be closed here.
        result.close();
    }

    public Room getRoomById(int id){
        int size = size();
        for(int i=0; i<size; i++){
            if(get(i).getId() == id){
                return get(i);
            }
        }
        return null;
    }

    /**
     * Unlike the node version, this method is not synchronized. Ids are widened from byte with
     * their sign, and each unknown id is added to the list even when a stored row already exists.
     */
    public void addRoomById(List<Byte> roomsIdList) {

        for(int i=0; i<roomsIdList.size(); i++){
            byte currentId = roomsIdList.get(i);
            if(getRoomById(currentId) == null){
                RoomEntity room = new RoomEntity();

                room.setId(currentId);
                room.setConnection(AppControlPro.getApp().getCurrentConnection());

                Result<RoomEntity> result = AppControlPro.getApp().getEntityDataStore().select(RoomEntity.class).where(RoomEntity.ID.eq(Integer.valueOf(currentId))
                        .and(RoomEntity.CONNECTION_ID.eq(room.getConnection().getId()))).get();

                //If we do not have a result that matches the id, we can add it to the db
                if(result.firstOrNull() == null) {
                    AppControlPro.getApp().getEntityDataStore().insert(room);
                }

                add(room);
                result.close();
            }
        }

        // Posted after every call, even when no room was added.
        EventBus.getDefault().post(new OnEventGotAllRooms());
    }

    public void getRoomsDetails(){
        if(size() > 0){
            // Asks for the first room's name only; nothing is queued when the list is empty.
            QueueAPICommands.getInstance().addCommand(new APICommand(EAPICommand.API_GET_ROOM_NAME, get(0).getId()));
        }
    }

    /**
     * Runs one store query per listed room, but only the row whose id equals roomId and that
     * exists in the store is changed. The change is made on the stored row, not on the list
     * element.
     */
    public void addRoomDetails(int roomId, String roomName, int floorId){
        int size = size();
        for(int i=0; i<size; i++){

            Result<RoomEntity> result = AppControlPro.getApp().getEntityDataStore().select(RoomEntity.class).where(RoomEntity.ID.eq(get(i).getId())
                    .and(RoomEntity.CONNECTION_ID.eq(get(i).getConnection().getId()))).get();

            if(result.firstOrNull() != null && get(i).getId() == roomId){
                // The floor comes from the system floor list, so an unknown floorId sets a null
                // floor.
                result.first().setFloor(AppControlPro.getApp().getSystemDetails().getArrayListFloors().getFloorById(floorId));
                if(roomName == null){
                    // A missing name falls back to the room id as text, for example "12".
                    result.first().setName(String.valueOf(roomId));
                }
                else{
                    result.first().setName(roomName);
                }
                AppControlPro.getApp().getEntityDataStore().update(result.first());
            }
            result.close();
        }
    }

    /**
     * Replaces each room's connection with the instance from the system connection list that has
     * the same id.
     */
    public void fillRelations(){
        int size = this.size();
        ArrayListConnections arrayListConnection = AppControlPro.getApp().getSystemDetails().getArrayListConnections();
        ArrayListFloors arrayListFloors = AppControlPro.getApp().getSystemDetails().getArrayListFloors();
        for(int i=0; i<size; i++){
            //Set connection
            get(i).setConnection(arrayListConnection.getConnectionById(get(i).getConnection().getId()));

            // The floor is replaced only when the room has one and the floor list holds that id.
            if (get(i).getFloor() != null && arrayListFloors.getFloorById(get(i).getFloor().getId()) != null) {
                get(i).setFloor(arrayListFloors.getFloorById(get(i).getFloor().getId()));
            }
        }
    }

    public void sortByName(){
        Collections.sort(this, new ComparatorRooms());
    }

    /**
     * Returns the id of the room after the one with the given id, or 0 when the id is not listed.
     * The given id must not be the last room's, because get(i + 1) would be past the end.
     */
    public int getNextId(int id) {
        for (int i = 0; i < size(); i++) {
            if (get(i).getId() == id) {
                return get(i + 1).getId();
            }
        }
        return 0;
    }
}
