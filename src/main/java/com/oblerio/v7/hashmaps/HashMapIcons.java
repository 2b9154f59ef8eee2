/*
 * Maps each category number to a drawable resource ID in one shared map, which is filled by the
 * private constructor and reached through getInstance.
 */
package com.oblerio.v7.hashmaps;

import com.oblerio.v7.R;

import java.util.HashMap;

/**
 * this class is a HashMap with all the icons for nodeKeys specified by the category
 */

public class HashMapIcons extends HashMap<Integer, Integer> {
    //    Each category has its icon
    public static final int CAT_UNDEFINED = 0;
    public static final int CAT_LIGHT = 1;
    public static final int CAT_DIMMER = 2;
    public static final int CAT_BLIND = 3;
    public static final int CAT_HEATING = 4;
    public static final int CAT_FAN = 5;
    public static final int CAT_AIR_CONDITION = 6;
    public static final int CAT_BOILER = 7;
    public static final int CAT_AUDIO = 8;
    public static final int CAT_TELEVISION = 9;
    public static final int CAT_CURTAIN = 10;
    public static final int CAT_SCENARIO = 11;


    /**
     * Built eagerly when the class loads, so getInstance always returns this same filled map.
     */
    private static HashMapIcons ourInstance = new HashMapIcons();

    public static HashMapIcons getInstance() {
        return ourInstance;
    }

    private HashMapIcons() {
        // The undefined category maps to 0, not a drawable, and get returns null for any key
        // outside 0 to 11.
        put(CAT_UNDEFINED, 0);
        put(CAT_LIGHT, R.drawable.icon_cat_light);
        put(CAT_DIMMER, R.drawable.icon_cat_dimmer);
        put(CAT_BLIND, R.drawable.icon_cat_blind);
        // Insertion order differs from key order, which a HashMap ignores.
        put(CAT_AIR_CONDITION, R.drawable.icon_cat_air_condition);
        put(CAT_HEATING, R.drawable.icon_cat_heat);
        put(CAT_FAN, R.drawable.icon_cat_fan);
        put(CAT_BOILER, R.drawable.icon_cat_boiler);
        put(CAT_AUDIO, R.drawable.icon_cat_audio);
        put(CAT_TELEVISION, R.drawable.icon_cat_television);
        // Curtains use the open-curtain drawable.
        put(CAT_CURTAIN, R.drawable.icon_cat_curtain_open);
        put(CAT_SCENARIO, R.drawable.icon_cat_scenario);
    }


}
