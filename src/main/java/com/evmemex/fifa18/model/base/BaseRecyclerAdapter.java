package com.evmemex.fifa18.model.base;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

/**
 * RecyclerView adapter over one list of items. Subclasses create and bind the rows.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected ArrayList<T> items;

    public BaseRecyclerAdapter(ArrayList<T> items) {
        this.items = items;
    }

    /**
     * Returns null for a position outside the list, such as RecyclerView.NO_POSITION.
     */
    public T getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public ArrayList<T> getItems() {
        return items;
    }

    /**
     * Replaces the list and redraws every row.
     */
    public void updateItems(ArrayList<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
