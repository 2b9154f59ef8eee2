/*
 * Sends one API command at a time over TCP, repeating it on a background timer until it is stopped
 * or runs out of attempts. addCommand stores the command as the current one, and startCommand
 * opens an RxJava subscription. Logout and scenario-settings status get a single send on the io
 * scheduler; every other command is sent at once and then every 7 seconds. Each tick goes through
 * addCommandOnNetWokThread, which requests a reconnect instead of sending while the async client
 * is disconnected. After three counted sends it unsubscribes and posts a timeout event. The
 * singleton holds all state shared between these calls.
 */
package com.oblerio.v7.queue;

import android.os.AsyncTask;
import android.util.Log;

import com.birbit.android.jobqueue.JobManager;
import com.oblerio.v7.api.EAPICommand;
import com.oblerio.v7.api.TCPClient;
import com.oblerio.v7.common.AppControlPro;
import com.oblerio.v7.eventbus.OnEventRestartTCPConnection;
import com.oblerio.v7.eventbus.OnEventTimeOut;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscription;
import rx.schedulers.Schedulers;

public class QueueAPICommands {
    private static final String TAG = QueueAPICommands.class.getSimpleName();

    private static final int MAX_AVAILABLE = 1;

    /**
     * Fair semaphore with a single permit, handed out through getSemaphore; nothing in this class
     * acquires or releases it.
     */
    private final Semaphore mSemaphoreAvailable = new Semaphore(MAX_AVAILABLE, true);

    private static QueueAPICommands ourInstance = new QueueAPICommands();
    private APICommand mCurrentApiCommand;
    private int mCurrentMessage = 0;
    /**
     * Counts the sends made by the current subscription and is reset only when startCommand opens
     * a new one.
     */
    private int retryCnt = 0;
    private Subscription subscription;
    private JobManager jobManager;
    /**
     * Runs count() and clear() off the main thread. The reference is kept, because only the
     * constructor assigns it, so every later call clears again.
     */
    private class clearJobsTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            if (jobManager != null && jobManager.count() > 0) {
                jobManager.clear();
            }
            return null;
        }
    }
    public static QueueAPICommands getInstance() {
        return ourInstance;
    }

    private QueueAPICommands() {
        // Runs while the static instance is being built, so AppControlPro.getApp() is called as
        // soon as this class initializes.
        jobManager = AppControlPro.getApp().getJobManager();
    }

    public Semaphore getSemaphore() {
        return mSemaphoreAvailable;
    }

    public int getCurrentMessage() {
        return mCurrentMessage;
    }

    public synchronized void setCurrentMessage(int pCurrentMessage) {
        mCurrentMessage = pCurrentMessage;
    }


    public void addCommand(APICommand pApiCommand) {
        // Replaces the current command even while a loop is running. In that case startCommand
        // returns early, and the running ticks send the new command, because they read the field
        // on each tick and do not reset retryCnt.
        mCurrentApiCommand = pApiCommand;

        startCommand();
    }

    synchronized void startCommand() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            Log.d(TAG, "subscription subscribed");
            return;
        }

        retryCnt = 0;

        //these commands are sent once, without periodic retries
        if (mCurrentApiCommand.getEAPICommand() == EAPICommand.API_GET_SETTINGS_STATUS_OF_SCENARIO || mCurrentApiCommand.getEAPICommand() == EAPICommand.API_LOGOUT) {
            subscription = Observable.just(null)
                    .observeOn(Schedulers.io())
                    .subscribe(onNext -> {
                        addCommandOnNetWokThread(mCurrentApiCommand);
                    }, throwable -> {
                        Log.e(TAG, "Failed to send a message, reason: ", throwable);
                    });
            return;
        }

        // The first tick fires at once and then every 7 seconds, so sends happen at 0, 7 and 14
        // seconds; the tick at 21 seconds finds retryCnt at 3 and times out.
        subscription = Observable.interval(0, 7, TimeUnit.SECONDS, Schedulers.io())
                .subscribe(tick -> {
                    addCommandOnNetWokThread(mCurrentApiCommand);
                }, throwable -> {
                    Log.e(TAG, "Failed to send a message, reason: ", throwable);
                });
    }

    public synchronized void stopCommand() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            Log.d(TAG, "stopCommand " + mCurrentApiCommand.getEAPICommand().name());
            subscription.unsubscribe();
            // Cleared so that isSubscribed and a later startCommand see no running loop.
            subscription = null;
        }
    }

    public boolean isSubscribed() {
        if (subscription != null) {
            return !subscription.isUnsubscribed();
        }

        return false;
    }

    //Called on every tick of the send subscription; gives up after 3 attempts
    public void addCommandOnNetWokThread(APICommand pApiCommand) {
        Log.d(TAG, "startCommand " + mCurrentApiCommand.getEAPICommand().name());
        // Checked before sending, so the fourth call ends the loop and posts OnEventTimeOut
        // instead of sending.
        if (retryCnt == 3) {
            stopCommand();
            EventBus.getDefault().post(new OnEventTimeOut());
            return;
        }

        // The message counter advances on every tick, including ticks that end in a reconnect
        // request instead of a send.
        setCurrentMessage(mCurrentMessage + 1);

        commandCounter++;

        if(AppControlPro.getApp().getClientAsync(
        )!=null)
        {
            // While the async client reports no connection, every command except login is skipped
            // for this tick and a reconnect is requested. The return also skips retryCnt++, so
            // these ticks use up no attempts and the loop keeps firing every 7 seconds.
            if (!AppControlPro.getApp().getClientAsync().isConnected()&&pApiCommand.getEAPICommand() != EAPICommand.API_LOGIN) {
                EventBus.getDefault().post(new OnEventRestartTCPConnection());
                return;
            }
        }

        if (TCPClient.getInstance() != null)
            TCPClient.getInstance().sendMessageSync(pApiCommand.getByteBuffer());
        // Counted once a tick gets this far, whether or not TCPClient.getInstance() returned an
        // instance to send with.
        retryCnt++;
    }

    int commandCounter = 0;

    public void clearAllCommands() {
        // The job-queue count and clear run on an AsyncTask thread, so this call returns at once.
        new clearJobsTask().execute("");
    }

    public synchronized APICommand getCurrentCommand() {
        return mCurrentApiCommand;
    }
}
