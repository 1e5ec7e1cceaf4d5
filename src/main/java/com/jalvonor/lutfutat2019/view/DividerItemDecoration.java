/*
 * Paints the line_divider drawable beneath every attached row of a RecyclerView, across its padded
 * width minus a medium margin on each side; the drawable and inset are loaded once in the
 * constructor and reused for every child and redraw.
 */
package com.jalvonor.lutfutat2019.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalvonor.lutfutat2019.R;

// Draws a horizontally inset divider below each child of the RecyclerView
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;
    private int dividerInset;

    public DividerItemDecoration(Context context) {
        divider = ContextCompat.getDrawable(context, R.drawable.line_divider);
        dividerInset = context.getResources().getDimensionPixelOffset(R.dimen.margin_medium);
    }

    /**
     * onDrawOver runs after the children draw, so dividers sit on top of item content.
     */
    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        // With width 1080, no padding and a 16px inset, the bounds run from 16 to 1064.
        int right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The divider starts below the child's bottom margin and is as tall as the drawable's
            // intrinsic height.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left + dividerInset, top, right - dividerInset, bottom);
            divider.draw(canvas);
        }
    }
}
