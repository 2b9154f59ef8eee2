/*
 * Decodes binary responses from the controller and turns them into EventBus events and updates to
 * the app's shared system details. parseResponse reads the command code at byte 4, marks the
 * current queued command as answered and stops it, and then hands the buffer to one decoder per
 * command. Payload fields start at byte 7 and are read with absolute gets, which hasBytes and
 * hasText check against the buffer's limit. Names are sent as 16-bit code units, low byte first.
 * Scenario status and timer-scenario lists replace the shared scenario array, and
 * checkForAllScenarioParameters later searches that array by number, so a name only sticks once
 * one of those lists has arrived.
 */
package com.oblerio.v7.api;

import android.util.Log;

import com.oblerio.v7.classes.KeyStatusData;
import com.oblerio.v7.classes.ScenarioItem;
import com.oblerio.v7.classes.scenarioTimer.TimerScenario;
import com.oblerio.v7.classes.scenarioTimer.TimerType;
import com.oblerio.v7.common.AppControlPro;
import com.oblerio.v7.enums.ENodeKeyType;
import com.oblerio.v7.eventbus.OnEventAckReceived;
import com.oblerio.v7.eventbus.OnEventGetTimerEventScenariosParameters;
import com.oblerio.v7.eventbus.OnEventGoAllScenrioStatus;
import com.oblerio.v7.eventbus.OnEventGotAcDetails;
import com.oblerio.v7.eventbus.OnEventGotAcExist;
import com.oblerio.v7.eventbus.OnEventGotAcStatus;
import com.oblerio.v7.eventbus.OnEventGotAllAc;
import com.oblerio.v7.eventbus.OnEventGotAllScenarios;
import com.oblerio.v7.eventbus.OnEventGotAllScenariosParameters;
import com.oblerio.v7.eventbus.OnEventGotCategoryDetails;
import com.oblerio.v7.eventbus.OnEventGotControllerLastUpdate;
import com.oblerio.v7.eventbus.OnEventGotControllerVersion;
import com.oblerio.v7.eventbus.OnEventGotFloorExist;
import com.oblerio.v7.eventbus.OnEventGotFloorParameters;
import com.oblerio.v7.eventbus.OnEventGotIfSuperUser;
import com.oblerio.v7.eventbus.OnEventGotNodeExist;
import com.oblerio.v7.eventbus.OnEventGotNodeKeyParameters;
import com.oblerio.v7.eventbus.OnEventGotNodeKeyStatus;
import com.oblerio.v7.eventbus.OnEventGotNodeParameters;
import com.oblerio.v7.eventbus.OnEventGotRoomExist;
import com.oblerio.v7.eventbus.OnEventGotRoomParameters;
import com.oblerio.v7.eventbus.OnEventGotScenarioExist;
import com.oblerio.v7.eventbus.OnEventGotScenarioLocation;
import com.oblerio.v7.eventbus.OnEventGotScenarioParameters;
import com.oblerio.v7.eventbus.OnEventLogInWrongUserPassword;
import com.oblerio.v7.eventbus.OnEventLoggedIn;
import com.oblerio.v7.eventbus.OnEventNackReceived;
import com.oblerio.v7.eventbus.OnEventSetSystemTimeSuccessful;
import com.oblerio.v7.eventbus.OnEventUpdateAllTimerScenariosNumber;
import com.oblerio.v7.eventbus.OnEventUpdateScenariosLocation;
import com.oblerio.v7.queue.APICommand;
import com.oblerio.v7.queue.QueueAPICommands;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Keeps no per-response state apart from keyParametersCount. Every decoded result leaves through
 * an event or through AppControlPro's system details.
 */
public class ResponseParser {
    private static final String TAG = "ResponseParser";
    /**
     * Created eagerly, and the constructor is private, so every caller of getInstance shares this
     * one parser.
     */
    private static ResponseParser ourInstance = new ResponseParser();
    /**
     * Shared static counter, incremented only by checkForNodeKeyParameters and never reset in this
     * class.
     */
    static int keyParametersCount;

    public static ResponseParser getInstance() {
        return ourInstance;
    }

    private ResponseParser() {
    }

    /**
     * Compares against the limit rather than remaining() because every read here is an absolute
     * get from index 0, so the position does not matter. For example, hasBytes(buffer, 11) passes
     * with limit 11, which allows reads up to index 10.
     */
    private static boolean hasBytes(ByteBuffer buffer, int length) {
        return buffer.limit() >= length;
    }

    /**
     * A zero or negative length passes at once, and the name loop then reads nothing. An odd
     * length is rounded up by one because names are read in pairs. For example, offset 9 and
     * length 5 need limit 15, since the last pair read is at indexes 13 and 14.
     */
    private static boolean hasText(ByteBuffer buffer, int offset, int length) {
        return length <= 0 || hasBytes(buffer, offset + length + (length & 1));
    }

