/*
 * Logs in as a plain user, picks 30 seconds for turning the screen off and 1 minute for closing
 * the app, then moves the main looper's clock forward with no input. Brightness is read from the
 * top window's attributes, where -1 means no override.
 */
package com.oblerio.v7.activities;

import android.os.Looper;

import com.oblerio.v7.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Path;
import java.time.Duration;

import controller.ControllerStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IdleTimersTest {

    /** Job 14 for a plain user: no scenario rows; the chosen times dim the screen, then end the app. */
    @Test
    public void plainUserSeesNoScenarioRowsAndIdleTimesDimThenEnd() throws Exception {
        int port = ControllerStandIn.load(Path.of("stubs/house.txt")).start(0);
        AppRunner app = StandIn.launch();
        app.addConnection("Home", "user", "user", port).act("tap Home");
        assertTrue(app.waitFor("Air conditioners", 30000));
        app.act("tap Open navigation drawer");
        app.act("tap Settings");
        assertTrue(app.waitFor("\"Close the app after\"", 30000));
        assertFalse(app.screen().contains("Scenario timers"));
        assertFalse(app.screen().contains("Enable / disable scenarios"));
        app.act("tap Turn the screen off after");
        app.act("tap 30 seconds");
        app.act("tap Close the app after");
        app.act("tap 1 minute");
        app.act("back");
        assertTrue(app.waitFor("Air conditioners", 30000));
        app.run(2000);
        // This tap is the last input, so idle time counts from here.
        app.act("tap Lights");

        idle(29);
        assertEquals(-1f, app.top().getWindow().getAttributes().screenBrightness, 0);
        idle(2);
        // 31 s after the tap the 30 s limit has passed, and the brightness drops to 0.04.
        assertEquals(0.04f, app.top().getWindow().getAttributes().screenBrightness, 0);
        idle(27);
        assertFalse(app.ended());
        // After 58 s the app still runs; 2 s more pass the minute, the ending surfaces from
        // idleFor as a SecurityException, and ended() turns true.
        assertThrows(SecurityException.class, () -> idle(2));
        assertTrue(app.ended());
    }

    /** Lets the seconds pass without interaction. */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
