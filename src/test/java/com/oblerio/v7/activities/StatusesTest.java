/*
 * Serves a small inline house to the app and checks that the status requests close the sync. It
 * then checks that each row shows its status widgets and each category header its count. The
 * connection's local port is the live one, so the sync runs on ControllerStandIn's connection #2,
 * after connection #1 has tested the local address.
 */
package com.oblerio.v7.activities;

import com.oblerio.v7.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 6 on a one-floor house: AC then key statuses are asked after the list and shown in rows and counts. */
@RunWith(RobolectricTestRunner.class)
public class StatusesTest {

    /**
     * Written in the text form that ControllerStandIn reads. The last word of each key and ac line
     * is the name the list shows.
     */
    private static final String HOUSE = "user u u plain\nchanged 2024 1 2 3 4 5\ncategory 1 1 Lights\n"
            + "category 2 2 Dimmers\ncategory 3 3 Blinds\ncategory 4 7 Boilers\ncategory 5 6 Climate\n"
            + "floor 1 Home\nroom 1 1 Hall\nkey 1 1 2 1 1 O 0 0 Lamp\nkey 1 2 20 2 1 O 60 0 Dimmer\n"
            + "key 1 3 3 3 1 F 40 0 Shade\nkey 1 4 3 3 1 F 25 0 Shade pair\nkey 2 1 21 4 1 O 0 600 Boiler\n"
            + "key 2 2 13 1 1 F 0 0 Sensor lamp\nac 1 5 0 1 0 1 1 2 21 18 Split\nac 2 5 0 1 0 0 0 0 20 17 Unit\n";

    @Test
    public void statusesFollowTheListInRowsAndCounts() throws Exception {
        StandIn standIn = new StandIn(HOUSE, 0);
        AppRunner app = StandIn.launch();
        // The local address answers, so it is used; its test connection is the stand-in's #1.
        StandIn.connect(app, "Flat", "u", StandIn.deadPort(), standIn.mPort);
        assertTrue(standIn.waitFor(app, "#2 -> all key status: 2"));
        List<String> requests = standIn.requests(2);
        // Only the tail is checked: after AC parameters 2 come the AC statuses, then the key
        // statuses, ending with all key status 2.
        assertEquals("[AC parameters 2, AC status 1, AC status 2, all key status 1, all key status 2]",
                requests.subList(requests.size() - 5, requests.size()).toString());
        // Opens each header in turn, parents before their rows.
        for (String header : new String[]{"Rooms", "Hall", "Lights", "Dimmers", "Blinds", "Boilers", "Climate"}) {
            app.act("tap " + header);
        }
        String screen = app.screen();
        assertTrue(ShowHouseTest.names(screen).startsWith("Rooms,Hall,Lamp,Sensor lamp,Dimmer,Shade,Boiler,Split,Unit,"));
        // Each fragment is a row's quoted name followed by its widget lines, each indented two
        // spaces, as app.screen() prints them.
        for (String shown : new String[]{"\"Lamp\"\n  @tglbtnCustLightOnOff \"ON\" [on]",
                "\"Sensor lamp\"\n  @tglbtnCustLightOnOff \"OFF\" [off]",
                "\"Dimmer\"\n  @tglbtnCustDimmOnOff \"ON\" [on]\n  @seekBarCustDimmDimmer progress=60/100",
                "\"Shade\"\n  @textCustBlindStatus \"25%\"",
                "\"Boiler\"\n  @tglbtnCustBoilOnOff \"ON\" [on]\n  \"Timer (minutes)\"\n  @seekBarCustBoilTimer progress=10/100",
                "\"Split\"\n  @toggleButtonCustomAcStatus \"ON\" [on]\n  \"Room temperature\"\n"
                        + "  @textViewCustomAcRoomTemperature \"18\u00b0\"\n  @ImageViewCustomAcMode\n  @textViewCustomAcSpeed \"High\"",
                "\"Unit\"\n  @toggleButtonCustomAcStatus \"OFF\" [off]\n  \"Room temperature\"\n"
                        + "  @textViewCustomAcRoomTemperature \"17\u00b0\"\n  @ImageViewCustomAcMode\n  @textViewCustomAcSpeed \"Low\"",
                "\"Lights\"\n  @textCustCatContent \"1 ( 2 )\"", "\"Dimmers\"\n  @textCustCatContent \"1 ( 1 )\"",
                "\"Blinds\"\n  @textCustCatContent \"1 ( 1 )\"", "\"Boilers\"\n  @textCustCatContent \"1 ( 1 )\"",
                "\"Climate\"\n  @textCustCatContent \"1 ( 2 )\""}) {
            // The fragment is the failure message, naming the row that did not match.
            assertTrue(shown, screen.contains(shown));
        }
    }
}
