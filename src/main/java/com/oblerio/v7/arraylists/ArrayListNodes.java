/*
 * Holds the nodes of one connection and steps through them one device request at a time. Node ids
 * from a reply are added to the list and to the entity store. Per-node parameter, key and status
 * requests are then queued in list order, each reply handler queueing the request for the
 * following node. The cursor fields hold the node and key for the key-detail walk: setNextId(-1)
 * resets them and later calls advance them. The list subscribes to the EventBus on construction
 * and unsubscribes once the status walk reaches the last node.
 */
package com.oblerio.v7.arraylists;

import android.util.Log;

import com.oblerio.v7.api.EAPICommand;
import com.oblerio.v7.common.AppControlPro;
import com.oblerio.v7.comparators.ComparatorNode;
import com.oblerio.v7.eventbus.OnEventGotAllNodes;
import com.oblerio.v7.eventbus.OnEventGotNodeKeyStatus;
import com.oblerio.v7.models.ConnectionEntity;
import com.oblerio.v7.models.Node;
import com.oblerio.v7.models.NodeEntity;
import com.oblerio.v7.queue.APICommand;
import com.oblerio.v7.queue.QueueAPICommands;

import io.requery.query.Result;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Array List that stores Nodes
 */

public class ArrayListNodes extends ArrayList<NodeEntity> {


    private static final String TAG = "ArrayListNodes";


    /**
     * The cursor for the key-detail walk: the current node id, the key number on that node counted
     * from 1, and that node's index in this list.
     */
    private int mCurrentId = 0;
    private int mCurrentKey = 1;
    private int mCurrentIndex = 0;

    public ArrayListNodes(ConnectionEntity connection) {
        loadNodes(connection);
        // The status walk in onEvent depends on this registration. After onEvent unregisters, this
        // instance receives no more status events.
        EventBus.getDefault().register(this);
    }

    /**
     * Get all Nodes from the Database that belong to the current connection
     */
    private void loadNodes(ConnectionEntity connection) {
        clear();
        Result<NodeEntity> result = AppControlPro.getApp().getEntityDataStore().select(NodeEntity.class).where(NodeEntity.CONNECTION.eq(connection)).get();
        addAll(result.toList());
        result.close();
    }

    public Node getNodeById(int id) {
        int size = size();
        for (int i = 0; i < size; i++) {
            if (get(i).getId() == id) {
                return get(i);
            }
        }

        return null;
    }

    /**
     * Synchronized so that concurrent calls cannot add the same id twice. Each id not already
     * listed becomes a NodeEntity for the current connection, is inserted unless the store already
     * has that id and connection, and is added to the list whether inserted or not.
     */
    public synchronized void addNodeById(List<Byte> nodesID){


        for(int i=0; i<nodesID.size(); i++){
            byte currentId = nodesID.get(i);
            // The byte is widened with its sign, so an id byte above 127 is looked up and stored
            // as a negative int.
            if(getNodeById(currentId) == null){
                NodeEntity node = new NodeEntity();
                node.setId(currentId);
                node.setConnection(AppControlPro.getApp().getCurrentConnection());

                Result<NodeEntity> result = AppControlPro.getApp().getEntityDataStore().select(NodeEntity.class).where(NodeEntity.ID.eq(Integer.valueOf(currentId))
                        .and(NodeEntity.CONNECTION_ID.eq(node.getConnection().getId()))).get();
                //If we do not have a result that matches the id, we can add it to the db
                if(result.firstOrNull() == null) {
                    AppControlPro.getApp().getEntityDataStore().insert(node);
                }
                add(node);
                result.close();
            }
        }

        // Posted after every call, even when no new node was added.
        EventBus.getDefault().post(new OnEventGotAllNodes());
    }

    public void getNodeDetails(){
        if(size() > 0){
            Log.d(TAG, "NUMBER OF NODES "+size());
            // Starts the parameter walk at the first node; with no nodes it moves straight on to
            // requesting scenario numbers.
            QueueAPICommands.getInstance().addCommand(new APICommand(EAPICommand.API_GET_NODE_PARAMETERS, get(0).getId()));
        }
        else{
            QueueAPICommands.getInstance().addCommand(new APICommand(EAPICommand.API_GET_SCENARIO_NUMBERS));
        }
    }

    /**
     * Sums each node's key count; a count of zero or below adds nothing. Example: nodes with 4 and
     * 2 keys give 6.
     */
    public int getTotalNumberOfKeys(){
        int total = 0;

        for(int i=0; i<size(); i++){
            NodeEntity nodeEntity = get(i);
            int numberOfKeys = nodeEntity.getNumberOfKeys();
            for(int k=1; k<=numberOfKeys; k++){
                total++;
            }
        }

        return total;
    }

