/*
 * Looks up the recycler view and toolbar by id inside source and writes them into MenuActivity's
 * package-private fields. findRequiredViewAsType throws if a view is missing or has another type,
 * and unbind clears nothing.
 */
package com.jalvonor.lutfutat2019;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MenuActivity_ViewBinding implements Unbinder {
  public MenuActivity_ViewBinding(MenuActivity target, View source) {
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
  }
}
