/*
 * Base RecyclerView adapter that keeps its own list of items and a click listener for subclasses
 * to attach to their rows. Subclasses supply onCreateViewHolder and onBindViewHolder.
 */
package com.jalvonor.lutfutat2019.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemListAdapter<T extends RecyclerView.ViewHolder, V> extends RecyclerView.Adapter<T> {
    private List<V> items = new ArrayList<>();
    protected View.OnClickListener clickListener;

    public ItemListAdapter(List<V> items) {
        // Copies the caller's elements into a new list, so later adds or removes on the caller's
        // list don't change this adapter.
        this.items.addAll(items);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public V getItem(int position) {
        try {
            // Any failure, such as a position out of range, returns null instead of throwing.
            return items.get(position);
        } catch (Exception ignored) {
            return null;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so an item's id changes when items shift.
        return position;
    }
}
