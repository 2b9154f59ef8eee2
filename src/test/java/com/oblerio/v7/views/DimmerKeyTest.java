package com.oblerio.v7.views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DimmerKeyTest {

    /** The toggle switches off and on (ratio 0xFE, shown as a full bar); the seek bar sets the level. */
    @Test
    public void toggleSwitchesAndSeekBarSetsLevel() throws Exception {
        ConnectedHouse house = new ConnectedHouse();
        // An empty printout is contained in any log, so this step only waits for the screen text.
        house.check("tap Dimmers", "", "\"Wall dimmer\"\n  @tglbtnCustDimmOnOff \"ON\" [on]");
        house.check("tap @tglbtnCustDimmOnOff", "key 1/2 -> OFF ratio 0 timer 0 (Wall dimmer)",
                "@tglbtnCustDimmOnOff \"OFF\" [off]", "\"Dimmers\"\n  @textCustCatContent \"0 ( 1 )\"");
        house.check("tap @tglbtnCustDimmOnOff", "key 1/2 -> ON ratio 254 timer 0 (Wall dimmer)",
                "@tglbtnCustDimmOnOff \"ON\" [on]", "progress=100/100",
                "\"Dimmers\"\n  @textCustCatContent \"1 ( 1 )\"");
        // Seek position 30 is printed as ratio 30, and the bar reads back 30/100.
        house.check("seek @seekBarCustDimmDimmer 30", "key 1/2 -> ON ratio 30 timer 0 (Wall dimmer)",
                "@seekBarCustDimmDimmer progress=30/100");
    }
}
