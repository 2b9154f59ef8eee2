/*
 * Feeds hand-built controller packets to the ResponseParser singleton and checks what it posts on
 * the default EventBus and what it leaves in the app's SystemDetails and command queue. Each
 * packet goes through parse, which queues a request, clears the collected events and then hands
 * over a buffer of the whole packet; onEvent gathers every posted event, and all or first pick
 * them out by type. Replies are assembled by packet from byte and text fields, and reply wraps
 * them with a waiting key-status request, so most checks rest on the parser choosing by the
 * reply's command byte. One test also checks request packets built from the current connection.
 */
package com.oblerio.v7.api;

import com.oblerio.v7.classes.ScenarioItem;
import com.oblerio.v7.classes.scenarioTimer.TimerScenario;
import com.oblerio.v7.classes.scenarioTimer.TimerType;
import com.oblerio.v7.common.AppControlPro;
import com.oblerio.v7.enums.ENodeKeyType;
import com.oblerio.v7.enums.EnumFanLevel;
import com.oblerio.v7.eventbus.OnEventAckReceived;
import com.oblerio.v7.eventbus.OnEventGetTimerEventScenariosParameters;
import com.oblerio.v7.eventbus.OnEventGotAcDetails;
import com.oblerio.v7.eventbus.OnEventGotAcExist;
import com.oblerio.v7.eventbus.OnEventGotAcStatus;
import com.oblerio.v7.eventbus.OnEventGotAllAc;
import com.oblerio.v7.eventbus.OnEventUpdateScenariosLocation;
import com.oblerio.v7.eventbus.OnEventGotAllScenarios;
import com.oblerio.v7.eventbus.OnEventGotCategoryDetails;
import com.oblerio.v7.eventbus.OnEventGotControllerLastUpdate;
import com.oblerio.v7.eventbus.OnEventGotControllerVersion;
import com.oblerio.v7.eventbus.OnEventGotFloorExist;
import com.oblerio.v7.eventbus.OnEventGotFloorParameters;
import com.oblerio.v7.eventbus.OnEventGotIfSuperUser;
import com.oblerio.v7.eventbus.OnEventGotNodeKeyParameters;
import com.oblerio.v7.eventbus.OnEventGotNodeKeyStatus;
import com.oblerio.v7.eventbus.OnEventGotNodeParameters;
import com.oblerio.v7.eventbus.OnEventGotRoomParameters;
import com.oblerio.v7.eventbus.OnEventGotScenarioExist;
import com.oblerio.v7.eventbus.OnEventGotScenarioLocation;
import com.oblerio.v7.eventbus.OnEventLogInWrongUserPassword;
import com.oblerio.v7.eventbus.OnEventLoggedIn;
import com.oblerio.v7.eventbus.OnEventNackReceived;
import com.oblerio.v7.eventbus.OnEventSetSystemTimeSuccessful;
import com.oblerio.v7.eventbus.OnEventUpdateAllTimerScenariosNumber;
import com.oblerio.v7.models.ConnectionEntity;
import com.oblerio.v7.queue.APICommand;
import com.oblerio.v7.queue.QueueAPICommands;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * ResponseParser's reading of the controller's replies (shared/protocol.md), fed as TCPClient feeds
 * it, seen through the events it posts on EventBus and the state it sets; and the packets that need
 * the app to be built (no-parameter commands log, login reads the current connection).
 */
@RunWith(RobolectricTestRunner.class)
public class ResponseParserTest {

    /**
     * Every event posted while this instance is registered, in posting order; parse clears it
     * before each packet and returns a copy.
     */
    private final List<Object> mEvents = new ArrayList<>();

    /**
     * Registers before each test and sets a current connection with known credentials, since the
     * login packets below are built from the current connection's user name and password.
     */
    @Before
    public void register() {
        EventBus.getDefault().register(this);
        ConnectionEntity connection = new ConnectionEntity();
        connection.setUserName("admin");
        connection.setPassword("pw");
        AppControlPro.getApp().setCurrentConnection(connection);
    }

    /**
     * The default EventBus outlives this instance, so without unregistering an earlier test's
     * instance would keep collecting events.
     */
    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * A subscriber for Object receives every event type, since EventBus delivers by supertype by
     * default; with the default posting thread mode each event is stored before parseResponse
     * returns.
     */
    @Subscribe
    public void onEvent(Object event) {
        mEvents.add(event);
    }

