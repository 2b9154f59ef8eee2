/*
 * Singleton Handler that schedules a TimerTaskScreenOff after the number of seconds saved in
 * preferences. Each init first cancels the previously posted task, so only the latest schedule
 * stays pending.
 */
package com.oblerio.v7.utils;

import android.os.Handler;

public class TimerScreenOff extends Handler {
    private static final String TAG = TimerScreenOff.class.getSimpleName();

    private static TimerScreenOff ourInstance = new TimerScreenOff();
    private TimerTaskScreenOff mTimerTaskScreenOff;
    private long mTimerScreenOff;

    public static TimerScreenOff getInstance() {
        return ourInstance;
    }

    private TimerScreenOff() {
    }

    public void init(TimerTaskScreenOff pTimerTaskScreenOff) {
        removeCallbacks(mTimerTaskScreenOff);

        mTimerScreenOff = UtilsPreferences.getScreenOffAfter();
        mTimerTaskScreenOff = pTimerTaskScreenOff;

        // A stored value of 0 turns the timer off; otherwise seconds become milliseconds, so 60
        // gives a delay of 60000.
        if(mTimerScreenOff != 0)
            postDelayed(pTimerTaskScreenOff, mTimerScreenOff * 1000);
    }

}
