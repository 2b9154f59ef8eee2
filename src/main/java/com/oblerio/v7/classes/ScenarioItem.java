/*
 * Pairs a scenario number, fixed at construction, with a name and an on/off status that can be set
 * later.
 */
package com.oblerio.v7.classes;

public class ScenarioItem {

    private int scenarioNumber;
    private String mScenarioName;
    private boolean mIsStatusOn;



    public ScenarioItem(int scenarioNumber, boolean isStatusOn) {
        this.scenarioNumber = scenarioNumber;
        mIsStatusOn = isStatusOn;
    }
    /**
     * Without a status argument the status starts false and the name null, the Java field
     * defaults.
     */
    public ScenarioItem(int scenarioNumber) {
        this.scenarioNumber = scenarioNumber;
    }

    public int getScenarioNumber() {
        return scenarioNumber;
    }

    public boolean isStatusOn() {
        return mIsStatusOn;
    }

    public void setStatus(boolean status) {
        this.mIsStatusOn = status;
    }

    public String getScenarioName() {
        return mScenarioName;
    }

    public void setScenarioName(String scenarioName) {
        this.mScenarioName = scenarioName;
    }
}
