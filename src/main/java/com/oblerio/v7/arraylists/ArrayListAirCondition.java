/*
 * Holds the air-conditioner entities of one connection, loaded from the requery store, and merges
 * data from the server into them. Ids reported by the server are added to the list and inserted
 * into the store when missing. Detail events update the stored row, while status events change
 * only the objects in memory. Other methods queue API commands for the first unit's details or
 * status, or post status updates on the EventBus. Lookups and counts are linear scans on id or
 * category number.
 */
package com.oblerio.v7.arraylists;

import android.util.Log;

import com.oblerio.v7.api.EAPICommand;
import com.oblerio.v7.common.AppControlPro;
import com.oblerio.v7.comparators.ComparatorAc;
import com.oblerio.v7.eventbus.OnEventGotAcDetails;
import com.oblerio.v7.eventbus.OnEventGotAcStatus;
import com.oblerio.v7.eventbus.OnEventGotAcStatusUpdate;
import com.oblerio.v7.models.AirCondition;
import com.oblerio.v7.models.AirConditionEntity;
import com.oblerio.v7.models.Category;
import com.oblerio.v7.models.ConnectionEntity;
import com.oblerio.v7.queue.APICommand;
import com.oblerio.v7.queue.QueueAPICommands;

import io.requery.query.Result;

import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;

public class ArrayListAirCondition extends ArrayList<AirConditionEntity> {

    private static final String TAG = "ArrayListAirCondition";

    public ArrayListAirCondition(ConnectionEntity connection) {
        loadAirCondition(connection);
    }

