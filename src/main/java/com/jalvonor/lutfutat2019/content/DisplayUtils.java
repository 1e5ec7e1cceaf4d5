/*
 * Converts density-independent sizes to whole pixels for the screen the context belongs to; at
 * density 1.5, 15 dp gives 22.5, rounded to 23.
 */
package com.jalvonor.lutfutat2019.content;

import android.content.Context;

public class DisplayUtils {

    /**
     * Density-independent pixels to pixels for this screen, rounded.
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
