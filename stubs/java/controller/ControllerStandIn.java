// The controller's plain stand-in: a device is not rebuilt; this answers the app's TCP protocol from a house file.
package controller;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Serves the app's wire protocol (its api package, written up in shared/protocol.md) on 127.0.0.1
 * from a house read from a plain text file (format in stubs/house.txt), and prints one line per
 * request, reply and change.
 * Usage: java controller.ControllerStandIn [port] [houseFile], defaults 11503 and stubs/house.txt.
 */
public class ControllerStandIn {

    private static final byte[] HEADER_IN = {'V', 'T', 'P', '>'};
    private static final int FLAG_ON = 'O', FLAG_OFF = 'F', TYPE_BLIND = 3;

    private static final class User { String mPassword; boolean mSuper; }
    private static final class Key { int mNode, mNumber, mType, mCategory, mRoom, mRatio, mTimer; boolean mOn; String mName; }
    private static final class Scenario { int mId, mRoom; boolean mEnabled; int[] mTimer; String mName; final List<int[]> mStates = new ArrayList<>(); }
    private static final class Ac { int mId, mCategory, mType, mRoom, mTempSettings, mMode, mFan, mSetTemp, mRoomTemp; boolean mOn; String mName; }

    private final Map<String, User> mUsers = new HashMap<>();
    private int[] mVersion = {1, 0, 0}, mMac = {0, 0, 0, 0}, mChanged = {2000, 1, 1, 0, 0, 0};
    private final Map<Integer, Object[]> mCategories = new TreeMap<>();
    private final Map<Integer, String> mFloors = new TreeMap<>();
    private final Map<Integer, Object[]> mRooms = new TreeMap<>();
    private final Map<Integer, TreeMap<Integer, Key>> mNodes = new TreeMap<>();
    private final Map<Integer, Scenario> mScenarios = new TreeMap<>();
    private final Map<Integer, Ac> mAcs = new TreeMap<>();
    private String mSystemTime = "never set";
    private ServerSocket mServer;
    private final Set<Socket> mSockets = Collections.synchronizedSet(new HashSet<>());
    private int mConnections;

    public static void main(String[] args) throws Exception {
        ControllerStandIn standIn = load(Path.of(args.length > 1 ? args[1] : "stubs/house.txt"));
        standIn.start(args.length > 0 ? Integer.parseInt(args[0]) : 11503);
        Thread.currentThread().join();
    }

    public static ControllerStandIn load(Path house) throws IOException {
        try (Reader reader = Files.newBufferedReader(house)) {
            return new ControllerStandIn(reader);
        }
    }

