/*
 * Holds the scenarios stored for one connection and drives the per-scenario request chain to the
 * controller. Scenarios are loaded from the requery entity data store at construction, and
 * addScenarioById adds and stores ids the controller reports. getScenarioDetails queues an info
 * request for the first scenario. Each reply goes to addScenarioDetails, which saves the name and
 * queues either the next scenario, found through getNextId, or the location request after the last
 * one. Location replies land in addScenarioLocation, and fillRelations swaps connection and room
 * references for the instances in the app's SystemDetails lists. List order sets the request
 * order.
 */
package com.oblerio.v7.arraylists;

import android.util.Log;

import com.oblerio.v7.api.EAPICommand;
import com.oblerio.v7.common.AppControlPro;
import com.oblerio.v7.comparators.ComparatorScenario;
import com.oblerio.v7.eventbus.OnEventUpdateScenariosLocation;
import com.oblerio.v7.models.ConnectionEntity;
import com.oblerio.v7.models.ScenarioP;
import com.oblerio.v7.models.ScenarioPEntity;
import com.oblerio.v7.queue.APICommand;
import com.oblerio.v7.queue.QueueAPICommands;

import io.requery.query.Result;

import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;

public class ArrayListScenarios extends ArrayList<ScenarioPEntity> {


    private static final String TAG = "ArrayListScenarios";


    public ArrayListScenarios(ConnectionEntity entity) {
        super();
        this.loadScenarios(entity);
    }

    /**
     * Clearing first makes a repeat load replace the contents instead of appending. The rows are
     * copied by toList before the Result is closed.
     */
    private void loadScenarios(ConnectionEntity mainConnection) {
        this.clear();
        Result<ScenarioPEntity> result = AppControlPro.getApp().getEntityDataStore().select(ScenarioPEntity.class).where(ScenarioPEntity.CONNECTION.eq(mainConnection)).get();
        this.addAll(result.toList());
        result.close();
    }

    /**
     * Linear scan. Returns the first entry with this id, or null when there is none.
     */
    public ScenarioP getScenarioById(int id) {
        for (int i = 0, length = this.size(); i < length; i++) {
            if (this.get(i).getId() == id) {
                return this.get(i);
            }
        }

        return null;
    }

    /**
     * An id already in the list is ignored, so duplicate reports add nothing. The new entity is
     * tied to the app's current connection. It is inserted into the store only when no row with
     * the same id and connection id exists, but it is added to the list either way.
     */
    public void addScenarioById(int id) {
        if (getScenarioById(id) == null) {
            ScenarioPEntity p = new ScenarioPEntity();
            p.setId(id);
            p.setConnection(AppControlPro.getApp().getCurrentConnection());
            Result<ScenarioPEntity> result = AppControlPro.getApp().getEntityDataStore().select(ScenarioPEntity.class)
                    .where(ScenarioPEntity.ID.eq(id).and(ScenarioPEntity.CONNECTION_ID.eq(p.getConnection().getId()))).get();
            if (result.firstOrNull() == null) {
                AppControlPro.getApp().getEntityDataStore().insert(p);
            }
            this.add(p);
            result.close();
        }
    }

    /**
     * With an empty list there is nothing to ask for, so the chain jumps straight to the location
     * stage by posting OnEventUpdateScenariosLocation. Otherwise the info request goes out for the
     * id of the first list entry.
     */
    public void getScenarioDetails(int id) {
        if (this.size() == 0) {
            EventBus.getDefault().post(new OnEventUpdateScenariosLocation());
            return;
        }

        QueueAPICommands.getInstance().addCommand(new APICommand(EAPICommand.API_GET_SCENARIO_INFO, this.get(0).getId()));
    }

    /**
     * Returns the id that follows num in list order, e.g. ids [3, 5, 9] with num 5 give 9. The
     * loop stops before the last entry, so the last id or an absent id gives 0.
     */
    public int getNextId(int num) {
        for (int i = 0; i < this.size() - 1; i++) {
            if (this.get(i).getId() == num) {
                return this.get(i + 1).getId();
            }
        }

        return 0;
    }

