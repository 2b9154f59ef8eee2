package com.oblerio.v7.views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScenarioRunTest {

    /** A scenario row runs its scenario, from the scenario section and from its room. */
    @Test
    public void tappedRowRunsScenario() throws Exception {
        ConnectedHouse house = new ConnectedHouse();
        // An empty printout matches any log, so such steps only act and wait for their screen
        // text, if any.
        house.check("tap Scenarios", "", "@textCustScnName \"All off\"");
        house.check("tap All off", "scenario 2 All off runs");
        house.check("tap Scenarios", "");
        house.check("tap Floors", "", "\"Ground floor\"");
        house.check("tap Ground floor", "", "\"Living room\"");
        house.check("tap Living room", "", "@textCustScnName \"Evening\"");
        house.check("tap Evening", "scenario 1 Evening runs");
    }
}