    /** Reads the house; a bad line throws IllegalArgumentException naming its number. */
    public ControllerStandIn(Reader house) throws IOException {
        BufferedReader lines = new BufferedReader(house);
        String line;
        for (int n = 1; (line = lines.readLine()) != null; n++) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#"))
                continue;
            try {
                parse(line);
            } catch (RuntimeException e) {
                throw new IllegalArgumentException("house line " + n + ": " + line + " (" + e + ")");
            }
        }
    }

    private void parse(String line) {
        String kind = line.split("\\s+", 2)[0];
        int fixed = switch (kind) {
            case "user" -> 3; case "version" -> 3; case "mac" -> 4; case "changed" -> 6;
            case "category" -> 2; case "floor" -> 1; case "room" -> 2; case "key" -> 8;
            case "scenario" -> 3; case "timer" -> 6; case "apply" -> 6; case "ac" -> 10;
            default -> throw new IllegalArgumentException("unknown record");
        };
        String[] f = line.split("\\s+", fixed + 2);
        String name = f.length > fixed + 1 ? f[fixed + 1] : "";
        int[] v = new int[fixed + 1];
        for (int i = 1; i <= fixed && !kind.equals("user"); i++)
            v[i] = f[i].equals("O") ? FLAG_ON : f[i].equals("F") ? FLAG_OFF : Integer.parseInt(f[i]);
        switch (kind) {
            case "user" -> {
                User u = new User();
                u.mPassword = f[2];
                u.mSuper = f[3].equals("super");
                mUsers.put(f[1], u);
            }
            case "version" -> mVersion = new int[]{v[1], v[2], v[3]};
            case "mac" -> mMac = new int[]{v[1], v[2], v[3], v[4]};
            case "changed" -> mChanged = new int[]{v[1], v[2], v[3], v[4], v[5], v[6]};
            case "category" -> mCategories.put(v[1], new Object[]{v[2], name});
            case "floor" -> mFloors.put(v[1], name);
            case "room" -> mRooms.put(v[1], new Object[]{v[2], name});
            case "key" -> {
                Key k = new Key();
                k.mNode = v[1]; k.mNumber = v[2]; k.mType = v[3]; k.mCategory = v[4]; k.mRoom = v[5];
                k.mOn = v[6] == FLAG_ON; k.mRatio = v[7]; k.mTimer = v[8]; k.mName = name;
                mNodes.computeIfAbsent(k.mNode, x -> new TreeMap<>()).put(k.mNumber, k);
            }
            case "scenario" -> {
                Scenario s = new Scenario();
                s.mId = v[1]; s.mRoom = v[2]; s.mEnabled = v[3] == 1; s.mName = name;
                mScenarios.put(s.mId, s);
            }
            case "timer" -> mScenarios.get(v[1]).mTimer = new int[]{v[2], v[3], v[4], v[5], v[6]};
            case "apply" -> mScenarios.get(v[1]).mStates.add(new int[]{v[2], v[3], v[4], v[5], v[6]});
            default -> {
                Ac a = new Ac();
                a.mId = v[1]; a.mCategory = v[2]; a.mType = v[3]; a.mRoom = v[4]; a.mTempSettings = v[5];
                a.mOn = v[6] == 1; a.mMode = v[7]; a.mFan = v[8]; a.mSetTemp = v[9]; a.mRoomTemp = v[10]; a.mName = name;
                mAcs.put(a.mId, a);
            }
        }
    }

    /** Listens on 127.0.0.1 (port 0: a free one) and serves in daemon threads; returns the port. */
    public int start(int port) throws IOException {
        mServer = new ServerSocket();
        mServer.setReuseAddress(true);
        mServer.bind(new InetSocketAddress(InetAddress.getByAddress(new byte[]{127, 0, 0, 1}), port));
        Thread accept = new Thread(() -> {
            try {
                while (true) {
                    Socket socket = mServer.accept();
                    int number;
                    synchronized (this) { number = ++mConnections; }
                    Thread t = new Thread(() -> serve(socket, number), "stand-in #" + number);
                    t.setDaemon(true);
                    t.start();
                }
            } catch (IOException e) {
                // closed by stop()
            }
        }, "stand-in accept");
        accept.setDaemon(true);
        accept.start();
        log("controller stand-in listening on 127.0.0.1:" + mServer.getLocalPort());
        return mServer.getLocalPort();
    }

    public void stop() {
        try {
            if (mServer != null)
                mServer.close();
            synchronized (mSockets) {
                for (Socket s : mSockets)
                    s.close();
            }
        } catch (IOException e) {
            // nothing left to close
        }
    }

    private static synchronized void log(String line) {
        System.out.println(line);
    }

    /** One connection: remembers its logged-in user and answers packet by packet. */
    private void serve(Socket socket, int number) {
        mSockets.add(socket);
        String[] user = {null};
        log("#" + number + " connected");
        try (socket) {
            InputStream in = new BufferedInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            while (true) {
                int matched = 0, b;
                while (matched < 4) {
                    if ((b = in.read()) < 0)
                        return;
                    matched = b == HEADER_IN[matched] ? matched + 1 : b == 'V' ? 1 : 0;
                }
                int cmd = in.read(), len = in.read();
                if (len < 0)
                    return;
                byte[] body = in.readNBytes(len);
                if (body.length < len)
                    return;
                byte[] reply;
                synchronized (this) {
                    reply = answer("#" + number + " ", user, cmd, body);
                }
                out.write(reply);
                out.flush();
            }
        } catch (IOException e) {
            // the app closed the socket
        } finally {
            mSockets.remove(socket);
            log("#" + number + " closed");
        }
    }

    private static String name(int cmd) {
        return switch (cmd) {
            case 0x00 -> "ack"; case 0x01 -> "login"; case 0x02 -> "logout"; case 0x03 -> "last change time";
            case 0x04 -> "controller version"; case 0x05 -> "super user?"; case 0x0A -> "set system time";
            case 0x0F -> "floor numbers"; case 0x10 -> "floor parameters"; case 0x14 -> "room numbers";
            case 0x15 -> "room parameters"; case 0x1E -> "node numbers"; case 0x1F -> "node parameters";
            case 0x28 -> "key parameters"; case 0x32 -> "set key status"; case 0x33 -> "key status";
            case 0x34 -> "all key status"; case 0x3C -> "scenario numbers"; case 0x3D -> "scenario parameters";
            case 0x3E -> "set scenario status"; case 0x41 -> "scenario locations"; case 0x42 -> "scenario status";
            case 0x43 -> "timer scenarios"; case 0x44 -> "timer parameters"; case 0x45 -> "set timer parameters";
            case 0x46 -> "category details"; case 0x47 -> "scenario name"; case 0x50 -> "AC numbers";
            case 0x51 -> "AC parameters"; case 0x52 -> "set AC parameters"; case 0x53 -> "AC status";
            default -> String.format("unknown 0x%02X", cmd);
        };
    }

    /** Decodes one request (body = id, payload, checksum) and builds its whole reply packet. */
    private byte[] answer(String tag, String[] user, int cmd, byte[] body) {
        int id = body.length > 0 ? body[0] : 0;
        int sum = 'V' + 'T' + 'P' + '>' + (byte) cmd + (byte) body.length;
        StringBuilder request = new StringBuilder(tag + "<- " + name(cmd) + " (id " + id + ")");
        int[] p = new int[Math.max(0, body.length - 2)];
        for (int i = 0; i < body.length - 1; i++)
            sum += body[i];
        for (int i = 0; i < p.length; i++)
            p[i] = body[i + 1] & 0xFF;
        for (int i = 0; i < p.length && cmd != 0x01; i++)
            request.append(' ').append(cmd == 0x32 && i == 2 ? String.valueOf((char) p[i]) : String.valueOf(p[i]));
        if (cmd == 0x01 && p.length > 0 && p[0] < p.length)
            request.append(" user ").append(text(p, 1, p[0] & ~1));
        log(request.toString());
        Reply r = new Reply(tag, cmd, id);
        try {
            if (body.length < 2 || (byte) (sum % 256) != body[body.length - 1])
                return r.ack("malformed packet", 2);
            if (user[0] == null && cmd != 0x01)
                return r.ack("not logged in", 2);
            return reply(tag, user, cmd, p, r);
        } catch (RuntimeException e) {
            return r.ack("malformed request (" + e + ")", 2);
        }
    }

    private byte[] reply(String tag, String[] user, int cmd, int[] p, Reply r) {
        switch (cmd) {
            case 0x01: {
                String name = text(p, 1, p[0]), password = text(p, 2 + p[0], p[1 + p[0]]);
                User u = mUsers.get(name);
                if (u == null || !u.mPassword.equals(password))
                    return r.ack("login refused: wrong user or password", 2);
                user[0] = name;
                log(tag + "logged in as " + name + (u.mSuper ? " (super user)" : ""));
                return r.b(mMac).send();
            }
            case 0x02:
                log(tag + "logged out " + user[0]);
                user[0] = null;
                return r.ack(null, 0);
            case 0x03:
                return r.b(mChanged[5], mChanged[4], mChanged[3], mChanged[2], mChanged[0] / 100, mChanged[0] % 100).send();
            case 0x04:
                return r.b(mVersion).send();
            case 0x05:
                return r.b(mUsers.get(user[0]).mSuper ? 1 : 0).send();
            case 0x0A:
                mSystemTime = String.format("%02d%02d-%02d-%02d %02d:%02d:%02d (weekday %d)", p[0], p[1], p[2], p[3], p[5], p[6], p[7], p[4]);
                log(tag + "system time set to " + mSystemTime);
                return r.ack(null, 0);
            case 0x0F:
                return r.b(mFloors.size()).b(ids(mFloors)).send();
            case 0x10:
                return mFloors.containsKey(p[0]) ? r.b(p[0]).text(mFloors.get(p[0])).send() : r.ack(null, 2);
            case 0x14:
                return r.b(mRooms.size()).b(ids(mRooms)).send();
            case 0x15: {
                Object[] room = mRooms.get(p[0]);
                return room == null ? r.ack(null, 2) : r.b(p[0], (Integer) room[0]).text((String) room[1]).send();
            }
            case 0x1E:
                return r.b(mNodes.size()).b(ids(mNodes)).send();
            case 0x1F:
                return mNodes.containsKey(p[0]) ? r.b(p[0], 0, mNodes.get(p[0]).lastKey()).send() : r.ack(null, 2);
            case 0x28: {
                Key k = key(p[0], p[1]);
                return k == null ? r.ack(null, 2) : r.b(k.mNode, k.mNumber, k.mType, 0, k.mCategory, k.mRoom).text(k.mName).send();
            }
            case 0x34: {
                TreeMap<Integer, Key> keys = mNodes.get(p[0]);
                if (keys == null)
                    return r.ack(null, 2);
                r.b(p[0], keys.lastKey());
                for (int n = 1; n <= keys.lastKey(); n++)
                    status(r, keys.get(n));
                return r.send();
            }
            case 0x32: {
                Key k = setKey(tag, p[0], p[1], p[2] == FLAG_ON, p[3], (p[4] << 8) | p[5]);
                if (k == null)
                    return r.ack(null, 2);
                r.mCmd = 0x33;
                return status(r.b(k.mNode, k.mNumber), k).send();
            }
            case 0x3C:
                return r.b(mScenarios.size()).b(mScenarios.isEmpty() ? new int[]{0} : ids(mScenarios)).send();
            case 0x3D:
            case 0x47: {
                Scenario s = mScenarios.get(p[0]);
                return s == null ? r.ack(null, 2) : r.b(s.mId).text(s.mName).send();
            }
            case 0x41: {
                List<Integer> pairs = new ArrayList<>();
                for (Scenario s : mScenarios.values())
                    if (s.mRoom != 0)
                        Collections.addAll(pairs, s.mId, s.mRoom);
                return pairs.isEmpty() ? r.ack(null, 2) : r.b(pairs.size() / 2).b(pairs.stream().mapToInt(i -> i).toArray()).send();
            }
            case 0x42: {
                r.b(mScenarios.size());
                for (Scenario s : mScenarios.values())
                    r.b(s.mId, s.mEnabled ? 1 : 0);
                return r.send();
            }
            case 0x3E: {
                Scenario s = mScenarios.get(p[0]);
                if (s == null || p[1] > 2)
                    return r.ack(null, 2);
                if (p[1] == 2) {
                    log(tag + "scenario " + s.mId + " " + s.mName + " runs");
                    for (int[] state : s.mStates)
                        setKey(tag, state[0], state[1], state[2] == FLAG_ON, state[3], state[4]);
                } else {
                    s.mEnabled = p[1] == 1;
                    log(tag + "scenario " + s.mId + " -> " + (s.mEnabled ? "enabled" : "disabled"));
                }
                return r.ack(null, 0);
            }
            case 0x43: {
                List<Integer> timed = new ArrayList<>();
                for (Scenario s : mScenarios.values())
                    if (s.mTimer != null)
                        timed.add(s.mId);
                return r.b(timed.size()).b(timed.stream().mapToInt(i -> i).toArray()).send();
            }
            case 0x44: {
                Scenario s = mScenarios.get(p[0]);
                return s == null || s.mTimer == null ? r.ack(null, 2) : r.b(s.mId).b(s.mTimer).send();
            }
            case 0x45: {
                Scenario s = mScenarios.get(p[0]);
                if (s == null || p[1] > 3)
                    return r.ack(null, 2);
                s.mTimer = new int[]{p[1], p[2], p[3], p[4], p[5]};
                log(tag + "timer " + s.mId + " -> type " + p[1] + " day " + p[2] + " month " + p[3] + " at " + p[4] + ":" + p[5]);
                return r.ack(null, 0);
            }
            case 0x46: {
                if (p[0] > 19)
                    return r.ack(null, 2);
                Object[] c = mCategories.getOrDefault(p[0], new Object[]{0, ""});
                return r.b(p[0], (Integer) c[0]).text((String) c[1]).send();
            }
            case 0x50:
                return r.b(mAcs.size()).b(ids(mAcs)).send();
            case 0x51: {
                Ac a = mAcs.get(p[0]);
                return a == null ? r.ack(null, 2) : r.b(a.mId, (a.mCategory & 0x1F) | (a.mType & 0xE0), a.mRoom, a.mTempSettings).text(a.mName).send();
            }
            case 0x52: {
                Ac a = mAcs.get(p[0]);
                if (a == null || p[2] > 2 || p[3] > 2)
                    return r.ack(null, 2);
                a.mOn = p[1] > 0; a.mMode = p[2]; a.mFan = p[3]; a.mSetTemp = p[4];
                log(tag + "ac " + a.mId + " -> " + (a.mOn ? "ON" : "OFF") + " mode " + new String[]{"cool", "heat", "fan"}[a.mMode]
                        + " fan " + new String[]{"low", "med", "high"}[a.mFan] + " set " + a.mSetTemp);
                return r.ack(null, 0);
            }
            case 0x53: {
                Ac a = mAcs.get(p[0]);
                return a == null ? r.ack(null, 2) : r.b(a.mId, a.mOn ? 1 : 0, a.mMode, a.mFan, a.mSetTemp, a.mRoomTemp).send();
            }
            default:
                return r.ack("unknown request", 2);
        }
    }

    private Key key(int node, int number) {
        TreeMap<Integer, Key> keys = mNodes.get(node);
        return keys == null ? null : keys.get(number);
    }

    private static Reply status(Reply r, Key k) {
        return k == null ? r.b(FLAG_OFF, 0, 0, 0) : r.b(k.mOn ? FLAG_ON : FLAG_OFF, k.mRatio, k.mTimer >> 8, k.mTimer);
    }

    /**
     * Sets one key and returns it. A blind pair is keys n (up) and n+1 (down), paired from the
     * lowest blind key as the app pairs them; key n keeps the position (ratio 0..100). 'O' with
     * ratio 0 goes down, 'O' with another ratio goes up (to that position, at once), 'F' stops
     * (ratio 255 keeps the position). 'O' sent to the down key goes down.
     */
    private Key setKey(String tag, int node, int number, boolean on, int ratio, int timer) {
        Key k = key(node, number);
        if (k == null || k.mType != TYPE_BLIND) {
            if (k != null)
                change(tag, k, on, ratio, timer);
            return k;
        }
        int before = 0;
        while (key(node, number - before - 1) != null && key(node, number - before - 1).mType == TYPE_BLIND)
            before++;
        Key up = before % 2 == 0 ? k : key(node, number - 1), down = key(node, up.mNumber + 1);
        if (down == null || down.mType != TYPE_BLIND) {
            change(tag, k, on, ratio, timer);
            return k;
        }
        if (k == down && on)
            ratio = 0;
        int position = !on && ratio > 100 ? up.mRatio : Math.min(ratio, 100);
        change(tag, up, on && position > 0, position, 0);
        change(tag, down, on && position == 0, position, 0);
        return k;
    }

    private static void change(String tag, Key k, boolean on, int ratio, int timer) {
        k.mOn = on; k.mRatio = ratio & 0xFF; k.mTimer = timer & 0xFFFF;
        log(tag + "key " + k.mNode + "/" + k.mNumber + " -> " + (on ? "ON" : "OFF") + " ratio " + k.mRatio + " timer " + k.mTimer + " (" + k.mName + ")");
    }

    private static int[] ids(Map<Integer, ?> map) {
        return map.keySet().stream().mapToInt(i -> i).toArray();
    }

    /** Text as the app sends it: a byte count, then UTF-16LE. */
    private static String text(int[] p, int from, int count) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i + 1 < count; i += 2)
            s.append((char) (p[from + i] | (p[from + i + 1] << 8)));
        if ((count & 1) == 1 || from + count > p.length)
            throw new IllegalArgumentException("bad text");
        return s.toString();
    }

    /** A reply packet: 'V' 'T' 'P' '<', command, length, message id, payload, checksum. */
    private static final class Reply {
        int mCmd;
        final int mId;
        final String mTag;
        final ByteArrayOutputStream mPayload = new ByteArrayOutputStream();
        final StringBuilder mText = new StringBuilder();

        Reply(String tag, int cmd, int id) { mTag = tag; mCmd = cmd; mId = id; }

        Reply b(int... values) {
            for (int v : values) {
                mPayload.write(v);
                mText.append(' ').append(v & 0xFF);
            }
            return this;
        }

        Reply text(String s) {
            byte[] bytes = s.getBytes(StandardCharsets.UTF_16LE);
            mPayload.write(bytes.length);
            mPayload.writeBytes(bytes);
            mText.append(" \"").append(s).append('"');
            return this;
        }

        /** ACK: command 0, payload [status]; why (when not null) is printed first. */
        byte[] ack(String why, int status) {
            if (why != null)
                log(mTag + why);
            mCmd = 0;
            mPayload.reset();
            mText.setLength(0);
            return b(status).send();
        }

        byte[] send() {
            byte[] payload = mPayload.toByteArray();
            byte[] packet = new byte[payload.length + 8];
            byte[] head = {'V', 'T', 'P', '<', (byte) mCmd, (byte) (payload.length + 2), (byte) mId};
            System.arraycopy(head, 0, packet, 0, 7);
            System.arraycopy(payload, 0, packet, 7, payload.length);
            int sum = 0;
            for (int i = 0; i < packet.length - 1; i++)
                sum += packet[i];
            packet[packet.length - 1] = (byte) (sum % 256);
            log(mTag + "-> " + (mCmd == 0 ? "ACK" : name(mCmd)) + ":" + mText);
            return packet;
        }
    }
}
