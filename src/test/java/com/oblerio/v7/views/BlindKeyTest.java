/*
 * Drives the blinds view of a ConnectedHouse; each check gives an action, the key command expected
 * to be sent and texts expected on screen.
 */
package com.oblerio.v7.views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BlindKeyTest {

    /** A blind pair is one row: down and up move it, a tap on its status text stops it. */
    @Test
    public void downUpAndStop() throws Exception {
        ConnectedHouse house = new ConnectedHouse();
        house.check("tap Blinds", "", "@textCustBlindStatus \"40%\"");
        // Down sends ratio 0 to the pair's second key (1/4), up sends 100 to the first (1/3); the
        // category shows 0 then 1 of 1, the pair counted once.
        house.check("tap @imgbtnCustBlindDown", "key 1/4 -> ON ratio 0 timer 0 (Window blind pair)",
                "@textCustBlindStatus \"0%\"", "\"Blinds\"\n  @textCustCatContent \"0 ( 1 )\"");
        house.check("tap @imgbtnCustBlindUp", "key 1/3 -> ON ratio 100 timer 0 (Window blind)",
                "@textCustBlindStatus \"100%\"\n  @imgbtnCustBlindUp \"Up\" [on]",
                "\"Blinds\"\n  @textCustCatContent \"1 ( 1 )\"");
        house.check("tap @textCustBlindStatus", "key 1/3 -> OFF ratio 100 timer 0 (Window blind)",
                "@textCustBlindStatus \"100%\"\n  @imgbtnCustBlindUp \"Up\" [off]");
    }
}
