/*
 * Finds the row's TextView by R.id.textView and assigns it to the SearchResultView holder.
 */
package com.jalvonor.lutfutat2019.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvonor.lutfutat2019.R;

public class SearchResultView_ViewBinding implements Unbinder {

    public SearchResultView_ViewBinding(SearchResultView searchResultView, View view) {
        // Throws if the view is absent or is not a TextView.
        searchResultView.textView = Utils.findRequiredViewAsType(view, R.id.textView, "field 'textView'", TextView.class);
    }

    public void unbind() {
    }
}
