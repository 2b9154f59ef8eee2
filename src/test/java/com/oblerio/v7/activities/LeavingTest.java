/*
 * Stores a connection directly in the entity data store and makes it the default before launch, so
 * the app connects to the controller from stubs/house.txt without asking. Back on the main screen
 * must then log out and end the app after a delay, which is seen in the controller's output
 * captured from System.out.
 */
package com.oblerio.v7.activities;

import com.oblerio.v7.AppRunner;
import com.oblerio.v7.common.AppControlPro;
import com.oblerio.v7.models.ConnectionEntity;
import com.oblerio.v7.utils.UtilsPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;

import controller.ControllerStandIn;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LeavingTest {

    /** Job 17: back on the main screen leaves it paused; 2 s later the app logs out and ends. */
    @Test
    public void leavingTheMainScreenLogsOutAndEndsAfterTwoSeconds() throws Exception {
        AppRunner app = new AppRunner(System.out).refuseExit();
        ByteArrayOutputStream controllerLog = new ByteArrayOutputStream();
        System.setOut(new PrintStream(controllerLog, true));
        ConnectionEntity saved = new ConnectionEntity();
        saved.setName("Home");
        saved.setUserName("admin");
        saved.setPassword("admin");
        saved.setIPAddressRemote("127.0.0.1");
        saved.setPortRemote(ControllerStandIn.load(Path.of("stubs/house.txt")).start(0));
        saved.setIPAddressLocal("");
        saved.setSSID("");
        AppControlPro.getApp().getEntityDataStore().insert(saved);
        UtilsPreferences.setConnectionDefaultName("Home");

        app.launch();
        assertTrue(app.waitFor("Air conditioners", 30000));
        app.act("back");
        assertTrue(app.screen().startsWith("== (no activity)")); // the splash ended when the main screen opened
        // Just after back the app still runs; app.run(3000) lets more than the two seconds pass
        // before the end and the logout line are checked.
        assertFalse(app.ended());
        app.run(3000);
        assertTrue(app.ended());
        assertTrue(controllerLog.toString().contains("logged out admin"));
    }
}
