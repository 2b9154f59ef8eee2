/*
 * Application subclass that holds app-wide state reached through the static getApp accessor: the
 * system details, the current connection, the requery data store, the async client and a
 * single-consumer job queue. startConnection loads a stored connection by name, refreshes the
 * system details for it and launches a ClientAsync on the thread-pool executor. Event bus handlers
 * then react to login results. A successful login records the MAC and queues a controller version
 * request, and a wrong password stops the client. A newer controller update date clears cached
 * data; otherwise local data is used. A two-second timer, which activities start and stop, logs
 * out and exits the process if it is not cancelled.
 */
package com.oblerio.v7.common;

import android.app.Activity;
import android.app.Application;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.config.Configuration;
import com.birbit.android.jobqueue.log.CustomLogger;
import com.oblerio.v7.activities.ActivityBase;
import com.oblerio.v7.api.ClientAsync;
import com.oblerio.v7.api.EAPICommand;
import com.oblerio.v7.api.TCPClient;
import com.oblerio.v7.classes.SystemDetails;
import com.oblerio.v7.eventbus.OnEventConnectLocalData;
import com.oblerio.v7.eventbus.OnEventConnecting;
import com.oblerio.v7.eventbus.OnEventGotControllerLastUpdate;
import com.oblerio.v7.eventbus.OnEventLogInWrongUserPassword;
import com.oblerio.v7.eventbus.OnEventLoggedIn;
import com.oblerio.v7.models.ConnectionEntity;
import com.oblerio.v7.models.Models;
import com.oblerio.v7.queue.APICommand;
import com.oblerio.v7.queue.QueueAPICommands;
import com.oblerio.v7.utils.UtilsDB;

