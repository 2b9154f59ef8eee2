/*
 * Settings screen showing the app version and the screen-off and close-app timeouts, with entries
 * for the scenario screens, the connection list, setting the device time and logout. onCreate
 * finds the views first, then fills data, then attaches listeners; the two later steps use the
 * views from the first. Each timer value is read from preferences, mapped to a display label, and
 * refreshed when a timer-changed event arrives on the bus. The screen finishes whenever it is
 * paused, so each sub-screen must start it again. Back and the up arrow do nothing while no
 * connection is saved.
 */
package com.oblerio.v7.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblerio.v7.R;
import com.oblerio.v7.api.EAPICommand;
import com.oblerio.v7.arraylists.ArrayListConnections;
import com.oblerio.v7.common.AppControlPro;
import com.oblerio.v7.eventbus.OnEventCloseAppTimerChanged;
import com.oblerio.v7.eventbus.OnEventScreenOffTimerChanged;
import com.oblerio.v7.eventbus.OnEventSetSystemTimeSuccessful;
import com.oblerio.v7.queue.APICommand;
import com.oblerio.v7.queue.QueueAPICommands;
import com.oblerio.v7.utils.UtilsDialogs;
import com.oblerio.v7.utils.UtilsPreferences;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ActivitySettings extends ActivityBase {
    private static final String TAG = "ActivitySettings";
    /**
     * Kept for the Intents and the Toast built inside listeners.
     */
    private Context mContext;
    private View mDelimiterEnableDisableScenario;
    private TextView mTextViewVersionApplication,
            mTextViewCurrentConnection,
            mTextViewScreenOffAfterValue,
            mTextViewCloseAppAfterValue,
            mTextViewLogoutApplication;
    private LinearLayout mLinearLayoutEnableDisableScenario,
            mLinearLayoutEditScenario,
            mLinearLayoutScreenOffAfter,
            mLinearLayoutCloseAppAfter,
            mLinearLayoutListofConnections,
            mLinearLayoutSetDeviceTime;
    /**
     * Shown or hidden together with the edit-scenario row.
     */
    private View mDelimiterEditScenario;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        initComponents();//Screen setup
        initData();//Data setup
        initComponentListeners();//Fields listeners setup
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The up arrow is shown only when at least one connection is saved, matching the guard in
        // onBackPressed.
        if (new ArrayListConnections().size() > 0) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } else {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }

        AppControlPro.getApp().stopActivityTransitionTimer();
        // Registered on each resume and unregistered on each pause, so the events below are
        // handled only while the screen is in front.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppControlPro.getApp().startActivityTransitionTimer(this);
        EventBus.getDefault().unregister(this);
        // Ends the screen on any pause, including when a sub-screen opens; screens that lead back
        // here start it again.
        finish();
    }

    @Override
    public void onBackPressed() {
        // With no saved connection, back does nothing, so the user stays on settings until one is
        // added.
        if (new ArrayListConnections().size() == 0) {
            return;
        }
        startActivity(new Intent(this, ActivityMain.class));
        finish();
    }

    private void initComponents() {
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.title_activity_act_settings);
        setSupportActionBar(toolbar);
        // The navigation arrow uses the same path as the back key, including the no-connection
        // guard.
        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        mDelimiterEnableDisableScenario = findViewById(R.id.delimiterEnableDisableScenario);
        mDelimiterEditScenario = findViewById(R.id.delimiterEditScenario);
        mLinearLayoutListofConnections = (LinearLayout) findViewById(R.id.lolinSetListofConnections);
        mLinearLayoutEnableDisableScenario = (LinearLayout) findViewById(R.id.lolinEnableDisableScenario);
        mLinearLayoutEditScenario = (LinearLayout) findViewById(R.id.lolinEditScenario);
        mLinearLayoutScreenOffAfter = (LinearLayout) findViewById(R.id.lolinSetScreenOffAfter);
        mLinearLayoutCloseAppAfter = (LinearLayout) findViewById(R.id.lolinSetCloseAppAfter);
        mLinearLayoutSetDeviceTime = (LinearLayout) findViewById(R.id.lolinSetSetTime);

        mTextViewVersionApplication = (TextView) findViewById(R.id.textSetVersionApplication);
        mTextViewCurrentConnection = (TextView) findViewById(R.id.textSetCurrentConnection);
        mTextViewScreenOffAfterValue = (TextView) findViewById(R.id.textSetScreenOffAfterValue);
        mTextViewCloseAppAfterValue = (TextView) findViewById(R.id.textSetCloseAppAfterValue);

        mTextViewLogoutApplication = (TextView) findViewById(R.id.textViewLogoutApplication);
    }

    private void initData() {
        PackageInfo packageInfo;
        PackageManager packageManager = getPackageManager();

        String version;
        try {
            // Reads the app's own package; if the lookup throws, the version falls back to the
            // unknown-version string.
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage());
            version = getString(R.string.version_unknown);
        }

        // The format string takes the version text as its one argument.
        mTextViewVersionApplication.setText(String.format(getString(R.string.title_version_application), version));

        // Users who are not superusers get neither scenario entry nor its delimiter; GONE also
        // frees their space in the layout.
        if (!AppControlPro.getApp().getSystemDetails().getIsSuperUser()) {
            mDelimiterEnableDisableScenario.setVisibility(View.GONE);
            mLinearLayoutEnableDisableScenario.setVisibility(View.GONE);
            mDelimiterEditScenario.setVisibility(View.GONE);
            mLinearLayoutEditScenario.setVisibility(View.GONE);
        }

        // Both labels are set once here and again whenever their change events arrive.
        updateScreenOffValue();
        updateCloseAppValue();
    }

    private void initComponentListeners() {
        mTextViewVersionApplication.setOnLongClickListener(OnLongClickVersion);
        mLinearLayoutEnableDisableScenario.setOnClickListener(OnClickListenerEnableDisableScenario);
        mLinearLayoutEditScenario.setOnClickListener(OnClickListenerEditScenario);
        mLinearLayoutListofConnections.setOnClickListener(OnClickListOfConnections);
        mLinearLayoutScreenOffAfter.setOnClickListener(OnClickScreenOffAfter);
        mLinearLayoutCloseAppAfter.setOnClickListener(OnClickCloseAppAfter);
        mLinearLayoutSetDeviceTime.setOnClickListener(OnClickSetDeviceTime);
        mTextViewLogoutApplication.setOnClickListener(OnClickLogout);
    }

    private void doOpenEnableDisableScenario() {
        startActivity(new Intent(mContext, ActivityEnableDisableScenario.class));
    }

    private void doOpenEditScenario() {
        startActivity(new Intent(mContext, ActivityEditScenario.class));
    }

    private void doOpenListOfConnections() {
        startActivity(new Intent(mContext, ActivityListOfConections.class));
    }

    private void doOpenScreenOffOptions() {
        UtilsDialogs.showDialogSelectScreenOffOptions(this);
    }

    private void doLogout() {
        AppControlPro app = AppControlPro.getApp();
        // The reset value is stored before the process ends, because System.exit stops everything
        // right after.
        app.getCurrentConnection().setVBoxLastUpdate("0");
        app.getEntityDataStore().update(app.getCurrentConnection());
        finish();
        moveTaskToBack(true);
        // Ends the whole process, so every open screen and the command queue stop with it.
        System.exit(0);
    }

    private void doOpenCloseAppOptions() {
        UtilsDialogs.showDialogSelectCloseAppOptions(this);
    }

    private View.OnClickListener OnClickListenerEnableDisableScenario = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            doOpenEnableDisableScenario();
        }
    };

    private View.OnClickListener OnClickListenerEditScenario = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            doOpenEditScenario();
        }
    };

    private View.OnClickListener OnClickListOfConnections = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            doOpenListOfConnections();
        }
    };

    private View.OnClickListener OnClickScreenOffAfter = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            doOpenScreenOffOptions();
        }
    };

    private View.OnClickListener OnClickCloseAppAfter = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            doOpenCloseAppOptions();
        }
    };

    private View.OnClickListener OnClickLogout = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            doLogout();
        }
    };

    private View.OnClickListener OnClickSetDeviceTime = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            doSetDeviceTime();
        }
    };

    private View.OnLongClickListener OnLongClickVersion = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            doShowVBoxVersion();
            // Returns false, so the long press is not marked as handled.
            return false;
        }
    };

    private void doShowVBoxVersion() {
        Toast.makeText(mContext, "Version : " + AppControlPro.getApp().getSystemDetails().getVBoxVersion(), Toast.LENGTH_SHORT).show();
    }

    private void doSetDeviceTime() {
        // Nothing is shown here; the success dialog comes from the OnEventSetSystemTimeSuccessful
        // handler.
        QueueAPICommands.getInstance().addCommand(new APICommand(EAPICommand.API_SET_SYSTEM_TIME));
    }

    /**
     * Maps the stored value to its label. It looks for the text of the stored long in the values
     * array and uses the matching index in the labels array, so both arrays must have the same
     * order and length. If values[2] matches, keys[2] is shown; with no match the index stays 0,
     * and with duplicates the last match wins.
     */
    private void updateScreenOffValue() {
        long ScreenOffValue = UtilsPreferences.getScreenOffAfter();
        String[] values = getResources().getStringArray(R.array.screen_off_options_values);
        int valueIndex = 0;

        for (int i = 0; i < values.length; i++) {
            if (values[i].compareTo(String.valueOf(ScreenOffValue)) == 0) {
                valueIndex = i;
            }
        }
        String[] keys = getResources().getStringArray(R.array.screen_off_options);
        mTextViewScreenOffAfterValue.setText(keys[valueIndex]);
    }

    /**
     * Works the same way as updateScreenOffValue, using the close-app arrays and preference.
     */
    private void updateCloseAppValue() {
        long closeAppValue = UtilsPreferences.getCloseAppAfter();
        String[] values = getResources().getStringArray(R.array.close_app_options_values);
        int valueIndex = 0;

        for (int i = 0; i < values.length; i++) {
            if (values[i].compareTo(String.valueOf(closeAppValue)) == 0) {
                valueIndex = i;
            }
        }
        String[] keys = getResources().getStringArray(R.array.close_app_options);
        mTextViewCloseAppAfterValue.setText(keys[valueIndex]);
    }

    @Subscribe
    public void onEvent(OnEventScreenOffTimerChanged onEventScreenOffTimerChanged) {
        updateScreenOffValue();
    }

    @Subscribe
    public void onEvent(OnEventCloseAppTimerChanged onEventCloseAppTimerChanged) {
        updateCloseAppValue();
    }

    @Subscribe
    public void onEvent(OnEventSetSystemTimeSuccessful eventSet) {
        // Default thread mode delivers this on the posting thread, so the dialog is shown through
        // runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UtilsDialogs.showDialogMessage(ActivitySettings.this, getString(R.string.activity_settings_set_time_title_notice), getString(R.string.activity_settings_set_time_msg_success));
            }
        });
    }
}
