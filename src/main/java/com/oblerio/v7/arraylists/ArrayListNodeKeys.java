/*
 * Mirrors the NodeKey rows stored for one connection as an in-memory list, and changes them from
 * device replies. addNodeKeyDetails creates or updates keys and writes new ones to the entity
 * store. connectPairs links consecutive blind keys into pairs. updateStatus applies status data
 * and posts a status event. The count methods and the status code rely on the isIsPair flag that
 * connectPairs sets, so the second half of a blind pair is skipped or feeds its ratio to the first
 * half.
 */
package com.oblerio.v7.arraylists;

import android.util.Log;

import com.oblerio.v7.classes.KeyStatusData;
import com.oblerio.v7.classes.SystemDetails;
import com.oblerio.v7.common.AppControlPro;
import com.oblerio.v7.comparators.ComparatorNodeKey;
import com.oblerio.v7.enums.ENodeKeyType;
import com.oblerio.v7.eventbus.OnEventGotNodeKeyStatusUpdate;
import com.oblerio.v7.models.Category;
import com.oblerio.v7.models.ConnectionEntity;
import com.oblerio.v7.models.NodeKey;
import com.oblerio.v7.models.Room;

import io.requery.query.Result;

import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;

/**
 * Array List that will store Node Keys
 */

public class ArrayListNodeKeys extends ArrayList<NodeKey> {

    private static final String TAG = "ArrayListNodeKeys";

    public ArrayListNodeKeys(ConnectionEntity connection) {
        // The list is filled once, at construction; later additions come only through
        // addNodeKeyDetails.
        loadNodeKeys(connection);
    }

    /**
     * Get all Node Keys from the Database that belong to the current connection
     */
    private void loadNodeKeys(ConnectionEntity connection) {
        clear();
        Result<NodeKey> result = AppControlPro.getApp().getEntityDataStore().select(NodeKey.class).where(NodeKey.CONNECTION_ID.eq(connection)).get();
        addAll(result.toList());
        // toList has already copied the rows into this list, so the result can be closed here.
        result.close();
    }

    /**
     * Sort all Node Keys by Category and then Name
     */
    public void sortByCatAndName(){
        // Sorts in place. The lookups in this class scan by node id and key number, so they do not
        // depend on this order.
        Collections.sort(this, new ComparatorNodeKey());
    }

    /**
     * Connect Node Keys pairs - key number of the 1st node key is lower by 1 then the second one
     * ONLY FOR BLIND NODES
     */
    public void connectPairs(){
        // Pairs are found by key number, not by list position: for each unpaired blind key, the
        // blind key on the same node with the next key number becomes its second half.
        int size = size();
        for(int i=0; i<size-1;i++){
            NodeKey nodeKey = get(i);
            if(nodeKey.getKeyType() == ENodeKeyType.NODE_KEY_BLIND && !nodeKey.isIsPair()){
                // Example: blind key 3 on node 5 looks up node 5, key 4. If key 4 is also blind,
                // key 3 keeps the link and key 4 is flagged as the pair. Because key 4 is now
                // flagged, the loop skips it when it reaches it.
                NodeKey nodeKey2 = getNodeKeyByKeyNumber(nodeKey.getNode().getId(),nodeKey.getKeyNumber() + 1);
                if(nodeKey2 != null && nodeKey2.getKeyType() == ENodeKeyType.NODE_KEY_BLIND){
                    nodeKey.setNodeKeyPair(nodeKey2);
                    // The first half stays unflagged, so it remains the visible key that
                    // getCountTotal and getCountOn count.
                    nodeKey.setIsPair(false);
                    nodeKey2.setIsPair(true);   //This key will become a pair, thus will not show it
                }
            }
        }
    }

    public NodeKey getNodePair(NodeKey nodeKey){
        return null;
    }

    public void updateCategories(){
        int size = size();

        for(int i=0; i<size; i++){
            int catId = get(i).getCategory();
            // Looks up each key's category id in the system category list and marks that category
            // as having keys; ids with no category are only logged.
            Category category = AppControlPro.getApp().getSystemDetails().getArrayListCategories().getById(catId);
            if(category != null){
                category.setHasNodeKeys(true);
            }
            else{
                Log.e(TAG, "unable to find category for category id : " + catId + " for node : " + get(i).getName());
            }
        }
    }