    /**
     * Called with the id of the node whose parameters just arrived. Before the last node it queues
     * the parameters request for the next node. After the last node it resets the cursor and
     * queues the key request for the first node, key 1. The list must not be empty.
     */
    public void getNodeKeysDetails(int nodeId){
        //Get node details commands
        if(get(size()-1).getId() != nodeId){
            QueueAPICommands.getInstance().addCommand(new APICommand(EAPICommand.API_GET_NODE_PARAMETERS,getNextId(nodeId)));
        }
        else{
            setNextId(-1);
            QueueAPICommands.getInstance().addCommand(new APICommand(EAPICommand.API_GET_NODE_KEYS, mCurrentId, mCurrentKey));
        }
    }

    public void getNodeKeysStatus(){
        if(size() > 0){
            // Starts the status walk at the first node; onEvent carries it on to the following
            // nodes.
            QueueAPICommands.getInstance().addCommand(new APICommand(EAPICommand.API_GET_ALL_KEYS_STATUS, get(0).getId()));
        }
    }

    @Subscribe
    public void onEvent(OnEventGotNodeKeyStatus keyStatus){

        if(size() > 0){
            // Each status reply queues the request for the node after the one that replied. The
            // reply for the last node ends the walk and unsubscribes.
            if(get(size()-1).getId() != keyStatus.getNodeNumber()){
                QueueAPICommands.getInstance().addCommand(new APICommand(EAPICommand.API_GET_ALL_KEYS_STATUS, getNextId(keyStatus.getNodeNumber())));
            }
            else{
                EventBus.getDefault().unregister(this);
            }
        }
        else{
            EventBus.getDefault().unregister(this);
        }
    }

    public void addNodeDetails(int nodeId, int numberOfKeys){
        for (int i=0; i<size(); i++) {
            // A row is fetched for every node visited, not only for the match; each result is
            // closed before moving on.
            Result<NodeEntity> result = AppControlPro.getApp().getEntityDataStore().select(NodeEntity.class).where(NodeEntity.ID.eq(get(i).getId())
                    .and(NodeEntity.CONNECTION_ID.eq(get(i).getConnection().getId()))).get();
            if (get(i).getId() == nodeId) {
                get(i).setNumberOfKeys(numberOfKeys);
                if (result.firstOrNull() != null) {
                    result.first().setNumberOfKeys(numberOfKeys);
                    AppControlPro.getApp().getEntityDataStore().update(result.first());
                }
                result.close();
                //Go to next node
                AppControlPro.getApp().getSystemDetails().getArrayListNodes().getNodeKeysDetails(nodeId);
                break;
            }
            result.close();
        }
    }

    public void fillRelations(){
        int size = this.size();
        ArrayListConnections arrayListConnection = AppControlPro.getApp().getSystemDetails().getArrayListConnections();

        for(int i=0; i<size; i++){
            //Set connection
            get(i).setConnection(arrayListConnection.getConnectionById(get(i).getConnection().getId()));
        }
    }

    public void sortByName(){
        Collections.sort(this, new ComparatorNode());
    }

    /**
     * Returns the id of the node after the one with the given id, or 0 when the id is not listed.
     * Callers check for the last node first, because get(i + 1) would be past the end.
     */
    public int getNextId(int id){
        for(int i=0; i<size(); i++){
            if(get(i).getId() == id){
                return get(i+1).getId();
            }
        }
        return 0;
    }

    /**
     * Set the next Id and key number to request
     * @param id -> pass -1 to restart
     */
    public void setNextId(int id){
        // Restart: first node, key 1, index 0. The list must not be empty.
        if(id == -1){
            mCurrentId = get(0).getId();
            mCurrentKey = 1;
            mCurrentIndex = 0;
            return;
        }

        for(int i=0; i<size(); i++){    //Loop object
            if(get(i).getId() == id){   //Find index

                // Example: a node with 3 keys and the cursor on key 2 moves to key 3 and stays on
                // that node.
                if(mCurrentKey < get(i).getNumberOfKeys()){ //Check if there are other keys
                    mCurrentKey++;  //Increment key
                    mCurrentIndex = i;
                    return;
                }

                // At the last key the cursor moves to the next node and key 1. After the last
                // node, mCurrentIndex equals size() and mCurrentId keeps the previous node's id.
                mCurrentIndex = i+1;
                if(mCurrentIndex < size()) {
                    mCurrentId = get(mCurrentIndex).getId(); //Increment id
                }
                mCurrentKey = 1; //Restart key counter
                return;
            }
        }
    }

    public int getCurrentId(){
        return mCurrentId;
    }

    public int getCurrentKey(){
        return mCurrentKey;
    }

    public int getCurrentIndex(){
        return mCurrentIndex;
    }
}
