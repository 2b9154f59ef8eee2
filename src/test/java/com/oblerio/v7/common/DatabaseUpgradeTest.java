/*
 * Saves one connection, opens the database again through AppDatabaseSource at schema version 25,
 * and reads the connections back through the app's store to see the row survive the version
 * change.
 */
package com.oblerio.v7.common;

import com.oblerio.v7.models.ConnectionEntity;
import com.oblerio.v7.models.Models;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import io.requery.Persistable;
import io.requery.sql.EntityDataStore;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DatabaseUpgradeTest {

    /** Job 17: the next database version keeps the saved connections. */
    @Test
    public void versionRiseKeepsSavedConnections() {
        AppControlPro app = AppControlPro.getApp();
        ConnectionEntity saved = new ConnectionEntity();
        saved.setName("Home");
        saved.setUserName("admin");
        saved.setPassword("secret");
        saved.setIPAddressRemote("127.0.0.1");
        saved.setPortRemote(11503);
        saved.setIPAddressLocal("");
        saved.setSSID("");
        saved.setVBoxLastUpdate("2405091230");
        app.getEntityDataStore().insert(saved);

        // The count makes the new store open the database at version 25, which is what runs the
        // upgrade.
        new EntityDataStore<Persistable>(new AppDatabaseSource(app, Models.DEFAULT, 25).getConfiguration())
                .count(ConnectionEntity.class).get().value();

        List<ConnectionEntity> kept = app.getEntityDataStore().select(ConnectionEntity.class).get().toList();
        assertEquals(1, kept.size());
        // Fields read back as saved except the last-update value, which is expected as 0.
        assertEquals("Home admin secret 127.0.0.1 11503 0", kept.get(0).getName() + " " + kept.get(0).getUserName()
                + " " + kept.get(0).getPassword() + " " + kept.get(0).getIPAddressRemote() + " "
                + kept.get(0).getPortRemote() + " " + kept.get(0).getVBoxLastUpdate());
    }
}
