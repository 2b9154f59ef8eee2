package com.oblerio.v7.eventbus;

import com.oblerio.v7.classes.scenarioTimer.TimerScenario;

/**
 * Wraps one TimerScenario. The getter returns the very object passed to the constructor, not a
 * copy.
 */
public class OnEventGetTimerEventScenariosParameters {

    private TimerScenario mTimerScenario;

    public OnEventGetTimerEventScenariosParameters(TimerScenario timerScenario) {
        this.mTimerScenario = timerScenario;
    }

    public TimerScenario getTimerScenario() {
        return mTimerScenario;
    }
}
