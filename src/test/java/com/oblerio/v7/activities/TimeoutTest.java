package com.oblerio.v7.activities;

import com.oblerio.v7.AppRunner;
import com.oblerio.v7.api.TCPClient;
import com.oblerio.v7.models.ConnectionEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertArrayEquals;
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

    /** A reply that comes in two parts is a reply: the client delivers it whole, also after a connect that failed. */
    @Test
    public void replyInTwoPartsIsDeliveredWhole() throws Exception {
        ServerSocket controller = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        controller.setSoTimeout(5000);
        List<byte[]> got = new CopyOnWriteArrayList<>();
        TCPClient client = new TCPClient(buffer -> got.add(buffer.array()), null);
        ConnectionEntity connection = new ConnectionEntity();
        connection.setIPAddressLocal("");
        connection.setIPAddressRemote("127.0.0.1");
        connection.setPortRemote(StandIn.deadPort());
        client.run(connection);
        connection.setPortRemote(controller.getLocalPort());
        new Thread(() -> client.run(connection)).start();
        byte[] login = {'V', 'T', 'P', '<', 1, 6, 1, 10, 20, 30, 40, 0};
        try (Socket socket = controller.accept()) {
            socket.getOutputStream().write(login, 0, 7);
            Thread.sleep(500);
            socket.getOutputStream().write(login, 7, 5);
            for (int i = 0; i < 50 && got.isEmpty(); i++) {
                Thread.sleep(100);
            }
        } finally {
            client.stopClient();
        }
        assertEquals(1, got.size());
        assertArrayEquals(login, got.get(0));
    }
}