    public void addNodeKeyDetails(int nodeNumber, int keyNumber, String name, int categoryId, int locationId, ENodeKeyType nodeKeyType){
        // insert records whether the key was missing from this list. Only such new keys may be
        // added to the list or inserted into the store below.
        boolean insert = false;
        SystemDetails systemDetails = AppControlPro.getApp().getSystemDetails();
        NodeKey nk = getNodeKeyByKeyNumber(nodeNumber, keyNumber);
        if(nk == null){
            insert = true;
            nk = new NodeKey();
            // The node reference comes from the system node list, so it is null when nodeNumber is
            // not among the loaded nodes.
            nk.setNode(systemDetails.getArrayListNodes().getNodeById(nodeNumber));
            nk.setKeyNumber(keyNumber);
        }

        nk.setConnectionId(AppControlPro.getApp().getCurrentConnection());
        nk.setName(name);
        Log.d(TAG, "SET CATEGORY " + categoryId + " TO " + name + " WITH ID " + keyNumber);
        nk.setCategory(categoryId);

        // An unknown room id leaves the existing location unchanged instead of clearing it.
        Room room = systemDetails.getArrayListRooms().getRoomById(locationId);
        if(room != null){
            nk.setLocation(room);
        }

        // A null type keeps the key's current type; a newly created key then has whatever type
        // NodeKey starts with.
        if(nodeKeyType != null){
            nk.setKeyType(nodeKeyType);
        }

        // A key found by getNodeKeyByKeyNumber comes from this list, so it is contained. Its
        // fields change in memory, but the method returns before any store write. Only newly
        // created keys continue past this point.
        if(contains(nk)){   //Do not add or update db if already added
            return;
        }

        if(insert && nk != null){
            add(nk);
        }

        // The name test ignores case: a new blind key named "Kitchen Pair" triggers a full
        // connectPairs pass over the list.
        if(insert && nk.getKeyType() == ENodeKeyType.NODE_KEY_BLIND && nk.getName().toLowerCase().contains("PAIR".toLowerCase())){
            connectPairs();
        }

        try{
            //Without a known category the database is left untouched
            if(nk == null || AppControlPro.getApp().getSystemDetails().getArrayListCategories() == null || AppControlPro.getApp().getSystemDetails().getArrayListCategories().getById(categoryId) == null){
                return;
            }
            Log.d(TAG, "add category by id:"+categoryId);
            AppControlPro.getApp().getSystemDetails().getArrayListCategories().getById(categoryId).setHasNodeKeys(true);
            // Matches the stored row by both key id and connection id, so equal key ids under
            // different connections do not collide.
            Result<NodeKey> nodeKeyQueryResult = AppControlPro.getApp().getEntityDataStore().select(NodeKey.class).where(NodeKey.ID.eq(nk.getId())
                    .and(NodeKey.CONNECTION_ID_ID.eq(nk.getConnectionId().getId()))).get();

            //If we have data store, and we need to insert, and we do not have any record that matches the id :

            if(AppControlPro.getApp().getEntityDataStore() != null){

                // A new key is inserted only when no row matches. If a row already exists, the
                // else branch updates it instead.
                if(insert && nodeKeyQueryResult.firstOrNull() == null){
                    AppControlPro.getApp().getEntityDataStore().insert(nk);
                }
                else if(AppControlPro.getApp().getEntityDataStore() != null && nodeKeyQueryResult.firstOrNull() != null){
                    AppControlPro.getApp().getEntityDataStore().update(nk);
                }
            }
            // The result is closed only on the normal path; when an exception is thrown it stays
            // open and the error is only logged.
            nodeKeyQueryResult.close();

        }catch (Exception ex){
            ex.printStackTrace();
            Log.e(TAG, "Error insert or update node entity :" + ex.toString());
        }
    }

    public NodeKey getNodeKeyByKeyNumber(int nodeNumber, int keyNumber){
        int size = size();
        NodeKey nodeKey = null;
        //The last matching key wins
        for(int i=0; i<size; i++){
            // Compares node id and key number together; the same key number on two nodes gives two
            // different keys.
            if(get(i).getNode().getId() == nodeNumber && get(i).getKeyNumber() == keyNumber){
                nodeKey = get(i);
            }
        }
        return nodeKey;
    }

