/*
 * Checks two ways a connection can fail: nothing listening on StandIn.deadPort(), and port 70000,
 * which is above 65535, the largest TCP port. Both show the Connection error dialog, and OK on it
 * ends the app. The first test also follows the dialog's Settings button and the retry that
 * happens on return.
 */
package com.oblerio.v7.activities;

import com.oblerio.v7.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ConnectionErrorTest {

    @Test
    public void nothingListeningShowsConnectionErrorSettingsOpensSettingsOkLogsOut() throws Exception {
        AppRunner app = StandIn.launch();
        app.addConnection("Home", "admin", "admin", StandIn.deadPort());
        app.act("tap Home");
        assertTrue(app.waitFor("\"Connection error\"", 30000));
        app.act("tap Settings");
        assertTrue(app.waitFor("== ActivitySettings", 30000));
        // Back from Settings opens the main screen, which tries the default connection again.
        app.act("back");
        assertTrue(app.waitFor("\"Connection error\"", 30000));
        // Back closes the dialog; the next failed connection shows it again.
        app.act("back");
        app.act("tap Open navigation drawer");
        app.act("tap Connect to");
        app.act("tap Home");
        assertTrue(app.waitFor("\"Connection error\"", 30000));
        // The dialog alone does not end the app; only OK does, which is checked after
        // app.run(3000).
        assertFalse(app.ended());
        app.act("tap OK");
        app.run(3000);
        assertTrue(app.ended());
    }

    @Test
    public void portOutOfRangeShowsConnectionError() {
        AppRunner app = StandIn.launch();
        app.addConnection("Home", "admin", "admin", 70000);
        app.act("tap Home");
        assertTrue(app.waitFor("\"Connection error\"", 30000));
        app.act("tap OK");
        app.run(3000);
        assertTrue(app.ended());
    }
}
