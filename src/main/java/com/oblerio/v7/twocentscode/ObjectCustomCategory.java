/*
 * Holds a list category's display name, icon resource id, object id and attached object, and
 * tracks whether the name counts as custom.
 */
package com.oblerio.v7.twocentscode;

public class ObjectCustomCategory {

    private String mName;
    private int mIconId;
    private boolean mIsCustom;
    private int mObjectId;
    private Object mObject;

    public ObjectCustomCategory(String pName, int pIconId, int pObjectId, Object pObject) {
        mName = pName;
        mIconId = pIconId;

        // A null or empty name such as "" gives false, while "Kitchen" gives true; setName later
        // forces true even for null or an empty name.
        if (mName != null && !mName.isEmpty())
            mIsCustom = true;
        else
            mIsCustom = false;

        mObjectId = pObjectId;
        mObject = pObject;
    }

    public String getName() {
        return mName;
    }

    public int getIconId() {
        return mIconId;
    }

    public boolean isCustom() {
        return mIsCustom;
    }

    public void setName(String pName) {
        mName = pName;
        mIsCustom = true;
    }

    public int getObjectId() {
        return mObjectId;
    }

    public Object getObject() {
        return mObject;
    }
}
