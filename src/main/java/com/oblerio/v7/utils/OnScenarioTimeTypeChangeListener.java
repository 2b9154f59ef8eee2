package com.oblerio.v7.utils;

import com.oblerio.v7.classes.scenarioTimer.TimerType;

/**
 * Callback for choosing a timer type
 */
public interface OnScenarioTimeTypeChangeListener {
    /**
     * Receives the timer type that was just chosen.
     */
    void onSelect(TimerType pTimerType);
}
