package com.oblerio.v7.api;

import android.util.Log;

import com.oblerio.v7.classes.KeyStatusData;
import com.oblerio.v7.common.AppControlPro;
import com.oblerio.v7.models.ConnectionEntity;
import com.oblerio.v7.utils.Utils;

import java.nio.ByteBuffer;
import java.util.Calendar;

/**
 * Builds the byte packets sent to the controller. Every packet is the 4-byte header, a command
 * byte, a length byte, the message id, any payload, and a one-byte checksum last. The length byte
 * counts the bytes after it: id, payload and checksum.
 */
public class CommandBuilder {

    private static final String TAG = "CommandBuilder";

    /**
     * Created eagerly when the class loads, so getInstance() never returns null. Every getCommand
     * calls back into this same object, so the counter and header are shared by all callers.
     */
    private static CommandBuilder ourInstance = new CommandBuilder();
    /**
     * This field has no initializer on purpose. Static initializers run in textual order, so
     * ourInstance on the line above has already run the constructor that fills it. An initializer
     * here would run afterwards and overwrite the header.
     */
    private static ByteBuffer mByteBufferHeader;

    public static final byte CMD_ACK = 0x00;

    /**
     * Command codes go in the byte right after the header.
     */
    public static final byte CMD_LOGIN = 0x01;
    public static final byte CMD_LOGOUT = 0x02;
    public static final byte CMD_GET_LAST_CHANGE_TIMESTAMP = 0x03;
    public static final byte CMD_GET_CONTROLLER_VERSION = 0x04;
    public static final byte CMD_GET_IF_CONNECTED_AS_SUPER_USER_ = 0x05;
    public static final byte CMD_SET_SYSTEM_TIME = 0x0A;

    public static final byte CMD_GET_FLOOR_NUMBERS = 0x0F;
    public static final byte CMD_GET_FLOOR_PARAMETERS = 0x10;

    public static final byte CMD_GET_ROOM_NUMBERS = 0x14;
    public static final byte CMD_GET_ROOM_PARAMETERS = 0x15;

    public static final byte CMD_GET_NODE_NUMBERS = 0x1E;
    public static final byte CMD_GET_NODE_PARAMETERS = 0x1F;
    public static final byte CMD_SET_NODE_PARAMETERS = 0x20;

    public static final byte CMD_GET_KEY_PARAMETERS = 0x28;
    public static final byte CMD_GET_KEY_STATUS = 0x33;
    public static final byte CMD_SET_KEY_STATUS = 0x32;
    public static final byte CMD_GET_ALL_KEY_STATUS = 0x34;

    public static final byte CMD_GET_SCENARIO_NUMBERS = 0x3C;
    public static final byte CMD_GET_SCENARIO_PARAMETERS = 0x3D;
    public static final byte CMD_SET_SCENARIO_STATUS = 0x3E;
    public static final byte CMD_GET_CATEGORY_DETAILS = 0x46;

    public static final byte CMD_GET_ALL_SCENARIO_PARAMETERS = 0x47;

    public static final byte CMD_GET_ALL_SCENARIO_NUMBERS = 0x3F;

    public static final byte CMD_GET_SCENARIO_LOCATION = 0x40;

    public static final byte CMD_GET_SCENARIOS_LOCATION = 0x41;
    public static final byte CMD_GET_SCENARIOS_STATUS = 0x42;

    public static final byte CMD_GET_ALL_TIMER_SCENARIOS = 0x43;
    public static final byte CMD_GET_TIMER_EVENT_SCENARIO_PARAMETERS = 0x44;
    public static final byte CMD_SET_TIMER_EVENT_SCENARIO_PARAMETERS = 0x45;

    public static final byte CMD_GET_AC_NUMBER = 0x50;
    public static final byte CMD_GET_AC_PARAMETERS = 0x51;

    public static final byte CMD_SET_AC_PARAMETERS = 0x52;
    public static final byte CMD_GET_AC_STATUS = 0x53;


    // Gives every request a unique Id
    private byte mMessageId = 0x00;

    public static CommandBuilder getInstance() {
        return ourInstance;
    }

    /**
     * Private, so the only instance is ourInstance, and the shared header is written once.
     */
    private CommandBuilder() {

        // This must be exactly four bytes. Builders copy array(), which returns the whole backing
        // array whatever the position is.
        mByteBufferHeader = ByteBuffer.allocate(sizeof.BYTE * 4);
        mByteBufferHeader.put((byte) 0x56); // 'V'
        mByteBufferHeader.put((byte) 0x54); // 'T'
        mByteBufferHeader.put((byte) 0x50); // 'P'
        mByteBufferHeader.put((byte) '>');  // '>'

    }

    //region Getters and Setters

    public byte getMessageId() {
        // Returns the id put into the most recently built packet, or into the last ACK request
        // even though that packet carries another id.
        return mMessageId;
    }

    //endregion

    /***
     * The following method is used to get a command message to send. this is for no parameters
     * commands.
     *
     * @param i_CommandId is an integer that represents the command which should be sent
     * @return byte array of packet
     */
    public byte[] getCommand(EAPICommand i_CommandId) {

        byte[] byteArray = null;

        // The counter advances before the builder runs, and every builder reads mMessageId, so the
        // packet carries the new value. Being a byte, it wraps from 127 to -128 and keeps
        // counting.
        mMessageId++;

        // Only this overload logs the command name.
        Log.d(TAG, "Send Command " + i_CommandId.name());

        // Commands not listed here return null; callers get no packet and no exception.
        switch (i_CommandId) {

            case API_LOGIN:
                byteArray = CommandBuilder.getInstance().getMessageLogin();
                break;

            case API_LOGOUT:
                byteArray = CommandBuilder.getInstance().getMessageLogout();
                break;

            case API_GET_LAST_CHANGE_TIMESTAMP:
                byteArray = CommandBuilder.getInstance().getMessageLastChangeTimestamp();
                break;

            case API_GET_CONTROLLER_VERSION:
                byteArray = CommandBuilder.getInstance().getMessageControllerVersion();
                break;

            case API_GET_ALL_FLOORS:
                byteArray = CommandBuilder.getInstance().getMessageFloorNumbers();
                break;

            case API_GET_ALL_NODES:
                byteArray = CommandBuilder.getInstance().getMessageNodeNumbers();
                break;

            case API_GET_ALL_ROOMS:
                byteArray = CommandBuilder.getInstance().getMessageRoomsNumbers();
                break;

            case API_GET_SCENARIO_NUMBERS:
                byteArray = CommandBuilder.getInstance().getMessageScenarioNumbers();
                break;

            case API_SET_SYSTEM_TIME:
                byteArray = CommandBuilder.getInstance().getMessageSetSystemTime();
                break;

            case API_GET_SCENARIOS_LOCATION:
                byteArray = CommandBuilder.getInstance().getMessageTotalScenariosLocation();
                break;

            case API_GET_IF_CONNECTED_AS_SUPER_USER:
                byteArray = CommandBuilder.getInstance().getIfConnectedAsSuperUser();
                break;

            case API_GET_SCENARIO_STATUS:
                byteArray = CommandBuilder.getInstance().getScenarioStatus();
                break;

            case API_GET_ALL_TIMER_SCENARIOS:
                byteArray = CommandBuilder.getInstance().getAllTimerScenarios();
                break;

            case API_GET_AC_NUMBER:

                // Called with no params, so this builds the plain 8-byte packet.
                byteArray = CommandBuilder.getInstance().getAcNumbers();
                break;

            default:
                break;

        }

        return byteArray;

    }

