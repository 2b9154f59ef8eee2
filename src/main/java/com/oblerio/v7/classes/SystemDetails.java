/*
 * Holds one connection's loaded system model: lists of connections, categories, floors, rooms,
 * nodes, node keys, scenarios and air conditioners, plus the controller version, last-update stamp
 * and super-user flag. It registers on the default EventBus when constructed and receives each API
 * reply as an event. Each reply's data goes to the matching list, and many handlers then queue the
 * next APICommand, so loading runs as chains: floors, then rooms, then nodes; node keys, then
 * scenario numbers; version, then super-user check, then last-change timestamp. Most handlers
 * dereference the lists without a check, and the lists exist only after loadDataForConnection has
 * run initData.
 */
package com.oblerio.v7.classes;

import android.util.Log;

import com.oblerio.v7.api.EAPICommand;
import com.oblerio.v7.arraylists.ArrayListAirCondition;
import com.oblerio.v7.arraylists.ArrayListCategories;
import com.oblerio.v7.arraylists.ArrayListConnections;
import com.oblerio.v7.arraylists.ArrayListFloors;
import com.oblerio.v7.arraylists.ArrayListNodeKeys;
import com.oblerio.v7.arraylists.ArrayListNodes;
import com.oblerio.v7.arraylists.ArrayListRooms;
import com.oblerio.v7.arraylists.ArrayListScenarios;
import com.oblerio.v7.common.AppControlPro;
import com.oblerio.v7.eventbus.OnEventConnectLocalData;
import com.oblerio.v7.eventbus.OnEventGotAcDetails;
import com.oblerio.v7.eventbus.OnEventGotAcExist;
import com.oblerio.v7.eventbus.OnEventGotAcStatus;
import com.oblerio.v7.eventbus.OnEventGotCategoryDetails;
import com.oblerio.v7.eventbus.OnEventGotControllerVersion;
import com.oblerio.v7.eventbus.OnEventGotFloorExist;
import com.oblerio.v7.eventbus.OnEventGotFloorParameters;
import com.oblerio.v7.eventbus.OnEventGotIfSuperUser;
import com.oblerio.v7.eventbus.OnEventGotNodeExist;
import com.oblerio.v7.eventbus.OnEventGotNodeKeyParameters;
import com.oblerio.v7.eventbus.OnEventGotNodeKeyStatus;
import com.oblerio.v7.eventbus.OnEventGotNodeParameters;
import com.oblerio.v7.eventbus.OnEventGotRoomExist;
import com.oblerio.v7.eventbus.OnEventGotRoomParameters;
import com.oblerio.v7.eventbus.OnEventGotScenarioExist;
import com.oblerio.v7.eventbus.OnEventGotScenarioLocation;
import com.oblerio.v7.eventbus.OnEventGotScenarioParameters;
import com.oblerio.v7.eventbus.OnEventUpdateData;
import com.oblerio.v7.models.ConnectionEntity;
import com.oblerio.v7.queue.APICommand;
import com.oblerio.v7.queue.QueueAPICommands;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SystemDetails {

    private static final String TAG = "SystemDetails";
    private String mVBoxVersion = "";
    private String mVBoxLastUpdate = "0";
    private ConnectionEntity mConnectionEntity;

    /**
     * Starts false, is set by the super-user reply or setIsSuperUser, and is reset by clearData.
     */
    private Boolean mIsSuperUser = false;

    private ArrayListConnections mArrayListConnections;
    private ArrayListCategories mArrayListCategories;
    private ArrayListFloors mArrayListFloors;
    private ArrayListRooms mArrayListRooms;
    private ArrayListNodes mArrayListNodes;
    private ArrayListNodeKeys mArrayListNodeKeys;
    private ArrayListScenarios mArrayListScenarios;
    /**
     * Only set through setAllScenarios and read through getAllScenarios; no other method here
     * touches it.
     */
    private ScenarioItem[] mAllScenariosItems;
    private ArrayListAirCondition mArrayListAirCondition;

    public ConnectionEntity getConnectionEntity() {
        return mConnectionEntity;
    }

    public ArrayListConnections getArrayListConnections() {
        return mArrayListConnections;
    }

    public ArrayListFloors getArrayListFloors() {
        return mArrayListFloors;
    }

    public ArrayListRooms getArrayListRooms() {
        return mArrayListRooms;
    }

    public ArrayListNodes getArrayListNodes() {
        return mArrayListNodes;
    }

    public ArrayListScenarios getArrayListScenarios() {
        return mArrayListScenarios;
    }

    public ScenarioItem[] getAllScenarios() {
        return mAllScenariosItems;
    }

    public ArrayListCategories getArrayListCategories() {
        return mArrayListCategories;
    }

    public ArrayListNodeKeys getArrayListNodeKeys() {
        return mArrayListNodeKeys;
    }

    public void setAllScenarios(ScenarioItem[] allScenarios) {
        this.mAllScenariosItems = allScenarios;
    }


    public String getVBoxVersion() {
        return mVBoxVersion;
    }

    public void setVBoxVersion(String version) {
        this.mVBoxVersion = version;
    }

    public String getVBoxLastUpdate() {
        return mVBoxLastUpdate;
    }

    public Boolean getIsSuperUser() {
        Log.d(TAG, "getIsSuperUser = " + mIsSuperUser);
        return mIsSuperUser;
    }

    public void setVBoxLastUpdate(String vBoxLastUpdate) {
        this.mVBoxLastUpdate = vBoxLastUpdate;
    }

    /**
     * Initializes the data storage, takes the current connection and registers for events.
     */
    public SystemDetails() {
        AppControlPro.getApp().initDataStorage();
        mConnectionEntity = AppControlPro.getApp().getCurrentConnection();
        EventBus.getDefault().register(this);
    }

    /**
     * Unlike the no-argument constructor, this one does not initialize data storage and uses the
     * given connection instead of the app's current one.
     */
    public SystemDetails(ConnectionEntity entity) {
        mConnectionEntity = entity;
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onEvent(OnEventGotFloorExist event) {
        mArrayListFloors.addFloorById(event.getFloorsIds());
    }

    @Subscribe
    public void onEvent(OnEventGotRoomExist event) {
        mArrayListRooms.addRoomById(event.getRoomsIds());
    }

    @Subscribe
    public void onEvent(OnEventGotNodeExist event) {
        mArrayListNodes.addNodeById(event.getNodesIds());
    }

    /**
     * The scenario list persists any id it has not seen before.
     */
    @Subscribe
    public void onEvent(OnEventGotScenarioExist event) {
        mArrayListScenarios.addScenarioById(event.getScenarioId());
    }

    /**
     * When the named floor is the last in the list, the floor stage ends and the all-rooms request
     * is queued. Otherwise the name of the floor after it is requested.
     */
    @Subscribe
    public void onEvent(OnEventGotFloorParameters event) {
        mArrayListFloors.addFloorDetails(event.getFloorNumber(), event.getFloorName());
        if (mArrayListFloors.get(mArrayListFloors.size() - 1).getId() == event.getFloorNumber()) {
            QueueAPICommands.getInstance().addCommand(new APICommand(EAPICommand.API_GET_ALL_ROOMS));
        } else
            QueueAPICommands.getInstance().addCommand(new APICommand(EAPICommand.API_GET_FLOOR_NAME, mArrayListFloors.getNextId(event.getFloorNumber())));
    }

    /**
     * The room stage mirrors the floor stage: after the last room the all-nodes request is queued,
     * otherwise the next room's name.
     */
    @Subscribe
    public void onEvent(OnEventGotRoomParameters event) {
        mArrayListRooms.addRoomDetails(event.getRoomId(), event.getRoomName(), event.getFloorId());
        if (mArrayListRooms.get(mArrayListRooms.size() - 1).getId() == event.getRoomId()) {
            Log.d(TAG, "NUMBER OF ROOMS = " + mArrayListRooms.size());
            QueueAPICommands.getInstance().addCommand(new APICommand(EAPICommand.API_GET_ALL_NODES));
        } else
            QueueAPICommands.getInstance().addCommand(new APICommand(EAPICommand.API_GET_ROOM_NAME, mArrayListRooms.getNextId(event.getRoomId())));
    }

    /**
     * No follow-up request is queued here.
     */
    @Subscribe
    public void onEvent(OnEventGotNodeParameters event) {
        mArrayListNodes.addNodeDetails(event.getNodeId(), event.getNumberOfKeys());
    }

    /**
     * The follow-up request for the next scenario, or for locations, is queued inside
     * addScenarioDetails.
     */
    @Subscribe
    public void onEvent(OnEventGotScenarioParameters event) {
        mArrayListScenarios.addScenarioDetails(event.getScenarioNumber(), event.getScenarioName());
    }


    @Subscribe
    public void onEvent(OnEventGotCategoryDetails event) {
        mArrayListCategories.addCategoryDetails(event.getCategoryNumber(), event.getIconNumber(), event.getCategoryName());
    }

    @Subscribe
    public void onEvent(OnEventGotNodeKeyParameters event) {
        mArrayListNodeKeys.addNodeKeyDetails(event.getNodeNumber(), event.getKeyNumber(), event.getKeyName(), event.getKeyCategory(), event.getKeyLocation(), event.getNodeKeyType());
        Log.d(TAG, "NUMBER OF NODE KEYS " + mArrayListNodeKeys.size());
        // The key walk ends and scenario numbers are requested once the node index has passed the
        // last node or the last node's last key has come. Otherwise the index advances and the next
        // key is requested.
        if ((mArrayListNodes.getCurrentIndex() > mArrayListNodes.size() - 1) ||
                (mArrayListNodes.getCurrentIndex() == mArrayListNodes.size() - 1 && mArrayListNodes.get(mArrayListNodes.getCurrentIndex()).getNumberOfKeys() == event.getKeyNumber())) {
            QueueAPICommands.getInstance().addCommand(new APICommand(EAPICommand.API_GET_SCENARIO_NUMBERS));
        } else {
            // The node cursor advances from the replying node, and its new current id and key make
            // up the next key request.
            mArrayListNodes.setNextId(event.getNodeNumber());
            Log.d(TAG, "NODE ID = " + mArrayListNodes.getCurrentId() + " NODE KEY = " + mArrayListNodes.getCurrentKey());
            QueueAPICommands.getInstance().addCommand(new APICommand(EAPICommand.API_GET_NODE_KEYS, mArrayListNodes.getCurrentId(), mArrayListNodes.getCurrentKey()));
        }
    }

    /**
     * The null check drops status replies that arrive before initData has built the node-key list.
     */
    @Subscribe
    public void onEvent(OnEventGotNodeKeyStatus event) {
        if (mArrayListNodeKeys != null)
            mArrayListNodeKeys.updateStatus(event.getNodeNumber(), event.getKeyNumber(), event.getKeyStatusData());
    }

    /**
     * A null version keeps the previous value. The super-user query is queued either way, which
     * continues the chain.
     */
    @Subscribe
    public void onEvent(OnEventGotControllerVersion event) {
        if (event.getVersionNumber() != null)
            mVBoxVersion = event.getVersionNumber();
        QueueAPICommands.getInstance().addCommand(new APICommand(EAPICommand.API_GET_IF_CONNECTED_AS_SUPER_USER));
    }

    @Subscribe
    public void onEvent(OnEventGotAcExist event) {
        mArrayListAirCondition.addAirConditionById(event.getId());
    }

    /**
     * Until the last air conditioner's details arrive, the next one's parameters are requested.
     * Here getNextId is used as a list index passed to get, not as an id. After the last one,
     * OnEventUpdateData is posted.
     */
    @Subscribe
    public void onEvent(OnEventGotAcDetails event) {
        Log.d(TAG, "addAirConditionDetails acCategory "+event.getAcCategory());
        mArrayListAirCondition.addAirConditionDetails(event);
        if (mArrayListAirCondition.get(mArrayListAirCondition.size() - 1).getId() != event.getAcNumber())
            QueueAPICommands.getInstance().addCommand(new APICommand(EAPICommand.API_GET_AC_PARAMETERS, mArrayListAirCondition.get(mArrayListAirCondition.getNextId(event.getAcNumber())).getId()));
        else {
            EventBus.getDefault().post(new OnEventUpdateData());
        }
    }

    /**
     * Status replies are ignored while the air-conditioner list is missing or empty. After the
     * last unit's status, node key statuses are requested through the node list of the app's
     * SystemDetails.
     */
    @Subscribe
    public void onEvent(OnEventGotAcStatus event) {
        if (mArrayListAirCondition != null && mArrayListAirCondition.size() > 0) {
            mArrayListAirCondition.addAirConditionStatus(event);
            mArrayListAirCondition.updateStatus(event.getAcNumber(), event.getStatus());
            if (mArrayListAirCondition.get(mArrayListAirCondition.size() - 1).getId() == event.getAcNumber()) {
                AppControlPro.getApp().getSystemDetails().getArrayListNodes().getNodeKeysStatus();
            } else {
                Log.d(TAG, "API_GET_AC_STATUS");
                QueueAPICommands.getInstance().addCommand(new APICommand(EAPICommand.API_GET_AC_STATUS, mArrayListAirCondition.get(mArrayListAirCondition.getNextId(event.getAcNumber())).getId()));
            }
        }
    }


    /**
     * Stores the flag, then queues the last-change timestamp request as the next step of the
     * chain.
     */
    @Subscribe
    public void onEvent(OnEventGotIfSuperUser event) {
        mIsSuperUser = event.getIfSuperUser();
        Log.d(TAG, "onEvent = " + mIsSuperUser);
        QueueAPICommands.getInstance().addCommand(new APICommand(EAPICommand.API_GET_LAST_CHANGE_TIMESTAMP));

    }

    /**
     * Used for data already loaded locally: references are relinked to shared instances, then
     * listeners are told to refresh.
     */
    @Subscribe
    public void onEvent(OnEventConnectLocalData event) {
        fillConnections();
        EventBus.getDefault().post(new OnEventUpdateData());
    }

    @Subscribe
    public void onEvent(OnEventGotScenarioLocation event) {
        mArrayListScenarios.addScenarioLocation(event.getScenarioNumber(), event.getScenarioLocation());
    }

    /**
     * The dotted parts are compared as integers from the left, a missing part counting as 0, so
     * "7.1.2" vs "7.1.0" is true and "7.10" vs "7.9.1" is true. Equal versions also return true. An
     * empty version returns false, and non-digit parts throw NumberFormatException.
     */
    public boolean isVersionNewerThan(String versionName) {
        if (mVBoxVersion.length() == 0)
            return false;
        // The dot is escaped because split takes a regular expression.
        String[] mine = mVBoxVersion.split("\\."), other = versionName.split("\\.");
        for (int i = 0; i < Math.max(mine.length, other.length); i++) {
            int a = i < mine.length ? Integer.parseInt(mine[i]) : 0, b = i < other.length ? Integer.parseInt(other[i]) : 0;
            if (a != b)
                return a > b;
        }
        return true;

    }

    /**
     * Returns early while the connection list is null, which is before the first initData; the
     * other lists are created together with it there. Only the first connection with a matching
     * name is removed. Every list is emptied and the super-user flag reset, but the version and
     * last-update stamp are left unchanged.
     */
    public void clearData(String connectionName) {
        if (mArrayListConnections == null) {
            return;
        }
        for (int i = 0; i < mArrayListConnections.size(); i++) {
            if (mArrayListConnections.get(i).getName().equals(connectionName)) {
                mArrayListConnections.remove(i);
                break;
            }
        }
        mArrayListScenarios.clear();
        mArrayListCategories.clear();
        mArrayListFloors.clear();
        mArrayListRooms.clear();
        mArrayListNodes.clear();
        mArrayListNodeKeys.clear();
        mArrayListAirCondition.clear();
        mIsSuperUser = false;
        Log.d(TAG, "clearData = " + mIsSuperUser);
    }

    /**
     * Every list must already exist, so this needs initData to have run.
     */
    public void fillConnections() {
        mArrayListFloors.fillRelations();
        mArrayListRooms.fillRelations();
        mArrayListNodes.fillRelations();
        mArrayListNodeKeys.fillRelations();
        mArrayListScenarios.fillRelations();
        mArrayListAirCondition.fillRelations();
    }

    /**
     * Builds fresh lists. Each list's constructor loads the stored rows for mConnectionEntity, so
     * that field must be set before this runs.
     */
    private void initData() {
        mArrayListConnections = new ArrayListConnections();
        if (mConnectionEntity == null) {
            AppControlPro.getApp().getCurrentConnection();
        }

        // When the app asks for a reset, the current connection's stored last-update stamp is set
        // to "0" and written to the store before the lists load.
        if (AppControlPro.getApp().isResetDateLastChangeTime()) {
            if (AppControlPro.getApp().getCurrentConnection() != null) {
                AppControlPro.getApp().getCurrentConnection().setVBoxLastUpdate("0");
                AppControlPro.getApp().getEntityDataStore().update(AppControlPro.getApp().getCurrentConnection());
            }
        }

        mArrayListCategories = new ArrayListCategories(mConnectionEntity);
        mArrayListFloors = new ArrayListFloors(mConnectionEntity);
        mArrayListRooms = new ArrayListRooms(mConnectionEntity);
        mArrayListNodes = new ArrayListNodes(mConnectionEntity);
        mArrayListNodeKeys = new ArrayListNodeKeys(mConnectionEntity);
        mArrayListScenarios = new ArrayListScenarios(mConnectionEntity);
        mArrayListAirCondition = new ArrayListAirCondition(mConnectionEntity);
    }

    /**
     * The order matters: clearData removes the entry with the new connection's name and empties
     * the old lists, then the field is switched so that initData loads data for the new
     * connection.
     */
    public void loadDataForConnection(ConnectionEntity connectionEntity) {
        clearData(connectionEntity.getName());
        mConnectionEntity = connectionEntity;
        initData();
    }

    public void setIsSuperUser(boolean isSuperUser) {
        Log.d(TAG, "setIsSuperUser from " + mIsSuperUser + "to " + isSuperUser);
        this.mIsSuperUser = isSuperUser;
    }

    public ArrayListAirCondition getArrayListAc() {
        return mArrayListAirCondition;
    }
}
