package com.oblerio.v7.eventbus;

/**
 * Holds six values that are set once in the constructor and read only through getters, so nothing
 * here changes them after creation. The numbers stay raw ints and are never checked or converted.
 */
public class OnEventGotAcDetails {
    private int mAcNumber;
    private int mAcCategory;
    private int mAcLocation;
    private int mAcTemeratureSettings;
    private String mAcName;
    /**
     * A raw type code; EnumAcType.fromInt gives null for anything but 0, 32 or 64.
     */
    private int mAcType;

    /**
     * Five of the parameters are ints, so swapping two of them still compiles; keep the argument
     * order exact.
     */
    public OnEventGotAcDetails(int acNumber, int acCategory, int acLocation, int acTemeratureSettings, String acName, int acType) {
        this.mAcNumber = acNumber;
        this.mAcCategory = acCategory;
        this.mAcLocation = acLocation;
        this.mAcTemeratureSettings = acTemeratureSettings;
        this.mAcName = acName;
        this.mAcType = acType;
    }

    public int getAcNumber() {
        return mAcNumber;
    }

    public int getAcCategory() {
        return mAcCategory;
    }

    public int getAcLocation() {
        return mAcLocation;
    }

    public int getAcTemeratureSettings() {
        return mAcTemeratureSettings;
    }

    public String getAcName() {
        return mAcName;
    }

    public int getAcType() {
        return mAcType;
    }
}