    /****
     * The following method is used to get a command message to send. this one is for setting key status.
     *
     * @param i_CommandId represents the command
     * @param i_NodeId represents the node id
     * @param i_KeyId represents the key id
     * @param i_KeyStatusData represents the key's status
     * @return byte array of packet
     */
    public byte[] getCommand(EAPICommand i_CommandId, int i_NodeId, int i_KeyId, KeyStatusData i_KeyStatusData) {

        byte[] byteArray = null;

        // The counter advances even when the command is not handled and null comes back.
        mMessageId++;

        // Only API_SET_KEY_STATUS is built here; anything else returns null.
        switch (i_CommandId) {

            case API_SET_KEY_STATUS:
                byteArray = CommandBuilder.getInstance().getMessageSetNodeKey(i_NodeId, i_KeyId, i_KeyStatusData);
                break;

            default:
                break;
        }

        return byteArray;

    }

    /****
     * The following method is used to get a command message to send. this one is for commands with
     * a single parameter ( id or timestamp )
     *
     * @param i_CommandId represents the command
     * @param i_Param represents the command parameter
     * @return byte array of packet
     */
    public byte[] getCommand(EAPICommand i_CommandId, int i_Param) {

        // A call with exactly one int lands here, not in the varargs overload. i_Param carries
        // whatever single value the command needs: a floor, room, node, scenario or category
        // number, or the id being acknowledged.
        mMessageId++;

        switch (i_CommandId) {

            case API_GET_SCENARIO_INFO:
                return CommandBuilder.getInstance().getMessageScenarioParameters(i_Param);

            case API_GET_CATEGORY_NAME:
                return CommandBuilder.getInstance().getMessageCategoryDetails(i_Param);

            case API_GET_ALL_SCENARIO_INFO:
                return CommandBuilder.getInstance().getAllScenarioParameters(i_Param);

            // The parameter is ignored; the clock is read when the packet is built.
            case API_SET_SYSTEM_TIME:
                return CommandBuilder.getInstance().getMessageSetSystemTime();

            case API_GET_TIMER_SCENARIO_EVENT_PARAMETER:
                return CommandBuilder.getInstance().getTimerEventScenarioParameters(i_Param);

            case API_GET_ROOM_NAME:
                return CommandBuilder.getInstance().getMessageRoomDetails(i_Param);

            case API_GET_FLOOR_NAME:
                return CommandBuilder.getInstance().getMessageFloorDetails(i_Param);

            case API_GET_CONTROLLER_VERSION:
                return CommandBuilder.getInstance().getMessageControllerVersion();

            case API_GET_LAST_CHANGE_TIMESTAMP:
                return CommandBuilder.getInstance().getMessageLastChangeTimestamp();

            case API_GET_NODE_PARAMETERS:
                return CommandBuilder.getInstance().getMessageNodeParameters(i_Param);

            case API_GET_ALL_KEYS_STATUS:
                return CommandBuilder.getInstance().getMessageNodeStatus(i_Param);

            // The ACK packet carries the caller's id, not the counter, but the counter has still
            // been advanced above.
            case API_ACK:
                return CommandBuilder.getInstance().getMessageAck(i_Param);

            case API_GET_ALL_FLOORS:
                return CommandBuilder.getInstance().getMessageFloorNumbers();

            case API_GET_ALL_ROOMS:
                return CommandBuilder.getInstance().getMessageRoomsNumbers();

            case API_LOGIN:
                return CommandBuilder.getInstance().getMessageLogin();

            case API_LOGOUT:
                return CommandBuilder.getInstance().getMessageLogout();

            case API_GET_AC_PARAMETERS:
                return CommandBuilder.getInstance().getAcParameters(i_Param);

            case API_GET_AC_STATUS:
                return CommandBuilder.getInstance().getAcStatus(i_Param);

            default:
                return null;

        }

    }