    public void parseResponse(ByteBuffer buffer) {
        // Checks the backing array's length, not the limit. A response that is dropped here leaves
        // the current queued command untouched.
        if (buffer.array().length < 7)
            return;

        byte command = buffer.get(4);
        Log.d(TAG, "Command Received: " + command);
        // Marks the command as answered and stops it before any decoding, so the pending command
        // ends even when the decoder later rejects the response as too short.
        QueueAPICommands.getInstance().getCurrentCommand().setReceiveResponse(true);
        QueueAPICommands.getInstance().stopCommand();
        String recivedBuffer = "";
        // Joins the signed decimal value of every byte with no separator, only for the log. For
        // example, bytes 1, -2 and 30 give "1-230".
        for (int i = 0; i < buffer.array().length; i++) {
            recivedBuffer = recivedBuffer + String.valueOf(buffer.array()[i]);
        }
        Log.d(TAG, "Command Received with response: " + recivedBuffer);

        // Logout replies and any code not listed are treated as plain acknowledgements. The
        // boolean each decoder returns is ignored here; false means nothing was posted.
        switch (command) {
            case CommandBuilder.CMD_LOGIN:
                checkForLogin(buffer);
                break;
            case CommandBuilder.CMD_ACK:
                checkForAck(buffer);
                break;
            case CommandBuilder.CMD_LOGOUT:
                checkForAck(buffer);
                break;
            case CommandBuilder.CMD_GET_LAST_CHANGE_TIMESTAMP:
                checkForLastChangeTime(buffer);
                break;
            case CommandBuilder.CMD_GET_FLOOR_NUMBERS:
                checkForFloors(buffer);
                break;
            case CommandBuilder.CMD_GET_FLOOR_PARAMETERS:
                checkForFloorParameters(buffer);
                break;
            case CommandBuilder.CMD_GET_ROOM_NUMBERS:
                checkForRooms(buffer);
                break;
            case CommandBuilder.CMD_GET_ROOM_PARAMETERS:
                checkForRoomParameters(buffer);
                break;
            case CommandBuilder.CMD_GET_NODE_NUMBERS:
                checkForNodes(buffer);
                break;
            case CommandBuilder.CMD_GET_NODE_PARAMETERS:
                checkForNodeParameters(buffer);
                break;
            case CommandBuilder.CMD_GET_KEY_PARAMETERS:
                checkForNodeKeyParameters(buffer);
                break;
            case CommandBuilder.CMD_GET_KEY_STATUS:
                checkForNodeKeyStatus(buffer);
                break;
            case CommandBuilder.CMD_GET_ALL_KEY_STATUS:
                checkForNodeKeysStatus(buffer);
                break;
            case CommandBuilder.CMD_GET_SCENARIO_NUMBERS:
                checkForScenarios(buffer);
                break;
            case CommandBuilder.CMD_GET_SCENARIO_PARAMETERS:
                checkForScenarioParameters(buffer);
                break;
            case CommandBuilder.CMD_GET_SCENARIOS_LOCATION:
                checkForScenariosLocation(buffer);
                break;
            case CommandBuilder.CMD_GET_SCENARIOS_STATUS:
                checkScenarioStatus(buffer);
                break;
            case CommandBuilder.CMD_GET_ALL_TIMER_SCENARIOS:
                checkForAllTimerScenarios(buffer);
                break;
            case CommandBuilder.CMD_GET_TIMER_EVENT_SCENARIO_PARAMETERS:
                checkForTimerEventScenarioParameters(buffer);
                break;
            case CommandBuilder.CMD_GET_CATEGORY_DETAILS:
                checkForCategoryDetails(buffer);
                break;
            case CommandBuilder.CMD_GET_ALL_SCENARIO_PARAMETERS:
                checkForAllScenarioParameters(buffer);
                break;
            case CommandBuilder.CMD_GET_AC_NUMBER:
                checkForNumberOfAc(buffer);
                break;
            case CommandBuilder.CMD_GET_AC_PARAMETERS:
                checkForAcParameters(buffer);
                break;
            case CommandBuilder.CMD_GET_AC_STATUS:
                checkForAcStatus(buffer);
                break;
            case CommandBuilder.CMD_GET_CONTROLLER_VERSION:
                checkForControllerVersion(buffer);
                break;
            case CommandBuilder.CMD_GET_IF_CONNECTED_AS_SUPER_USER_:
                checkIfConnectedAsSuperUser(buffer);
                break;
            default:
                checkForAck(buffer);
                break;
        }
    }

