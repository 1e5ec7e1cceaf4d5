/*
 * Holds one menu row's title and image views for reuse by a RecyclerView adapter.
 */
package com.jalvonor.lutfutat2019.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class MenuItemView extends RecyclerView.ViewHolder {

    public TextView titleTextView;

    public ImageView imageView;

    public MenuItemView(View itemView) {
        super(itemView);
        // Fills both public fields through MenuItemView_ViewBinding before the holder is used.
        ButterKnife.bind(this, itemView);
    }
}