    /***
     * The following method is used to get a command message to send. this one is for setting two message parameters
     * which will required to set them.
     *
     * @param i_CommandId represents the command
     * @param cmdParams are the required params for setting them bytes.
     * @return byte array of packet
     */
    public byte[] getCommand(EAPICommand i_CommandId, int... cmdParams) {

        // Java overload rules pick getCommand(EAPICommand) for no ints and getCommand(EAPICommand,
        // int) for one int. This varargs version is reached only with two or more ints or an
        // explicit int[].
        mMessageId++;

        // Each case reads only the elements it needs. An array shorter than that throws
        // ArrayIndexOutOfBoundsException before any packet is built, but the message id has
        // already been advanced.
        switch (i_CommandId) {

            case API_GET_SCENARIO_INFO:
                return CommandBuilder.getInstance().getMessageScenarioParameters(cmdParams[0]);

            case API_GET_CATEGORY_NAME:
                return CommandBuilder.getInstance().getMessageCategoryDetails(cmdParams[0]);

            case API_GET_ALL_SCENARIO_INFO:
                return CommandBuilder.getInstance().getAllScenarioParameters(cmdParams[0]);

            case API_SET_SYSTEM_TIME:
                return CommandBuilder.getInstance().getMessageSetSystemTime();

            case API_GET_TIMER_SCENARIO_EVENT_PARAMETER:
                return CommandBuilder.getInstance().getTimerEventScenarioParameters(cmdParams[0]);

            case API_GET_ROOM_NAME:
                return CommandBuilder.getInstance().getMessageRoomDetails(cmdParams[0]);

            case API_GET_FLOOR_NAME:
                return CommandBuilder.getInstance().getMessageFloorDetails(cmdParams[0]);

            case API_GET_CONTROLLER_VERSION:
                return CommandBuilder.getInstance().getMessageControllerVersion();

            case API_GET_LAST_CHANGE_TIMESTAMP:
                return CommandBuilder.getInstance().getMessageLastChangeTimestamp();

            case API_GET_NODE_PARAMETERS:
                return CommandBuilder.getInstance().getMessageNodeParameters(cmdParams[0]);

            case API_GET_ALL_KEYS_STATUS:
                return CommandBuilder.getInstance().getMessageNodeStatus(cmdParams[0]);

            case API_GET_NODE_KEYS:
                // Needs two elements: node id, then key id.
                return CommandBuilder.getInstance().getMessageNodeKeyDetails(cmdParams[0], cmdParams[1]);

            case API_ACK:
                return CommandBuilder.getInstance().getMessageAck(cmdParams[0]);

            case API_GET_ALL_FLOORS:
                return CommandBuilder.getInstance().getMessageFloorNumbers();

            case API_GET_ALL_ROOMS:
                return CommandBuilder.getInstance().getMessageRoomsNumbers();

            case API_LOGIN:
                return CommandBuilder.getInstance().getMessageLogin();

            case API_LOGOUT:
                return CommandBuilder.getInstance().getMessageLogout();

            case API_SET_SCENARIO_STATE:
                return CommandBuilder.getInstance().getMessageSetScenarioState(cmdParams[0], cmdParams[1]);

            case API_GET_SETTINGS_STATUS_OF_SCENARIO:
                return CommandBuilder.getInstance().getChangeScenarioStatus(cmdParams[0], cmdParams[1]);

            case API_SET_TIMER_SCENARIO_EVENT_PARAMETER:
                // The whole array is forwarded, and each element becomes one payload byte in
                // order.
                return CommandBuilder.getInstance().setTimerEventScenarioParameters(cmdParams);

            case API_SET_AC_PARAMETERS:
                return CommandBuilder.getInstance().setAcParameters(cmdParams);

            case API_GET_AC_PARAMETERS:
                return CommandBuilder.getInstance().getAcParameters(cmdParams[0]);

            case API_GET_AC_STATUS:
                return CommandBuilder.getInstance().getAcStatus(cmdParams[0]);

            default:
                return null;

        }

    }


    /**
     * The following method is to get message as ACK message ( bool we received it )
     *
     * @param i_MessageId which represents the command to send
     * @return byte array packet
     */

    private byte[] getMessageAck(int i_MessageId) {

        // Nine bytes: header, command, length, id, a fixed 0x00, checksum.
        ByteBuffer byteBufferMessage = ByteBuffer.allocate(sizeof.BYTE * 9);
        // Set the header
        byteBufferMessage.put(mByteBufferHeader.array());
        byteBufferMessage.put(CMD_ACK);
        // The length covers id, the 0x00 byte and the checksum.
        byteBufferMessage.put((byte) (sizeof.BYTE + sizeof.BYTE + sizeof.BYTE));
        // Message ID
        byteBufferMessage.put((byte) i_MessageId);
        // This byte is counted in both the length byte and the 9-byte allocation, so removing it
        // means changing both.
        byteBufferMessage.put((byte) 0x00);
        // Calculate the check sum
        byteBufferMessage.put(CommandBuilder.hexStringToByteArray(Integer.toHexString(getCheckSum(byteBufferMessage))));
        return byteBufferMessage.array();

    }

    /**
     * The following method is to get message as log in information ( user name and password )
     *
     * @return byte array packet
     */
    private byte[] getMessageLogin() {

        // Credentials come from the current connection at the moment the packet is built, not when
        // the command is queued.
        ConnectionEntity loConnectionEntity = AppControlPro.getApp().getCurrentConnection();

        // lbSize is a signed byte that counts the bytes after the length byte: id, user length,
        // password length and checksum, plus two bytes per character. User name and password
        // together must stay within 61 characters (4 + 2×61 = 126). Beyond that the cast wraps
        // negative and allocate throws IllegalArgumentException.
        byte lbSize = (byte) (
                (loConnectionEntity.getUserName().length() * 2) +
                        (loConnectionEntity.getPassword().length() * 2) +
                        sizeof.BYTE +
                        sizeof.BYTE +
                        sizeof.BYTE +
                        sizeof.BYTE);

        // The extra 6 bytes are the header, command and length bytes, which lbSize does not count.
        ByteBuffer byteBufferMessage = ByteBuffer.allocate(lbSize + sizeof.BYTE * 6);
        // Set the header
        byteBufferMessage.put(mByteBufferHeader.array());
        byteBufferMessage.put(CMD_LOGIN);
        byteBufferMessage.put(lbSize);
        // Message ID
        byteBufferMessage.put(mMessageId);
        // User name length x 2
        byteBufferMessage.put((byte) (loConnectionEntity.getUserName().length() * 2));
        // Fill the user name
        byteBufferMessage.put(stringToDoubleByte(loConnectionEntity.getUserName()).array());
        // Password name length x 2
        byteBufferMessage.put((byte) (loConnectionEntity.getPassword().length() * 2));
        // Fill the password
        byteBufferMessage.put(stringToDoubleByte(loConnectionEntity.getPassword()).array());
        // Now we should count check sum
        byteBufferMessage.put(CommandBuilder.hexStringToByteArray(Integer.toHexString(getCheckSum(byteBufferMessage))));

        return byteBufferMessage.array();

    }

    /**
     * The following method is to get a single double byte from string use to get the user name or
     * password
     *
     * @param i_String which represents the user name or the password
     * @return ByteBuffer for password or user name
     */
    private ByteBuffer stringToDoubleByte(String i_String) {

        // Exactly two bytes per char; an empty string gives a zero-length buffer and a zero length
        // prefix.
        ByteBuffer byteBufferName = ByteBuffer.allocate(sizeof.BYTE * i_String.length() * 2);

        // Loop on string
        for (int i = 0; i < i_String.length(); i++) {

            char lc_CurrentChar = i_String.charAt(i);

            // Each char is sent as two bytes, low byte first. For example U+0416 becomes 0x16 then
            // 0x04, and a plain ASCII letter becomes its code followed by 0x00.
            byteBufferName.put((byte) (lc_CurrentChar & 0xFF));
            // The mask comes before the shift so the high byte is in 0..255 before the cast.
            byteBufferName.put((byte) ((lc_CurrentChar & 0xFF00) >> 8));

        }

        // Position is left at the end. Callers use array(), which ignores the position.
        return byteBufferName;

    }

