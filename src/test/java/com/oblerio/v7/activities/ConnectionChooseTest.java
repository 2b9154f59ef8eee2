package com.oblerio.v7.activities;

import com.oblerio.v7.AppRunner;
import com.oblerio.v7.utils.UtilsPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Path;

import controller.ControllerStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ConnectionChooseTest {

    /** The chosen connection becomes the default and connects; the next start connects to it without asking. */
    @Test
    public void choiceIsStoredAsDefaultAndUsedOnTheNextStart() throws Exception {
        int port = ControllerStandIn.load(Path.of("stubs/house.txt")).start(0);
        AppRunner app = StandIn.launch();
        app.addConnection("Home", "admin", "admin", port);
        assertTrue(app.waitFor("Select connection", 30000));
        app.act("tap Home");
        assertEquals("Home", UtilsPreferences.getConnectionDefaultName());
        assertTrue(app.waitFor("\"Lights\"", 30000));

        // The person leaves the app: its screens close, and the paused app logs out and ends.
        while (app.top() != null) {
            app.top().finish();
            app.run(100);
        }
        Thread.sleep(3000);

        app = new AppRunner(System.out).refuseExit().launch();
        assertTrue(app.waitFor("\"Lights\"", 30000));
        assertFalse(app.screen().contains("Select connection"));
    }
}
