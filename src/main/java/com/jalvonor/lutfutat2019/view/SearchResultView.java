/*
 * Holds the single text view of one search result row for a RecyclerView adapter.
 */
package com.jalvonor.lutfutat2019.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

public class SearchResultView extends RecyclerView.ViewHolder {

    public TextView textView;

    public SearchResultView(View itemView) {
        super(itemView);
        // Sets textView through SearchResultView_ViewBinding.
        ButterKnife.bind(this, itemView);
    }
}
