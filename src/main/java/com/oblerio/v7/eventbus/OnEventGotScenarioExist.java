package com.oblerio.v7.eventbus;

/**
 * Carries a single scenario id as an int.
 */
public class OnEventGotScenarioExist {

    private int mScenarioId;

    public OnEventGotScenarioExist(int scenarioId) {
        this.mScenarioId = scenarioId;
    }

    public int getScenarioId() {
        return mScenarioId;
    }
}