    /**
     * The following method count the check sum
     *
     * @param io_ByteBuffer the byte buffer which will get the check sum
     * @return Integer the count check sum
     */
    private int getCheckSum(ByteBuffer io_ByteBuffer) {

        int li_Sum = 0;

        // The loop sums over capacity(), not position(), so unwritten slots count as zero. The
        // result is right only because the checksum slot is the last slot and still empty when
        // this runs. The absolute get(i) leaves the position alone, so the caller's next put still
        // lands in that slot.
        for (int i = 0; i < io_ByteBuffer.capacity(); i++) {

            li_Sum = li_Sum + io_ByteBuffer.get(i);

        }

        // Buffer bytes are signed, so bytes above 0x7F add as negative values and the sum can be
        // negative; floorMod keeps the result in 0..255, the sum's low byte, so it goes out as one
        // byte. Example: the header bytes add up to 86+84+80+62 = 312. A logout with length byte 2
        // and message id 5 adds 2+2+5, giving 321, and 321 mod 256 = 65 goes out as 0x41.
        li_Sum = Math.floorMod(li_Sum, 256);

        return li_Sum;

    }

    /***
     * The following method is used to get message as logout
     *
     * @return byte array as packet
     */
    private byte[] getMessageLogout() {

        // Eight bytes: header, command, length, id, checksum, with no payload. The other
        // no-parameter builders share this layout.
        ByteBuffer byteBufferMessage = ByteBuffer.allocate(8);
        // Set the header
        byteBufferMessage.put(mByteBufferHeader.array());
        byteBufferMessage.put(CMD_LOGOUT);
        byteBufferMessage.put((byte) (sizeof.BYTE + sizeof.BYTE));
        // Message ID
        byteBufferMessage.put(mMessageId);
        // Count check sum
        byteBufferMessage.put(CommandBuilder.hexStringToByteArray(Integer.toHexString(getCheckSum(byteBufferMessage))));

        return byteBufferMessage.array();

    }

    /***
     * THe following method is use to get last change timestamp
     *
     * @return byte array as packet
     */
    private byte[] getMessageLastChangeTimestamp() {

        ByteBuffer byteBufferMessage = ByteBuffer.allocate(8);
        // Set the header
        byteBufferMessage.put(mByteBufferHeader.array());
        byteBufferMessage.put(CMD_GET_LAST_CHANGE_TIMESTAMP);
        byteBufferMessage.put((byte) (sizeof.BYTE + sizeof.BYTE));
        // Message ID
        byteBufferMessage.put(mMessageId);
        // Count check sum
        byteBufferMessage.put(CommandBuilder.hexStringToByteArray(Integer.toHexString(getCheckSum(byteBufferMessage))));

        return byteBufferMessage.array();

    }

    /****
     * The following method is use to get controller version ( panel )
     *
     * @return byte array as packet
     */
    private byte[] getMessageControllerVersion() {

        ByteBuffer byteBufferMessage = ByteBuffer.allocate(8);
        // Set the header
        byteBufferMessage.put(mByteBufferHeader.array());
        byteBufferMessage.put(CMD_GET_CONTROLLER_VERSION);
        byteBufferMessage.put((byte) (sizeof.BYTE + sizeof.BYTE));
        // Message ID
        byteBufferMessage.put(mMessageId);
        // Count check sum
        byteBufferMessage.put(CommandBuilder.hexStringToByteArray(Integer.toHexString(getCheckSum(byteBufferMessage))));

        return byteBufferMessage.array();

    }

    /***
     * The following method is use to get message to set system time
     *
     * @return byte array as packet
     */
    private byte[] getMessageSetSystemTime() {

        // One reading of the clock, so all fields are of the same moment.
        Calendar calendar = Calendar.getInstance();
        // The year is split into two bytes. A four-digit year abcd goes out as century ab and
        // short year cd.
        int iYear = calendar.get(Calendar.YEAR);

        // iYear / 100 is already integer division, so Math.floor changes nothing for a positive
        // year.
        int iCentury = (int) Math.floor(iYear / 100);
        int iYearShort = iYear - iCentury * 100;
        int iMonth = calendar.get(Calendar.MONTH) + 1; // Calendar months start at 0, the packet expects 1..12
        int iDate = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar gives 1 for Sunday through 7 for Saturday, and that value is sent unchanged.
        int iDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // HOUR_OF_DAY is the 24-hour value, 0 to 23.
        int iHour = calendar.get(Calendar.HOUR_OF_DAY);
        int iMinutes = calendar.get(Calendar.MINUTE);
        int iSeconds = calendar.get(Calendar.SECOND);

        // Sixteen bytes: 6 fixed bytes plus 10 counted by the length byte.
        ByteBuffer byteBufferMessage = ByteBuffer.allocate(sizeof.BYTE * 4 + sizeof.BYTE * 12);
        // Set the header
        byteBufferMessage.put(mByteBufferHeader.array());
        byteBufferMessage.put(CMD_SET_SYSTEM_TIME);
        // Ten bytes follow: id, eight time fields, checksum.
        byteBufferMessage.put((byte) (sizeof.BYTE + sizeof.BYTE + sizeof.BYTE * 8));
        // Message ID
        byteBufferMessage.put(mMessageId);
        // Century
        byteBufferMessage.put((byte) iCentury);
        // Short year
        byteBufferMessage.put((byte) iYearShort);
        // Month
        byteBufferMessage.put((byte) iMonth);
        // Date
        byteBufferMessage.put((byte) iDate);
        // Day of the week
        byteBufferMessage.put((byte) iDayOfWeek);
        // Hour
        byteBufferMessage.put((byte) iHour);
        // Minutes
        byteBufferMessage.put((byte) iMinutes);
        // Seconds
        byteBufferMessage.put((byte) iSeconds);
        // Count check sum
        byteBufferMessage.put(CommandBuilder.hexStringToByteArray(Integer.toHexString(getCheckSum(byteBufferMessage))));

        return byteBufferMessage.array();

    }

    /**
     * The following method is use to get message get floor numbers
     *
     * @return byte array of packet
     */
    private byte[] getMessageFloorNumbers() {

        ByteBuffer byteBufferMessage = ByteBuffer.allocate(8);
        // Set the header
        byteBufferMessage.put(mByteBufferHeader.array());
        byteBufferMessage.put(CMD_GET_FLOOR_NUMBERS);
        byteBufferMessage.put((byte) (sizeof.BYTE + sizeof.BYTE));
        // Message ID
        byteBufferMessage.put(mMessageId);
        // Count check sum
        byteBufferMessage.put(CommandBuilder.hexStringToByteArray(Integer.toHexString(getCheckSum(byteBufferMessage))));

        return byteBufferMessage.array();

    }

