package com.oblerio.v7.twocentscode;

import android.view.View;

/**
 * NLevelList item
 */
public interface INLevelListItem {
	/**
	 * Returns item parent
	 * @return parent item or <code>null</code>
	 */
	public INLevelListItem getParent();
	
	/**
	 * Returns associated view
	 */
	public View getView();
	
	/**
	 * Returns item expansion state
	 */
	public boolean isExpanded();
	
	/**
	 * Toggles item's expansion state.
	 */
	public void toggle();
}
