/*
 * Tests the AC parameters panel that a row's set-temperature button opens, against stubs/house.txt
 * with two set temperatures changed to 99 and 0 and a third AC added. connect, holdStandInAfter
 * and standInPrints come from CustomAcTest. otherUserSets acts as a second client of the
 * controller over a raw socket, and iconOf reads which drawable an image button shows. The test
 * covers the plus and minus limits, each change reaching the controller, and the panel following
 * the other client's change.
 */
package com.oblerio.v7.activities;

import android.widget.Button;
import android.widget.ImageButton;

import com.oblerio.v7.AppRunner;
import com.oblerio.v7.R;
import com.oblerio.v7.api.EAPICommand;
import com.oblerio.v7.common.AppControlPro;
import com.oblerio.v7.queue.QueueAPICommands;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CountDownLatch;

import static com.oblerio.v7.views.CustomAcTest.connect;
import static com.oblerio.v7.views.CustomAcTest.holdStandInAfter;
import static com.oblerio.v7.views.CustomAcTest.standInPrints;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FragmentChangeAcParametersTest {

    /**
     * Present in the screen text only while the panel is open, so its absence shows that the panel
     * has closed.
     */
    private static final String PANEL = "@textViewFragmentChangeAcParametersName";
    private static final String SET = "@textViewFragmentAcParametersTemperature ";

    /** Another user of the controller sets an AC: login as admin, then set AC parameters. */
    private static void otherUserSets(int port, int... ac) throws IOException {
        try (Socket socket = new Socket("127.0.0.1", port)) {
            send(socket, 0x01, 10, 'a', 0, 'd', 0, 'm', 0, 'i', 0, 'n', 0, 10, 'a', 0, 'd', 0, 'm', 0, 'i', 0, 'n', 0);
            send(socket, 0x52, ac);
        }
    }

    private static void send(Socket socket, int cmd, int... payload) throws IOException {
        // Seven header bytes, the payload and one checksum byte: five AC values make a 13-byte
        // packet.
        byte[] packet = new byte[8 + payload.length];
        // The length byte is the payload length plus two, which is 7 for five values, and the last
        // header byte is 1.
        int[] head = {'V', 'T', 'P', '>', cmd, payload.length + 2, 1};
        int sum = 0;
        // All bytes but the last are filled here, the first seven from head and the rest from
        // payload, and each is added to the sum as it is stored.
        for (int i = 0; i < packet.length - 1; i++) {
            packet[i] = (byte) (i < 7 ? head[i] : payload[i - 7]);
            sum += packet[i];
        }
        // The checksum byte is that sum modulo 256.
        packet[packet.length - 1] = (byte) (sum % 256);
        socket.getOutputStream().write(packet);
        InputStream in = socket.getInputStream();
        // Reads a six-byte reply header, then as many bytes as its sixth byte says, so each
        // packet's reply is consumed before the next packet is sent.
        in.readNBytes(in.readNBytes(6)[5]);
    }

    private static int iconOf(AppRunner app, String id) {
        // Robolectric's shadow records the resource id a drawable was made from, and that id is
        // compared with R.drawable constants.
        return shadowOf(((ImageButton) app.find(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void panelChangesTheAcAndFollowsItsStatus() throws IOException {
        // connect fills in port[0], which otherUserSets uses later.
        int[] port = new int[1];
        CountDownLatch tapped = holdStandInAfter("-> AC parameters: 3 ");
        AppRunner app = connect(Files.readString(Path.of("stubs/house.txt"))
                .replace("1 24 27 Living", "1 99 27 Living").replace("0 22 19 Bedroom", "0 0 19 Bedroom")
                + "ac 3 5 32 2 0 1 1 0 20 21 Study AC\n", port);
        // Before the controller tells the ACs' status (no fan level yet), a change in the panel is queued all the same.
        app.act("tap @buttonCustomAcSetTemperature#3");
        app.act("tap @imageButtonFragmentAcParametersCold");
        // Checked before the latch is released and before any AC status has arrived.
        assertEquals(EAPICommand.API_SET_AC_PARAMETERS, QueueAPICommands.getInstance().getCurrentCommand().getEAPICommand());
        app.act("back");
        // The hold is released only after the panel has closed; the AC status line then shows that
        // the controller went on.
        tapped.countDown();
        assertTrue(standInPrints(app, "-> AC status: 3 "));
        // The only-heat unit at 0: name, set and room temperature, no fan or mode controls; minus stays at 0.
        app.act("tap @buttonCustomAcSetTemperature");
        assertTrue(app.screen().contains(PANEL + " \"Bedroom heater\""));
        assertTrue(app.screen().contains(SET + "\"0°\""));
        assertTrue(app.screen().contains("@textViewFragmentAcParametersRoomTemperature \"19°\""));
        assertFalse(app.screen().contains("@buttonFragmentAcParametersLow") || app.screen().contains("ParametersHeat"));
        // Minus at 0 has no effect: after one plus, the controller prints set 1.
        app.act("tap @imageButtonFragmentAcParametersMinus");
        app.act("tap @imageButtonFragmentAcParametersPlus");
        assertTrue(standInPrints(app, "ac 2 -> OFF mode heat fan low set 1"));
        assertTrue(app.screen().contains(SET + "\"1°\""));
        app.act("tap @imageButtonFragmentChangeAcParametersClose");
        assertFalse(app.screen().contains(PANEL));
        // The AC at 99: plus stays at 99; each change reaches the controller at once.
        app.act("tap @buttonCustomAcSetTemperature#2");
        // Plus at 99 stays at 99, so minus then gives the 98 that the controller prints.
        app.act("tap @imageButtonFragmentAcParametersPlus");
        app.act("tap @imageButtonFragmentAcParametersMinus");
        assertTrue(standInPrints(app, "ac 1 -> ON mode cool fan med set 98"));
        app.act("tap @buttonFragmentAcParametersLow");
        assertTrue(standInPrints(app, "ac 1 -> ON mode cool fan low set 98"));
        app.act("tap @imageButtonFragmentAcParametersHeat");
        assertTrue(standInPrints(app, "ac 1 -> ON mode heat fan low set 98"));
        assertEquals(R.drawable.icon_hot, iconOf(app, "@imageButtonFragmentAcParametersHeat"));
        assertEquals(0xFFD84315, ((Button) app.find("@buttonFragmentAcParametersLow")).getCurrentTextColor());
        // Another user sets the AC; the status update the app asks for (as on each return to the list) shows it.
        otherUserSets(port[0], 1, 1, 2, 2, 30);
        AppControlPro.getApp().getSystemDetails().getArrayListAc().getAirConditionStatus();
        assertTrue(app.waitFor(SET + "\"30°\"", 30000));
        assertEquals(R.drawable.icon_fan, iconOf(app, "@imageButtonFragmentAcParametersFan"));
        assertEquals(0xFFD84315, ((Button) app.find("@buttonFragmentAcParametersHigh")).getCurrentTextColor());
        app.act("back");
        assertFalse(app.screen().contains(PANEL));
        // A unit without auto mode: no auto button, and the mode icons show its mode and each change.
        app.act("tap @buttonCustomAcSetTemperature#3");
        assertFalse(app.screen().contains("@buttonFragmentAcParametersAuto"));
        assertEquals(R.drawable.icon_hot, iconOf(app, "@imageButtonFragmentAcParametersHeat"));
        app.act("tap @imageButtonFragmentAcParametersCold");
        assertTrue(standInPrints(app, "ac 3 -> ON mode cool fan low set 20"));
        // After Cold, the cold button shows its icon and heat shows its off drawable.
        assertEquals(R.drawable.icon_cold, iconOf(app, "@imageButtonFragmentAcParametersCold"));
        assertEquals(R.drawable.icon_hot_off, iconOf(app, "@imageButtonFragmentAcParametersHeat"));
    }
}
