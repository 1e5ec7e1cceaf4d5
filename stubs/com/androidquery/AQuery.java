// Stand-in for AndroidQuery's AQuery, written for this project: only the members the app calls.
package com.androidquery;

import android.content.Context;
import android.view.View;

public class AQuery extends AbstractAQuery<AQuery> {

	/** Ids are looked up in the activity's window when context is an Activity. */
	public AQuery(Context context) {
		super(context);
	}

	/** Ids are looked up inside root, which is also the starting current view. */
	public AQuery(View root) {
		super(root);
	}
}