    public void updateStatus(int nodeNumber, int keyNumber, KeyStatusData keyStatusData){
        NodeKey nodeKey = getNodeKeyByKeyNumber(nodeNumber, keyNumber);

        if(nodeKey != null){
            // The status data object is stored as given, so the key and the posted event refer to
            // the same object.
            nodeKey.setKeyStatusData(keyStatusData);
            // The second half of a blind pair passes its ratio to key number minus one, the first
            // half as linked in connectPairs, once that key holds status data.
            if(nodeKey.getKeyType() == ENodeKeyType.NODE_KEY_BLIND && nodeKey.isIsPair()){
                //Update pair of current node
                NodeKey nodeKey2 = getNodeKeyByKeyNumber(nodeNumber, keyNumber - 1);
                // Only the ratio is copied, and only when the first half already has status data.
                // Example: a status for blind key 4, flagged as pair, sets key 3's ratio to key
                // 4's ratio.
                if(nodeKey2 != null && nodeKey2.getKeyStatusData() != null){
                    nodeKey2.getKeyStatusData().setRatio(keyStatusData.getRatio());
                }
            }
        }

        // The event is posted even when no matching key exists, so listeners still see status for
        // keys not held in this list.
        EventBus.getDefault().post(new OnEventGotNodeKeyStatusUpdate(nodeNumber, keyNumber, keyStatusData));
    }

    public void fillRelations(){
        int size = this.size();
        ArrayListConnections arrayListConnection = AppControlPro.getApp().getSystemDetails().getArrayListConnections();
        ArrayListRooms arrayListRooms = AppControlPro.getApp().getSystemDetails().getArrayListRooms();
        ArrayListNodes arrayListNodes = AppControlPro.getApp().getSystemDetails().getArrayListNodes();

        // Replaces each key's connection, room and node references with the instances held in the
        // system lists, matched by id. The connection is replaced unconditionally; the room and
        // node are replaced only when a match is found.
        for(int i=0; i<size; i++){
            //Set connection
            get(i).setConnectionId(arrayListConnection.getConnectionById(get(i).getConnectionId().getId()));

            //Set room
            if(arrayListRooms.size() > 0 && arrayListRooms.getRoomById(get(i).getLocation().getId()) != null){
                get(i).setLocation(arrayListRooms.getRoomById(get(i).getLocation().getId()));
            }

            //Set Node
            if(arrayListNodes.getNodeById(get(i).getNode().getId()) != null){
                get(i).setNode(arrayListNodes.getNodeById(get(i).getNode().getId()));
            }
        }
    }

    /**
     * A null category counts as zero.
     */
    public int getCountTotal(Category category) {
        if (category == null) {
            return 0;
        }

        int count = 0;
        int size = size();
        for (int i = 0; i < size; i++) {
            // Second halves of blind pairs are left out. Example: blind keys 3 and 4 paired in
            // category 2, plus one toggle key there, count as 2.
            if (get(i).getCategory() == category.getCategoryId() && !get(i).isIsPair()) {
                count++;
            }
        }

        return count;
    }

    /**
     * Counts the keys in a category that are currently on. Types not listed below are never
     * counted.
     */
    public int getCountOn(Category category) {
        if (category == null) {
            return 0;
        }

        int count = 0;
        int size = size();
        for (int i = 0; i < size; i++) {
            if (get(i).getCategory() == category.getCategoryId()) {
                // Switch-like types count when their status data reports on; a key with no status
                // data yet counts as off.
                if (get(i).getKeyType() == ENodeKeyType.NODE_KEY_TOGGLE ||
                    get(i).getKeyType() == ENodeKeyType.NODE_KEY_TOGGLE_SENSE ||
                    get(i).getKeyType() == ENodeKeyType.NODE_KEY_DUAL_POLE ||
                    get(i).getKeyType() == ENodeKeyType.NODE_KEY_BOILER ||
                    get(i).getKeyType() == ENodeKeyType.NODE_KEY_DIMMER) {

                    if (get(i).getKeyStatusData() != null &&
                        get(i).getKeyStatusData().isStatusOn()) {
                        count++;
                    }
                }
                else if (get(i).getKeyType() == ENodeKeyType.NODE_KEY_BLIND && !get(i).isIsPair()) {
                    // A blind key counts as on when its ratio is above zero, and only its first
                    // half is counted; the second half passes its ratio to the first in
                    // updateStatus.
                    if (get(i).getKeyStatusData() != null && get(i).getKeyStatusData().getRatio() > 0)
                        count++;
                }
            }
        }

        return count;
    }
}