    /**
     * Joins the four signed bytes at indexes 7 to 10 as decimal text with no separator. For
     * example, 1, 2, 3 and -4 give "123-4".
     */
    private boolean checkForLogin(ByteBuffer buffer) {
        if (!hasBytes(buffer, 11))
            return false;
        byte entry1 = buffer.get(7);
        byte entry2 = buffer.get(8);
        byte entry3 = buffer.get(9);
        byte entry4 = buffer.get(10);
        EventBus.getDefault().post(new OnEventLoggedIn(("" + entry1) + entry2 + entry3 + entry4));
        return true;
    }

    /**
     * Reads the status from byte 7 and then checks byte 4 of the command that was sent, so the
     * same status can raise different events depending on what was asked.
     */
    private boolean checkForAck(ByteBuffer buffer) {
        APICommand command = QueueAPICommands.getInstance().getCurrentCommand();
        // When there is no current command, or its bytes are null, nothing is posted and the reply
        // is ignored.
        if (command == null || command.getByteBuffer() == null)
            return true;
        byte status = -1;
        // The status stays -1 unless the sent command was longer than 7 bytes and the reply
        // reaches index 7. A status of -1 falls through to the nack event below.
        if (command.getByteBuffer().length > 7 && hasBytes(buffer, 8)) {
            status = buffer.get(7);
            Log.d(TAG, "got ack with : " + String.valueOf(status));
        }

        // With status 2, these events are posted first, and the nack at the end is posted after
        // them because 2 is not 0.
        if (status == 2) {
            if (command.getByteBuffer()[4] == CommandBuilder.CMD_LOGIN) {
                EventBus.getDefault().post(new OnEventLogInWrongUserPassword());
            }
            if (command.getByteBuffer()[4] == CommandBuilder.CMD_GET_CONTROLLER_VERSION) {
                EventBus.getDefault().post(new OnEventGotControllerVersion(null));
            }
            if (command.getByteBuffer()[4] == CommandBuilder.CMD_GET_AC_NUMBER) {
                EventBus.getDefault().post(new OnEventGotAllAc());
            }
            if (command.getByteBuffer()[4] == CommandBuilder.CMD_GET_SCENARIOS_LOCATION) {
                EventBus.getDefault().post(new OnEventUpdateScenariosLocation());
            }
            if (command.getByteBuffer()[4] == CommandBuilder.CMD_GET_IF_CONNECTED_AS_SUPER_USER_) {
                AppControlPro.getApp().getSystemDetails().setIsSuperUser(false);
                // When the controller refuses super-user status, the flag is cleared and the
                // timestamp request is queued, so the start-up sequence continues.
                QueueAPICommands.getInstance().addCommand(new APICommand(EAPICommand.API_GET_LAST_CHANGE_TIMESTAMP));
            }

        }

        // With status 0, a login reply posts OnEventLoggedIn(null) and then also
        // OnEventAckReceived, because login matches neither branch of the chain that follows. A
        // controller-version reply posts only a null version, with no ack.
        if (status == 0) {
            if (command.getByteBuffer()[4] == CommandBuilder.CMD_LOGIN) {
                EventBus.getDefault().post(new OnEventLoggedIn(null));
            }
            if (command.getByteBuffer()[4] == CommandBuilder.CMD_GET_CONTROLLER_VERSION) {
                EventBus.getDefault().post(new OnEventGotControllerVersion(null));
            } else if (command.getByteBuffer()[4] == CommandBuilder.CMD_SET_SYSTEM_TIME) {
                EventBus.getDefault().post(new OnEventSetSystemTimeSuccessful());
            } else {
                EventBus.getDefault().post(new OnEventAckReceived());
            }
        } else {
            EventBus.getDefault().post(new OnEventNackReceived());
        }
        return true;
    }

    /**
     * Reads second, minute, hour, day, century and year from indexes 7 to 12 as signed bytes.
     */
    private boolean checkForLastChangeTime(ByteBuffer buffer) {
        if (!hasBytes(buffer, 13))
            return false;
        byte second = buffer.get(7);
        byte minute = buffer.get(8);
        byte hour = buffer.get(9);
        byte day = buffer.get(10);
        byte centry = buffer.get(11);
        // A century of 0 becomes 20, so a controller that sends 0 still yields a four-digit year
        // such as "2024".
        if (centry == 0) {
            centry = 20;
        }
        byte year = buffer.get(12);

        // The century is joined as it is, while the year, day, hour, minute and second are padded
        // to two digits. For example, 20, 24, 5, 9, 3, 7 gives "202405090307", and year 5 gives
        // "2005" before the day.
        String sdate = String.format("%s%02d%02d%02d%02d", String.format("%d%02d", centry, year), day, hour, minute, second);

        EventBus.getDefault().post(new OnEventGotControllerLastUpdate(sdate));
        return true;
    }