    @Test
    public void noParameterAndLoginPackets() {
        // Commands with no parameters: only the command byte is expected, with no payload.
        CommandBuilderTest.check(new APICommand(EAPICommand.API_LOGOUT).getByteBuffer(), 0x02);
        CommandBuilderTest.check(new APICommand(EAPICommand.API_GET_ALL_FLOORS).getByteBuffer(), 0x0F);
        CommandBuilderTest.check(new APICommand(EAPICommand.API_GET_AC_NUMBER).getByteBuffer(), 0x50);
        CommandBuilderTest.check(new APICommand(EAPICommand.API_GET_SCENARIO_STATUS).getByteBuffer(), 0x42);
        // Each text is its byte count then UTF-16LE: the user name has 5 chars, so 10, then each
        // char's low byte and a 0 high byte; the 2-char password gives 4.
        CommandBuilderTest.check(new APICommand(EAPICommand.API_LOGIN).getByteBuffer(), 0x01,
                10, 'a', 0, 'd', 0, 'm', 0, 'i', 0, 'n', 0, 4, 'p', 0, 'w', 0);
        // Greek letters' low bytes are above 0x7F: the sum is negative, the checksum still one byte.
        AppControlPro.getApp().getCurrentConnection().setUserName("Νίκος");
        // The new credentials are 5 and 7 characters, so the byte counts below are 10 and 14, each
        // char again given as a low byte then a high byte.
        AppControlPro.getApp().getCurrentConnection().setPassword("κωδικός");
        CommandBuilderTest.check(new APICommand(EAPICommand.API_LOGIN).getByteBuffer(), 0x01, 10, 0x9D, 3, 0xAF, 3,
                0xBA, 3, 0xBF, 3, 0xC2, 3, 14, 0xBA, 3, 0xC9, 3, 0xB4, 3, 0xB9, 3, 0xBA, 3, 0xCC, 3, 0xC2, 3);
    }

    @Test
    public void houseRepliesPostTheirFields() {
        // The MAC address is the four bytes written in decimal one after another: 10, 20, 30, 40
        // gives "10203040", not hex.
        assertEquals("10203040", first(reply(0x01, 10, 20, 30, 40), OnEventLoggedIn.class).getMacAddress());
        // Version bytes 7, 1, 2 are joined with dots.
        assertEquals("7.1.2", first(reply(0x04, 7, 1, 2), OnEventGotControllerVersion.class).getVersionNumber());
        assertEquals("202409123000", first(reply(0x03, 0, 30, 12, 9, 0, 24), OnEventGotControllerLastUpdate.class)
                .getDateLastUpdate());
        // A count byte (2) then that many floor ids, kept as bytes in order.
        assertEquals(Arrays.asList((byte) 1, (byte) 2), first(reply(0x0F, 2, 1, 2), OnEventGotFloorExist.class).getFloorsIds());
        // Text fields go through packet as a byte count and UTF-16LE, so this 11-char name is sent
        // as 22 bytes.
        OnEventGotFloorParameters floor = first(reply(0x10, 2, "First floor"), OnEventGotFloorParameters.class);
        assertEquals("2 First floor", floor.getFloorNumber() + " " + floor.getFloorName());
        // Room id 3 comes first, then its floor id 2, then the name.
        OnEventGotRoomParameters room = first(reply(0x15, 3, 2, "Bedroom"), OnEventGotRoomParameters.class);
        assertEquals("3 2 Bedroom", room.getRoomId() + " " + room.getFloorId() + " " + room.getRoomName());
        // Node id 1 and key count 4; the byte between them is not reflected in the assertions.
        OnEventGotNodeParameters node = first(reply(0x1F, 1, 0, 4), OnEventGotNodeParameters.class);
        assertEquals("1 4", node.getNodeId() + " " + node.getNumberOfKeys());
        // Node 1, key 3, then two bytes (3, 0) not echoed in the expected text, category 5,
        // location 1 and the name; the key type is expected as blind.
        OnEventGotNodeKeyParameters key = first(reply(0x28, 1, 3, 3, 0, 5, 1, "Window blind"), OnEventGotNodeKeyParameters.class);
        assertEquals("1 3 5 1 Window blind " + ENodeKeyType.NODE_KEY_BLIND, key.getNodeNumber() + " " + key.getKeyNumber()
                + " " + key.getKeyCategory() + " " + key.getKeyLocation() + " " + key.getKeyName() + " " + key.getNodeKeyType());
        // One reply posts several events: an exist event per listed scenario, the second carrying
        // 7, and an all-scenarios event carrying 4.
        List<Object> scenarios = reply(0x3C, 2, 4, 7);
        assertEquals(7, all(scenarios, OnEventGotScenarioExist.class).get(1).getScenarioId());
        assertEquals(4, first(scenarios, OnEventGotAllScenarios.class).getScenarioNumber());
        // A count (2) then (number, location) pairs (1, 3) and (2, 4); the second event carries
        // the second pair.
        OnEventGotScenarioLocation location = all(reply(0x41, 2, 1, 3, 2, 4), OnEventGotScenarioLocation.class).get(1);
        assertEquals("2 4", location.getScenarioNumber() + " " + location.getScenarioLocation());
        // Id list 1, 2 posts an exist event per AC and then the all-AC event.
        List<Object> acs = reply(0x50, 2, 1, 2);
        assertEquals(2, all(acs, OnEventGotAcExist.class).get(1).getId());
        assertNotNull(first(acs, OnEventGotAllAc.class));
        // The second byte, 69 (0x45), comes out as two values, type 64 (0x40) and category 5, so
        // one byte carries both; then location 3, temperature setting 0 and the name.
        OnEventGotAcDetails ac = first(reply(0x51, 2, 69, 3, 0, "Heater"), OnEventGotAcDetails.class);
        assertEquals("2 5 64 3 0 Heater", ac.getAcNumber() + " " + ac.getAcCategory() + " " + ac.getAcType() + " "
                + ac.getAcLocation() + " " + ac.getAcTemeratureSettings() + " " + ac.getAcName());
        OnEventGotCategoryDetails category = first(reply(0x46, 5, 6, "Air"), OnEventGotCategoryDetails.class);
        assertEquals("5 6 Air", category.getCategoryNumber() + " " + category.getIconNumber() + " " + category.getCategoryName());
        // Byte 1 reads as super user and 0 as not.
        assertTrue(first(reply(0x05, 1), OnEventGotIfSuperUser.class).getIfSuperUser());
        assertFalse(first(reply(0x05, 0), OnEventGotIfSuperUser.class).getIfSuperUser());
    }

