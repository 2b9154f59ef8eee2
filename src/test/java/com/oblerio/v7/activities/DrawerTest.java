/*
 * Taps every item of the main screen's navigation drawer against a controller from
 * stubs/house.txt. Output printed to System.out after the redirect is buffered, so the
 * controller's lines for the time it was set to and for the logout can be matched. Intents that
 * leave the app are read back from otherIntents in tap order.
 */
package com.oblerio.v7.activities;

import android.content.Intent;

import com.oblerio.v7.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import controller.ControllerStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    /** Job 13: each drawer item, ending with Logout. */
    @Test
    public void drawerItemsWorkAndLogoutEndsTheApp() throws Exception {
        AppRunner app = new AppRunner(System.out).refuseExit().launch();
        ByteArrayOutputStream controllerLog = new ByteArrayOutputStream();
        // The AppRunner was given the original stream before this point, so its own output does
        // not land in the buffer.
        System.setOut(new PrintStream(controllerLog, true));
        int port = ControllerStandIn.load(Path.of("stubs/house.txt")).start(0);
        assertTrue(app.waitFor("== ActivitySettings", 30000));
        app.addConnection("Home", "admin", "admin", port).act("tap Home");
        assertTrue(app.waitFor("Air conditioners", 30000));

        app.act("tap Open navigation drawer");
        assertTrue(app.screen().contains("\"Connected to Home\""));
        app.act("tap Set time");
        app.run(1000);
        // The log shows the date and the time separated by a space; joining them with T gives the
        // ISO-8601 local form that LocalDateTime.parse reads.
        Matcher time = Pattern.compile("system time set to (\\S+) (\\S+)").matcher(controllerLog.toString());
        assertTrue(time.find());
        LocalDateTime sent = LocalDateTime.parse(time.group(1) + "T" + time.group(2));
        // abs() accepts a difference of under 30 s in either direction, which covers the run time
        // between the tap and this check.
        assertTrue(Duration.between(sent, LocalDateTime.now()).abs().getSeconds() < 30);

        for (String item : new String[]{"Visit our website", "Rate us", "Send feedback", "Share"}) {
            app.act("tap Open navigation drawer");
            app.act("tap " + item);
            app.run(1000);
        }
        // The four items start intents in the loop's order, so indexes 0 to 3 map to them; Share
        // is checked by its action only.
        List<Intent> started = app.otherIntents();
        assertEquals("http://smarthome.example", started.get(0).getDataString());
        assertEquals("market://details?id=com.oblerio.v7", started.get(1).getDataString());
        assertEquals("mailto:info@smarthome.example", started.get(2).getDataString());
        assertEquals(Intent.ACTION_SEND, started.get(3).getAction());

        app.act("tap Open navigation drawer");
        app.act("tap Connect to");
        assertTrue(app.screen().contains("\"Select connection\"\n  - Home"));
        app.act("tap Home");
        assertTrue(app.waitFor("Air conditioners", 30000));

        app.act("tap Open navigation drawer");
        app.act("tap Settings");
        assertTrue(app.waitFor("== ActivitySettings", 30000));
        app.act("back");
        assertTrue(app.waitFor("Air conditioners", 30000));

        app.act("tap Open navigation drawer");
        app.act("tap Logout");
        app.run(2000);
        assertTrue(app.ended());
        assertTrue(controllerLog.toString().contains("logged out admin"));
    }
}
