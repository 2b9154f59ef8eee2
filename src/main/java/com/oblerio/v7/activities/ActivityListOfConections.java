/*
 * Shows the saved connections in a list, or only the add button when there are none. The list is
 * rebuilt from a new ArrayListConnections on each resume and after ActivityConnection returns with
 * the edit request code, so changes made there appear. The adapter gets a callback that shows the
 * add button again, and back leads to the settings screen.
 */
package com.oblerio.v7.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.oblerio.v7.R;
import com.oblerio.v7.arraylists.ArrayListConnections;
import com.oblerio.v7.common.AppConstants;
import com.oblerio.v7.common.AppControlPro;

import org.greenrobot.eventbus.EventBus;

public class ActivityListOfConections extends ActivityBase {
    private static final String TAG = "ActivityListOfConections";
    /**
     * Kept so the click listener can build the Intent for ActivityConnection.
     */
    private Context mContext;
    private ImageView mImageViewConnectionAdd;
    private Toolbar mToolbar;
    private RecyclerView mConnctionRecyclerView;
    private ArrayListConnections mArrayListConnections;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        setContentView(R.layout.activity_list_of_conections);
        initializeComponentes();
        initializeComponentesData();
    }

    /**
     * Every menu item, the home arrow included, acts as back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        showProgress(false);
        AppControlPro.getApp().stopActivityTransitionTimer();
        // Reloads each time the screen comes back, since connections may have changed on another
        // screen.
        fillConnection();
    }

    private void fillConnection(){
        // A new instance is created on each call rather than reusing the old one, so the list is
        // read again.
        mArrayListConnections = new ArrayListConnections();
        if (mArrayListConnections.size() > 0) {
            // Once at least one connection exists, the add button is hidden.
            mImageViewConnectionAdd.setVisibility(View.INVISIBLE);
            mConnctionRecyclerView.setHasFixedSize(true);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
            mConnctionRecyclerView.setLayoutManager(layoutManager);

            // The adapter calls this back to show the add button again.
            ConnectionsAdapter connectionsAdapter = new ConnectionsAdapter(this,mArrayListConnections,()->{
                mImageViewConnectionAdd.setVisibility(View.VISIBLE);
            });
            mConnctionRecyclerView.setAdapter(connectionsAdapter);
        } else {
            mImageViewConnectionAdd.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppControlPro.getApp().startActivityTransitionTimer(this);
        EventBus.getDefault().unregister(this);
    }

    private void initializeComponentes() {
        mImageViewConnectionAdd = (ImageView) findViewById(R.id.imageViewLstConAdd);
        mImageViewConnectionAdd.setOnClickListener(OnClickConnectionAdd);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);

        mConnctionRecyclerView = (RecyclerView) findViewById(R.id.connectionRecyclerView);

    }

    private void initializeComponentesData() {
        mToolbar.setTitle(R.string.title_activity_activity_list_of_conections);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private View.OnClickListener OnClickConnectionAdd = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            doCallConnectionAdd();
        }
    };

    private void doCallConnectionAdd() {
        // The request code must match the check in onActivityResult.
        startActivityForResult(new Intent(mContext, ActivityConnection.class),AppConstants.REQ_CODE_CONNECTION_EDIT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==AppConstants.REQ_CODE_CONNECTION_EDIT) {
            // The list is refilled for any result code, so a cancelled edit reloads it as well.
            fillConnection();
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes this screen; settings is then started again, because ActivitySettings
        // finishes itself when paused.
        super.onBackPressed();
        startActivity(new Intent(this, ActivitySettings.class));
    }



}
