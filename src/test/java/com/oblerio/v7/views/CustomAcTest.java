package com.oblerio.v7.views;

import android.widget.ImageView;

import com.oblerio.v7.AppRunner;
import com.oblerio.v7.R;
import com.oblerio.v7.api.EAPICommand;
import com.oblerio.v7.queue.QueueAPICommands;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.oblerio.v7.activities.StandIn;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CustomAcTest {

    private static volatile StandIn sStandIn;

    /** Starts the stand-in with the house on a free port, connects the app to it and expands the AC section. */
    public static AppRunner connect(String house, int[] port) throws IOException {
        sStandIn = new StandIn(house, 0);
        port[0] = sStandIn.mPort;
        AppRunner app = StandIn.launch();
        app.addConnection("Home", "admin", "admin", sStandIn.mPort);
        app.act("tap Home");
        assertTrue(app.waitFor("\"Air conditioners\"", 30000));
        app.act("tap Air conditioners");
        return app;
    }

    /** @return whether the stand-in printed the line. */
    public static boolean standInPrints(AppRunner app, String line) {
        return sStandIn.waitFor(app, line);
    }

    @Test
    public void rowShowsStatusAndToggleSwitchesTheAc() throws IOException {
        CountDownLatch tapped = holdStandInAfter("-> AC parameters: 2 ");
        AppRunner app = connect(Files.readString(Path.of("stubs/house.txt")), new int[1]);
        // Before the controller tells the ACs' status (no fan level yet), a tap queues the switch all the same.
        app.act("tap @toggleButtonCustomAcStatus#2");
        assertEquals(EAPICommand.API_SET_AC_PARAMETERS, QueueAPICommands.getInstance().getCurrentCommand().getEAPICommand());
        tapped.countDown();
        String row = "@textViewCustomAcName \"Living room AC\"\n  @toggleButtonCustomAcStatus \"%s\" [%s]\n"
                + "  \"Room temperature\"\n  @textViewCustomAcRoomTemperature \"27°\"\n  @ImageViewCustomAcMode\n"
                + "  @textViewCustomAcSpeed \"Med\"\n";
        assertTrue(app.waitFor(String.format(row, "ON", "on"), 30000));
        assertEquals(R.drawable.icon_cold, shadowOf(((ImageView) app.find("@ImageViewCustomAcMode")).getDrawable()).getCreatedFromResId());
        app.act("tap @toggleButtonCustomAcStatus#2");
        assertTrue(standInPrints(app, "ac 1 -> OFF mode cool fan med set 24"));
        assertTrue(app.waitFor(String.format(row, "OFF", "off"), 30000));
        // The only-heat unit's row shows neither mode icon nor fan speed.
        assertTrue(app.screen().contains("@textViewCustomAcName \"Bedroom heater\"\n  @toggleButtonCustomAcStatus \"OFF\" [off]\n"
                + "  \"Room temperature\"\n  @textViewCustomAcRoomTemperature \"19°\"\n  @buttonCustomAcSetTemperature"));
    }

    /** From the stand-in's printout line on, it answers nothing until the latch is counted down. */
    public static CountDownLatch holdStandInAfter(String line) {
        CountDownLatch release = new CountDownLatch(1);
        Thread hold = new Thread(() -> {
            try {
                while (sStandIn == null || !sStandIn.log().contains(line)) {
                    Thread.sleep(1);
                }
                synchronized (sStandIn.mController) {
                    release.await();
                }
            } catch (InterruptedException ignored) {
            }
        });
        hold.setDaemon(true);
        hold.start();
        return release;
    }
}
