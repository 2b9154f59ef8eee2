package com.oblerio.v7.activities;

import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import com.oblerio.v7.AppRunner;
import com.oblerio.v7.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;

import controller.ControllerStandIn;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ActivityEnableDisableScenarioTest {

    @Test
    public void switchDisablesScenarioAndBackLogsOutAndReconnects() throws Exception {
        AppRunner app = new AppRunner(System.out).refuseExit().launch();
        ByteArrayOutputStream standIn = new ByteArrayOutputStream();
        System.setOut(new PrintStream(standIn, true)); // the stand-in's printout
        ControllerStandIn controller = ControllerStandIn.load(Path.of("stubs/house.txt"));
        assertTrue(app.waitFor("== ActivitySettings", 30000));
        app.addConnection("Home", "admin", "admin", controller.start(0));
        app.act("tap Home");
        openScenarios(app);
        app.act("tap @switchScenarioStatus#2");
        assertTrue(ActivityTimerScenarioTest.printed(app, standIn, "#1 scenario 2 -> disabled"));
        app.act("back");
        openScenarios(app);
        assertTrue(standIn.toString().contains("#1 logged out admin"));
        assertTrue(app.screen().contains("\"Evening\"\n  @switchScenarioStatus [on]"));
        assertTrue(app.screen().contains("\"All off\"\n  @switchScenarioStatus [off]"));
    }

    /** From the main screen with its house: drawer, Settings, Enable / disable scenarios. */
    private static void openScenarios(AppRunner app) {
        assertTrue(app.waitFor("\"Air conditioners\"", 30000));
        // The drawer's slide never runs under Robolectric: it opens at once, as at the slide's end.
        ((DrawerLayout) app.top().findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        app.act("tap Settings");
        app.act("tap @lolinEnableDisableScenario");
        assertTrue(app.waitFor("\"All off\"\n  @switchScenarioStatus", 30000));
    }
}
