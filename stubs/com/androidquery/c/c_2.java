// Stand-in for AndroidQuery's image cache settings, written for this project: only the members
// the app calls. Ion keeps and sizes its own cache, so the limits set nothing; f() empties Ion's
// in-memory bitmap cache, where the images that the app loads end up.
package com.androidquery.c;

import android.content.Context;

import com.koushikdutta.ion.Ion;

public class c_2 {

	/** The app context, kept by the image stand-ins when the app builds them; Ion needs one. */
	private static Context context;

	public static void keep(Context any) {
		if (any != null) {
			context = any.getApplicationContext();
		}
	}

	public static void i(int limit) {
	}

	public static void h(int limit) {
	}

	public static void k(int limit) {
	}

	public static void j(int limit) {
	}

	/** Clears the in-memory image cache; nothing to clear before any image stand-in was built. */
	public static void f() {
		if (context != null) {
			Ion.getDefault(context).getBitmapCache().clear();
		}
	}
}
