package com.oblerio.v7.eventbus;

/**
 * Has no fields, so only its class tells it apart from other events.
 */
public class OnEventGotAllScenariosParameters {
    public OnEventGotAllScenariosParameters() {
    }
}