    @Test
    public void statusRepliesPostKeyAcAndTimerStatus() {
        // Node 1 with two keys of four bytes each: a status letter, the ratio, then a two-byte
        // timer, high byte first, so 1, 200 gives 256 + 200 = 456. 'F' reads as off, and key
        // numbers follow the keys' order in the reply.
        List<OnEventGotNodeKeyStatus> keys = all(reply(0x34, 1, 2, 'O', 60, 1, 200, 'F', 0, 0, 0), OnEventGotNodeKeyStatus.class);
        assertEquals("1/1 true 60 456", status(keys.get(0)));
        assertEquals("1/2 false 0 0", status(keys.get(1)));
        // A single key's status names node 3 and key 2 itself; timer 0x0E, 0x10 gives 14 × 256 +
        // 16 = 3600.
        assertEquals("3/2 true 0 3600", status(first(reply(0x33, 3, 2, 'O', 0, 0x0E, 0x10), OnEventGotNodeKeyStatus.class)));
        // AC 1, status byte 1 as on, mode 2, fan byte 1 as medium, set 24 and room 27.
        OnEventGotAcStatus ac = first(reply(0x53, 1, 1, 2, 1, 24, 27), OnEventGotAcStatus.class);
        assertEquals("1 true 2 " + EnumFanLevel.Med + " 24 27", ac.getAcNumber() + " " + ac.getStatus() + " " + ac.getAcMode()
                + " " + ac.getFanLevel() + " " + ac.getSetTemp() + " " + ac.getRoomTemp());
        // Scenario 2, type byte 1 as weekly, day bits 62, month 1, then 23:30.
        TimerScenario timer = first(reply(0x44, 2, 1, 62, 1, 23, 30), OnEventGetTimerEventScenariosParameters.class).getTimerScenario();
        assertEquals("2 " + TimerType.weekly + " 62 1 23 30", timer.getScenarioNumber() + " " + timer.getTimerType() + " "
                + timer.getDay() + " " + timer.getMonth() + " " + timer.getHour() + " " + timer.getMinute());
    }

