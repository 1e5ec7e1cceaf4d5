/*
 * Finds a menu row's title and image views by id and stores them on its MenuItemView.
 */
package com.jalvonor.lutfutat2019.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvonor.lutfutat2019.R;

public class MenuItemView_ViewBinding implements Unbinder {

    public MenuItemView_ViewBinding(MenuItemView menuItemView, View view) {
        // Throws if a view id is absent or not of the expected type, naming the field in the
        // message.
        menuItemView.titleTextView = Utils.findRequiredViewAsType(view, R.id.titleTextView, "field 'titleTextView'", TextView.class);
        menuItemView.imageView = Utils.findRequiredViewAsType(view, R.id.imageView, "field 'imageView'", ImageView.class);
    }

    public void unbind() {
    }
}
