/*
 * Connects twice to one StandIn controller, then to a new one on the same port whose house text
 * has a later change time and a renamed light. The exact request lists taken from each StandIn
 * show whether the app rebuilt the house from its database or fetched it again.
 */
package com.oblerio.v7.activities;


import com.oblerio.v7.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 5: an unchanged controller's house comes from the database; a newer one is fetched again. */
@RunWith(RobolectricTestRunner.class)
public class ReconnectTest {

    @Test
    public void unchangedControllerBuildsFromDatabaseNewerOneIsFetchedAgain() throws Exception {
        StandIn standIn = new StandIn(null, 0);
        AppRunner app = StandIn.launch();
        app.addConnection("Home", "admin", "admin", standIn.mPort);
        app.act("tap Home");
        assertTrue(standIn.waitFor(app, "#1 -> all key status: 3"));

        connectAgain(app);
        assertTrue(standIn.waitFor(app, "#2 -> all key status: 3"));
        // The second connection requests no category details or key parameters, only login,
        // version, user, change time and statuses, so its house came from the database.
        assertEquals("[login user admin, controller version, super user?, last change time, AC status 2, "
                + "AC status 1, all key status 1, all key status 2, all key status 3]", standIn.requests(2).toString());
        app.act("tap Floors");
        app.act("tap Ground floor");
        app.act("tap Living room");
        assertTrue(ShowHouseTest.names(app.screen()).contains(
                "Living room,Evening,Ceiling light,Wall dimmer,Window blind,Living room AC,Scenarios"));
        assertTrue(app.screen().contains("\"Living room AC\"\n  @toggleButtonCustomAcStatus \"ON\" [on]"));

        // The first controller stops so that the newer one can listen on the same port, which the
        // saved connection still uses.
        standIn.mController.stop();
        String house = Files.readString(Path.of("stubs/house.txt")).replace("changed 2024", "changed 2025")
                .replace("Ceiling light", "Ceiling lamp");
        StandIn newer = new StandIn(house, standIn.mPort);
        connectAgain(app);
        assertTrue(newer.waitFor(app, "#1 -> all key status: 3"));
        // With a newer change time, the app asks for category and key details again.
        assertTrue(newer.requests(1).containsAll(java.util.List.of("category details 19", "key parameters 3 2")));
        app.act("tap Lights");
        // The renamed light in the list shows that the list was rebuilt from the fetched data.
        assertTrue(app.screen().contains("\"Ceiling lamp\""));
        assertFalse(app.screen().contains("\"Ceiling light\""));
    }

    /** Drawer, Connect to, the connection's name. */
    private static void connectAgain(AppRunner app) {
        app.act("tap Open navigation drawer");
        app.act("tap Connect to");
        app.act("tap Home");
    }
}
