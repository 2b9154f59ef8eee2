/*
 * Gives the app a wrong password against the shipped house. It checks that the error dialog shows
 * and that login is the only request on the controller's first connection.
 */
package com.oblerio.v7.activities;

import com.oblerio.v7.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WrongLoginTest {

    @Test
    public void wrongPasswordShowsItsDialogAndAsksNothingMore() throws Exception {
        StandIn standIn = new StandIn(null, 0);
        AppRunner app = StandIn.launch();
        app.addConnection("Home", "admin", "wrong", standIn.mPort);
        app.act("tap Home");
        assertTrue(app.waitFor("\"Wrong user name or password\"", 30000));
        app.act("tap OK");
        // requests(1) lists every request, repeats included.
        assertEquals("[login user admin]", standIn.requests(1).toString());
    }
}
