package com.oblerio.v7.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;

import com.oblerio.v7.R;

/**
 * Shows the splash layout for one second, then opens the main screen and finishes, so back on the
 * main screen leaves the app.
 */
public class ActivitySplash extends ActivityBase {
    private Context mContext;
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_splash);

        ActionBar actionBar = getSupportActionBar();
        // The action bar can be null, depending on the theme.
        if (actionBar != null) {
            actionBar.hide();
        }

        startTimer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash closed before its second is up opens no main screen.
        mHandler.removeCallbacks(runnableStartActivityMain);
    }

    private void startTimer() {
        mHandler = new Handler();

        // The handler is created on the UI thread, so the runnable runs there after 1000 ms.
        mHandler.postDelayed(runnableStartActivityMain, 1000);
    }

    private Runnable runnableStartActivityMain = new Runnable() {
        @Override
        public void run() {
            Intent intent = new Intent(mContext, ActivityMain.class);
            startActivity(intent);
            finish();
        }
    };
}
