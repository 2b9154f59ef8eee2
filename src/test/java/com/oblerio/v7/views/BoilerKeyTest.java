/*
 * Drives the boiler view of a ConnectedHouse through its toggle and timer seek bar, checking each
 * key command sent and the texts and bar shown.
 */
package com.oblerio.v7.views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BoilerKeyTest {

    /** The toggle switches on (timer 65535, a full bar) and off; the seek bar sets minutes (sent in s). */
    @Test
    public void toggleSwitchesAndSeekBarSetsTimer() throws Exception {
        ConnectedHouse house = new ConnectedHouse();
        house.check("tap Boilers", "", "\"Water boiler\"\n  @tglbtnCustBoilOnOff \"OFF\" [off]");
        house.check("tap @tglbtnCustBoilOnOff", "key 3/2 -> ON ratio 0 timer 65535 (Water boiler)",
                "@tglbtnCustBoilOnOff \"ON\" [on]", "progress=100/100",
                "\"Boilers\"\n  @textCustCatContent \"1 ( 1 )\"");
        // Seek 15 minutes gives 15 × 60 = 900 s in the command, and the key stays on.
        house.check("seek @seekBarCustBoilTimer 15", "key 3/2 -> ON ratio 0 timer 900 (Water boiler)",
                "@seekBarCustBoilTimer progress=15/100");
        // Off sends timer 0 and the category count drops to 0 of 1.
        house.check("tap @tglbtnCustBoilOnOff", "key 3/2 -> OFF ratio 0 timer 0 (Water boiler)",
                "@tglbtnCustBoilOnOff \"OFF\" [off]", "\"Boilers\"\n  @textCustCatContent \"0 ( 1 )\"");
    }
}
