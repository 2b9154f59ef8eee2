/*
 * Base activity for the app's screens. It keeps the screen on, finishes at once when launched with
 * a true "EXIT" extra, shows or hides the layout's progressBar, and runs the logout sequence on a
 * separate thread.
 */
package com.oblerio.v7.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.oblerio.v7.R;
import com.oblerio.v7.api.EAPICommand;
import com.oblerio.v7.common.AppControlPro;
import com.oblerio.v7.queue.APICommand;
import com.oblerio.v7.queue.QueueAPICommands;

public class ActivityBase extends AppCompatActivity
{
    private View mProgressView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // A missing "EXIT" extra defaults to false, so only an intent that sets it to true closes
        // the activity straight after creation.
        if (getIntent().getBooleanExtra("EXIT", false))
        {
            finish();
        }
    }

    public void showProgress(final boolean show)
    {
        try
        {
            // The view is looked up on every call so it always belongs to the layout currently
            // set; any failure, such as the layout having no progressBar, is only logged.
            mProgressView = findViewById(R.id.progressBar);
            // Hiding uses INVISIBLE, so the bar keeps its space in the layout.
            mProgressView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
            mProgressView.bringToFront();
        }
        catch (Exception e)
        {
            Log.d("ActivityBase", "Error Show Progress "+e.toString());
        }

    }

    public boolean isProgressShow()
    {
        mProgressView = findViewById(R.id.progressBar);
        return mProgressView.getVisibility() == View.VISIBLE;
    }


    public void callLogout()
    {

        Thread logoutThread = new Thread()
        {

            @Override
            public void run()
            {
                AppControlPro appControlPro = AppControlPro.getApp();
                // The logout command is queued, and the connection's last VBox update reset to
                // "0", only while a client exists.
                if(appControlPro.getClientAsync() != null)
                {
                    QueueAPICommands.getInstance().addCommand(new APICommand(EAPICommand.API_LOGOUT));

                    if (appControlPro.getCurrentConnection() != null)
                    {
                        appControlPro.getCurrentConnection().setVBoxLastUpdate("0");
                    }
                }

                // After queuing, the activity finishes, the task moves to the back and the process
                // ends with System.exit(0), whether or not a client existed.
                ActivityBase.this.finish();
                moveTaskToBack(true);
                System.exit(0);
            }
        };

        logoutThread.start();
    }

}
