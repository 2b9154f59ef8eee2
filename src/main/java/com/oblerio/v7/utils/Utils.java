package com.oblerio.v7.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.oblerio.v7.R;
import com.oblerio.v7.enums.EnumAcModeType;

/**
 * Static helpers for numbers, resources and symbols shown on screen.
 */
public class Utils {

    /**
     * Returns the count unchanged: it goes into the packet's length byte as is, the same plain
     * count the fixed-size builders put.
     *
     * @param pDecimal the number of bytes after the length byte
     * @return the value for the length byte
     */
    public static int getHexFromDecimal(int pDecimal) {
        return pDecimal;
    }

    /**
     * Two-digit text of a number below 100, for example 7 gives "07".
     */
    public static String getNumberWithZero(int pNumber) {
        return (pNumber < 10 ? "0" : "") + pNumber;
    }

    /**
     * Days in the month 1 to 12, for the yearly timer, which repeats every year: February has 29.
     * Any other number gives 31.
     */
    public static int getDayNumberInMonth(int pMonth) {
        switch (pMonth) {
            case 2:
                return 29;
            case 4:
            case 6:
            case 9:
            case 11:
                return 30;
            default:
                return 31;
        }
    }

    /**
     * @param pDrawableResId a drawable resource id, such as R.drawable.background_purple_to_blue
     */
    @SuppressWarnings("deprecation")
    public static Drawable getBackgroundDrawable(Context pContext, int pDrawableResId) {
        return pContext.getResources().getDrawable(pDrawableResId);
    }

    /**
     * @param pColorResId a colour resource id, such as R.color.color_thermostat_selected
     * @return the colour value, for setTextColor
     */
    @SuppressWarnings("deprecation")
    public static int getBackgroundColor(Context pContext, int pColorResId) {
        return pContext.getResources().getColor(pColorResId);
    }

    /**
     * The icon of an AC mode (EnumAcModeType): cool, heat or fan; any other mode gives null.
     */
    public static Drawable getAcModeIcon(Context pContext, int pMode) {
        if (pMode == EnumAcModeType.COOL.getValue()) {
            return getBackgroundDrawable(pContext, R.drawable.icon_cold);
        } else if (pMode == EnumAcModeType.HEAT.getValue()) {
            return getBackgroundDrawable(pContext, R.drawable.icon_hot);
        } else if (pMode == EnumAcModeType.FAN.getValue()) {
            return getBackgroundDrawable(pContext, R.drawable.icon_fan);
        }
        return null;
    }

    public static String getDegreeSymbol() {
        return "\u00B0";
    }
}
