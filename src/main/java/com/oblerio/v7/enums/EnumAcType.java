package com.oblerio.v7.enums;

/**
 * Three types with codes 0, 32 and 64. fromInt returns the matching constant, or null for any
 * other code such as 16.
 */
public enum EnumAcType {
    ALL(0),
    NO_AUTO(32),
    ONLY_HEAT(64);

    private final int mValue;

    EnumAcType(int value) {
        this.mValue = value;
    }

    public static EnumAcType fromInt(int value) {
        for (EnumAcType item : values()) {
            if (item.mValue == value) {
                return item;
            }
        }
        return null;
    }

    public int getValue() {
        return mValue;
    }
}
