/*
 * Payload-free event object whose only information is its own class type.
 */
package com.oblerio.v7.eventbus;

public class OnEventUserinteraction {

    public OnEventUserinteraction() {
    }
}
