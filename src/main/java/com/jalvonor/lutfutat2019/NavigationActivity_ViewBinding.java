/*
 * Looks up the toolbar and ad image by id inside source and writes them into NavigationActivity's
 * fields. A missing or mistyped view makes findRequiredViewAsType throw, and unbind does nothing.
 */
package com.jalvonor.lutfutat2019;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class NavigationActivity_ViewBinding implements Unbinder {
  public NavigationActivity_ViewBinding(NavigationActivity target, View source) {
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.adImageView = Utils.findRequiredViewAsType(source, R.id.adImageView, "field 'adImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
  }
}
