package com.oblerio.v7.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.oblerio.v7.R;
import com.oblerio.v7.common.AppConstants;
import com.oblerio.v7.common.AppControlPro;
import com.oblerio.v7.models.ConnectionEntity;
import com.oblerio.v7.utils.UtilsDialogs;

import io.requery.Transaction;
import io.requery.query.Result;

/**
 * Activity of data connection between VBox.
 * <p>
 * All information that is necessary to connect to the VBox.
 * Local for wireless connections and Remote for connections over internet
 */
public class ActivityConnection extends ActivityBase
{
    private static final String TAG = "ActivityConnection";

    /**
     * EditText views for connection parameters
     */
    private EditText mEditTextName;
    private EditText mEditTextUserName;
    private EditText mEditTextPassword;

    private EditText mEditTextRemoteIPAddress;
    private EditText mEditTextRemotePort;

    private EditText mEditTextLocalIPAddress;
    private EditText mEditTextLocalPort;
    private EditText mEditTextSSID;


    /**
     * ImageView for actions buttons click listeners
     */
    private ImageView mImageViewSave;


    /**
     * Application instances
     */
    private AppControlPro mAppControlPro;
    /**
     * Kept across resumes. fillData replaces it only when a name extra is present, so a later
     * resume without that extra keeps the previous entity and switches to edit mode.
     */
    private ConnectionEntity mConnectionEntity;

    /**
     * Editing connection flag
     */
    private boolean mEditMode;

    /**
     * Application current context
     */
    private Context mContext;


    /**
     * Save listener
     */
    private View.OnClickListener OnClickConnectionSave = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            doSaveConnection();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        mContext = this;
        mAppControlPro = (AppControlPro) getApplication();

