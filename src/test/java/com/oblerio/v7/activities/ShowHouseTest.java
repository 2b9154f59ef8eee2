/*
 * Runs the shipped house through the app and uses StandIn's printout to check the exact order of
 * requests in the first sync. It then checks the list's rows as headers are tapped open and shut.
 * A second ControllerStandIn on the same port serves a house with a newer change line while its
 * answers are held back, so the app reloads with Settings in front. The list must come back
 * collapsed after back. names turns the screen dump into the comma-joined names that the
 * assertions compare.
 */
package com.oblerio.v7.activities;

import com.oblerio.v7.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 4 on the shipped house: the sync of protocol.md, then the list; headers expand and collapse; a load left for Settings. */
@RunWith(RobolectricTestRunner.class)
public class ShowHouseTest {

    @Test
    public void syncRunsToItsEndAndTheListShowsTheHouse() throws Exception {
        // null loads stubs/house.txt, and port 0 takes a free port.
        StandIn standIn = new StandIn(null, 0);
        AppRunner app = StandIn.launch();
        // The local address answers nothing, so the remote one is used.
        StandIn.connect(app, "Home", "admin", standIn.mPort, StandIn.deadPort());
        // all key status 3 is the sync's last request, so once the printout holds its answer the
        // sync has ended.
        assertTrue(standIn.waitFor(app, "#1 -> all key status: 3"));
        StringBuilder sync = new StringBuilder("login user admin,controller version,super user?,last change time");
        for (int i = 0; i < 20; i++) {
            sync.append(",category details ").append(i);
        }
        sync.append(",floor numbers,floor parameters 1,floor parameters 2,room numbers,room parameters 1,"
                + "room parameters 2,room parameters 3,room parameters 4,node numbers,node parameters 1,"
                + "node parameters 2,node parameters 3,key parameters 1 1,key parameters 1 2,key parameters 1 3,"
                + "key parameters 1 4,key parameters 2 1,key parameters 2 2,key parameters 3 1,key parameters 3 2,"
                + "scenario numbers,scenario parameters 1,scenario parameters 2,scenario locations,AC numbers,"
                + "AC parameters 1,AC parameters 2,AC status 2,AC status 1,all key status 1,all key status 2,"
                + "all key status 3");
        // LinkedHashSet keeps each request in its first place and drops repeats, so a request sent
        // twice still matches once. The loop above adds category details 0 to 19.
        assertEquals(sync.toString(), String.join(",", new LinkedHashSet<>(standIn.requests(1))));

        assertEquals("Floors,Scenarios,Lights,Dimmers,Blinds,Boilers,Air conditioners", names(app.screen()));
        // Each parent is tapped before its children, so the children are on screen when their turn
        // comes.
        for (String header : ("Floors,Ground floor,Living room,Kitchen,First floor,Bedroom,Bathroom,Scenarios,"
                + "Lights,Dimmers,Blinds,Boilers,Air conditioners").split(",")) {
            app.act("tap " + header);
        }
        assertEquals("Floors,First floor,Bathroom,Water boiler,Bedroom,Bedside lamp,Bedroom heater,"
                + "Ground floor,Kitchen,Cooker hood,Kitchen light,Living room,Evening,Ceiling light,Wall dimmer,"
                + "Window blind,Living room AC,Scenarios,All off,Evening,Lights,Bedside lamp,Ceiling light,"
                + "Cooker hood,Kitchen light,Dimmers,Wall dimmer,Blinds,Window blind,Boilers,Water boiler,"
                + "Air conditioners,Bedroom heater,Living room AC", names(app.screen()));
        assertTrue(app.screen().contains("\"Lights\"\n  @textCustCatContent \"1 ( 4 )\""));
        assertTrue(app.screen().contains("\"Air conditioners\"\n  @textCustCatContent \"1 ( 2 )\""));

        // Closing Ground floor hides its rooms and their rows but leaves First floor open. Closing
        // Lights leaves Dimmers and the rest open.
        app.act("tap Ground floor");
        app.act("tap Lights");
        assertEquals("Floors,First floor,Bathroom,Water boiler,Bedroom,Bedside lamp,Bedroom heater,"
                + "Ground floor,Scenarios,All off,Evening,Lights,Dimmers,Wall dimmer,Blinds,Window blind,Boilers,"
                + "Water boiler,Air conditioners,Bedroom heater,Living room AC", names(app.screen()));
        app.act("tap Floors");
        // Shutting Floors leaves Scenarios open, so its rows follow straight after it.
        assertTrue(names(app.screen()).startsWith("Floors,Scenarios,All off"));

        // A newer house, with Settings opened while it loads: the load goes on to its end.
        standIn.mController.stop();
        // Only the change line differs from the shipped house, which makes the app load again. The
        // old port is reused, and StandIn's start retries while that port is still held.
        StandIn newer = new StandIn(Files.readString(Path.of("stubs/house.txt")).replace("changed 2024", "changed 2025"), standIn.mPort);
        synchronized (newer.mController) { // the stand-in answers nothing while held
            for (String action : new String[]{"tap Open navigation drawer", "tap Connect to", "tap Home",
                    "tap Open navigation drawer", "tap Settings"}) {
                app.act(action);
            }
        }
        // The new ControllerStandIn counts its own connections, so its first one is #1 again.
        assertTrue(newer.waitFor(app, "#1 -> all key status: 3"));
        app.act("back");
        assertTrue(app.waitFor("\"Air conditioners\"", 30000));
        // After the reload the headers are all closed again, as they were after the first sync.
        assertEquals("Floors,Scenarios,Lights,Dimmers,Blinds,Boilers,Air conditioners", names(app.screen()));
    }

    /** The names the list shows, top to bottom (headers and rows), joined by commas. */
    static String names(String screen) {
        // A screen line such as @textViewItemConName "Home" yields Home. Every id ending in Name
        // counts, so headers and rows are both taken, in screen order.
        List<String> names = new ArrayList<>();
        Matcher m = Pattern.compile("@\\w*Name \"([^\"]*)\"").matcher(screen);
        while (m.find()) {
            names.add(m.group(1));
        }
        return String.join(",", names);
    }
}
