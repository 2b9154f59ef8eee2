package com.oblerio.v7.activities;

import com.oblerio.v7.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TimeoutTest {

    @Test
    public void silentControllerShowsTimeoutAfterThreeSends() throws Exception {
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        ServerSocket silent = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        Thread reader = new Thread(() -> {
            try (Socket socket = silent.accept(); InputStream in = socket.getInputStream()) {
                for (int b; (b = in.read()) >= 0; ) {
                    got.write(b);
                }
            } catch (Exception ignored) {
            }
        });
        reader.setDaemon(true);
        reader.start();
        AppRunner app = StandIn.launch();
        app.addConnection("Home", "admin", "admin", silent.getLocalPort());
        app.act("tap Home");
        // The app sends at 0, 7 and 14 s and gives up at 21 s.
        assertTrue(app.waitFor("\"The controller did not answer in time.\"", 40000));
        // Three login packets (command 1), nothing else.
        String sent = got.toString("ISO-8859-1");
        assertEquals(3, sent.split("VTP>", -1).length - 1);
        assertEquals(3, sent.split("VTP>\u0001", -1).length - 1);
    }
}