        initComponents();
        initComponentListeners();
    }

    /**
     * Fields are refilled from the entity on every resume, so text typed but not saved is
     * overwritten.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        //Stop the service to notify AppControl will be use

        AppControlPro.getApp().stopActivityTransitionTimer();

        fillData();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        //Start the service to notify app is going to background
        AppControlPro.getApp().startActivityTransitionTimer(this);
    }

    /**
     * Inits the components.
     */
    private void initComponents()
    {
        setContentView(R.layout.activity_connection);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mEditTextName = findViewById(R.id.editTextConName);
        mEditTextUserName = findViewById(R.id.editTextConUserName);
        mEditTextPassword = findViewById(R.id.editTextConPassword);

        mEditTextRemoteIPAddress = findViewById(R.id.editTextConRemoteIPAddress);
        mEditTextRemotePort = findViewById(R.id.editTextConRemotePort);

        mEditTextLocalIPAddress = findViewById(R.id.editTextConLocalIPAddress);
        mEditTextLocalPort = findViewById(R.id.editTextConLocalPort);
        mEditTextSSID = findViewById(R.id.editTextConLocalSSID);

        mImageViewSave = findViewById(R.id.imageViewConSave);
    }

    /**
     * Inits the listeners of components.
     */
    private void initComponentListeners()
    {
        mImageViewSave.setOnClickListener(OnClickConnectionSave);
    }

    /**
     * Fill views with selected connection data
     */
    private void fillData()
    {
        // Hides a progress bar that an edit-mode save may have left visible.
        showProgress(false);

        Bundle extras = getIntent().getExtras();
        String name = null; // Active connection name

        if (extras != null && extras.containsKey(AppConstants.KEY_CONNECTION_NAME))
        {
            name = extras.getString(AppConstants.KEY_CONNECTION_NAME); //Get active connection name from extras
        }

        if (name != null)
        {
            // The name must match exactly. Only the first row is used, and the result is closed
            // before the fields are filled.
            Result<ConnectionEntity> result = mAppControlPro.getEntityDataStore().select(ConnectionEntity.class).
                    where(ConnectionEntity.NAME.eq(name)).get(); //Get active connection by name
            mConnectionEntity = result.firstOrNull();
            result.close();
        }

        if (mConnectionEntity == null)
        {
            mEditMode = false;
            // Create new connection
            mConnectionEntity = new ConnectionEntity();
            // A new connection defaults both ports to 11503, so the port fields never start empty.
            mConnectionEntity.setPortLocal(AppConstants.DEF_LOCAL_PORT);
            mConnectionEntity.setPortRemote(AppConstants.DEF_REMOTE_PORT);
        }
        else
        {
            mEditMode = true;
        }

        //Get active connection information
        mEditTextName.setText(mConnectionEntity.getName());
        mEditTextUserName.setText(mConnectionEntity.getUserName());
        mEditTextPassword.setText(mConnectionEntity.getPassword());

        mEditTextRemoteIPAddress.setText(mConnectionEntity.getIPAddressRemote());
        mEditTextRemotePort.setText(String.valueOf(mConnectionEntity.getPortRemote()));

        mEditTextLocalIPAddress.setText(mConnectionEntity.getIPAddressLocal());
        mEditTextLocalPort.setText(String.valueOf(mConnectionEntity.getPortLocal()));
        mEditTextSSID.setText(mConnectionEntity.getSSID());
    }

    /**
     * Extracts the data from views to connection entity instance.
     */
    private void extractData()
    {
        mEditTextUserName.setText(mEditTextUserName.getText().toString().trim());
        mEditTextPassword.setText(mEditTextPassword.getText().toString().trim());
        mEditTextRemoteIPAddress.setText(mEditTextRemoteIPAddress.getText().toString().replace(" ", ""));
        mEditTextLocalIPAddress.setText(mEditTextLocalIPAddress.getText().toString().replace(" ", ""));


        //Get data from text views
        mConnectionEntity.setName(mEditTextName.getText().toString().trim());
        mConnectionEntity.setUserName(mEditTextUserName.getText().toString().trim());
        mConnectionEntity.setPassword(mEditTextPassword.getText().toString().trim());

        mConnectionEntity.setIPAddressRemote(mEditTextRemoteIPAddress.getText().toString().trim());
        // Throws NumberFormatException for an empty or non-numeric port, such as "" or "abc". This
        // happens before checkData runs; doSaveConnection names the port field as missing then.
        mConnectionEntity.setPortRemote(Integer.valueOf(mEditTextRemotePort.getText().toString().trim()));

        mConnectionEntity.setIPAddressLocal(mEditTextLocalIPAddress.getText().toString().trim());
        mConnectionEntity.setPortLocal(Integer.valueOf(mEditTextLocalPort.getText().toString().trim()));
        mConnectionEntity.setSSID(mEditTextSSID.getText().toString().trim());

        // Reset to "0" on every save, the same value callLogout gives the current connection.
        mConnectionEntity.setVBoxLastUpdate("0");
    }

    /**
     * Checks the entered data.
     * Shows a dialog if some of the entered data is not valid.
     *
     * @return true, if successful
     */
    private boolean checkData()
    {
        // Checks run in order and stop at the first failure, so at most one dialog appears. Either
        // IP address is enough, but the dialog points at the remote field. Ports are not checked
        // here.
        boolean checkResult = true;

        //Starting with Name
        if (mConnectionEntity.getName().isEmpty())
        {
            UtilsDialogs.showDialogMissingData(ActivityConnection.this, getString(R.string.title_name), mEditTextName);
            checkResult = false;
        }

        //User Name
        if (checkResult && mConnectionEntity.getUserName().isEmpty())
        {
            UtilsDialogs.showDialogMissingData(ActivityConnection.this, getString(R.string.title_user_name), mEditTextUserName);
            checkResult = false;
        }

        //Password
        if (checkResult && mConnectionEntity.getPassword().isEmpty())
        {
            UtilsDialogs.showDialogMissingData(ActivityConnection.this, getString(R.string.title_password), mEditTextPassword);
            checkResult = false;
        }

        //IP Address
        if (checkResult && mConnectionEntity.getIPAddressRemote().isEmpty() && mConnectionEntity.getIPAddressLocal().isEmpty())
        {
            UtilsDialogs.showDialogMissingData(ActivityConnection.this, getString(R.string.title_remote_ip_address), mEditTextRemoteIPAddress);
            checkResult = false;
        }
        return checkResult;
    }

    /**
     * Saves the connection to the database
     * <p>
     * Checks the correctness of the entered data(non-empty fields),
     * Shows a warning dialog if it finds an empty field
     *
     * @return true, if successful
     */
    private boolean doSaveConnection()
    {
        // Must run first, because checkData and the save read the entity, not the views.
        try
        {
            extractData();
        }
        catch (NumberFormatException ex)
        {
            // An empty or non-numeric port is shown like a missing field, the remote one first.
            boolean remote = !mEditTextRemotePort.getText().toString().trim().matches("\\d{1,9}");
            UtilsDialogs.showDialogMissingData(ActivityConnection.this, getString(remote ? R.string.label_remote_port : R.string.label_local_port),
                    remote ? mEditTextRemotePort : mEditTextLocalPort);
            return false;
        }
        boolean resultOK = false;

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hides the keyboard, if it is open, before a dialog or another screen appears.
        if (imm.isActive())
        {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }

        // Check data
        if (checkData())
        {
            Log.d(TAG, "saving connection : " + mConnectionEntity);

            try
            {
                if (mEditMode)
                {
                    showProgress(true);
                    // The name comes from the fields and may differ from the stored name if it was
                    // edited. The row is replaced by a delete followed by an insert in one
                    // transaction, which closing uncommitted rolls back, so a failed insert keeps
                    // the stored row. The client, if one was started, is stopped afterwards.
                    AppControlPro.getApp().getSystemDetails().clearData(mConnectionEntity.getName());
                    try (Transaction transaction = mAppControlPro.getEntityDataStore().transaction())
                    {
                        transaction.begin();
                        mAppControlPro.getEntityDataStore().delete(mConnectionEntity);
                        mAppControlPro.getEntityDataStore().insert(mConnectionEntity);
                        transaction.commit();
                    }
                    if (mAppControlPro.getClientAsync() != null)
                    {
                        mAppControlPro.getClientAsync().stop();
                    }
                    resultOK = true;

                    startActivity(new Intent(this, ActivityListOfConections.class));
                }
                else
                {
                    // Save connection to the database
                    mAppControlPro.getEntityDataStore().insert(mConnectionEntity);
                    resultOK = true;

                    startActivity(new Intent(this, ActivityMain.class));
                }
            }
            catch (Exception ex)
            {
                if (ex.getCause() == null)
                {
                    Log.e(TAG, "connection save exception : " + ex.getMessage());
                }
                else
                {
                    String message = ex.getCause().getMessage();

                    // The duplicated column is read from the cause text. "Connection." is 11
                    // characters, so for "UNIQUE constraint failed: Connection.name (code 2067)"
                    // the word is "name".
                    if (message.contains("UNIQUE"))
                    {
                        String overMessage = message.substring(message.indexOf("Connection.") + 11);
                        String word = overMessage.substring(0, overMessage.indexOf(" "));
                        UtilsDialogs.showDialogDuplicateData(ActivityConnection.this, word, mEditTextRemoteIPAddress);
                    }
                }
                Log.d(TAG, ex.getMessage());
            }
        }
        return resultOK;
    }

    @Override
    public void onBackPressed()
    {
        // Back also opens the connection list after this screen finishes.
        super.onBackPressed();
        startActivity(new Intent(this, ActivityListOfConections.class));
    }
}