    /**
     * The count at byte 7 is signed. A negative count passes the length check, and an empty list
     * is posted. For example, a count of 3 needs limit 11 and reads IDs at indexes 8 to 10.
     */
    private boolean checkForFloors(ByteBuffer buffer) {
        if (!hasBytes(buffer, 8))
            return false;

        List<Byte> floorsNumbers = new ArrayList<Byte>();

        byte numOfRepeats = buffer.get(7);
        if (!hasBytes(buffer, 8 + numOfRepeats))
            return false;
        for (int i = 0; i < numOfRepeats; i++) {
            floorsNumbers.add(buffer.get(8 + i));
        }

        EventBus.getDefault().post(new OnEventGotFloorExist(floorsNumbers));
        return true;
    }

    /**
     * The floor ID is at byte 7 and the name length in bytes is at byte 8, with the name starting
     * at byte 9.
     */
    private boolean checkForFloorParameters(ByteBuffer buffer) {
        if (!hasBytes(buffer, 9))
            return false;

        byte lengthOfData, floorID;
        floorID = buffer.get(7);
        String floorName = "";

        lengthOfData = buffer.get(8);
        if (!hasText(buffer, 9, lengthOfData))
            return false;
        // Each pair of bytes becomes one char, low byte first. For example, 0x41 and 0x00 give
        // 'A', and 0x3A and 0x04 give the char 0x043A.
        for (int i = 0; i < lengthOfData; i = i + 2) {
            ByteBuffer bb = ByteBuffer.allocate(2);
            bb.put(buffer.array(), 9 + i, 2);
            int byte1 = bb.array()[1] & 0xFF; //trick to make the bytes Unsigned
            int byte0 = bb.array()[0] & 0xFF; //trick to make the bytes Unsigned
            int letter = (byte1 << 8) + byte0;
            char character = (char) letter;
            floorName = floorName + character;
        }
        EventBus.getDefault().post(new OnEventGotFloorParameters(floorID, floorName));
        return true;
    }

    /**
     * Same layout as the floor list: a signed count at byte 7 and one ID byte per room from index
     * 8.
     */
    private boolean checkForRooms(ByteBuffer buffer) {
        if (!hasBytes(buffer, 8))
            return false;
        byte numOfRepeats = buffer.get(7);
        if (!hasBytes(buffer, 8 + numOfRepeats))
            return false;
        List<Byte> rooms = new ArrayList<Byte>();
        for (int i = 1; i <= numOfRepeats; i++) {
            rooms.add(buffer.get(7 + i));
        }

        EventBus.getDefault().post(new OnEventGotRoomExist(rooms));
        return true;
    }

    /**
     * The room ID is at byte 7 and the floor ID at byte 8, followed by the name length and then
     * the name from byte 10. The event takes the floor ID last.
     */
    private boolean checkForRoomParameters(ByteBuffer buffer) {
        if (!hasBytes(buffer, 10))
            return false;

        byte lengthOfData, roomID, floorId;
        roomID = buffer.get(7);
        floorId = buffer.get(8);

        String roomName = "";

        lengthOfData = buffer.get(9);
        if (!hasText(buffer, 10, lengthOfData))
            return false;
        for (int i = 0; i < lengthOfData; i = i + 2) {
            ByteBuffer bb = ByteBuffer.allocate(2);
            bb.put(buffer.array(), 10 + i, 2);
            int byte1 = bb.array()[1] & 0xFF; //trick to make the bytes Unsigned
            int byte0 = bb.array()[0] & 0xFF; //trick to make the bytes Unsigned
            int letter = (byte1 << 8) + byte0;
            char character = (char) letter;
            roomName = roomName + character;
        }
        EventBus.getDefault().post(new OnEventGotRoomParameters(roomID, roomName, floorId));
        return true;
    }

    /**
     * Same layout as the floor and room lists: a signed count at byte 7 and the node IDs from
     * index 8.
     */
    private boolean checkForNodes(ByteBuffer buffer) {
        if (!hasBytes(buffer, 8))
            return false;

        byte numOfRepeats = buffer.get(7);
        if (!hasBytes(buffer, 8 + numOfRepeats))
            return false;
        Log.d(TAG, "NUMBER OF NODE = " + numOfRepeats);
        List<Byte> nodes = new ArrayList<Byte>();
        for (int i = 1; i <= numOfRepeats; i++) {
            nodes.add(buffer.get(7 + i));

        }

        EventBus.getDefault().post(new OnEventGotNodeExist(nodes));
        return true;
    }

