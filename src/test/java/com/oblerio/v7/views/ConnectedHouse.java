package com.oblerio.v7.views;

import com.oblerio.v7.AppRunner;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Path;

import controller.ControllerStandIn;

import static org.junit.Assert.assertTrue;

/**
 * The stand-in with the shipped house in-process on a free port, and the app connected to it as a
 * person connects on a first start; {@link #check} acts on a row and reads the stand-in's printout.
 */
class ConnectedHouse {

    final AppRunner mApp;
    private final ByteArrayOutputStream mPrintout = new ByteArrayOutputStream();

    ConnectedHouse() throws Exception {
        PrintStream console = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                mPrintout.write(b);
                console.write(b);
            }
        }, true));
        int port = ControllerStandIn.load(Path.of("stubs/house.txt")).start(0);
        mApp = new AppRunner(System.out).refuseExit().launch();
        assertTrue(mApp.waitFor("== ActivitySettings", 30000));
        mApp.addConnection("Home", "admin", "admin", port);
        mApp.act("tap Home");
        check(null, "-> all key status: 3 ", "\"Lights\"\n  @textCustCatContent \"1 ( 4 )\"");
    }

    /** Does the action, then waits for the stand-in to print the change and the screen to show each text. */
    void check(String action, String printout, String... screen) {
        int from = mPrintout.toString().length();
        if (action != null)
            mApp.act(action);
        long end = System.currentTimeMillis() + 60000;
        while (!mPrintout.toString().substring(from).contains(printout) && System.currentTimeMillis() < end)
            mApp.run(100);
        String printed = mPrintout.toString().substring(from);
        assertTrue("stand-in printed no " + printout, printed.contains(printout));
        for (String text : screen)
            assertTrue("screen shows no " + text + "\n" + mApp.screen(), mApp.waitFor(text, 30000));
    }
}
