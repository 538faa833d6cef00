package com.dralarex.educationcph.ui.custom;

/**
 * One row of a pop-up menu: a string resource and whether it is selected.
 */
public class PopMenuItem {

    private int mResId;
    private boolean mSelected;

    public PopMenuItem(int resId) {
        mResId = resId;
    }

    public int getResId() {
        return mResId;
    }

    /**
     * Toggles the flag; two calls leave it as it was.
     */
    public void change() {
        mSelected = !mSelected;
    }
}
