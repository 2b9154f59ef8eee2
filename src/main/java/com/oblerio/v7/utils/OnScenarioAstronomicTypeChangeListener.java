package com.oblerio.v7.utils;

import com.oblerio.v7.classes.scenarioTimer.AstronomicType;

/**
 * Callback for choosing an astronomic type
 */
public interface OnScenarioAstronomicTypeChangeListener {
    /**
     * Receives the astronomic type that was just chosen.
     */
    void onSelect(AstronomicType pAstronomicType);
}
