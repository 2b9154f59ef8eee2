package com.oblerio.v7.eventbus;

/**
 * Carries no data; receiving an instance is the whole signal.
 */
public class OnEventSetSystemTimeSuccessful {
    public OnEventSetSystemTimeSuccessful() {
    }
}
