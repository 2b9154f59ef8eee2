package com.oblerio.v7.eventbus;

/**
 * Pairs a scenario number with its name, both fixed at construction and read through getters.
 */
public class OnEventGotScenarioParameters {


    private int mScenarioNumber;
    private String mScenarioName;

    public OnEventGotScenarioParameters(int scenarioNumber, String scenarioName) {
        this.mScenarioNumber = scenarioNumber;
        this.mScenarioName = scenarioName;
    }

    public int getScenarioNumber() {
        return mScenarioNumber;
    }

    public String getScenarioName() {
        return mScenarioName;
    }
}