    /***
     * The following method is use to create a message that request details of specific floor.
     *
     * @param i_FloorNumber which represents the floor we want more details about
     * @return byte array as packet
     */
    private byte[] getMessageFloorDetails(int i_FloorNumber) {

        // Nine bytes with one payload byte. The cast keeps only the low 8 bits, so 300 would go
        // out as 44.
        ByteBuffer byteBufferMessage = ByteBuffer.allocate(9);
        // Set the header
        byteBufferMessage.put(mByteBufferHeader.array());
        byteBufferMessage.put(CMD_GET_FLOOR_PARAMETERS);
        byteBufferMessage.put((byte) (sizeof.BYTE + sizeof.BYTE + sizeof.BYTE));
        // Message ID
        byteBufferMessage.put(mMessageId);
        // Floor number
        byteBufferMessage.put((byte) i_FloorNumber);
        // Count check sum
        byteBufferMessage.put(CommandBuilder.hexStringToByteArray(Integer.toHexString(getCheckSum(byteBufferMessage))));

        return byteBufferMessage.array();

    }

    /**
     * The following method is used to get list of numbers of existing rooms
     *
     * @return byte array of packet
     */
    private byte[] getMessageRoomsNumbers() {

        ByteBuffer byteBufferMessage = ByteBuffer.allocate(8);
        // Set the header
        byteBufferMessage.put(mByteBufferHeader.array());
        byteBufferMessage.put(CMD_GET_ROOM_NUMBERS);
        byteBufferMessage.put((byte) (sizeof.BYTE + sizeof.BYTE));
        // Message ID
        byteBufferMessage.put(mMessageId);
        // Count check sum
        byteBufferMessage.put(CommandBuilder.hexStringToByteArray(Integer.toHexString(getCheckSum(byteBufferMessage))));

        return byteBufferMessage.array();

    }

    /***
     * The following method is used to get parameters of the room we want to get information
     *
     * @param i_RoomNumber which represents the room
     * @return byte array as packet
     */
    private byte[] getMessageRoomDetails(int i_RoomNumber) {

        ByteBuffer byteBufferMessage = ByteBuffer.allocate(9);
        // Set the header
        byteBufferMessage.put(mByteBufferHeader.array());
        byteBufferMessage.put(CMD_GET_ROOM_PARAMETERS);
        byteBufferMessage.put((byte) (sizeof.BYTE + sizeof.BYTE + sizeof.BYTE));
        // Message ID
        byteBufferMessage.put(mMessageId);
        // Room number
        byteBufferMessage.put((byte) i_RoomNumber);
        // Count check sum
        byteBufferMessage.put(CommandBuilder.hexStringToByteArray(Integer.toHexString(getCheckSum(byteBufferMessage))));

        return byteBufferMessage.array();

    }

    /***
     * The following method is used to get list of all nodes indexes
     *
     * @return byte array as packet
     */
    private byte[] getMessageNodeNumbers() {

        ByteBuffer byteBufferMessage = ByteBuffer.allocate(8);
        // Set the header
        byteBufferMessage.put(mByteBufferHeader.array());
        byteBufferMessage.put(CMD_GET_NODE_NUMBERS);
        byteBufferMessage.put((byte) (sizeof.BYTE + sizeof.BYTE));
        // Message ID
        byteBufferMessage.put(mMessageId);
        // Count check sum
        byteBufferMessage.put(CommandBuilder.hexStringToByteArray(Integer.toHexString(getCheckSum(byteBufferMessage))));
        return byteBufferMessage.array();

    }

    /**
     * The following method is used to get parameters of the node we want to get information.
     *
     * @param i_NodeId which represents the node
     * @return byte array as packet
     */
    private byte[] getMessageNodeParameters(int i_NodeId) {

        ByteBuffer byteBufferMessage = ByteBuffer.allocate(9);
        // Set the header
        byteBufferMessage.put(mByteBufferHeader.array());
        byteBufferMessage.put(CMD_GET_NODE_PARAMETERS);
        byteBufferMessage.put((byte) (sizeof.BYTE + sizeof.BYTE + sizeof.BYTE));
        // Message ID
        byteBufferMessage.put(mMessageId);
        // Node number
        byteBufferMessage.put((byte) i_NodeId);
        // Count check sum
        byteBufferMessage.put(CommandBuilder.hexStringToByteArray(Integer.toHexString(getCheckSum(byteBufferMessage))));

        return byteBufferMessage.array();

    }

    //region Control Methods


    /***
     * The following method is used to get key parameters of the node we want to get information.
     *
     * @param i_NodeId int - the node id that holds the key
     * @param i_KeyId int - the key id
     * @return byte array as packet
     */
    private byte[] getMessageNodeKeyDetails(int i_NodeId, int i_KeyId) {

        // Ten bytes: the payload is node id then key id, one byte each.
        ByteBuffer byteBufferMessage = ByteBuffer.allocate(10);
        // Set the header
        byteBufferMessage.put(mByteBufferHeader.array());
        byteBufferMessage.put(CMD_GET_KEY_PARAMETERS);
        byteBufferMessage.put((byte) (sizeof.BYTE + sizeof.BYTE + sizeof.BYTE + sizeof.BYTE));
        // Message ID
        byteBufferMessage.put(mMessageId);
        // Node number
        byteBufferMessage.put((byte) i_NodeId);
        // Key id
        byteBufferMessage.put((byte) i_KeyId);
        // Count check sum
        byteBufferMessage.put(CommandBuilder.hexStringToByteArray(Integer.toHexString(getCheckSum(byteBufferMessage))));

        return byteBufferMessage.array();

    }

    /***
     * The following method is used to get list of indexes of all existing scenarios.
     *
     * @return byte array as packet
     */
    private byte[] getMessageScenarioNumbers() {

        ByteBuffer byteBufferMessage = ByteBuffer.allocate(8);
        // Set the header
        byteBufferMessage.put(mByteBufferHeader.array());
        byteBufferMessage.put(CMD_GET_SCENARIO_NUMBERS);
        byteBufferMessage.put((byte) (sizeof.BYTE + sizeof.BYTE));
        // Message ID
        byteBufferMessage.put(mMessageId);
        // Count check sum
        byteBufferMessage.put(CommandBuilder.hexStringToByteArray(Integer.toHexString(getCheckSum(byteBufferMessage))));

        return byteBufferMessage.array();

    }

