/*
 * Callback with no arguments, fired when expandable list state changes.
 */
package com.oblerio.v7.twocentscode;

public interface INLevelListExpandableChanged {
	public void onStateChanged();
}
