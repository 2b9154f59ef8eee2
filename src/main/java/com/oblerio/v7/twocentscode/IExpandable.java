/*
 * Lets an item be told to show itself expanded or collapsed.
 */
package com.oblerio.v7.twocentscode;

public interface IExpandable {
	void setExpanded(boolean expanded);
}