    private boolean checkForNodeParameters(ByteBuffer buffer) {
        if (!hasBytes(buffer, 10))
            return false;

        byte nodeID = buffer.get(7);
        // Byte 8 is skipped, and the number of keys is read from byte 9.
        byte numberOfKeys = buffer.get(9);
        EventBus.getDefault().post(new OnEventGotNodeParameters(nodeID, numberOfKeys));
        return true;
    }

    /**
     * The layout is node ID 7, key ID 8, key type 9, category 11, location 12, name length 13 and
     * name from 14. Byte 10 is not read.
     */
    private boolean checkForNodeKeyParameters(ByteBuffer buffer) {

        // Counted before the length check, so replies rejected as too short are counted too.
        keyParametersCount++;
        if (!hasBytes(buffer, 14))
            return false;
        byte lengthOfData, nodeID, keyID, keyType, category, location;
        nodeID = buffer.get(7);
        keyID = buffer.get(8);

        keyType = buffer.get(9);
        category = buffer.get(11);
        location = buffer.get(12);
        lengthOfData = buffer.get(13);
        if (!hasText(buffer, 14, lengthOfData))
            return false;
        // Converted only after both length checks pass, so ENodeKeyType.fromInt never sees a
        // truncated reply.
        ENodeKeyType type = ENodeKeyType.fromInt(keyType);
        String name = "";
        for (int i = 0; i < lengthOfData; i = i + 2) {
            ByteBuffer bb = ByteBuffer.allocate(2);
            bb.put(buffer.array(), 14 + i, 2);
            int byte1 = bb.array()[1] & 0xFF; //trick to make the bytes Unsigned
            int byte0 = bb.array()[0] & 0xFF; //trick to make the bytes Unsigned
            int letter = (byte1 << 8) + byte0;
            char character = (char) letter;
            name = name + character;
        }

        EventBus.getDefault().post(new OnEventGotNodeKeyParameters(nodeID, keyID, name, category, location, type));
        return true;
    }

    /**
     * Requires limit 9 even for an empty list, because byte 8 is always read at the end. One
     * existence event is posted per ID, in order.
     */
    private boolean checkForScenarios(ByteBuffer buffer) {
        if (!hasBytes(buffer, 9))
            return false;

        byte numOfRepeats = buffer.get(7);
        if (!hasBytes(buffer, 8 + numOfRepeats))
            return false;
        for (int i = 1; i <= numOfRepeats; i++) {
            byte scenarioID = buffer.get(7 + i);
            EventBus.getDefault().post(new OnEventGotScenarioExist(scenarioID));
        }

        // Byte 8, which is also the first listed ID when the count is at least 1, is what the
        // summary event carries.
        byte scenarioNumber = buffer.get(8);
        EventBus.getDefault().post(new OnEventGotAllScenarios(scenarioNumber));
        return true;
    }

    /**
     * The scenario ID is at byte 7 and the name length at byte 8, with the name from byte 9.
     */
    private boolean checkForScenarioParameters(ByteBuffer buffer) {
        if (!hasBytes(buffer, 9))
            return false;
        byte lengthOfData, scenarioID;

        scenarioID = buffer.get(7);
        String name = "";

        lengthOfData = buffer.get(8);
        if (!hasText(buffer, 9, lengthOfData))
            return false;
        for (int i = 0; i < lengthOfData; i = i + 2) {
            ByteBuffer bb = ByteBuffer.allocate(2);
            bb.put(buffer.array(), 9 + i, 2);
            int byte1 = bb.array()[1] & 0xFF; //trick to make the bytes Unsigned
            int byte0 = bb.array()[0] & 0xFF; //trick to make the bytes Unsigned
            int letter = (byte1 << 8) + byte0;
            char character = (char) letter;
            name = name + character;
        }
        Log.d(TAG, "ScenarioP Name = " + name + " With number " + scenarioID);
        EventBus.getDefault().post(new OnEventGotScenarioParameters(scenarioID, name));

        return true;
    }

    /**
     * The category ID is at byte 7 and the icon ID at byte 8, followed by the name length at 9 and
     * the name from 10.
     */
    private boolean checkForCategoryDetails(ByteBuffer buffer) {
        if (!hasBytes(buffer, 10))
            return false;
        byte lengthOfData, categoryID, iconID;
        categoryID = buffer.get(7);
        iconID = buffer.get(8);
        String name = "";

        lengthOfData = buffer.get(9);
        if (!hasText(buffer, 10, lengthOfData))
            return false;
        for (int i = 0; i < lengthOfData; i = i + 2) {
            ByteBuffer bb = ByteBuffer.allocate(2);
            bb.put(buffer.array(), 10 + i, 2);
            int byte1 = bb.array()[1] & 0xFF; //trick to make the bytes Unsigned
            int byte0 = bb.array()[0] & 0xFF; //trick to make the bytes Unsigned
            int letter = (byte1 << 8) + byte0;
            char character = (char) letter;
            name = name + character;
        }
        Log.d(TAG, "categoryName  = " + name + " categoryID = " + categoryID);
        EventBus.getDefault().post(new OnEventGotCategoryDetails(categoryID, iconID, name));

        return true;
    }

