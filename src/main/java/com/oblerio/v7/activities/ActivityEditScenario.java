/*
 * Lists the system's scenarios and opens the timer screen for the one tapped. On resume the
 * activity registers with EventBus and queues a request for all timer scenarios. The count event
 * reads the scenario array from the system details and requests info for the first scenario. Each
 * parameters event then requests the next, until the last reply builds the list on the UI thread.
 * mScenarioIndex and mScenarioItems carry this chain between events. A NACK or a timeout hides the
 * progress bar, and unregistering in onPause stops handling any further replies.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.oblerio.v7.R;
import com.oblerio.v7.api.EAPICommand;
import com.oblerio.v7.classes.ScenarioItem;
import com.oblerio.v7.common.AppControlPro;
import com.oblerio.v7.eventbus.OnEventGotAllScenariosParameters;
import com.oblerio.v7.eventbus.OnEventNackReceived;
import com.oblerio.v7.eventbus.OnEventTimeOut;
import com.oblerio.v7.eventbus.OnEventUpdateAllTimerScenariosNumber;
import com.oblerio.v7.queue.APICommand;
import com.oblerio.v7.queue.QueueAPICommands;
import com.oblerio.v7.utils.UtilsDialogs;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Edit Scenario Activity
 *
 * This class incharge to view All Scenarios List on the system
 * Also incharge to open scenario timer activity to edit timer of scenario properties
 */
public class ActivityEditScenario extends ActivityBase implements RecyclerViewClickListener
{
    /**
     * Index into mScenarioItems of the scenario whose info was last requested; it is reset to 0 on
     * each count event and advanced on each parameters event.
     */
    private int mScenarioIndex = 0;
    /**
     * Read from the system details when the count arrives and again when the list is built; click
     * positions index this array.
     */
    private ScenarioItem[] mScenarioItems;
    private RecyclerView mRecyclerView;

    /**
     * Binds each ScenarioItem's name into a row and passes row clicks to the listener given at
     * construction, which is this activity.
     */
    public class AdapterTimerScenarios extends RecyclerView.Adapter<AdapterTimerScenarios.ViewHolder>
    {
        private ScenarioItem[] mDataset;
        private View mRootView;
        private RecyclerViewClickListener mRecyclerViewClickListener;

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
        {
            public TextView mTextViewScenarioName;
            public ImageView mDivider;

            public ViewHolder(View itemView)
            {
                super(itemView);

                mTextViewScenarioName = itemView.findViewById(R.id.textViewEditScenarioName);
                mDivider = itemView.findViewById(R.id.imageViewLayoutItemEditScenariosDivider);

                itemView.setOnClickListener(this);
            }

            public void onClick(View view)
            {
                // The adapter position indexes mScenarioItems in the listener, which is the same
                // array this adapter was built with.
                mRecyclerViewClickListener.recyclerViewListClicked(view, this.getAdapterPosition());
            }
        }

        public AdapterTimerScenarios(ScenarioItem[] myDataSet, RecyclerViewClickListener recyclerViewClickListener)
        {
            mDataset = myDataSet;
            this.mRecyclerViewClickListener = recyclerViewClickListener;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // Only the most recently inflated row is kept in this field.
            mRootView = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.layout_item_edit_scenario, parent, false);

