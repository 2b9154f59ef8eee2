/*
 * Lists the system's scenarios, each with an on/off switch, and sends a command when a switch is
 * tapped. On resume the screen registers on the event bus and queues a status request. The status
 * event loads the scenario array and queues a parameters request for the first item. Each
 * parameters event then advances mScenarioIndex and queues the next request, so requests go out
 * one at a time in array order until the list is built on the UI thread. Any tap sets
 * isChangeScenario, and back then queues a logout and stops the async client before the main
 * screen opens.
 */
package com.oblerio.v7.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.oblerio.v7.R;
import com.oblerio.v7.api.EAPICommand;
import com.oblerio.v7.classes.ScenarioItem;
import com.oblerio.v7.common.AppControlPro;
import com.oblerio.v7.eventbus.OnEventGoAllScenrioStatus;
import com.oblerio.v7.eventbus.OnEventGotAllScenariosParameters;
import com.oblerio.v7.eventbus.OnEventTimeOut;
import com.oblerio.v7.queue.APICommand;
import com.oblerio.v7.queue.QueueAPICommands;
import com.oblerio.v7.utils.UtilsDialogs;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityEnableDisableScenario extends ActivityBase {
    private static final String TAG = "ActivityEnableDisableScenario";
    /**
     * Filled from the system details by the status event; the adapter is given this same array, so
     * switch taps update these items.
     */
    private ScenarioItem[] mScenarioItems;
    /**
     * Index of the scenario whose parameters were last requested; set to 0 by each status event
     * and raised by one for each parameters event.
     */
    private int mScenarioIndex = 0;
    private RecyclerView mRecyclerView;
    /**
     * Set by any switch tap and never cleared here; when true, back logs out and stops the client.
     */
    private boolean isChangeScenario = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enable_disable_scenario);

        initializeComponent();
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarEnableDisableScenario);
        toolbar.setTitle(R.string.title_activity_enable_disable_cenario);
        setSupportActionBar(toolbar);
        // The up arrow goes through onBackPressed, so it also runs the logout step after a change.
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        AppControlPro.getApp().stopActivityTransitionTimer();
        // Starts the request chain once subscribed, so the reply cannot come before the screen
        // listens. The status reply arrives as OnEventGoAllScenrioStatus, which starts the
        // per-scenario parameter requests.
        QueueAPICommands.getInstance().addCommand(new APICommand(EAPICommand.API_GET_SCENARIO_STATUS));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Replies that arrive while paused have no subscriber, so a broken chain starts again from
        // the status request on the next resume.
        EventBus.getDefault().unregister(this);
        AppControlPro.getApp().startActivityTransitionTimer(this);
    }

    @Override
    public void onBackPressed() {
        // super finishes this screen first; ActivityMain is then started, since the switch handler
        // may have finished it.
        super.onBackPressed();
        if (isChangeScenario) {
            QueueAPICommands.getInstance().addCommand(new APICommand(EAPICommand.API_LOGOUT));
            try { Thread.sleep(100); } catch (InterruptedException ignored) { } // lets the queued logout go out before the client stops
            AppControlPro.getApp().getClientAsync().stop();
        }
        startActivity(new Intent(this, ActivityMain.class));
    }

    private void initializeComponent() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerViewEnableDisableScenario);
    }

    @Subscribe
    public void onEvent(OnEventGoAllScenrioStatus onEventGoAllScenrioStatus) {
        mScenarioItems = AppControlPro.getApp().getSystemDetails().getAllScenarios();
        // Starts from the first scenario. With three scenarios, index 0 is requested here and
        // indices 1 and 2 as replies come in.
        mScenarioIndex = 0;
        // With a null or empty array no request goes out and no adapter is set; only the progress
        // indicator is hidden.
        if (mScenarioItems != null && mScenarioItems.length > 0) {
            ScenarioItem scenarioItem = mScenarioItems[mScenarioIndex];
            QueueAPICommands.getInstance().addCommand(new APICommand(EAPICommand.API_GET_ALL_SCENARIO_INFO, scenarioItem.getScenarioNumber()));
        } else {
            // On the UI thread, like the view work of the parameters handler below.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showProgress(false);
                }
            });
        }
    }

    @Subscribe
    public void onEvent(OnEventGotAllScenariosParameters onEventGotAllScenariosParameters) {
        // Moves to the next scenario. With three items, the first two replies raise the index to 1
        // and 2 and queue those requests; the third raises it to 3, equal to the length, and the
        // list is built.
        mScenarioIndex++;
        if (mScenarioItems == null || mScenarioItems.length <= mScenarioIndex) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showProgress(false);
                    // A new adapter is built each time the chain ends, over the same array that
                    // the switches change.
                    AdapterScenarios adapterScenarios = new AdapterScenarios(mScenarioItems);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(ActivityEnableDisableScenario.this);
                    mRecyclerView.setLayoutManager(layoutManager);
                    mRecyclerView.setItemAnimator(new DefaultItemAnimator());
                    mRecyclerView.setAdapter(adapterScenarios);
                    adapterScenarios.notifyDataSetChanged();
                }
            });
        } else {
            ScenarioItem scenarioItem = mScenarioItems[mScenarioIndex];
            QueueAPICommands.getInstance().addCommand(new APICommand(EAPICommand.API_GET_ALL_SCENARIO_INFO, scenarioItem.getScenarioNumber()));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @MainThread
    public void OnEvent(OnEventTimeOut event) {
        // ThreadMode.MAIN delivers this on the UI thread, so the progress and dialog calls need no
        // runOnUiThread.
        showProgress(false);
        UtilsDialogs.showDialogTimeout(this);
    }

    /**
     * Binds each ScenarioItem to a row with name, switch and divider, and stores the row's
     * position in the switch tag so one shared listener can tell which item was tapped.
     */
    public class AdapterScenarios extends RecyclerView.Adapter<AdapterScenarios.ViewHolder> {
        private ScenarioItem[] mDataset;
        /**
         * Holds only the row inflated last; each call overwrites it.
         */
        private View mRootView;

        public AdapterScenarios(ScenarioItem[] mDataset) {
            this.mDataset = mDataset;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            mRootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_enable_disable_scenario, parent, false);
            return new ViewHolder(mRootView);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            ScenarioItem scenarioItem = mDataset[position];
            holder.mTextViewScenarioName.setText(scenarioItem.getScenarioName());
            // setChecked here fires no click listener, so binding a row sends no command.
            holder.mSwitchScenarioStatus.setChecked(scenarioItem.isStatusOn());
            // The tag must be refreshed on every bind because recycled holders move between
            // positions.
            holder.mSwitchScenarioStatus.setTag(position);
            holder.mSwitchScenarioStatus.setOnClickListener(mOnSwitchScenarioClickListener);
            // Hides the divider under the last row only; with four items, only position 3 shows
            // none.
            if (position == mDataset.length - 1) {
                holder.mDivider.setVisibility(View.INVISIBLE);
            } else {
                holder.mDivider.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return mDataset.length;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView mTextViewScenarioName;
            public Switch mSwitchScenarioStatus;
            public ImageView mDivider;

            public ViewHolder(View v) {
                super(v);
                mTextViewScenarioName = (TextView) v.findViewById(R.id.textViewScenarioName);
                mSwitchScenarioStatus = (Switch) v.findViewById(R.id.switchScenarioStatus);
                mDivider = (ImageView) v.findViewById(R.id.imageViewLayoutItemEnableDisableScenariosDivider);
            }
        }

        private View.OnClickListener mOnSwitchScenarioClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the index that onBindViewHolder stored in the tag.
                int scenarioIndex = (int) v.getTag();
                // A Switch toggles itself before its click listener runs, so this is the new
                // state.
                boolean isChecked = ((Switch) v).isChecked();
                doOnSwitchScenarioCheckChange(scenarioIndex, isChecked);
            }
        };

        private CompoundButton.OnCheckedChangeListener mOnSwitchScenarioCheckChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                int scenarioIndex = (int) compoundButton.getTag();
                doOnSwitchScenarioCheckChange(scenarioIndex, isChecked);
            }
        };

        /**
         * Finishes the main screen if one exists, since back starts it again. It sets the change
         * flag, updates the local item so a rebind shows the new state, and queues the command
         * with the scenario number and 1 for on or 0 for off.
         */
        private void doOnSwitchScenarioCheckChange(int scenarioIndex, boolean isChecked) {
            if (ActivityMain.getInstance() != null) {
                ActivityMain.getInstance().finish();
            }
            isChangeScenario = true;
            mDataset[scenarioIndex].setStatus(isChecked);
            QueueAPICommands.getInstance().addCommand(new APICommand(EAPICommand.API_GET_SETTINGS_STATUS_OF_SCENARIO, mDataset[scenarioIndex].getScenarioNumber(), isChecked ? 1 : 0));
        }
    }
}
