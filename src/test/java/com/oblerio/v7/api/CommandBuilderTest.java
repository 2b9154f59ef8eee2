/*
 * Builds packets through APICommand, and for one-parameter commands also through
 * CommandBuilder.getCommand. Each packet is compared with the frame that check makes from the
 * command code, the payload and the builder's current message id. Since check reads that id when
 * it runs, each packet must be built just before its check, with no other build in between.
 */
package com.oblerio.v7.api;

import com.oblerio.v7.classes.KeyStatusData;
import com.oblerio.v7.queue.APICommand;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/**
 * The packets CommandBuilder builds, byte by byte as shared/protocol.md frames them: 'V' 'T' 'P' '>',
 * command, length (bytes after it), message id, payload, checksum (sum of the earlier bytes as
 * signed bytes, % 256). Built as the app builds them, through APICommand. The no-parameter form logs
 * through Android, so ResponseParserTest checks it.
 */
public class CommandBuilderTest {

    @Test
    public void oneParameterPacketsCarryTheirCommandAndParameter() {
        // Each pair is a command and the code byte its frame must carry.
        Object[][] commands = {{EAPICommand.API_GET_CATEGORY_NAME, 0x46}, {EAPICommand.API_GET_FLOOR_NAME, 0x10},
                {EAPICommand.API_GET_ROOM_NAME, 0x15}, {EAPICommand.API_GET_NODE_PARAMETERS, 0x1F},
                {EAPICommand.API_GET_ALL_KEYS_STATUS, 0x34}, {EAPICommand.API_GET_SCENARIO_INFO, 0x3D},
                {EAPICommand.API_GET_ALL_SCENARIO_INFO, 0x47}, {EAPICommand.API_GET_TIMER_SCENARIO_EVENT_PARAMETER, 0x44},
                {EAPICommand.API_GET_AC_PARAMETERS, 0x51}, {EAPICommand.API_GET_AC_STATUS, 0x53}};
        for (Object[] command : commands) {
            EAPICommand name = (EAPICommand) command[0];
            // The packet is built as the argument, before check reads the id, so both see the same
            // id. The value 200 also checks a number above 127, which the frame holds as the byte
            // -56.
            check(new APICommand(name, 7).getByteBuffer(), (Integer) command[1], 7);
            check(CommandBuilder.getInstance().getCommand(name, 200), (Integer) command[1], 200);
        }
    }

    @Test
    public void severalParametersGoOutInTheirOrder() {
        check(new APICommand(EAPICommand.API_GET_NODE_KEYS, 3, 2).getByteBuffer(), 0x28, 3, 2);
        check(new APICommand(EAPICommand.API_SET_SCENARIO_STATE, 1, 2).getByteBuffer(), 0x3E, 1, 2);
        check(new APICommand(EAPICommand.API_GET_SETTINGS_STATUS_OF_SCENARIO, 2, 0).getByteBuffer(), 0x3E, 2, 0);
        // Parameters keep their given order in the payload, one byte each.
        check(new APICommand(EAPICommand.API_SET_AC_PARAMETERS, 1, 1, 2, 0, 24).getByteBuffer(), 0x52, 1, 1, 2, 0, 24);
        check(new APICommand(EAPICommand.API_SET_TIMER_SCENARIO_EVENT_PARAMETER, 1, 0, 1, 242, 0, 15).getByteBuffer(),
                0x45, 1, 0, 1, 242, 0, 15);
    }

    @Test
    public void setKeyStatusSendsFlagRatioAndTimer() {
        // The timer goes out high byte first: 900 is 0x0384, so 3 then 0x84, and 65535 gives 0xFF
        // 0xFF. true sends 'O' and false sends 'F'.
        check(new APICommand(EAPICommand.API_SET_KEY_STATUS, 3, 2, new KeyStatusData(true, 0, 65535)).getByteBuffer(),
                0x32, 3, 2, 'O', 0, 0xFF, 0xFF);
        check(new APICommand(EAPICommand.API_SET_KEY_STATUS, 1, 2, new KeyStatusData(true, 0xFE, 900)).getByteBuffer(),
                0x32, 1, 2, 'O', 0xFE, 3, 0x84);
        check(new APICommand(EAPICommand.API_SET_KEY_STATUS, 1, 3, new KeyStatusData(false, 255, 0)).getByteBuffer(),
                0x32, 1, 3, 'F', 255, 0, 0);
        byte id = CommandBuilder.getInstance().getMessageId();
        // Building a command is enough to take an id, and the byte cast lets 127 wrap to -128.
        new APICommand(EAPICommand.API_SET_KEY_STATUS, 1, 3, new KeyStatusData(false, 0, 0));
        assertEquals("each request gets the next id", (byte) (id + 1), CommandBuilder.getInstance().getMessageId());
    }

    /** The packet is the protocol's frame of the command and payload, with the latest message id. */
    static void check(byte[] packet, int command, int... payload) {
        byte[] expected = new byte[8 + payload.length];
        // The length byte counts the id, the payload and the checksum, so one payload byte gives
        // 3.
        System.arraycopy(new byte[]{'V', 'T', 'P', '>', (byte) command, (byte) (payload.length + 2),
                CommandBuilder.getInstance().getMessageId()}, 0, expected, 0, 7);
        int sum = 0;
        for (int i = 0; i < payload.length; i++) {
            expected[7 + i] = (byte) payload[i];
        }
        for (int i = 0; i < expected.length - 1; i++) {
            // Bytes are added as signed values, so 0xFF adds -1. The byte cast then keeps the low
            // eight bits whatever the sign of the remainder.
            sum += expected[i];
        }
        expected[expected.length - 1] = (byte) (sum % 256);
        assertArrayEquals("command " + command, expected, packet);
    }
}
