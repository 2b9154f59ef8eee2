package com.oblerio.v7.enums;

/**
 * Constants that name the object kinds: floor, room, node, node key, scenario and AC.
 */
public enum EObjectType {
    OBJT_FLOOR,
    OBJT_ROOM,
    OBJT_NODE,
    OBJT_NODE_KEY,
    OBJT_SCENARIO,
    OBJT_AC;
}
