package com.oblerio.v7.views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ToggleKeysTest {

    /** Lights: toggle sense, dual pole and toggle rows switch their keys; the header counts follow. */
    @Test
    public void rowTogglesSwitchTheirKeys() throws Exception {
        ConnectedHouse house = new ConnectedHouse();
        house.check("tap Lights", "", "\"Kitchen light\"\n  @tglbtnCustLightOnOff \"OFF\" [off]");
        // From the constructor's "1 ( 4 )", the count goes to 2, then 3 as two lights switch on,
        // and back to 2 when one switches off.
        house.check("tap @tglbtnCustLightOnOff #4", "key 2/1 -> ON ratio 0 timer 0 (Kitchen light)",
                "\"Kitchen light\"\n  @tglbtnCustLightOnOff \"ON\" [on]", "\"2 ( 4 )\"");
        house.check("tap @tglbtnCustLightOnOff #3", "key 2/2 -> ON ratio 0 timer 0 (Cooker hood)",
                "\"Cooker hood\"\n  @tglbtnCustLightOnOff \"ON\" [on]", "\"3 ( 4 )\"");
        house.check("tap @tglbtnCustLightOnOff #2", "key 1/1 -> OFF ratio 0 timer 0 (Ceiling light)",
                "\"Ceiling light\"\n  @tglbtnCustLightOnOff \"OFF\" [off]", "\"2 ( 4 )\"");
    }
}
