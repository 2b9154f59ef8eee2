package com.oblerio.v7.activities;

import com.oblerio.v7.AppRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import controller.ControllerStandIn;

import static org.junit.Assert.assertTrue;

/** The controller's stand-in on a loopback port (the shipped house, or a test's own), its printout kept. */
public final class StandIn {

    private static final Pattern REQUEST = Pattern.compile("#(\\d+) <- (.*?) \\(id \\d+\\)(.*)");
    private final ByteArrayOutputStream mLog = new ByteArrayOutputStream();
    public final ControllerStandIn mController;
    public final int mPort;

    /** Starts on the given port (0: a free one). */
    public StandIn(String house, int port) throws IOException {
        PrintStream out = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                out.write(b);
                mLog.write(b);
            }
        }, true));
        mController = house == null ? ControllerStandIn.load(Path.of("stubs/house.txt"))
                : new ControllerStandIn(new StringReader(house));
        mPort = start(port);
    }

    /** Binds, waiting up to 5 s while a port given again is still held by the connections just closed. */
    private int start(int port) throws IOException {
        for (int tries = 1; ; tries++) {
            try {
                return mController.start(port);
            } catch (java.net.BindException e) {
                if (tries == 50) {
                    throw e;
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException interrupted) {
                    throw e;
                }
            }
        }
    }

    public String log() {
        return mLog.toString();
    }

    /** @return the requests the stand-in got on its connection number n, e.g. "key parameters 1 2". */
    List<String> requests(int n) {
        List<String> requests = new ArrayList<>();
        for (String line : log().split("\n")) {
            Matcher m = REQUEST.matcher(line.trim());
            if (m.matches() && Integer.parseInt(m.group(1)) == n) {
                requests.add((m.group(2) + m.group(3)).trim());
            }
        }
        return requests;
    }

    /** Runs the app until the printout holds the text, at most 60 s; @return whether it does. */
    public boolean waitFor(AppRunner app, String text) {
        long end = System.currentTimeMillis() + 60000;
        while (!log().contains(text) && System.currentTimeMillis() < end && !app.ended()) {
            app.run(100);
        }
        return log().contains(text);
    }

    /** @return a loopback port where nothing listens. */
    static int deadPort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** Starts the app, which opens Settings on its first start. */
    public static AppRunner launch() {
        AppRunner app = new AppRunner(System.out).refuseExit().launch();
        assertTrue(app.waitFor("== ActivitySettings", 30000));
        return app;
    }

    /** From Settings: adds a connection with both addresses on 127.0.0.1 (password = user name) and picks it. */
    static void connect(AppRunner app, String name, String user, int remotePort, int localPort) {
        for (String action : new String[]{"tap @lolinSetListofConnections", "tap @imageViewLstConAdd",
                "type @editTextConName " + name, "type @editTextConUserName " + user,
                "type @editTextConPassword " + user, "type @editTextConRemoteIPAddress 127.0.0.1",
                "type @editTextConRemotePort " + remotePort, "type @editTextConLocalIPAddress 127.0.0.1",
                "type @editTextConLocalPort " + localPort, "tap @imageViewConSave", "tap " + name}) {
            app.act(action);
        }
    }
}
