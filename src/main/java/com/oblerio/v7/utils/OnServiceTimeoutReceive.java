/*
 * Callback handed the APICommand whose wait timed out.
 */
package com.oblerio.v7.utils;

import com.oblerio.v7.queue.APICommand;

public interface OnServiceTimeoutReceive {
    void onTimeout(APICommand pAPICommand);
}