    /**
     * Each entry is looked up in the store by id and connection id, and entries with no stored row
     * are skipped. On the entry whose id matches, the stored row gets the name and is updated, and
     * then the next request is queued. With ids [3, 5, 9], a reply for 5 queues info for 9 and a
     * reply for 9 queues the location request. If no stored entry matches, nothing is queued.
     */
    public void addScenarioDetails(int number, String name) {
        for (int i = 0, length = this.size(); i < length; i++) {
            Result<ScenarioPEntity> result = AppControlPro.getApp().getEntityDataStore().select(ScenarioPEntity.class).where(ScenarioPEntity.ID.eq(this.get(i).getId())
                    .and(ScenarioPEntity.CONNECTION_ID.eq((this.get(i).getConnection().getId())))).get();
            if (result.firstOrNull() == null) {
                result.close();
                continue;
            }
            if (this.get(i).getId() == number) {
                result.first().setName(name);
                AppControlPro.getApp().getEntityDataStore().update(result.first());

                if (number == this.get(this.size() - 1).getId()) {
                    QueueAPICommands.getInstance().addCommand(new APICommand(EAPICommand.API_GET_SCENARIOS_LOCATION));
                } else {
                    QueueAPICommands.getInstance().addCommand(new APICommand(EAPICommand.API_GET_SCENARIO_INFO, getNextId(number)));
                }
                result.close();
                return;
            }
            result.close();
        }
    }

    /**
     * Each scenario's connection is replaced by the instance with the same id from the app's
     * connection list. The room is replaced only when the scenario has one and the room list knows
     * its id; otherwise it is left as it is.
     */
    public void fillRelations() {
        int numberOfScenarios = this.size();
        ArrayListConnections arrayListConnections = AppControlPro.getApp().getSystemDetails().getArrayListConnections();
        ArrayListRooms arrayListRooms = AppControlPro.getApp().getSystemDetails().getArrayListRooms();

        for (int i = 0; i < numberOfScenarios; i++) {
            this.get(i).setConnection(arrayListConnections.getConnectionById(this.get(i).getConnection().getId()));
            if (this.get(i).getRoom() != null && arrayListRooms.getRoomById(this.get(i).getRoom().getId()) != null)
                this.get(i).setRoom(arrayListRooms.getRoomById(this.get(i).getRoom().getId()));

        }


    }

    /**
     * The stored scenarios of the current connection are walked with the same index i as this
     * list, up to this list's size. The first stored row with scenarioNumber gets the room looked
     * up by roomId and is written back. The log lines read this list's entry at that index. The
     * Result is closed on both the match path and the no-match path.
     */
    public void addScenarioLocation(int scenarioNumber, int roomId) {
        int numberOfScenarios = this.size();
        ArrayListRooms arrayListRooms = AppControlPro.getApp().getSystemDetails().getArrayListRooms();

        ConnectionEntity mainConnection = AppControlPro.getApp().getCurrentConnection();
        Result<ScenarioPEntity> result = AppControlPro.getApp().getEntityDataStore().select(ScenarioPEntity.class).where(ScenarioPEntity.CONNECTION.eq(mainConnection)).get();

        for (int i = 0; i < numberOfScenarios; i++) {
            if (result.toList().get(i).getId() == scenarioNumber) {
                result.toList().get(i).setRoom(arrayListRooms.getRoomById(roomId));

                Log.d(TAG,"addScenarioLocation name" + this.get(i).getName());
                Log.d(TAG,"addScenarioLocation room" + this.get(i).getRoom());
                Log.d(TAG,"addScenarioLocation id" + this.get(i).getId());
                AppControlPro.getApp().getEntityDataStore().update(result.toList().get(i));
                result.close();
                return;
            }
        }
        result.close();
    }

    /**
     * Sorting in place also changes the order that getNextId and addScenarioDetails follow for
     * requests.
     */
    public void sortByName(){
        Collections.sort(this, new ComparatorScenario());
    }
}
