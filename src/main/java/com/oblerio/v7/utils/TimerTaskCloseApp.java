/*
 * Runnable that ends the whole process with exit status 0 when it runs.
 */
package com.oblerio.v7.utils;

public class TimerTaskCloseApp implements Runnable {
    private static final String TAG = TimerTaskCloseApp.class.getSimpleName();

    public TimerTaskCloseApp() {
    }

    @Override
    public void run() {

        System.exit(0);

    }
}