    /***
     * The following method is used to get parameters of the scenario we want to get information.
     *
     * @param i_ScenarioNumber which represents the scenario number
     * @return byte array as packet
     */
    private byte[] getMessageScenarioParameters(int i_ScenarioNumber) {

        ByteBuffer byteBufferMessage = ByteBuffer.allocate(9);
        // Set the header
        byteBufferMessage.put(mByteBufferHeader.array());
        byteBufferMessage.put(CMD_GET_SCENARIO_PARAMETERS);
        byteBufferMessage.put((byte) (sizeof.BYTE + sizeof.BYTE + sizeof.BYTE));
        // Message ID
        byteBufferMessage.put(mMessageId);
        // Scenario Number
        byteBufferMessage.put((byte) i_ScenarioNumber);
        // Count check sum
        byteBufferMessage.put(CommandBuilder.hexStringToByteArray(Integer.toHexString(getCheckSum(byteBufferMessage))));

        return byteBufferMessage.array();

    }

    /***
     * The following method is use to get category details
     *
     * @param i_CategoryNumber is the category id
     * @return byte array of packet
     */
    private byte[] getMessageCategoryDetails(int i_CategoryNumber) {

        ByteBuffer byteBufferMessage = ByteBuffer.allocate(9);
        // Set the header
        byteBufferMessage.put(mByteBufferHeader.array());
        byteBufferMessage.put(CMD_GET_CATEGORY_DETAILS);
        byteBufferMessage.put((byte) (sizeof.BYTE + sizeof.BYTE + sizeof.BYTE));
        // Message ID
        byteBufferMessage.put(mMessageId);
        // Category Number
        byteBufferMessage.put((byte) i_CategoryNumber);
        // Count check sum
        byteBufferMessage.put(CommandBuilder.hexStringToByteArray(Integer.toHexString(getCheckSum(byteBufferMessage))));

        return byteBufferMessage.array();

    }

    /***
     * The following method is used to get current status of all keys of a node
     *
     * @param i_NodeId is the node whose keys we want the status of
     * @return byte array as packet
     */
    private byte[] getMessageNodeStatus(int i_NodeId) {

        ByteBuffer byteBufferMessage = ByteBuffer.allocate(9);
        // Set the header
        byteBufferMessage.put(mByteBufferHeader.array());
        byteBufferMessage.put(CMD_GET_ALL_KEY_STATUS);
        // The node id shares the one-byte payload slot with the other 9-byte requests.
        byteBufferMessage.put((byte) (sizeof.BYTE + sizeof.BYTE + sizeof.BYTE));
        // Message ID
        byteBufferMessage.put(mMessageId);
        // Node number
        byteBufferMessage.put((byte) i_NodeId);
        // Count check sum
        byteBufferMessage.put(CommandBuilder.hexStringToByteArray(Integer.toHexString(getCheckSum(byteBufferMessage))));

        return byteBufferMessage.array();

    }

    /***
     * The following method is the message that should be sent to server to set key status
     *
     * @param i_NodeId is the node id that holds the required key
     * @param i_KeyId is the key id
     * @param i_KeyStatusData is the required key info ( on / off / Timer / Ratio )
     * @return byte array as packet
     */
    private byte[] getMessageSetNodeKey(int i_NodeId, int i_KeyId, KeyStatusData i_KeyStatusData) {

        // Fourteen bytes: 6 fixed bytes plus 8 counted ones, namely id, node, key, state, ratio,
        // timer high, timer low and checksum.
        ByteBuffer byteBufferMessage = ByteBuffer.allocate(
                (sizeof.BYTE * 5) +
                        (sizeof.BYTE * 9)
        );

        // Set the header
        byteBufferMessage.put(mByteBufferHeader.array());

        byteBufferMessage.put(CMD_SET_KEY_STATUS);
        byteBufferMessage.put((byte) (sizeof.BYTE +
                sizeof.BYTE +
                sizeof.BYTE +
                sizeof.BYTE * 5));

        // Message ID
        byteBufferMessage.put(mMessageId);
        // Node ID
        byteBufferMessage.put((byte) i_NodeId);
        // Key Id
        byteBufferMessage.put((byte) i_KeyId);

        // Exactly one state byte is written on either branch, which keeps the fixed length of 8
        // valid.
        if (i_KeyStatusData.isStatusOn()) {

            byteBufferMessage.put((byte) 0x4F);

        } else {

            byteBufferMessage.put((byte) 0x46);

        }

        // Set the Ratio
        byteBufferMessage.put((byte) i_KeyStatusData.getRatio());

        // Set the Timer Hi
        byteBufferMessage.put((byte) i_KeyStatusData.getTimerHi());

        // Set the Timer Lo
        byteBufferMessage.put((byte) i_KeyStatusData.getTimerLo());

        // Count check sum
        byteBufferMessage.put(CommandBuilder.hexStringToByteArray(Integer.toHexString(getCheckSum(byteBufferMessage))));

        return byteBufferMessage.array();

    }

    /***
     * The following method is the message that should be sent to server to set scenario state
     *
     * @param i_ScenarioNumber is the scenario id we want to change
     * @param i_ScenarioStatus is the scenario status ( On / Off / Toggle )
     * @return byte array as packet
     */
    private byte[] getMessageSetScenarioState(int i_ScenarioNumber, int i_ScenarioStatus) {

        // Ten bytes: the payload is scenario number then status.
        ByteBuffer byteBufferMessage = ByteBuffer.allocate(
                (sizeof.BYTE * 5) +
                        (sizeof.BYTE * 5)
        );

        // Set the header
        byteBufferMessage.put(mByteBufferHeader.array());

        byteBufferMessage.put(CMD_SET_SCENARIO_STATUS);
        byteBufferMessage.put((byte) (sizeof.BYTE +
                sizeof.BYTE +
                sizeof.BYTE * 2));

        // Message ID
        byteBufferMessage.put(mMessageId);
        // Scenario Number
        byteBufferMessage.put((byte) i_ScenarioNumber);
        // Scenario Status
        byteBufferMessage.put((byte) i_ScenarioStatus);

        // Count check sum
        byteBufferMessage.put(CommandBuilder.hexStringToByteArray(Integer.toHexString(getCheckSum(byteBufferMessage))));

        return byteBufferMessage.array();

    }

    //endregion

    //region Advanced Control Methods

