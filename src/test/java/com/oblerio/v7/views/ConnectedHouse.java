package com.oblerio.v7.views;

import com.oblerio.v7.AppRunner;
import com.oblerio.v7.activities.StandIn;

import static org.junit.Assert.assertTrue;

/**
 * The stand-in with the shipped house in-process on a free port, and the app connected to it as a
 * person connects on a first start; {@link #check} acts on a row and reads the stand-in's printout.
 */
class ConnectedHouse {

    final AppRunner mApp;
    private final StandIn mStandIn;

    ConnectedHouse() throws Exception {
        mStandIn = new StandIn(null, 0);
        mApp = StandIn.launch();
        mApp.addConnection("Home", "admin", "admin", mStandIn.mPort);
        mApp.act("tap Home");
        assertTrue(mStandIn.waitFor(mApp, "-> all key status: 3 "));
        assertTrue(mApp.waitFor("\"Lights\"\n  @textCustCatContent \"1 ( 4 )\"", 30000));
    }

    /** Does the action, then waits for the stand-in to print the change and the screen to show each text. */
    void check(String action, String printout, String... screen) {
        int from = mStandIn.log().length();
        mApp.act(action);
        long end = System.currentTimeMillis() + 60000;
        while (!mStandIn.log().substring(from).contains(printout) && System.currentTimeMillis() < end)
            mApp.run(100);
        String printed = mStandIn.log().substring(from);
        assertTrue("stand-in printed no " + printout, printed.contains(printout));
        for (String text : screen)
            assertTrue("screen shows no " + text + "\n" + mApp.screen(), mApp.waitFor(text, 30000));
    }
}
