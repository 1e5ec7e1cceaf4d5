// Stand-in for an image loader's request builder type, written for this project: only the
// members the app calls.
package c.a.b.d0;

import android.widget.ImageView;

import c.a.a.c0.f;

public interface o {

	/** Sets the image URL; returns this request. */
	o a(String url);

	/** Sets the ImageView to load into; returns this request. */
	o a(ImageView target);

	/** Loads the URL into the ImageView and then calls callback on the main thread. */
	void b(f<ImageView> callback);
}
