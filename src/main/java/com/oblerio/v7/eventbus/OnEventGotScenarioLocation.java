package com.oblerio.v7.eventbus;

/**
 * Pairs a scenario number with its location, both plain ints.
 */
public class OnEventGotScenarioLocation {
    private int mScenarioLocation;
    private int mScenarioNumber;

    /**
     * Number comes first and location second, the reverse of the field order; both are ints, so a
     * swap still compiles.
     */
    public OnEventGotScenarioLocation(int scenarioNumber, int scenarioLocation) {
        this.mScenarioLocation = scenarioLocation;
        this.mScenarioNumber = scenarioNumber;
    }

    public int getScenarioNumber() {
        return mScenarioNumber;
    }

    public int getScenarioLocation() {
        return mScenarioLocation;
    }

}