    /**
     * The node ID is at byte 7 and the key count at byte 8. One status event is posted per key.
     */
    private boolean checkForNodeKeysStatus(ByteBuffer buffer) {

        byte nodeID;
        byte numOfKeys;

        if (!hasBytes(buffer, 9))
            return false;
        nodeID = buffer.get(7);
        numOfKeys = buffer.get(8);
        // Four bytes per key. For example, 2 keys need limit 17, covering indexes 9 to 16.
        if (!hasBytes(buffer, 9 + numOfKeys * 4))
            return false;
        for (int j = 0; j < numOfKeys; j++) {
            byte ratio, timerHi;
            boolean status;
            int timerLo;

            // Each key takes four bytes from offset 9: a flag, ratio, the high byte and the low
            // byte. Only 0x46 in the flag position gives false. Keys are numbered from 1 by their
            // position.
            if (buffer.get(1 + j * 4 + 8) == 0x46) {
                status = false;
            } else {
                status = true;
            }

            ratio = buffer.get(2 + j * 4 + 8);
            timerHi = buffer.get(3 + j * 4 + 8);

            timerLo = buffer.get(4 + j * 4 + 8);
            // Adding 256 to a negative value makes the low byte unsigned, the same result as
            // masking with 0xFF. For example, -56 becomes 200.
            if (timerLo < 0) {
                timerLo = 256 + timerLo;
            }

            // The ratio and both timer bytes are read unsigned. For example, high 1 and low 0xC8
            // give 1*256 + 200 = 456.
            KeyStatusData kstatus = new KeyStatusData(status, ratio & 0xFF, ((timerHi & 0xFF) * 256) + timerLo);
            EventBus.getDefault().post(new OnEventGotNodeKeyStatus(nodeID, (j + 1), kstatus));

        }
        return true;
    }

    /**
     * Single-key form of the block in checkForNodeKeysStatus, with the key ID read from byte 8
     * instead of taken from its position.
     */
    private boolean checkForNodeKeyStatus(ByteBuffer buffer) {

        byte nodeID;
        byte keyID;

        if (!hasBytes(buffer, 13))
            return false;
        nodeID = buffer.get(7);
        keyID = buffer.get(8);

        byte ratio, timerHi;
        boolean status;
        int timerLo;

        // Only the flag value 0x46 gives false; any other value means on.
        if (buffer.get(9) == 0x46) {
            status = false;
        } else {
            status = true;
        }

        ratio = buffer.get(10);
        timerHi = buffer.get(11);

        // For example, high byte 0 and low byte -1 give 0*256 + 255 = 255.
        timerLo = buffer.get(12);
        if (timerLo < 0) {
            timerLo = 256 + timerLo;
        }

        KeyStatusData kstatus = new KeyStatusData(status, ratio & 0xFF, ((timerHi & 0xFF) * 256) + timerLo);
        EventBus.getDefault().post(new OnEventGotNodeKeyStatus(nodeID, keyID, kstatus));
        return true;
    }

    /**
     * Joins the three signed bytes with dots, so 1, 4 and 12 give "1.4.12", and a byte above 127
     * prints as a negative number.
     */
    private boolean checkForControllerVersion(ByteBuffer buffer) {
        if (!hasBytes(buffer, 10))
            return false;
        byte ver1 = buffer.get(7);
        byte ver2 = buffer.get(8);
        byte ver3 = buffer.get(9);
        String version = String.valueOf(ver1) + "." + String.valueOf(ver2) + "." + String.valueOf(ver3);
        EventBus.getDefault().post(new OnEventGotControllerVersion(version));
        return true;
    }

    /**
     * A null or too-short buffer still posts false and returns true, so a listener always receives
     * an answer.
     */
    private boolean checkIfConnectedAsSuperUser(ByteBuffer buffer) {
        if (buffer == null || !hasBytes(buffer, 8)) {
            EventBus.getDefault().post(new OnEventGotIfSuperUser(false));
            return true;
        }
        // Comparing the decimal text with "1" is the same as testing the byte for 1; any other
        // value, including 2, gives false.
        if (String.valueOf(buffer.get(7)).equals("1")) {
            EventBus.getDefault().post(new OnEventGotIfSuperUser(true));
        } else {
            EventBus.getDefault().post(new OnEventGotIfSuperUser(false));
        }
        return true;
    }

