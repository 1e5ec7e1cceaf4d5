// Stand-in for an image loader's entry point, written for this project: only the member the app
// calls. Loading is handed on to Ion.
package c.a.b;

import android.content.Context;

import c.a.b.d0.d;
import c.a.b.d0.o;

public class k {

	/** Starts a new request for this context. */
	public static o c(Context context) {
		return new d(context);
	}
}
