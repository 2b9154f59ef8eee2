package com.oblerio.v7.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;

import com.oblerio.v7.R;

/**
 * Shows the splash layout for one second, then opens the main screen.
 */
public class ActivitySplash extends ActivityBase {
    private Context mContext;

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

    private void startTimer() {
        final Handler handler = new Handler();

        // The handler is created on the UI thread, so the runnable runs there after 1000 ms.
        handler.postDelayed(runnableStartActivityMain, 1000);
    }

    private Runnable runnableStartActivityMain = new Runnable() {
        @Override
        public void run() {
            Intent intent = new Intent(mContext, ActivityMain.class);
            startActivity(intent);
        }
    };
}
