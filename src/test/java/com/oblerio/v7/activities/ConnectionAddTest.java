/*
 * Drives the add-connection screen through AppRunner text commands, asserting on the rendered
 * screen text, against a controller loaded from stubs/house.txt. Only the last save, made after
 * the controller's port is typed in, can succeed and open the chooser.
 */
package com.oblerio.v7.activities;

import com.oblerio.v7.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Path;

import controller.ControllerStandIn;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ConnectionAddTest {

    /** Settings → list → add: ports 11503; Save names the first missing field in order, then a port that is no number; a good save opens the main screen. */
    @Test
    public void addChecksFieldsInOrderThenSavesAndOpensMain() throws Exception {
        // The returned port replaces the default 11503 just before the last save.
        int port = ControllerStandIn.load(Path.of("stubs/house.txt")).start(0);
        AppRunner app = StandIn.launch();
        app.act("tap List of connections");
        assertTrue(app.screen().contains("@imageViewLstConAdd"));
        app.act("tap @imageViewLstConAdd");
        assertTrue(app.screen().contains("@editTextConRemotePort \"11503\""));
        assertTrue(app.screen().contains("@editTextConLocalPort \"11503\""));
        String[][] fields = {{"@editTextConName", "Home", "Name"}, {"@editTextConUserName", "admin", "User name"},
                {"@editTextConPassword", "admin", "Password"}, {"@editTextConRemoteIPAddress", "127.0.0.1", "Remote IP address"}};
        // Each pass taps Save with this field still empty, expects its label in the warning,
        // dismisses it and then fills it, so the rows must stay in the order in which Save checks
        // the fields.
        for (String[] field : fields) {
            app.act("tap @imageViewConSave");
            assertTrue(app.screen().contains("\"Please fill in the field: " + field[2] + "\""));
            app.act("tap OK");
            app.act("type " + field[0] + " " + field[1]);
        }
        // Typing x makes the remote port a non-number while every text field is filled, so the
        // Remote port warning comes from the number check.
        app.act("type @editTextConRemotePort x");
        app.act("tap @imageViewConSave");
        assertTrue(app.screen().contains("\"Please fill in the field: Remote port\""));
        app.act("tap OK");
        app.act("type @editTextConRemotePort " + port);
        app.act("tap @imageViewConSave");
        assertTrue(app.waitFor("\"Select connection\"\n  - Home\n", 30000));
        assertFalse(app.screen().contains("Missing information"));
    }
}
