/*
 * Static helpers over the app's requery entity store for ConnectionEntity rows keyed by name. They
 * delete a row by exact name and load a single row by name, and the default connection is found
 * through the name saved in preferences.
 */
package com.oblerio.v7.utils;

import android.util.Log;

import com.oblerio.v7.common.AppControlPro;
import com.oblerio.v7.models.ConnectionEntity;

import io.requery.query.Result;

public class UtilsDB {
    private static final String TAG = UtilsDB.class.getSimpleName();

    public static void removeConnection(String pConnectionName) {
        Log.d(TAG, "remove connection " + pConnectionName);
        // value() runs the delete; the returned row count is not used.
        AppControlPro.getApp().getEntityDataStore()
                .delete(ConnectionEntity.class)
                .where(ConnectionEntity.NAME.eq(pConnectionName))
                .get()
                .value();
    }

    public static ConnectionEntity getConnectionEntityForDefault() {
        return getConnectionEntityForName(UtilsPreferences.getConnectionDefaultName());
    }

    public static ConnectionEntity getConnectionEntityForName(String pName) {
        try {
            // The column is lowercased before the LIKE compare, and any % or _ in pName acts as a
            // wildcard.
            Result<ConnectionEntity> connectionEntityResult =
                    AppControlPro.getApp().getEntityDataStore().select(ConnectionEntity.class)
                            .where(ConnectionEntity.NAME.lower().like(pName))
                            .get();
            ConnectionEntity connectionEntitySelected = connectionEntityResult.firstOrNull();
            // The result is closed after its first row is taken. Any exception, including a failed
            // query, returns null, the same as no match.
            connectionEntityResult.close();
            return connectionEntitySelected;
        } catch (Exception ex) {
            return null;
        }
    }
}
