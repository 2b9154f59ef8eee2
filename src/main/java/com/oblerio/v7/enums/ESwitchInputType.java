package com.oblerio.v7.enums;

/**
 * An enum with no constants, so a variable of this type can only hold null.
 */
public enum ESwitchInputType {
}
