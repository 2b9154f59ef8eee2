/*
 * Enumerates the timer repetition kinds, each paired with a fixed int code from 0 to 3.
 */
package com.oblerio.v7.classes.scenarioTimer;

public enum TimerType {
    Daily(0),
    weekly(1),
    monthly(2),
    yearly(3);

    private final int value;

    TimerType(int value) {
        this.value = value;
    }
    public int getValue() {
        return value;
    }

}