import io.requery.Persistable;
import io.requery.sql.EntityDataStore;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AppControlPro extends Application {

    private static final int DATABASE_VERSION = 24;

    /**
     * Set in startApplication, so getApp returns null until onCreate has run.
     */
    private static AppControlPro mAppControlPro;

    private static final String TAG = "AppControlPro";

    private SystemDetails mSystemDetails;

    private ClientAsync mClientAsync;

    private ConnectionEntity mConnectionEntityCurrent;

    private EntityDataStore<Persistable> mEntityDataStore;

    private Timer mActivityTransitionTimer;
    private TimerTask mActivityTransitionTimerTask;

    /**
     * Delay after which the pending transition task logs out and exits, unless
     * stopActivityTransitionTimer cancels it first.
     */
    private final long MAX_ACTIVITY_TRANSITION_TIME_MS = 2000;

    /**
     * Brightness that restoreBrightness applies; -1 is the window value for following the system
     * setting and stays until setScreenBrightness is called.
     */
    private float mScreenBrightness = -1;

    private JobManager jobManager;

    private boolean mResetDateLastChangeTime = false;

    @Override
    public void onCreate() {
        super.onCreate();

        // Needed for the @Subscribe handlers below; this class never unregisters.
        EventBus.getDefault().register(this);

        startApplication();
    }

    public void startApplication(){
        mAppControlPro = this;
        initLogger();

        configureJobManager();

        mSystemDetails = new SystemDetails();
    }

    private void configureJobManager() {

        // Create a new configuration object with a silent logger

        Configuration.Builder builder = new Configuration.Builder(this)
                .customLogger(new CustomLogger() {
                    private static final String TAG = "JOBS";
                    @Override
                    public boolean isDebugEnabled() {
                        // Debug is reported as enabled, but every log method below is empty, so
                        // job queue output is dropped.
                        return true;
                    }

                    @Override
                    public void d(String text, Object... args) {
                    }

                    @Override
                    public void e(Throwable t, String text, Object... args) {
                    }

                    @Override
                    public void e(String text, Object... args) {
                    }

                    @Override
                    public void v(String text, Object... args) {
                    }
                })
                .minConsumerCount(1)//always keep at least one consumer alive
                .maxConsumerCount(1)//up to 1 consumers at a time
                .loadFactor(1)//1 jobs per consumer
                .consumerKeepAlive(120);//wait 2 minute

        // Min and max consumer counts are both 1, so queued jobs run one at a time on a single
        // consumer.
        jobManager = new JobManager(builder.build());
    }
    public JobManager getJobManager() {
        return jobManager;
    }


    public void startActivityTransitionTimer(final ActivityBase aActivityBase) {
        // Each call replaces the stored timer and task with new ones, so
        // stopActivityTransitionTimer cancels only the latest pair.
        this.mActivityTransitionTimer = new Timer();
        this.mActivityTransitionTimerTask = new TimerTask() {
            public void run() {

                // Runs on a separate thread and does nothing unless a client exists. If one does,
                // it queues a logout, waits 100 ms, stops the TCP client, finishes the activity,
                // moves the task back and ends the process.
                Thread timerThread = new Thread() {

                    @Override
                    public void run() {

                        if(AppControlPro.getApp().getClientAsync()!=null) {
                            QueueAPICommands.getInstance().addCommand(new APICommand(
                                    EAPICommand.API_LOGOUT));
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            if (TCPClient.getInstance() != null) {
                                TCPClient.getInstance().stopClient();
                            }

                            aActivityBase.finish();
                            aActivityBase.moveTaskToBack(true);
                            System.exit(0);

                        }
                    }

                };
                timerThread.start();

            }
        };

        this.mActivityTransitionTimer.schedule(mActivityTransitionTimerTask,
                MAX_ACTIVITY_TRANSITION_TIME_MS);
    }


    public void stopActivityTransitionTimer() {
        if (this.mActivityTransitionTimerTask != null) {
            this.mActivityTransitionTimerTask.cancel();
        }

        if (this.mActivityTransitionTimer != null) {
            this.mActivityTransitionTimer.cancel();
        }

    }


    public static AppControlPro getApp() {
        return mAppControlPro;
    }

    public EntityDataStore<Persistable> getEntityDataStore() {
        return mEntityDataStore;
    }

    public void setEntityDataStore(EntityDataStore<Persistable> aEntityDataStore){
        mEntityDataStore = aEntityDataStore;
    }

    private void initLogger() {

        Log.d(TAG, "Application started");


    }

    public void initDataStorage(){
        // The store is built only once. AppDatabaseSource.onUpgrade sets it to null first so that
        // this builds a new one.
        if (mEntityDataStore == null) {
            // DATABASE_VERSION goes to the SQLite helper, which calls onUpgrade when the stored
            // schema version is lower.
            AppDatabaseSource iDatabaseSource = new AppDatabaseSource(this, Models.DEFAULT, DATABASE_VERSION);
            io.requery.sql.Configuration configuration = iDatabaseSource.getConfiguration();
            mEntityDataStore = new EntityDataStore<Persistable>(configuration);
        }
    }

    public ConnectionEntity getCurrentConnection() {

        // Loaded lazily from UtilsDB's default connection and cached until setCurrentConnection
        // replaces it; if that lookup yields null, it is tried again on the next call.
        if(mConnectionEntityCurrent==null){
            mConnectionEntityCurrent= UtilsDB.getConnectionEntityForDefault();
        }
        return  mConnectionEntityCurrent;

    }
    public void setCurrentConnection(ConnectionEntity aConnectionEntity) {
        mConnectionEntityCurrent = aConnectionEntity;
    }


    public SystemDetails getSystemDetails() {
        return mSystemDetails;
    }

    public ClientAsync getClientAsync(){
        return mClientAsync;
    }

    public void resetClientAsync(String aConnectionName){
        // Acts only when a TCP client exists and the named connection is the current one; it then
        // queues a logout and stops the client.
        if(TCPClient.getInstance()!=null){

            if(getApp().getCurrentConnection().getName().equals(aConnectionName)) {
                QueueAPICommands.getInstance().addCommand(new APICommand(
                        EAPICommand.API_LOGOUT));
                TCPClient.getInstance().stopClient();
            }
        }
    }


    public boolean startConnection(String aConnectionName, Activity aActivity){
        // Connecting is posted before the lookup, so listeners receive it even when the name is
        // not found and false is returned.
        EventBus.getDefault().post(new OnEventConnecting());
        boolean isConnected = false;
        ConnectionEntity iConnectionEntity = UtilsDB.getConnectionEntityForName(aConnectionName);
        if(iConnectionEntity!=null){
            isConnected = true;
            getApp().setCurrentConnection(iConnectionEntity);
            // An already connected client's TCP connection is stopped before a new ClientAsync
            // replaces the field.
            if(mClientAsync!=null && mClientAsync.isConnected()){
                TCPClient.getInstance().stopClient();
            }


            if(mSystemDetails==null){
                mSystemDetails = new SystemDetails(iConnectionEntity);
            }
            else {
                mSystemDetails.loadDataForConnection(iConnectionEntity);
            }

            mSystemDetails.fillConnections();

            // A missing stored update date is replaced by "0", so the string comparison in onEvent
            // always has a non-null value to compare against.
            if(iConnectionEntity.getVBoxLastUpdate()!=null) {
                mSystemDetails.setVBoxLastUpdate(iConnectionEntity.getVBoxLastUpdate());
            }
            else {
                mSystemDetails.setVBoxLastUpdate("0");
            }

            mClientAsync = new ClientAsync(iConnectionEntity, aActivity);

            // THREAD_POOL_EXECUTOR lets this task run in parallel with other AsyncTasks instead of
            // waiting behind them on the default serial executor.
            mClientAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        }
        return isConnected;

    }

    @Subscribe
    public void onEvent(OnEventGotControllerLastUpdate aEvent)
    {
        // Dates are compared lexically as strings. A greater controller date clears cached data
        // for the current connection, keeping only the super-user flag. It then deletes the
        // connection entity, stores the new date and reloads category details. Otherwise a
        // local-data event is posted.
        if(aEvent.getDateLastUpdate().compareTo(mSystemDetails.getVBoxLastUpdate())>0){
            boolean isSuperUser = mSystemDetails.getIsSuperUser();
            mSystemDetails.clearData(mConnectionEntityCurrent.getName());
            mSystemDetails.setIsSuperUser(isSuperUser);

            getEntityDataStore().delete(mConnectionEntityCurrent);
            mSystemDetails.setVBoxLastUpdate(aEvent.getDateLastUpdate());

            mAppControlPro.getSystemDetails().getArrayListCategories().getCategoriesDetails();
        }
        else{
            EventBus.getDefault().post(new OnEventConnectLocalData());
        }

    }

    @Subscribe
    public void onEvent(OnEventLoggedIn aEvent)
    {
        // The MAC from the login event is recorded on the system details' connection before the
        // controller version is requested.
        mSystemDetails.getConnectionEntity().setMac(aEvent.getMacAddress());
        QueueAPICommands.getInstance().addCommand(new APICommand(
                EAPICommand.API_GET_CONTROLLER_VERSION));

    }

    @Subscribe
    public void onEvent(OnEventLogInWrongUserPassword aEvent)
    {
        mClientAsync.stop();

    }

    public void setScreenBrightness(float aScreenBrightness){
        mScreenBrightness = aScreenBrightness;
    }

    public void restoreBrightness(Window aWindow) {
        // Besides applying the stored brightness, this keeps the screen on while this window is
        // shown.
        aWindow.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        WindowManager.LayoutParams lp = aWindow.getAttributes();
        lp.screenBrightness = mScreenBrightness;
        aWindow.setAttributes(lp);


    }

    public boolean isResetDateLastChangeTime() {
        return mResetDateLastChangeTime;
    }

    public void setResetDateLastChangeTime(boolean resetDateLastChangeTime) {
        mResetDateLastChangeTime = resetDateLastChangeTime;
    }
}