    @Test
    public void scenarioRepliesSetTheScenarioList() {
        // A count then (number, status) pairs: scenario 1 on, scenario 2 off, stored in
        // SystemDetails' scenario list.
        reply(0x42, 2, 1, 1, 2, 0);
        // A name reply for scenario 2 only; scenario 1 keeps a null name.
        reply(0x47, 2, "All off");
        ScenarioItem[] all = AppControlPro.getApp().getSystemDetails().getAllScenarios();
        assertEquals("1 true null, 2 false All off", all[0].getScenarioNumber() + " " + all[0].isStatusOn() + " "
                + all[0].getScenarioName() + ", " + all[1].getScenarioNumber() + " " + all[1].isStatusOn() + " " + all[1].getScenarioName());
        // A list holding one timer scenario numbered 2 posts the update event and replaces the
        // scenario list, so scenario 1 is gone.
        assertNotNull(first(reply(0x43, 1, 2), OnEventUpdateAllTimerScenariosNumber.class));
        all = AppControlPro.getApp().getSystemDetails().getAllScenarios();
        assertEquals(1, all.length);
        assertEquals(2, all[0].getScenarioNumber());
    }

    @Test
    public void acksMeanWhatTheirRequestAsked() {
        // ack sends command 0x00 with one status byte, and what it posts depends on the waiting
        // request: status 2 to a login means wrong credentials.
        assertNotNull(first(ack(new APICommand(EAPICommand.API_LOGIN), 2), OnEventLogInWrongUserPassword.class));
        assertNotNull(first(ack(new APICommand(EAPICommand.API_SET_SYSTEM_TIME), 0), OnEventSetSystemTimeSuccessful.class));
        // Status 2 to the AC-number request posts the all-AC event, as a reply with an id list
        // does.
        assertNotNull(first(ack(new APICommand(EAPICommand.API_GET_AC_NUMBER), 2), OnEventGotAllAc.class));
        // No scenario located: the chain goes on to the AC numbers, as with no scenarios at all.
        assertNotNull(first(ack(new APICommand(EAPICommand.API_GET_SCENARIOS_LOCATION), 2),
                OnEventUpdateScenariosLocation.class));
        // A request with two parameter values; status 0 gives the plain ack event.
        APICommand request = new APICommand(EAPICommand.API_SET_SCENARIO_STATE, 1, 2);
        assertNotNull(first(ack(request, 0), OnEventAckReceived.class));
        // A seven-byte ack with no status byte and no checksum posts a nack.
        assertNotNull("no status", first(parse(request, new byte[]{'V', 'T', 'P', '<', 0, 1, 1}), OnEventNackReceived.class));
        // The flag is set first so the assertion shows that status 2 clears it; afterwards the
        // queue's current command is the last-change-timestamp request.
        AppControlPro.getApp().getSystemDetails().setIsSuperUser(true);
        ack(new APICommand(EAPICommand.API_GET_IF_CONNECTED_AS_SUPER_USER), 2);
        assertFalse(AppControlPro.getApp().getSystemDetails().getIsSuperUser());
        assertEquals(EAPICommand.API_GET_LAST_CHANGE_TIMESTAMP, QueueAPICommands.getInstance().getCurrentCommand().getEAPICommand());
    }

    @Test
    public void shortRepliesPostNothing() {
        APICommand request = new APICommand(EAPICommand.API_GET_ALL_FLOORS);
        // Six bytes, one short of the seven-byte header, post nothing and leave the request
        // unanswered.
        assertTrue(parse(request, new byte[]{'V', 'T', 'P', '<', 0x0F, 2}).isEmpty());
        assertFalse("a reply under 7 bytes does not answer the request", request.isReceiveResponse());
        // From here each reply claims more than it holds: two of four MAC bytes, three floors but
        // one id, a 10-byte name with 4 bytes, a key with no name.
        assertNull(first(reply(0x01, 10, 20), OnEventLoggedIn.class));
        assertNull(first(reply(0x0F, 3, 1), OnEventGotFloorExist.class));
        assertNull(first(reply(0x10, 1, 10, 'G', 0, 'r', 0), OnEventGotFloorParameters.class));
        assertNull(first(reply(0x28, 1, 3, 3, 0, 5), OnEventGotNodeKeyParameters.class));
        // Two keys are announced but only the first is whole, and no status event is posted even
        // for that one.
        assertNull(first(reply(0x34, 1, 2, 'O', 60, 0, 0), OnEventGotNodeKeyStatus.class));
        assertNull(first(reply(0x44, 2, 1, 62), OnEventGetTimerEventScenariosParameters.class));
        // A 12-byte name with a single char.
        assertNull(first(reply(0x51, 2, 69, 3, 0, 12, 'H', 0), OnEventGotAcDetails.class));
        assertNull(first(reply(0x53, 1, 1, 2), OnEventGotAcStatus.class));
        // The same request queued again, now with a whole empty floor list (count 0).
        parse(request, packet(0x0F, 0));
        assertTrue("a whole reply answers it", request.isReceiveResponse());
    }

