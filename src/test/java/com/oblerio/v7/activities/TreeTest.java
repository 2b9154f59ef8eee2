package com.oblerio.v7.activities;

import com.oblerio.v7.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Path;

import controller.ControllerStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The main list's tree (NLevelItem items as ActivityMain builds them) on the stand-in with the
 * shipped house: a tapped header shows or hides its rows, and a collapsed item hides its subtree.
 */
@RunWith(RobolectricTestRunner.class)
public class TreeTest {

    private AppRunner mApp;

    @Test
    public void headersExpandAndCollapseTheirRows() throws Exception {
        int port = ControllerStandIn.load(Path.of("stubs/house.txt")).start(0);
        mApp = StandIn.launch();
        mApp.addConnection("Home", "admin", "admin", port);
        mApp.act("tap Home");
        assertTrue(mApp.waitFor("\"Air conditioners\"", 90000));
        shows(false, "Ground floor", "Kitchen light");

        mApp.act("tap Lights");
        shows(true, "Bedside lamp", "Ceiling light", "Cooker hood", "Kitchen light");
        mApp.act("tap Lights");
        shows(false, "Bedside lamp", "Ceiling light", "Cooker hood", "Kitchen light");

        mApp.act("tap Floors");
        shows(true, "Ground floor", "First floor");
        shows(false, "Living room", "Kitchen", "Bedroom");
        mApp.act("tap Ground floor");
        shows(true, "Living room", "Kitchen");
        shows(false, "Bedroom", "Ceiling light");
        mApp.act("tap Living room");
        shows(true, "Evening", "Ceiling light", "Wall dimmer", "Window blind", "Living room AC");
        shows(false, "Kitchen light");

        // collapsing the root hides the whole subtree; expanding it again shows the items that stayed open
        mApp.act("tap Floors");
        shows(false, "Ground floor", "Living room", "Ceiling light");
        mApp.act("tap Floors");
        shows(true, "Ground floor", "Living room", "Ceiling light");
    }

    /** Each text is on the screen (shown) or not. */
    private void shows(boolean shown, String... texts) {
        for (String text : texts) {
            assertEquals(text, shown, mApp.screen().contains("\"" + text + "\"\n"));
        }
    }
}