    /**
     * The list is cleared first, so any failure in the query is logged and leaves it empty.
     */
    private void loadAirCondition(ConnectionEntity connection) {
        try {
            clear();
            Result<AirConditionEntity> query = AppControlPro.getApp().getEntityDataStore().select(AirConditionEntity.class)
                    .where(AirConditionEntity.CONNECTION.eq(connection))
                    .get();
            addAll(query.toList());
            query.close();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Returns the first unit with this id, or null when none matches; it is the same scan as
     * getAcById but typed as AirCondition.
     */
    public AirCondition getAirConditionById(int id) {

        int size = size();
        for (int i = 0; i < size; i++) {
            if (get(i).getId() == id)
                return get(i);
        }
        return null;
    }

    /**
     * Ids already in memory are ignored. A new entity is tied to the current connection and
     * inserted only when the store has no row with that id for it. It is added to the list either
     * way, so a row that is already stored is represented by this fresh object.
     */
    public void addAirConditionById(int id) {

        if (getAirConditionById(id) == null) {

            AirConditionEntity airConditionEntity = new AirConditionEntity();
            airConditionEntity.setId(id);
            airConditionEntity.setConnection(AppControlPro.getApp().getCurrentConnection());

            Result<AirConditionEntity> conditionQueryResult = AppControlPro.getApp().getEntityDataStore().select(AirConditionEntity.class)
                    .where(AirConditionEntity.ID.eq(id).and(AirConditionEntity.CONNECTION_ID.eq(AppControlPro.getApp().getCurrentConnection().getId())))
                    .get();

            if (conditionQueryResult.firstOrNull() == null) {
                AppControlPro.getApp().getEntityDataStore().insert(airConditionEntity);
            }
            add(airConditionEntity);

            conditionQueryResult.close();
        }
    }

    /**
     * Asks only for the first unit; nothing is queued for an empty list.
     */
    public void getAirConditionDetails() {

        if (size() > 0) {
            QueueAPICommands.getInstance().addCommand(new APICommand(EAPICommand.API_GET_AC_PARAMETERS, get(0).getId()));
        }
    }

    /**
     * Updates the stored row with the event's unit id under the current connection, and the room
     * is looked up by id in the rooms list. An event for a unit without a stored row changes
     * nothing.
     */
    public void addAirConditionDetails(OnEventGotAcDetails event) {

        int acNumberId = event.getAcNumber();
        int acCategory = event.getAcCategory();
        int acRoom = event.getAcLocation();
        int acSetTemperature = event.getAcTemeratureSettings();
        int acType = event.getAcType();
        String acName = event.getAcName();

        ArrayListRooms arrayListRooms = AppControlPro.getApp().getSystemDetails().getArrayListRooms();
        int currentConnectionId = AppControlPro.getApp().getCurrentConnection().getId();
        Result<AirConditionEntity> setQuery = AppControlPro.getApp().getEntityDataStore().select(AirConditionEntity.class)
                .where(AirConditionEntity.ID.eq(acNumberId).and(AirConditionEntity.CONNECTION_ID.eq(currentConnectionId)))
                .get();
        if (setQuery.firstOrNull() != null) {

            setQuery.first().setName(acName);
            setQuery.first().setTemeperatureSettings(acSetTemperature);
            setQuery.first().setCategory(acCategory);
            setQuery.first().setRoom(arrayListRooms.getRoomById(acRoom));
            setQuery.first().setAcType(acType);

            Log.d(TAG, "addAirConditionDetails " + setQuery.first().getName() + " " + setQuery.first().getId() +
                " " + setQuery.first().getCategory() + " " + (setQuery.first().getRoom() == null ? null : setQuery.first().getRoom().getName()) +
                " " + setQuery.first().getGID() + " " + currentConnectionId+ " "+acType);

            // An update failure is logged, not thrown, and the result is still closed below.
            try {
                AppControlPro.getApp().getEntityDataStore().update(setQuery.first());
            } catch (Exception e){
                Log.e(TAG,e.getMessage());
                e.printStackTrace();
            }
        }
        setQuery.close();

    }

    /**
     * Returns the list position after the unit with this id, not an id; the last unit and unknown
     * ids both give 0. Example: ids 4, 7, 9 and currentId 7 give 2.
     */
    public int getNextId(int currentId) {

        for (int i = 0; i < size() - 1; i++) {
            if (get(i).getId() == currentId)
                return i + 1;
        }
        return 0;
    }

    /**
     * Swaps each unit's connection and room for the shared instances from the system lists,
     * matched by id. A room missing from the rooms list keeps the loaded object, while a
     * connection missing from the connections list becomes null.
     */
    public void fillRelations() {

        int size = size();

        ArrayListConnections arrayListConnections = AppControlPro.getApp().getSystemDetails().getArrayListConnections();
        ArrayListRooms arrayListRooms = AppControlPro.getApp().getSystemDetails().getArrayListRooms();

        for (int i = 0; i < size; i++){

            get(i).setConnection(arrayListConnections.getConnectionById(get(i).getConnection().getId()));

            if (get(i).getRoom() != null && arrayListRooms.getRoomById(get(i).getRoom().getId())!=null)
                get(i).setRoom(arrayListRooms.getRoomById(get(i).getRoom().getId()));
        }
    }

    /**
     * Counts units whose category number equals the category's id; a null category gives 0.
     */
    public int getCountTotal(Category category) {

        if (category == null)
            return 0;

        int count = 0;

        int size = size();
        for (int i = 0; i < size; i++) {
            if (get(i).getCategory() == category.getCategoryId()) {
                count++;
            }
        }

        return count;
    }

    /**
     * Like getCountTotal, but counts only units whose status is on.
     */
    public int getCountOn(Category category) {

        if (category == null)
            return 0;

        int count = 0;

        int size = size();
        for (int i = 0; i < size; i++) {
            if (get(i).getCategory() == category.getCategoryId() && get(i).getStatus()) {
                count++;
            }
        }

        return count;
    }

    /**
     * Asks for the status of the first unit only, so the list must not be empty.
     */
    public void getAirConditionStatus() {
        Log.d(TAG, "API_GET_AC_STATUS");
        QueueAPICommands.getInstance().addCommand(new APICommand(EAPICommand.API_GET_AC_STATUS, get(0).getId()));
    }

    /**
     * Every unit with the matching id is changed, but the store is not written, so these values
     * exist only in memory.
     */
    public void addAirConditionStatus(OnEventGotAcStatus event) {

        for (AirCondition airCondition : this) {
            if (airCondition.getId() == event.getAcNumber()) {
                airCondition.setStatus(event.getStatus());
                airCondition.setMode(event.getAcMode());
                airCondition.setFanLevel(event.getFanLevel());
                airCondition.setTemperature(event.getSetTemp());
                airCondition.setRoomTemperature(event.getRoomTemp());
            }
        }
    }

    public void sortByName() {
        Collections.sort(this, new ComparatorAc());
    }

    /**
     * Changes no unit; it only posts the id and status as an event for subscribers.
     */
    public void updateStatus(int id, boolean status) {
        EventBus.getDefault().post(new OnEventGotAcStatusUpdate(id, status));
    }

    public AirConditionEntity getAcById(int id) {
        for (int i = 0; i < size(); i++) {
            if (get(i).getId() == id)
                return get(i);
        }
        return null;
    }
}
