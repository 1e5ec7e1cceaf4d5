/*
 * Wires SearchFragment's two view fields by id from its inflated layout, and unbind clears them
 * again. findRequiredViewAsType throws when a view is missing or has the wrong type, and its
 * message names the field.
 */
package com.jalvonor.lutfutat2019.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvonor.lutfutat2019.R;

public class SearchFragment_ViewBinding implements Unbinder {

    private SearchFragment target;

    /**
     * Runs during ButterKnife.bind, before SearchFragment adds its text listener.
     */
    public SearchFragment_ViewBinding(SearchFragment fragment, View view) {
        this.target = fragment;

        fragment.searchEditText = Utils.findRequiredViewAsType(view, R.id.searchEditText, "field 'searchEditText'", EditText.class);
        fragment.recyclerView = Utils.findRequiredViewAsType(view, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        // Clears the bound fields, so the fragment lets go of its destroyed views.
        SearchFragment target = this.target;
        this.target = null;
        target.searchEditText = null;
        target.recyclerView = null;
    }
}
