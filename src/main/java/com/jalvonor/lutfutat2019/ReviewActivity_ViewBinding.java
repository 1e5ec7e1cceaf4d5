/*
 * Looks up the rating bar, review text field, send button and toolbar by id inside source and
 * stores them in ReviewActivity's package-private fields. The button is bound to R.id.send_button,
 * the same id that ReviewActivity.onClick checks. Each lookup throws if the view is absent or has
 * another type, and unbind releases nothing.
 */
package com.jalvonor.lutfutat2019;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ReviewActivity_ViewBinding implements Unbinder {
  public ReviewActivity_ViewBinding(ReviewActivity target, View source) {
    target.ratingBar = Utils.findRequiredViewAsType(source, R.id.ratingBar, "field 'ratingBar'", RatingBar.class);
    target.reviewText = Utils.findRequiredViewAsType(source, R.id.reviewText, "field 'reviewText'", EditText.class);
    target.sendButton = Utils.findRequiredViewAsType(source, R.id.send_button, "field 'sendButton'", Button.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
  }
}
