package com.oblerio.v7.twocentscode;

import android.view.View;

/**
 * Interface for view that represents list's item
 */
public interface INLevelView {
	/**
	 * Sets icon to this view
	 */
	public void setIcon(int icon);

	/**
	 * Sets temperature value to this view
	 */
	public void setTemperature(int temperature, int roomTemperature);

	/**
	 * Shows/hides icon
	 */
	public void showIcon(boolean show);

	/**
	 * Sets temperature type
	 */
	public void setTemperatureType(int type);

    /**
     * Returns the view that displays the given item in the list.
     */
    View getView(NLevelItem nLevelItem);
}
