/*
 * Loads every stored connection, with no filter, when constructed, and finds one by id with a
 * linear scan that gives null when none matches. fillRelations in the other lists uses
 * getConnectionById to swap in these shared instances.
 */
package com.oblerio.v7.arraylists;

import com.oblerio.v7.common.AppControlPro;
import com.oblerio.v7.models.Connection;

import io.requery.query.Result;

import java.util.ArrayList;

public class ArrayListConnections extends ArrayList<Connection> {

    private static final String TAG = "ArrayListConnections";

    public ArrayListConnections() {
        loadConnections();
    }

    private void loadConnections() {

        clear();
        Result<Connection> connectionQueryResult = AppControlPro.getApp().getEntityDataStore().select(Connection.class)
                .get();
        addAll(connectionQueryResult.toList());
        connectionQueryResult.close();
    }

    public Connection getConnectionById(int id) {

        int size = size();
        for (int i = 0; i < size; i++) {
            if (get(i).getId() == id)
                return get(i);
        }
        return null;
    }
}
