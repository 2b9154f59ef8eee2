/*
 * Singleton Handler that schedules a TimerTaskCloseApp after the number of seconds saved in
 * preferences. Each init first cancels the previously posted task, so only the latest schedule
 * stays pending.
 */
package com.oblerio.v7.utils;

import android.os.Handler;

public class TimerCloseApp extends Handler {
    private static final String TAG = TimerCloseApp.class.getSimpleName();

    private static TimerCloseApp ourInstance = new TimerCloseApp();
    private TimerTaskCloseApp mTimerTaskCloseApp;
    private long mTimerCloseApp;

    public static TimerCloseApp getInstance() {
        return ourInstance;
    }

    private TimerCloseApp() {
    }

    public void init(TimerTaskCloseApp pTimerTaskCloseApp) {
        removeCallbacks(mTimerTaskCloseApp);

        mTimerTaskCloseApp = pTimerTaskCloseApp;
        mTimerCloseApp = UtilsPreferences.getCloseAppAfter();

        // A stored value of 0 turns the timer off; otherwise seconds become milliseconds, so 300
        // gives a delay of 300000.
        if(mTimerCloseApp != 0) {
            postDelayed(pTimerTaskCloseApp, mTimerCloseApp * 1000);
        }
    }
}