    @Test
    public void requestIsSentUntilItsReplyComes() {
        // Adding a command starts sending it, and the queue reports subscribed until a whole reply
        // arrives.
        QueueAPICommands.getInstance().addCommand(new APICommand(EAPICommand.API_GET_ALL_FLOORS));
        assertTrue("sending", QueueAPICommands.getInstance().isSubscribed());
        reply(0x0F, 0);
        assertFalse("answered", QueueAPICommands.getInstance().isSubscribed());
    }

    /**
     * Formats node/key, then on flag, ratio and timer, the form the status assertions compare.
     */
    private static String status(OnEventGotNodeKeyStatus event) {
        return event.getNodeNumber() + "/" + event.getKeyNumber() + " " + event.getKeyStatusData().isStatusOn() + " "
                + event.getKeyStatusData().getRatio() + " " + event.getKeyStatusData().getTimer();
    }

    /**
     * An ack is command 0x00 with the status as its only payload byte.
     */
    private List<Object> ack(APICommand request, int status) {
        return parse(request, packet(0x00, status));
    }

    /**
     * A reply to a pending key status request: fields are bytes, texts a byte count and UTF-16LE; the
     * checksum is left 0 (the app does not check it).
     */
    private List<Object> reply(int command, Object... fields) {
        // Non-ack replies here are read by their own command byte although a key-status request
        // with parameter 1 is the one waiting.
        return parse(new APICommand(EAPICommand.API_GET_ALL_KEYS_STATUS, 1), packet(command, fields));
    }

    /**
     * Builds the header 'V','T','P','<', the command, a length byte and message id 1, then the
     * payload and one checksum byte left 0. A String becomes its byte count and each char's low
     * then high byte.
     */
    private static byte[] packet(int command, Object... fields) {
        List<Integer> payload = new ArrayList<>();
        for (Object field : fields) {
            if (field instanceof String) {
                payload.add(((String) field).length() * 2);
                for (char c : ((String) field).toCharArray()) {
                    payload.addAll(Arrays.asList(c & 0xFF, c >> 8));
                }
            } else {
                // The conditional unboxes both branches to int, so a letter such as 'O' is stored
                // as its char code.
                payload.add(field instanceof Character ? (Character) field : (Integer) field);
            }
        }
        // Seven header bytes, the payload, and the trailing checksum byte.
        byte[] packet = new byte[8 + payload.size()];
        // The length byte is the payload size plus 2: reply(0x0F, 0) has one payload byte, so 3.
        System.arraycopy(new byte[]{'V', 'T', 'P', '<', (byte) command, (byte) (payload.size() + 2), 1}, 0, packet, 0, 7);
        for (int i = 0; i < payload.size(); i++) {
            // Values above 127, such as 200, wrap to negative bytes; only the low eight bits are
            // kept.
            packet[7 + i] = (byte) (int) payload.get(i);
        }
        return packet;
    }

    /** Hands the packet to the parser as TCPClient does (a buffer of the whole packet, not flipped) while the request waits. */
    private List<Object> parse(APICommand request, byte[] packet) {
        // The request is queued before parsing so an ack has a waiting request to be read against
        // and to be marked answered.
        QueueAPICommands.getInstance().addCommand(request);
        // Only events from this packet are returned.
        mEvents.clear();
        ByteBuffer buffer = ByteBuffer.allocate(packet.length);
        buffer.put(packet);
        ResponseParser.getInstance().parseResponse(buffer);
        // A copy, since the next parse clears mEvents.
        return new ArrayList<>(mEvents);
    }

    /**
     * Keeps the events of the given type in posting order.
     */
    private static <T> List<T> all(List<Object> events, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Object event : events) {
            if (type.isInstance(event)) {
                found.add(type.cast(event));
            }
        }
        return found;
    }

    private static <T> T first(List<Object> events, Class<T> type) {
        List<T> found = all(events, type);
        // null when none was posted, which the short-reply assertions rely on.
        return found.isEmpty() ? null : found.get(0);
    }
}
