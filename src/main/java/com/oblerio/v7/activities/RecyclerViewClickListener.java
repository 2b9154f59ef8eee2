package com.oblerio.v7.activities;

import android.view.View;

/**
 * Package-private, so only classes in this package can implement it.
 */
interface RecyclerViewClickListener {
    /**
     * Listener from recycler view item
     *
     * @param v   The view clicked
     * @param pos the position clicked
     */
    void recyclerViewListClicked(View v, int pos);
}