    /***
     * The following method is used to get the location of all scenarios
     *
     * @return byte array as packet
     */
    private byte[] getMessageTotalScenariosLocation() {

        ByteBuffer byteBufferMessage = ByteBuffer.allocate(8);

        // Set the header
        byteBufferMessage.put(mByteBufferHeader.array());

        byteBufferMessage.put(CMD_GET_SCENARIOS_LOCATION);
        byteBufferMessage.put((byte) (sizeof.BYTE + sizeof.BYTE));

        // Message ID
        byteBufferMessage.put(mMessageId);

        // Count check sum
        byteBufferMessage.put(CommandBuilder.hexStringToByteArray(Integer.toHexString(getCheckSum(byteBufferMessage))));

        return byteBufferMessage.array();

    }

    /***
     * The following method is a command message to check if logged as a super user
     *
     * @return byte array as packet
     */
    private byte[] getIfConnectedAsSuperUser() {

        ByteBuffer byteBufferMessage = ByteBuffer.allocate(8);

        // Set the header
        byteBufferMessage.put(mByteBufferHeader.array());

        byteBufferMessage.put(CMD_GET_IF_CONNECTED_AS_SUPER_USER_);
        byteBufferMessage.put((byte) (sizeof.BYTE + sizeof.BYTE));

        // Message ID
        byteBufferMessage.put(mMessageId);

        // Count check sum
        byteBufferMessage.put(CommandBuilder.hexStringToByteArray(Integer.toHexString(getCheckSum(byteBufferMessage))));

        return byteBufferMessage.array();

    }

    /****
     * The following method is a command message to get scenario details for required scenario
     *
     * @param i_ScenarioNumber represents the scenario number
     * @return byte array as packet
     */
    private byte[] getAllScenarioParameters(int i_ScenarioNumber) {

        ByteBuffer byteBufferMessage = ByteBuffer.allocate(9);

        // Set the header
        byteBufferMessage.put(mByteBufferHeader.array());

        byteBufferMessage.put(CMD_GET_ALL_SCENARIO_PARAMETERS);
        byteBufferMessage.put((byte) (sizeof.BYTE + sizeof.BYTE + sizeof.BYTE));

        // Message ID
        byteBufferMessage.put(mMessageId);

        // Scenario Number
        byteBufferMessage.put((byte) i_ScenarioNumber);

        // Count check sum
        byteBufferMessage.put(CommandBuilder.hexStringToByteArray(Integer.toHexString(getCheckSum(byteBufferMessage))));

        return byteBufferMessage.array();

    }

    /***
     * The following method is a command message to get status of all scenarios
     *
     * @return byte array as packet
     */
    private byte[] getScenarioStatus() {

        ByteBuffer byteBufferMessage = ByteBuffer.allocate(8);

        // Set the header
        byteBufferMessage.put(mByteBufferHeader.array());

        byteBufferMessage.put(CMD_GET_SCENARIOS_STATUS);
        byteBufferMessage.put((byte) (sizeof.BYTE + sizeof.BYTE));

        // Message ID
        byteBufferMessage.put(mMessageId);

        // Count check sum
        byteBufferMessage.put(CommandBuilder.hexStringToByteArray(Integer.toHexString(getCheckSum(byteBufferMessage))));

        return byteBufferMessage.array();

    }

    /***
     * The following method is a command message to change status of scenarios
     *
     * @param i_ScenarioNumber represents the scenario number
     * @param i_Status represents the status we want to set
     * @return byte array as packet
     */
    private byte[] getChangeScenarioStatus(int i_ScenarioNumber, int i_Status) {

        // For the same arguments this produces exactly the same bytes as
        // getMessageSetScenarioState.
        ByteBuffer byteBufferMessage = ByteBuffer.allocate(10);

        // Set the header
        byteBufferMessage.put(mByteBufferHeader.array());

        byteBufferMessage.put(CMD_SET_SCENARIO_STATUS);
        byteBufferMessage.put((byte) (sizeof.BYTE + sizeof.BYTE + sizeof.BYTE + sizeof.BYTE));

        // Message ID
        byteBufferMessage.put(mMessageId);

        // Scenario Number
        byteBufferMessage.put((byte) i_ScenarioNumber);

        // Status
        byteBufferMessage.put((byte) i_Status);

        // Count check sum
        byteBufferMessage.put(CommandBuilder.hexStringToByteArray(Integer.toHexString(getCheckSum(byteBufferMessage))));

        return byteBufferMessage.array();

    }

    /**
     * The following method is a command message to get all time scenarios
     *
     * @return byte array as packet
     */
    private byte[] getAllTimerScenarios() {

        ByteBuffer byteBufferMessage = ByteBuffer.allocate(8);

        // Set the header
        byteBufferMessage.put(mByteBufferHeader.array());

        byteBufferMessage.put(CMD_GET_ALL_TIMER_SCENARIOS);
        byteBufferMessage.put((byte) (sizeof.BYTE + sizeof.BYTE));

        // Message ID
        byteBufferMessage.put(mMessageId);

        // Count check sum
        byteBufferMessage.put(CommandBuilder.hexStringToByteArray(Integer.toHexString(getCheckSum(byteBufferMessage))));

        return byteBufferMessage.array();

    }

    /***
     * The following method is a command message to get time event scenario details of the scenario we need information about it
     *
     * @param i_ScenarioNumber represents the scenario number
     * @return byte array as packet
     */
    private byte[] getTimerEventScenarioParameters(int i_ScenarioNumber) {

        ByteBuffer byteBufferMessage = ByteBuffer.allocate(9);

        // Set the header
        byteBufferMessage.put(mByteBufferHeader.array());

        byteBufferMessage.put(CMD_GET_TIMER_EVENT_SCENARIO_PARAMETERS);
        byteBufferMessage.put((byte) (sizeof.BYTE + sizeof.BYTE + sizeof.BYTE));

        // Message ID
        byteBufferMessage.put(mMessageId);

        // Scenario number
        byteBufferMessage.put((byte) i_ScenarioNumber);

        // Count check sum
        byteBufferMessage.put(CommandBuilder.hexStringToByteArray(Integer.toHexString(getCheckSum(byteBufferMessage))));

        return byteBufferMessage.array();

    }

