package com.oblerio.v7.api;

/**
 * Sizes of the packet fields, in bytes, for sizing the buffers and the length byte.
 */
public class sizeof {

    /**
     * Every packet field is a single byte.
     */
    public static final int BYTE = 1;
}
