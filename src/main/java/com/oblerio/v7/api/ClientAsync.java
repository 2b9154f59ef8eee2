package com.oblerio.v7.api;

import android.app.Activity;
import android.os.AsyncTask;

import com.oblerio.v7.models.ConnectionEntity;

import java.nio.ByteBuffer;

/*
This Class creates the TCP Client connection. The connection is made in the background
by the doInBackground() Android method, which creates a TCPClient Object if none is
connected and runs it with the current connection settings.
 */
public class ClientAsync extends AsyncTask<Object, Object, Integer> {

    private final static String TAG = "ClientAsync";
    private TCPClient mTCPClient;
    private Activity mActivity;
    private ConnectionEntity mConectionEntity;

    // The messageReceived method is called in the TCPClient object when ever a message is received
    // from the server.
    private TCPClient.OnMessageReceived mOnMessageReceived = new TCPClient.OnMessageReceived() {
        @Override
        //here the messageReceived method is implemented
        public void messageReceived(ByteBuffer buffer) {
            // hands the received data to the response parser
            ResponseParser.getInstance().parseResponse(buffer);
        }
    };

    public ClientAsync(ConnectionEntity connectionEntity, Activity activity) {
        this.mConectionEntity = connectionEntity;
        mActivity = activity;
    }

    @Override
    protected Integer doInBackground(Object... params) {
        // Reuses the client only while it is still connected; a dropped one, or none after stop(),
        // is replaced by a new TCPClient.
        if (mTCPClient == null || !mTCPClient.isConnected()) {
            mTCPClient = new TCPClient(mOnMessageReceived, mActivity);
        }
        mTCPClient.run(mConectionEntity);

        return null;
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        super.onProgressUpdate(values);
    }

    /**
     * Read only when doInBackground runs, so a new setting affects the next run, not a connection
     * already open.
     */
    public void setConnection(ConnectionEntity connection) {
        mConectionEntity = connection;
    }

    public void stop() {
        if (mTCPClient != null) {
            mTCPClient.stopClient();
            mTCPClient = null;

        }
    }

    /**
     * False when no client exists, before the first run or after stop().
     */
    public boolean isConnected() {
        return mTCPClient != null ? mTCPClient.isConnected() : false;
    }
}
