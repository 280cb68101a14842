/*
 * Callback for a tap or long press on a list item, with its adapter position.
 */
package com.evmemex.fifa18.model.listener;

import android.view.View;

/**
 * Recycle Click Listener
 */

public interface ItemClickListener {
    void onItemClick(View view, int position);
    void onItemLongClick(View view, int position);
}
