/*
 * Node key types, each tied to a numeric id. fromInt finds the constant by linear search, e.g. 20
 * gives NODE_KEY_DIMMER and 4 gives null.
 */
package com.oblerio.v7.enums;

public enum ENodeKeyType {

    NODE_KEY_TOGGLE(2),
    NODE_KEY_BLIND(3),
    NODE_KEY_TOGGLE_SENSE(13),
    NODE_KEY_DIMMER(20),
    NODE_KEY_BOILER(21),
    NODE_KEY_DUAL_POLE(23);


    private final int id;

    ENodeKeyType(int i) {
        this.id = i;
    }

    public static ENodeKeyType fromInt(int type) {
        for (ENodeKeyType pdu : values()) {
            if (pdu.id == type) {
                return pdu;
            }
        }
        return null;
    }
}