            return new ViewHolder(mRootView);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position)
        {
            ScenarioItem scenarioItem = mDataset[position];

            holder.mTextViewScenarioName.setText(scenarioItem.getScenarioName());

            // The last row hides its divider. For example, with 3 items positions 0 and 1 show it
            // and position 2 does not. Both branches set the visibility because holders are
            // recycled.
            if (position == mDataset.length - 1)
            {
                holder.mDivider.setVisibility(View.INVISIBLE);
            }
            else
            {
                holder.mDivider.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getItemCount()
        {
            return mDataset.length;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_scenario);

        // Runs after setContentView so that findViewById can find the RecyclerView.
        initializeComponent();

        Toolbar toolbar = findViewById(R.id.toolbarEditScenario);
        toolbar.setTitle(R.string.title_activity_edit_cenario);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Stop the service to notify AppControl will be use
        AppControlPro.getApp().stopActivityTransitionTimer();
        // Register to EventBus Subscriber
        EventBus.getDefault().register(this);

        // Registration comes first so that the events replying to this request reach the
        // subscribers below.
        QueueAPICommands.getInstance().addCommand(new APICommand(EAPICommand.API_GET_ALL_TIMER_SCENARIOS));
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        //Start the service to notify app is going to background
        AppControlPro.getApp().startActivityTransitionTimer(this);
        // This pairs with the registration in onResume, so no chain of scenario requests continues
        // while the activity is paused.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // After the default back handling, ActivitySettings is started explicitly.
        startActivity(new Intent(this, ActivitySettings.class));
    }

    private void initializeComponent()
    {
        mRecyclerView = findViewById(R.id.recyclerViewEditScenario);
    }

    /**
     * Default thread mode runs on the posting thread, so any view work in these handlers is sent
     * through runOnUiThread.
     */
    @Subscribe
    public void onEvent(OnEventUpdateAllTimerScenariosNumber event)
    {
        mScenarioItems = AppControlPro.getApp().getSystemDetails().getAllScenarios();
        // Start requesting scenario info from the first scenario
        mScenarioIndex = 0;

        if(mScenarioItems != null && mScenarioItems.length > 0)
        {
            // Only the first scenario is requested here; each later request is queued by the
            // parameters handler after the previous reply, one at a time.
            QueueAPICommands.getInstance().addCommand(new APICommand(EAPICommand.API_GET_ALL_SCENARIO_INFO,
                    mScenarioItems[mScenarioIndex].getScenarioNumber()));
        }
        else
        {
            // With no scenarios, nothing is requested and no list is built. Only the progress bar
            // is hidden, on the UI thread like the other handlers' view work.
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    showProgress(false);
                }
            });
        }
    }

    @Subscribe
    public void onEvent(OnEventGotAllScenariosParameters event)
    {
        // With 3 scenarios, the first two events request indexes 1 and 2, and the third reaches
        // index 3 and builds the list.
        mScenarioIndex++;

        if(mScenarioItems == null || mScenarioIndex >= mScenarioItems.length)
        {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    showProgress(false);
                    // The array is read again so the list reflects the details after all replies
                    // have arrived.
                    mScenarioItems = AppControlPro.getApp().getSystemDetails().getAllScenarios();

                    AdapterTimerScenarios mAdapterTimerScenarios = new AdapterTimerScenarios(mScenarioItems, ActivityEditScenario.this);

                    // Create new layout manager for new data set
                    LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(ActivityEditScenario.this);
                    // A new layout manager and adapter replace any previous ones each time the
                    // chain completes.
                    mRecyclerView.setLayoutManager(mLinearLayoutManager);
                    mRecyclerView.setItemAnimator(new DefaultItemAnimator());
                    mRecyclerView.setAdapter(mAdapterTimerScenarios);
                }
            });
        }
        else
        {
            QueueAPICommands.getInstance().addCommand(new APICommand(EAPICommand.API_GET_ALL_SCENARIO_INFO,
                    mScenarioItems[mScenarioIndex].getScenarioNumber()));
        }
    }

    @Subscribe
    public void OnEvent(OnEventNackReceived event)
    {
        // A NACK only hides the progress bar; no next request is queued, so the chain stops here.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                showProgress(false);
            }
        });
    }

    /**
     * MAIN thread mode lets the progress and dialog calls touch views directly.
     */
    @MainThread
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnEvet(OnEventTimeOut event)
    {
        showProgress(false);
        UtilsDialogs.showDialogTimeout(ActivityEditScenario.this);
    }

    @Override
    public void recyclerViewListClicked(View v, int position)
    {
        Intent openScenarioTimerActivity = new Intent(this, ActivityTimerScenario.class);
        // The number and name of the tapped scenario are passed under the timer activity's own
        // extra keys.
        openScenarioTimerActivity.putExtra(ActivityTimerScenario.SCENARIO_NUMBER, mScenarioItems[position].getScenarioNumber());
        openScenarioTimerActivity.putExtra(ActivityTimerScenario.SCENARIO_NAME, mScenarioItems[position].getScenarioName());
        startActivity(openScenarioTimerActivity);
    }
}
