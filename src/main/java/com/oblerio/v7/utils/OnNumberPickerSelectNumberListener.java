/*
 * Callback that receives the number picked in a number picker.
 */
package com.oblerio.v7.utils;

public interface OnNumberPickerSelectNumberListener {
    void onSelect(int number);
}