    /***
     * The following method is a command message to set time event scenario parameters
     *
     * @param i_ScenarioParams represents the scenario params
     * @return byte array as packet
     */
    private byte[] setTimerEventScenarioParameters(int... i_ScenarioParams) {

        // Sized for every param: 4 header bytes, command, length, id and checksum make the 8, plus
        // one byte per element.
        ByteBuffer byteBufferMessage = ByteBuffer.allocate(8 + i_ScenarioParams.length);

        // Set the header
        byteBufferMessage.put(mByteBufferHeader.array());
        byteBufferMessage.put(CMD_SET_TIMER_EVENT_SCENARIO_PARAMETERS);

        // The length byte comes from Utils.getHexFromDecimal applied to 2 + param count, not from
        // the plain sum the fixed-size builders use.
        byteBufferMessage.put((byte) Utils.getHexFromDecimal(sizeof.BYTE + sizeof.BYTE + i_ScenarioParams.length));

        // Message ID
        byteBufferMessage.put(mMessageId);

        // Fill all the required params
        for (int i = 0; i < i_ScenarioParams.length; i++) {

            // Each int is cast to one byte, so only its low 8 bits are sent.
            byteBufferMessage.put((byte) i_ScenarioParams[i]);

        }

        // Count check sum
        byteBufferMessage.put(CommandBuilder.hexStringToByteArray(Integer.toHexString(getCheckSum(byteBufferMessage))));

        return byteBufferMessage.array();

    }

    //endregion

    //region Air Condition

    /****
     * The following method is used to get Air Condition number
     *
     * @param i_Params Params are the required params
     * @return byte array as packet
     */
    private byte[] getAcNumbers(int... i_Params) {

        // Capacity grows with the params, but no param bytes are written here.
        ByteBuffer byteBufferMessage = ByteBuffer.allocate(8 + i_Params.length);

        // Set the header
        byteBufferMessage.put(mByteBufferHeader.array());
        byteBufferMessage.put(CMD_GET_AC_NUMBER);
        byteBufferMessage.put((byte) Utils.getHexFromDecimal(sizeof.BYTE + sizeof.BYTE + i_Params.length));

        // Message ID
        byteBufferMessage.put(mMessageId);

        // Count check sum
        byteBufferMessage.put(CommandBuilder.hexStringToByteArray(Integer.toHexString(getCheckSum(byteBufferMessage))));

        return byteBufferMessage.array();

    }

    /****
     * The following method is used to get Air Condition parameters
     *
     * @param i_Params Params are the required params
     * @return byte array of packet
     */
    private byte[] getAcParameters(int... i_Params) {

        // Reached with a single element, which gives 9 bytes; only the first element is ever
        // written.
        ByteBuffer byteBufferMessage = ByteBuffer.allocate(8 + i_Params.length);

        // Set the header
        byteBufferMessage.put(mByteBufferHeader.array());
        byteBufferMessage.put(CMD_GET_AC_PARAMETERS);
        byteBufferMessage.put((byte) Utils.getHexFromDecimal(sizeof.BYTE + sizeof.BYTE + i_Params.length));

        // Message ID
        byteBufferMessage.put(mMessageId);

        // Air Condition id
        byteBufferMessage.put((byte) i_Params[0]);

        // Count check sum
        byteBufferMessage.put(CommandBuilder.hexStringToByteArray(Integer.toHexString(getCheckSum(byteBufferMessage))));

        return byteBufferMessage.array();

    }

    /****
     * The following method is used to set Air Condition parameters
     *
     * @param i_Params Params are the required params
     * @return byte array as packet
     */
    private byte[] setAcParameters(int... i_Params) {

        // Each element becomes one payload byte in the order given.
        ByteBuffer byteBufferMessage = ByteBuffer.allocate(8 + i_Params.length);

        // Set the header
        byteBufferMessage.put(mByteBufferHeader.array());
        byteBufferMessage.put(CMD_SET_AC_PARAMETERS);
        byteBufferMessage.put((byte) Utils.getHexFromDecimal(sizeof.BYTE + sizeof.BYTE + i_Params.length));

        // Message ID
        byteBufferMessage.put(mMessageId);

        // Fill params
        for (int i = 0; i < i_Params.length; i++) {

            byteBufferMessage.put((byte) i_Params[i]);

        }

        // Count check sum
        byteBufferMessage.put(CommandBuilder.hexStringToByteArray(Integer.toHexString(getCheckSum(byteBufferMessage))));

        return byteBufferMessage.array();

    }

    /****
     * The following method is used to get Air Condition status
     *
     * @param i_Params Params are the required params
     * @return byte array as packet
     */
    private byte[] getAcStatus(int... i_Params) {

        // Like getAcParameters, only the first element is written.
        ByteBuffer byteBufferMessage = ByteBuffer.allocate(8 + i_Params.length);

        // Set the header
        byteBufferMessage.put(mByteBufferHeader.array());
        byteBufferMessage.put(CMD_GET_AC_STATUS);
        byteBufferMessage.put((byte) Utils.getHexFromDecimal(sizeof.BYTE + sizeof.BYTE + i_Params.length));

        // Message ID
        byteBufferMessage.put(mMessageId);

        byteBufferMessage.put((byte) i_Params[0]);

        // Count check sum
        byteBufferMessage.put(CommandBuilder.hexStringToByteArray(Integer.toHexString(getCheckSum(byteBufferMessage))));

        return byteBufferMessage.array();

    }

    /****
     * The following method is used to set Air Condition status
     *
     * @param i_Params Params are the required params
     * @return byte array as packet
     */
    private byte[] setAcStatus(int... i_Params) {

        ByteBuffer byteBufferMessage = ByteBuffer.allocate(8 + i_Params.length);

        // Set the header
        byteBufferMessage.put(mByteBufferHeader.array());
        byteBufferMessage.put(CMD_GET_AC_STATUS);
        byteBufferMessage.put((byte) Utils.getHexFromDecimal(i_Params.length + sizeof.BYTE + sizeof.BYTE));

        // Message ID
        byteBufferMessage.put(mMessageId);

        byteBufferMessage.put((byte) i_Params[0]);

        byteBufferMessage.put((byte) i_Params[1]);
        byteBufferMessage.put((byte) i_Params[2]);
        byteBufferMessage.put((byte) i_Params[3]);

        // Count check sum
        byteBufferMessage.put(CommandBuilder.hexStringToByteArray(Integer.toHexString(getCheckSum(byteBufferMessage))));

        return byteBufferMessage.array();

    }

    //endregion

    /***
     * Static Methods
     *
     * @param s Byte string as hex
     * @return decimal byte array
     */
    public static byte[] hexStringToByteArray(String s) {

        // A one-digit hex string is padded to two digits so the result is one byte: a checksum of
        // 10 gives "a", then "0a", then 0x0A. Without the padding, len / 2 would be 0 and the loop
        // would read charAt(1) past the end.
        if (s.length() == 1) {

            s = "0" + s;

        }

        int len = s.length();
        // Two hex digits make each output byte.
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            // The first digit is the high nibble. For example, "a5" gives (10 << 4) + 5 = 165,
            // which is 0xA5 as a signed byte.
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i + 1), 16));

        }

        return data;

    }

}
