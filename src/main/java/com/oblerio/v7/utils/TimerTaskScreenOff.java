/*
 * Runnable that dims the given window: it drops the keep-screen-on flag and turns the window
 * brightness down to 0.04.
 */
package com.oblerio.v7.utils;

import android.view.Window;
import android.view.WindowManager;

import com.oblerio.v7.common.AppControlPro;

public class TimerTaskScreenOff implements Runnable {
    private static final String TAG = TimerTaskScreenOff.class.getSimpleName();
    private Window mWindow;

    public TimerTaskScreenOff(Window pWindow) {
        mWindow = pWindow;
    }

    @Override
    public void run() {
        mWindow.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        WindowManager.LayoutParams lp = mWindow.getAttributes();

        // Saves the brightness before the overwrite below, keeping the previous value in the
        // application object.
        AppControlPro.getApp().setScreenBrightness(lp.screenBrightness);

        lp.screenBrightness = 0.04F;

        mWindow.setAttributes(lp);
    }
}
