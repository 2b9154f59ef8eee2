/*
 * Enumerates the astronomic timer kinds, each with an int code that TimerScenario stores in its
 * month field.
 */
package com.oblerio.v7.classes.scenarioTimer;

public enum AstronomicType {

    BeforeSunrise(240),
    AfterSunrise(241),
    BeforeSunset(242),
    AfterSunset(243),
    NONE(250);



    private final int value;

    AstronomicType(int value) {
        this.value = value;
    }
    public int getValue() {
        return value;
    }
}
