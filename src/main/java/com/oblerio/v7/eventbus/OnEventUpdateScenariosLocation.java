/*
 * Empty marker class with no members, so an instance carries only its type.
 */
package com.oblerio.v7.eventbus;

public class OnEventUpdateScenariosLocation {
}
