// Stand-in for the Facebook SDK's initialisation entry point, written for this project: only the
// member the app calls. It hands on to the Facebook SDK.
package com.facebook;

import android.content.Context;

public class k {

	public static void c(Context context) {
		FacebookSdk.sdkInitialize(context);
	}
}
