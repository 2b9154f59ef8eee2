/*
 * Wraps one outgoing protocol command. Each constructor stores the command kind and asks the
 * CommandBuilder singleton once for its encoded bytes, so the buffer is fixed for the object's
 * life. The other fields are per-send bookkeeping that callers set and read through plain
 * accessors: when the command was sent, how many retries it has, and whether a reply is expected.
 */
package com.oblerio.v7.queue;

import com.oblerio.v7.api.CommandBuilder;
import com.oblerio.v7.api.EAPICommand;
import com.oblerio.v7.classes.KeyStatusData;

public class APICommand {
    private static final String TAG = APICommand.class.getSimpleName();

    private byte[] mByteBuffer;
    private EAPICommand mEAPICommand;
    /**
     * Stays 0 until a caller records the send time through setTimestampSent.
     */
    private long mTimestampSent = 0;
    /**
     * Starts at 3 and changes only through setRetries.
     */
    private int mRetries = 3;

    //indicates if message should receive response
    private boolean mIsReceiveResponse = false;

    public APICommand(EAPICommand pEAPICommand) {
        mEAPICommand = pEAPICommand;
        mByteBuffer = CommandBuilder.getInstance().getCommand(pEAPICommand);
    }

    public APICommand(EAPICommand pEAPICommand, int pMessageKey, int pMessageId, KeyStatusData pData) {
        mEAPICommand = pEAPICommand;
        mByteBuffer = CommandBuilder.getInstance().getCommand(pEAPICommand, pMessageKey, pMessageId, pData);
    }

    public APICommand(EAPICommand pEAPICommand, int... pParams) {
        mEAPICommand = pEAPICommand;

        mByteBuffer = CommandBuilder.getInstance().getCommand(pEAPICommand, pParams);
    }

    public EAPICommand getEAPICommand() {
        return mEAPICommand;
    }

    public byte[] getByteBuffer() {
        return mByteBuffer;
    }

    public long getTimestampSent() {
        return mTimestampSent;
    }

    public void setTimestampSent(long pTimestampSent) {
        this.mTimestampSent = pTimestampSent;
    }

    public int getRetries() {
        return mRetries;
    }

    public void setRetries(int pRetries) {
        mRetries = pRetries;
    }

    public boolean isReceiveResponse() {
        return mIsReceiveResponse;
    }

    public void setReceiveResponse(boolean pReceiveResponse) {
        mIsReceiveResponse = pReceiveResponse;
    }
}
