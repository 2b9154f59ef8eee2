/*
 * Requery SQLite database source whose upgrade path keeps saved connections across schema changes.
 * When the version increases, onUpgrade reads every row of the Connection table into
 * ConnectionEntity objects. It then deletes the database file, has the application rebuild its
 * data store, and reinserts the connections before the base upgrade runs. getConnectionsEntityList
 * maps columns to setters by name, so unknown columns are ignored and absent ones keep the entity
 * defaults.
 */
package com.oblerio.v7.common;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.Nullable;

import com.oblerio.v7.models.ConnectionEntity;

import io.requery.android.sqlite.DatabaseSource;
import io.requery.meta.EntityModel;
import io.requery.sql.platform.SQLite;

import java.util.ArrayList;
import java.util.List;

public class AppDatabaseSource extends DatabaseSource {


    /**
     * These names must equal the Connection table's column names exactly, because matching below
     * uses case-sensitive equals.
     */
    private final String columnName_id = "id";
    private final String columnName_SSID = "SSID";
    private final String columnName_iPAddressLocal = "iPAddressLocal";
    private final String columnName_iPAddressRemote = "iPAddressRemote";
    private final String columnName_mac = "mac";
    private final String columnName_name = "name";
    private final String columnName_password = "password";
    private final String columnName_portLocal = "portLocal";
    private final String columnName_portRemote = "portRemote";
    private final String columnName_userName = "userName";
    private final String columnName_vBoxLastUpdate = "vBoxLastUpdate";



    /**
     * The constructors pass their arguments unchanged to requery's DatabaseSource; AppControlPro
     * uses the three-argument form.
     */
    public AppDatabaseSource(Context context, EntityModel model, int version) {
        super(context, model, version);
    }

    public AppDatabaseSource(Context context, EntityModel model, @Nullable String name, int version) {
        super(context, model, name, version);
    }

    public AppDatabaseSource(Context context, EntityModel model, @Nullable String name, @Nullable SQLiteDatabase.CursorFactory factory, int version) {
        super(context, model, name, factory, version);
    }

    public AppDatabaseSource(Context context, EntityModel model, @Nullable String name, @Nullable SQLiteDatabase.CursorFactory factory, int version, SQLite sqlite) {
        super(context, model, name, factory, version, sqlite);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // The work is skipped unless newVersion exceeds oldVersion.
        if(oldVersion<newVersion){
            // Connections are read through the old database handle before the database is deleted,
            // because deletion would lose them.
            List<ConnectionEntity> iConnectionsList = getConnectionsEntityList(db);
            AppControlPro.getApp().deleteDatabase("default");
            // Nulling the store first makes initDataStorage build a new one instead of returning
            // early.
            AppControlPro.getApp().setEntityDataStore(null);
            AppControlPro.getApp().initDataStorage();

            if(iConnectionsList!=null){
                for (int i=0; i<iConnectionsList.size(); i++) {
                    // Each saved connection is inserted through the new store, one insert per row
                    // read.
                    AppControlPro.getApp().getEntityDataStore().insert(iConnectionsList.get(i));
                }
            }
            super.onUpgrade(db, oldVersion, newVersion);

        }


    }
    public  List<ConnectionEntity> getConnectionsEntityList(SQLiteDatabase aDB) {

        List<ConnectionEntity> iConnectionsEntityList = new ArrayList<>();
        // Selects all columns, so the loop below sees whatever columns the old schema had.
        Cursor iCursor = aDB.rawQuery("SELECT* FROM Connection", null);
        while (iCursor.moveToNext()){

            ConnectionEntity iConnectionEntity = new ConnectionEntity();

            for (int i = 0; i < iCursor.getColumnCount(); i++) {

                String iColumnName = iCursor.getColumnName(i);

                // Every column is read as a string and parsed only where the entity field is
                // numeric.
                String iStringValue = iCursor.getString(iCursor.getColumnIndex(iColumnName));

                if(iColumnName.equals(columnName_SSID))
                {
                    iConnectionEntity.setSSID(iStringValue);
                }
                else if(iColumnName.equals(columnName_iPAddressLocal))
                {
                    iConnectionEntity.setIPAddressLocal(iStringValue);
                }
                else if(iColumnName.equals(columnName_iPAddressRemote))
                {
                    iConnectionEntity.setIPAddressRemote(iStringValue);
                }
                else if(iColumnName.equals(columnName_mac))
                {
                    iConnectionEntity.setMac(iStringValue);
                }
                else if(iColumnName.equals(columnName_password))
                {
                    iConnectionEntity.setPassword(iStringValue);
                }
                else if(iColumnName.equals(columnName_portLocal))
                {
                    // Null port cells are skipped. A non-numeric string would make parseInt throw
                    // NumberFormatException, which propagates out of onUpgrade.
                    if(iStringValue!=null) {
                        iConnectionEntity.setPortLocal(Integer.parseInt(iStringValue));
                    }
                }
                else if(iColumnName.equals(columnName_portRemote))
                {
                    if(iStringValue!=null) {
                        iConnectionEntity.setPortRemote(Integer.parseInt(iStringValue));
                    }
                }

                else if(iColumnName.equals(columnName_userName))
                {
                    iConnectionEntity.setUserName(iStringValue);
                }
                else if(iColumnName.equals(columnName_name))
                {
                    iConnectionEntity.setName(iStringValue);
                }


            }

            // The update date is set to "0" whatever the old row held, so the stored date is not
            // carried over to the new database.
            iConnectionEntity.setVBoxLastUpdate("0");

            iConnectionsEntityList.add(iConnectionEntity);
        }

        // Closing releases the cursor before the caller deletes the database file.
        iCursor.close();

        return iConnectionsEntityList;
    }
}
