package com.oblerio.v7.eventbus;

/**
 * Carries a category's number, icon number and name, all set once in the constructor.
 */
public class OnEventGotCategoryDetails {


    private int mCategoryNumber;
    private int mIconNumber;
    private String mCategoryName;

    /**
     * The parameter mIcon fills mIconNumber, and the parameter names shadow the fields, hence the
     * this. prefixes.
     */
    public OnEventGotCategoryDetails(int mCategoryNumber, int mIcon, String mCategoryName) {
        this.mCategoryNumber = mCategoryNumber;
        this.mIconNumber = mIcon;
        this.mCategoryName = mCategoryName;
    }

    public int getCategoryNumber() {
        return mCategoryNumber;
    }

    public int getIconNumber() {
        return mIconNumber;
    }

    public String getCategoryName() {
        return mCategoryName;
    }
}
