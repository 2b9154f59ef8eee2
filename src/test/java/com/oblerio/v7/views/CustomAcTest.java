package com.oblerio.v7.views;

import android.widget.ImageView;

import com.oblerio.v7.AppRunner;
import com.oblerio.v7.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;

import controller.ControllerStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CustomAcTest {

    /** What the stand-in printed (it prints to System.out). */
    private static final ByteArrayOutputStream PRINTED = new ByteArrayOutputStream();

    /** Starts the stand-in with the house on a free port, connects the app to it and expands the AC section. */
    public static AppRunner connect(String house, int[] port) throws IOException {
        PrintStream out = System.out;
        System.setOut(new PrintStream(new FilterOutputStream(out) {
            @Override
            public void write(int b) throws IOException {
                out.write(b);
                PRINTED.write(b);
            }
        }, true));
        port[0] = new ControllerStandIn(new StringReader(house)).start(0);
        AppRunner app = new AppRunner(System.out).refuseExit().launch();
        assertTrue(app.waitFor("== ActivitySettings", 30000));
        app.addConnection("Home", "admin", "admin", port[0]);
        app.act("tap Home");
        assertTrue(app.waitFor("\"Air conditioners\"", 30000));
        app.act("tap Air conditioners");
        return app;
    }

    /** @return whether the stand-in printed the line within 5 s. */
    public static boolean standInPrints(AppRunner app, String line) {
        for (int i = 0; i < 50 && !PRINTED.toString().contains(line); i++) {
            app.run(100);
        }
        return PRINTED.toString().contains(line);
    }

    @Test
    public void rowShowsStatusAndToggleSwitchesTheAc() throws IOException {
        AppRunner app = connect(Files.readString(Path.of("stubs/house.txt")), new int[1]);
        String row = "@textViewCustomAcName \"Living room AC\"\n  @toggleButtonCustomAcStatus \"%s\" [%s]\n"
                + "  \"Room temperature\"\n  @textViewCustomAcRoomTemperature \"27°\"\n  @ImageViewCustomAcMode\n"
                + "  @textViewCustomAcSpeed \"Med\"\n";
        assertTrue(app.screen().contains(String.format(row, "ON", "on")));
        assertEquals(R.drawable.icon_cold, shadowOf(((ImageView) app.find("@ImageViewCustomAcMode")).getDrawable()).getCreatedFromResId());
        app.act("tap @toggleButtonCustomAcStatus#2");
        assertTrue(standInPrints(app, "ac 1 -> OFF mode cool fan med set 24"));
        assertTrue(app.waitFor(String.format(row, "OFF", "off"), 30000));
        // The only-heat unit's row shows neither mode icon nor fan speed.
        assertTrue(app.screen().contains("@textViewCustomAcName \"Bedroom heater\"\n  @toggleButtonCustomAcStatus \"OFF\" [off]\n"
                + "  \"Room temperature\"\n  @textViewCustomAcRoomTemperature \"19°\"\n  @buttonCustomAcSetTemperature"));
    }
}