    /**
     * The scenario number is at byte 7 and the name length at byte 8, with the name from byte 9.
     * The name is stored only in the shared scenario array.
     */
    private boolean checkForAllScenarioParameters(ByteBuffer buffer) {
        if (!hasBytes(buffer, 9))
            return false;
        byte scenarioNumber = buffer.get(7);
        byte lengthOfData;
        lengthOfData = buffer.get(8);
        if (!hasText(buffer, 9, lengthOfData))
            return false;
        String name = "";

        for (int i = 0; i < lengthOfData; i = i + 2) {
            ByteBuffer bb = ByteBuffer.allocate(2);
            bb.put(buffer.array(), 9 + i, 2);
            int byte1 = bb.array()[1] & 0xFF; //trick to make the bytes Unsigned
            int byte0 = bb.array()[0] & 0xFF; //trick to make the bytes Unsigned
            int letter = (byte1 << 8) + byte0;
            char character = (char) letter;
            name = name + character;
        }

        // If no entry has this number, the name is dropped, but the event below is still posted.
        int index = getallScenariosIndexByNumber(scenarioNumber);
        if (index != -1)
            AppControlPro.getApp().getSystemDetails().getAllScenarios()[index].setScenarioName(name);

        EventBus.getDefault().post(new OnEventGotAllScenariosParameters());


        return true;
    }

    /**
     * Reads a count at byte 7 followed by one pair per scenario: the number, then a status byte
     * where only 1 means true.
     */
    private boolean checkScenarioStatus(ByteBuffer buffer) {
        if (!hasBytes(buffer, 8))
            return false;
        byte quanity = buffer.get(7);
        // A negative count is rejected because it would be an illegal array size. For example, a
        // count of 2 needs limit 12, covering pairs at 8–9 and 10–11.
        if (quanity < 0 || !hasBytes(buffer, 8 + quanity * 2))
            return false;
        ScenarioItem[] items = new ScenarioItem[quanity];
        // The new array is installed before it is filled, and each item is written back through
        // the getter, so the shared array ends up fully populated. k always equals i / 2.
        AppControlPro.getApp().getSystemDetails().setAllScenarios(items);


        int k = 0;
        for (int i = 0; i < (quanity * 2); i = i + 2) {
            byte scenarioNumber = buffer.get(8 + i);
            boolean scenarioStatus = false;
            if (buffer.get(8 + i + 1) == 1) {
                scenarioStatus = true;
            }

            ScenarioItem item = new ScenarioItem(scenarioNumber, scenarioStatus);
            AppControlPro.getApp().getSystemDetails().getAllScenarios()[k] = item;
            k++;
        }
        EventBus.getDefault().post(new OnEventGoAllScenrioStatus());

        return true;
    }

