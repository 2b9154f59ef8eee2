package com.oblerio.v7.enums;

/**
 * Fan levels Low, Med and High with codes 0 to 2. These codes equal the ordinals, and
 * OnEventGotAcStatus relies on that when it indexes values().
 */
public enum EnumFanLevel {
    Low(0),
    Med(1),
    High(2);

    private final int value;

    EnumFanLevel(int i) {
        this.value = i;
    }

    public static EnumFanLevel fromInt(int type) {
        for (EnumFanLevel pdu : values()) {
            if (pdu.value == type) {
                return pdu;
            }
        }
        return null;
    }

    public int getValue(){return value;}
}
