package com.oblerio.v7.eventbus;

/**
 * Carries a single scenario number, set in the constructor and read through its getter.
 */
public class OnEventGotAllScenarios {

    private int mScenarioNumber;

    public OnEventGotAllScenarios(int scenarioNumber) {
        this.mScenarioNumber = scenarioNumber;
    }

    public int getScenarioNumber() {
        return mScenarioNumber;
    }
}
