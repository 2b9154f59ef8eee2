package com.oblerio.v7.activities;

import com.oblerio.v7.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ActivityEnableDisableScenarioTest {

    @Test
    public void switchDisablesScenarioAndBackLogsOutAndReconnects() throws Exception {
        StandIn standIn = new StandIn(null, 0);
        AppRunner app = StandIn.launch();
        app.addConnection("Home", "admin", "admin", standIn.mPort);
        app.act("tap Home");
        openScenarios(app);
        // #2 takes the second visible switch in screen order.
        app.act("tap @switchScenarioStatus#2");
        assertTrue(standIn.waitFor(app, "#1 scenario 2 -> disabled"));
        app.act("back");
        openScenarios(app);
        assertTrue(standIn.log().contains("#1 logged out admin"));
        assertTrue(app.screen().contains("\"Evening\"\n  @switchScenarioStatus [on]"));
        assertTrue(app.screen().contains("\"All off\"\n  @switchScenarioStatus [off]"));
    }

    /** From the main screen with its house: drawer, Settings, Enable / disable scenarios. */
    private static void openScenarios(AppRunner app) {
        assertTrue(app.waitFor("\"Air conditioners\"", 30000));
        app.act("tap Open navigation drawer");
        app.act("tap Settings");
        app.act("tap @lolinEnableDisableScenario");
        assertTrue(app.waitFor("\"All off\"\n  @switchScenarioStatus", 30000));
    }
}
