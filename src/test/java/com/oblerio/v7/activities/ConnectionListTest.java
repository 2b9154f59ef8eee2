/*
 * Covers editing and deleting rows on the connection list while Home is the connected default. A
 * second connection, Office, is inserted straight into the app's entity data store, so it shows in
 * the list without going through the add screen. The StandIn log then tells whether deleting
 * Office logged the session out.
 */
package com.oblerio.v7.activities;

import com.oblerio.v7.AppRunner;
import com.oblerio.v7.common.AppControlPro;
import com.oblerio.v7.models.ConnectionEntity;
import com.oblerio.v7.utils.UtilsPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ConnectionListTest {

    /**
     * A row opens its connection filled in, save replaces it; the delete icon asks, deletes it and clears the default.
     * Another connection renamed to a name in use stays as it was; deleting it does not log the current one out.
     */
    @Test
    public void editReplacesAndDeleteRemovesTheDefaultConnection() throws Exception {
        // The StandIn object is kept so that its port and log can be read; its log is checked
        // after Office is deleted.
        StandIn standIn = new StandIn(null, 0);
        int port = standIn.mPort;
        AppRunner app = StandIn.launch();
        app.addConnection("Home", "admin", "admin", port);
        assertTrue(app.waitFor("Select connection", 30000));
        app.act("tap Home");
        assertTrue(app.waitFor("\"Lights\"", 30000));
        ConnectionEntity office = new ConnectionEntity();
        office.setName("Office");
        office.setUserName("user");
        office.setPassword("user");
        office.setIPAddressRemote("127.0.0.1");
        AppControlPro.getApp().getEntityDataStore().insert(office);
        app.act("back"); // the main screen ends, back to the connection screen below it
        app.act("back");
        assertTrue(app.waitFor("== ActivityListOfConections", 30000));
        // While any connection exists the add icon is absent; it comes back once the list is
        // empty.
        assertFalse(app.screen().contains("@imageViewLstConAdd"));

        app.act("tap Office");
        app.act("type @editTextConName Home");
        app.act("tap @imageViewConSave");
        // Renaming Office to Home is refused because the name is already in use, and back leaves
        // Office unchanged.
        assertTrue(app.screen().contains("\"This value is already used in the field: name\""));
        app.act("tap OK");
        app.act("back");
        assertTrue(app.waitFor("@textViewItemConName \"Office\"", 30000));
        // #2 picks the second row's delete icon, which the next assertion shows belonged to
        // Office.
        app.act("tap @imageViewItemConDelete#2");
        app.act("tap OK");
        assertFalse(app.screen().contains("\"Office\""));
        app.run(1000);
        // Deleting a connection that is not the current one leaves the session open, so no logout
        // appears in the log after one second.
        assertFalse(standIn.log().contains("logged out"));

        app.act("tap Home");
        assertTrue(app.screen().contains("@editTextConUserName \"admin\""));
        assertTrue(app.screen().contains("@editTextConRemotePort \"" + port + "\""));
        app.act("type @editTextConUserName user");
        app.act("type @editTextConLocalSSID HomeWiFi");
        app.act("tap @imageViewConSave");
        assertTrue(app.waitFor("== ActivityListOfConections", 30000));
        app.act("tap Home");
        assertTrue(app.screen().contains("@editTextConUserName \"user\""));
        assertTrue(app.screen().contains("@editTextConLocalSSID \"HomeWiFi\""));
        app.act("back");
        assertTrue(app.waitFor("== ActivityListOfConections", 30000));
        // Splitting the screen text on the row id and subtracting one counts the rows: one row
        // means the save replaced Home instead of adding a copy.
        assertEquals(1, app.screen().split("@textViewItemConName").length - 1);

        app.act("tap @imageViewItemConDelete");
        assertTrue(app.screen().contains("Do you really want to delete connection ?"));
        app.act("tap OK");
        assertTrue(app.screen().contains("@imageViewLstConAdd"));
        assertFalse(app.screen().contains("\"Home\""));
        // Deleting the default connection resets the stored default name to the empty string.
        assertEquals("", UtilsPreferences.getConnectionDefaultName());
        app.act("back");
        assertTrue(app.waitFor("== ActivitySettings", 30000));
        app.act("back"); // no connection left in the database: Settings stays
        assertTrue(app.screen().startsWith("== ActivitySettings"));
    }
}
