package com.oblerio.v7.eventbus;

/**
 * Carries a single boolean that says whether the user is a super user.
 */
public class OnEventGotIfSuperUser {
    private boolean mIfSuperUser;

    public OnEventGotIfSuperUser(boolean ifSuperUser) {
        this.mIfSuperUser = ifSuperUser;
    }

    public boolean getIfSuperUser() {
        return mIfSuperUser;
    }
}
