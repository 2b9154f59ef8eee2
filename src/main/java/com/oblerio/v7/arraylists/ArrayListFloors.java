/*
 * Holds the floors of one connection and merges floor ids and names from the server into it and
 * the requery store. addFloorById inserts the ids that are missing and posts OnEventGotAllFloors
 * once at the end. getFloorsDetails queues a name request for the first floor, and addFloorDetails
 * writes a name to its stored row. fillRelations and getNextId work on the list in memory only.
 */
package com.oblerio.v7.arraylists;

import com.oblerio.v7.api.EAPICommand;
import com.oblerio.v7.common.AppControlPro;
import com.oblerio.v7.comparators.ComparatorFloors;
import com.oblerio.v7.eventbus.OnEventGotAllFloors;
import com.oblerio.v7.models.ConnectionEntity;
import com.oblerio.v7.models.Floor;
import com.oblerio.v7.models.FloorEntity;
import com.oblerio.v7.queue.APICommand;
import com.oblerio.v7.queue.QueueAPICommands;

import io.requery.query.Result;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ArrayListFloors extends ArrayList<FloorEntity> {

    private static final String TAG = "ArrayListFloors";

    public ArrayListFloors(ConnectionEntity connectionEntity) {

        loadFloors(connectionEntity);
    }

    private void loadFloors(ConnectionEntity connectionEntity) {

        clear();
        Result<FloorEntity> floorEntityQueryResult = AppControlPro.getApp().getEntityDataStore().select(FloorEntity.class)
                .where(FloorEntity.CONNECTION.eq(connectionEntity))
                .get();
        addAll(floorEntityQueryResult.toList());
        floorEntityQueryResult.close();
    }

    public Floor getFloorById(int id) {

        int size = size();
        for (int i = 0; i < size; i++) {

            if (get(i).getId() == id)
                return get(i);
        }
        return null;
    }

    public void addFloorById(List<Byte> list) {

        for (int i = 0; i < list.size(); i++) {

            // Ids are signed bytes, so 0xC8 becomes -56, not 200, unlike the masked length in the
            // TCP parser.
            byte id = list.get(i).byteValue();
            int currentConnectionId = AppControlPro.getApp().getCurrentConnection().getId();

            // Ids already in the list are skipped, so a repeated id adds one floor; an id that is
            // stored but not in memory is added as a fresh object without a second insert.
            if (getFloorById(id) == null) {

                FloorEntity floorEntity = new FloorEntity();
                floorEntity.setId(id);
                floorEntity.setConnection(AppControlPro.getApp().getCurrentConnection());

                Result<FloorEntity> floorEntityQueryResult = AppControlPro.getApp().getEntityDataStore().select(FloorEntity.class)
                        .where(FloorEntity.ID.eq((int) id).and(FloorEntity.CONNECTION_ID.eq(currentConnectionId)))
                        .get();

                if (floorEntityQueryResult.firstOrNull() == null) {
                    AppControlPro.getApp().getEntityDataStore().insert(floorEntity);
                }

                add(floorEntity);
                floorEntityQueryResult.close();
            }
        }

        // Posted even when no id was new or the input list was empty.
        EventBus.getDefault().post(new OnEventGotAllFloors());

    }


    /**
     * Needs a non-empty list, and requests only the first floor's name.
     */
    public void getFloorsDetails() {
        QueueAPICommands.getInstance().addCommand(new APICommand(EAPICommand.API_GET_FLOOR_NAME, get(0).getId()));
    }

    /**
     * Queries the store for every floor in the list but writes the name only to the row whose id
     * matches floorId.
     */
    public void addFloorDetails(int floorId, String floorName) {

        for (int i = 0; i < size(); i++) {

            Result<FloorEntity> setQuery = AppControlPro.getApp().getEntityDataStore().select(FloorEntity.class)
                    .where(FloorEntity.ID.eq(get(i).getId()).and(FloorEntity.CONNECTION_ID.eq(get(i).getConnection().getId())))
                    .get();
            if (setQuery.firstOrNull() != null) {
                if (get(i).getId() == floorId) {
                    setQuery.first().setName(floorName);
                    AppControlPro.getApp().getEntityDataStore().update(setQuery.first());
                }
            }
            setQuery.close();
        }
    }

    public void fillRelations() {

        int size = size();

        ArrayListConnections arrayListConnections = AppControlPro.getApp().getSystemDetails().getArrayListConnections();

        for (int i = 0; i < size; i++) {

            FloorEntity floor = get(i);
            floor.setConnection(arrayListConnections.getConnectionById(floor.getConnection().getId()));
        }
    }

    /**
     * Returns the id of the next floor, not its position; the last floor and unknown ids give 0.
     * Example: ids 2, 5, 8 and currentId 5 give 8.
     */
    public int getNextId(int currentId) {

        for (int i = 0; i < size() - 1; i++) {
            if (get(i).getId() == currentId)
                return get(i + 1).getId();
        }
        return 0;
    }

    public void sortByName() {
        Collections.sort(this, new ComparatorFloors());
    }

}
