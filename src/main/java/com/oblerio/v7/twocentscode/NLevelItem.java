package com.oblerio.v7.twocentscode;

import android.view.View;

/**
 * Item of the n-level list: wraps an object, knows its parent item, and hands all drawing to its
 * INLevelView. An item starts collapsed; only toggle changes its expansion state.
 */
public class NLevelItem implements INLevelListItem {

    private Object mWrappedObject;
    private NLevelItem mParent;
    private INLevelView mNLevelView;
    private boolean mIsExpanded = false;

    /**
     * @param pWrappedObject the ObjectCustomGroup or ObjectCustomCategory the view shows
     * @param pParent the parent item, or null for a root item
     * @param pNLevelView the view that draws this item
     */
    public NLevelItem(Object pWrappedObject, NLevelItem pParent, INLevelView pNLevelView) {
        mWrappedObject = pWrappedObject;
        mParent = pParent;
        mNLevelView = pNLevelView;
    }

    public Object getWrappedObject() {
        return mWrappedObject;
    }

    @Override
    public INLevelListItem getParent() {
        return mParent;
    }

    /**
     * Asks the view for itself on every call, so the view refreshes from this item each time.
     */
    @Override
    public View getView() {
        return mNLevelView.getView(this);
    }

    @Override
    public boolean isExpanded() {
        return mIsExpanded;
    }

    /**
     * Flips only this item's state; the view flips its own arrow.
     */
    @Override
    public void toggle() {
        mIsExpanded = !mIsExpanded;
    }

    public void showIcon(boolean pShow) {
        mNLevelView.showIcon(pShow);
    }

    public void setIconResourceId(int pIconResourceId) {
        mNLevelView.setIcon(pIconResourceId);
    }

    public void setTemperatureType(int pTemperatureType) {
        mNLevelView.setTemperatureType(pTemperatureType);
    }

    public void setTemperature(int pTemperature, int pRoomTemperature) {
        mNLevelView.setTemperature(pTemperature, pRoomTemperature);
    }
}
