package com.oblerio.v7.enums;

/**
 * Cool, heat and fan modes, each with an int code. fromInt maps a code back and returns null for
 * anything but 0, 1 or 2.
 */
public enum EnumAcModeType {


    COOL(0),
    HEAT(1),
    FAN(2);

    private final int value;

    EnumAcModeType(int i) {
        this.value = i;
    }

    public static EnumAcModeType fromInt(int type) {
        for (EnumAcModeType pdu : values()) {
            if (pdu.value == type) {
                return pdu;
            }
        }
        return null;
    }

    public int getValue(){return value;}

}