    /**
     * Linear search that returns the first index whose scenario number matches, or -1. It reads
     * whatever array the last scenario-status or timer-scenario reply stored.
     */
    private int getallScenariosIndexByNumber(int number) {
        int index = -1;
        ScenarioItem[] allScenarios = AppControlPro.getApp().getSystemDetails().getAllScenarios();
        for (int i = 0; i < allScenarios.length; i++) {
            if (number == allScenarios[i].getScenarioNumber()) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * A count at byte 7 is followed by one pair per scenario: scenario ID, then room ID.
     */
    private boolean checkForScenariosLocation(ByteBuffer buffer) {
        if (!hasBytes(buffer, 8))
            return false;
        // Masked to unsigned, unlike the other counts here, so a byte of 200 means 200 pairs and
        // needs limit 408.
        int numOfRepeats = buffer.get(7) & 0xFF;
        if (!hasBytes(buffer, 8 + numOfRepeats * 2))
            return false;
        for (int i = 1; i <= numOfRepeats; i++) {
            // For i = 1 this reads indexes 8 and 9, for i = 2 indexes 10 and 11, and so on.
            byte scenarioID = buffer.get(7 + 2 * i - 1);
            byte roomID = buffer.get(7 + 2 * i);
            if (numOfRepeats > 0)
                EventBus.getDefault().post(new OnEventGotScenarioLocation(scenarioID, roomID));
        }

        // With a count of 0, nothing at all is posted.
        if (numOfRepeats > 0)
            EventBus.getDefault().post(new OnEventUpdateScenariosLocation());

        return true;
    }

    /**
     * Replaces the same shared scenario array as checkScenarioStatus, but with number-only items
     * built from the IDs at bytes 8 onward.
     */
    private boolean checkForAllTimerScenarios(ByteBuffer buffer) {
        if (!hasBytes(buffer, 8))
            return false;
        byte quanity = buffer.get(7);
        if (quanity < 0 || !hasBytes(buffer, 8 + quanity))
            return false;
        // Unlike checkScenarioStatus, the array is filled before it is stored. For example, a
        // count of 3 needs limit 11.
        ScenarioItem[] items = new ScenarioItem[quanity];
        for (int i = 0; i < quanity; i++) {
            byte scenarioNumber = buffer.get(8 + i);
            items[i] = new ScenarioItem(scenarioNumber);
        }
        AppControlPro.getApp().getSystemDetails().setAllScenarios(items);

        EventBus.getDefault().post(new OnEventUpdateAllTimerScenariosNumber());
        return true;
    }

    /**
     * The layout is scenario 7, timer type 8, then day 9 (signed) and month, hour and minute at 10
     * to 12, read unsigned.
     */
    private boolean checkForTimerEventScenarioParameters(ByteBuffer buffer) {
        if (!hasBytes(buffer, 13))
            return false;
        byte scenarioNumber = buffer.get(7);
        byte timerTypeIndex = buffer.get(8);
        byte day = buffer.get(9);
        int month = buffer.get(10) & 0xFF; //trick to make the bytes Unsigned
        int hour = buffer.get(11) & 0xFF; //trick to make the bytes Unsigned
        int minute = buffer.get(12) & 0xFF; //trick to make the bytes Unsigned

        TimerType[] timerTypes = TimerType.values();
        // The byte is used as an ordinal of TimerType, so reordering that enum changes how replies
        // are read. Out-of-range values post nothing.
        if (timerTypeIndex < 0 || timerTypeIndex >= timerTypes.length)
            return false;
        TimerType timerType = timerTypes[timerTypeIndex];
        TimerScenario timerScenario = new TimerScenario(scenarioNumber, timerType, day, month, hour, minute);

        EventBus.getDefault().post(new OnEventGetTimerEventScenariosParameters(timerScenario));
        return true;
    }

    /**
     * The count at byte 7 is followed by one AC ID per byte from index 8. Each ID gets an
     * existence event, then one final event is posted; a negative count posts only the final
     * event.
     */
    private boolean checkForNumberOfAc(ByteBuffer buffer) {
        if (!hasBytes(buffer, 8))
            return false;
        byte numOfAc = buffer.get(7);
        if (!hasBytes(buffer, 8 + numOfAc))
            return false;

        for (int j = 0; j < numOfAc; j++) {
            byte acID = buffer.get(8 + j);
            EventBus.getDefault().post(new OnEventGotAcExist(acID));
        }

        EventBus.getDefault().post(new OnEventGotAllAc());

        return true;
    }

    /**
     * The layout is AC ID 7, the combined category and type byte 8, location 9, temperature
     * settings 10, name length 11 and name from 12.
     */
    private boolean checkForAcParameters(ByteBuffer buffer) {
        if (!hasBytes(buffer, 12))
            return false;
        byte acID = buffer.get(7);
        // The type keeps its bit position, so it is a multiple of 32. For example, 0xA3 gives
        // category 3 and type 0xA0, which is 160.
        int category = buffer.get(8) & 0x1F; // low 5 bits hold the category
        int type = buffer.get(8) & 0xE0; // high 3 bits hold the type
        Log.d(TAG, "checkForAcParameters acCategory " + category);
        Log.d(TAG, "checkForAcParameters acType " + type);
        byte location = buffer.get(9);
        byte temperatureSettings = buffer.get(10);
        byte nameLength = buffer.get(11);
        if (!hasText(buffer, 12, nameLength))
            return false;
        String name = "";

        for (int i = 0; i < nameLength; i = i + 2) {
            ByteBuffer bb = ByteBuffer.allocate(2);
            bb.put(buffer.array(), 12 + i, 2);
            int byte1 = bb.array()[1] & 0xFF; //trick to make the bytes Unsigned
            int byte0 = bb.array()[0] & 0xFF; //trick to make the bytes Unsigned
            int letter = (byte1 << 8) + byte0;
            char character = (char) letter;
            name = name + character;
        }
        EventBus.getDefault().post(new OnEventGotAcDetails(acID, category, location, temperatureSettings, name, type));
        return true;
    }

    /**
     * Passes the six bytes at indexes 7 to 12 through as signed values, with no scaling or range
     * check.
     */
    private boolean checkForAcStatus(ByteBuffer buffer) {
        if (!hasBytes(buffer, 13))
            return false;
        byte acID = buffer.get(7);
        byte status = buffer.get(8);
        byte mode = buffer.get(9);
        byte fanLevel = buffer.get(10);
        byte setTemp = buffer.get(11);
        byte roomTemp = buffer.get(12);

        EventBus.getDefault().post(new OnEventGotAcStatus(acID, status, mode, fanLevel, setTemp, roomTemp));

        return true;
    }
}
