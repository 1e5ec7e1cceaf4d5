// Stand-in for the AndroidQuery chain base class, written for this project: only the members the
// app calls. Image loading from a URL is handed on to Ion.
package com.androidquery;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.c.c_2;
import com.androidquery.callback.ImageOptions;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Holds a current view; each call acts on it (nothing happens when it is null) and returns the
 * chain. Ids are looked up in the root view, or in the activity's window when built from an
 * activity; any other context finds no ids.
 */
public abstract class AbstractAQuery<T extends AbstractAQuery<T>> {

	/** URL each ImageView is waiting for; only touched on the main thread. */
	private static final Map<ImageView, String> pending = new WeakHashMap<>();

	private final View root;
	private final Activity activity;
	private View view;

	protected AbstractAQuery(Context context) {
		this.root = null;
		this.activity = context instanceof Activity ? (Activity) context : null;
		c_2.keep(context);
	}

	protected AbstractAQuery(View root) {
		this.root = root;
		this.activity = null;
		this.view = root;
		if (root != null) {
			c_2.keep(root.getContext());
		}
	}

	@SuppressWarnings("unchecked")
	private T self() {
		return (T) this;
	}

	public T id(int id) {
		if (root != null) {
			view = root.findViewById(id);
		} else if (activity != null) {
			view = activity.findViewById(id);
		} else {
			view = null;
		}
		return self();
	}

	public T id(View view) {
		this.view = view;
		return self();
	}

	public T text(CharSequence text) {
		if (view instanceof TextView) {
			((TextView) view).setText(text);
		}
		return self();
	}

	public T clicked(View.OnClickListener listener) {
		if (view != null) {
			view.setOnClickListener(listener);
		}
		return self();
	}

	public T visibility(int visibility) {
		if (view != null) {
			view.setVisibility(visibility);
		}
		return self();
	}

	/**
	 * Loads the image at url into the current ImageView; null or empty URLs are ignored. If the
	 * view is given another image before the load ends, the late result is dropped.
	 */
	public T image(String url) {
		if (view instanceof ImageView && url != null && !url.isEmpty()) {
			final ImageView target = (ImageView) view;
			final String wanted = url;
			pending.put(target, wanted);
			try {
				Ion.with(target.getContext()).load(wanted).asBitmap().setCallback(new FutureCallback<Bitmap>() {
					@Override
					public void onCompleted(final Exception e, final Bitmap bitmap) {
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								if (!wanted.equals(pending.get(target))) {
									return;
								}
								pending.remove(target);
								if (e != null || bitmap == null) {
									Log.w("AQuery", "image load failed: " + wanted, e);
								} else {
									target.setImageBitmap(bitmap);
								}
							}
						});
					}
				});
			} catch (RuntimeException e) {
				pending.remove(target);
				Log.w("AQuery", "image load failed: " + wanted, e);
			}
		}
		return self();
	}

	public T image(Bitmap bitmap) {
		if (view instanceof ImageView) {
			pending.remove(view);
			((ImageView) view).setImageBitmap(bitmap);
		}
		return self();
	}

	/** Same as id(View). */
	public T a(View view) {
		return id(view);
	}

	/** Same as id(int). */
	public T a(int id) {
		return id(id);
	}

	/** Same as text(CharSequence). */
	public T a(CharSequence text) {
		return text(text);
	}

	/** Same as image(String): a String argument is an image URL. */
	public T a(String url) {
		return image(url);
	}

	/** Same as image(String); the options are not used. */
	public T a(String url, ImageOptions options) {
		return image(url);
	}

	/** Sets a drawable resource on the current ImageView. */
	public T b(int resId) {
		if (view instanceof ImageView) {
			pending.remove(view);
			((ImageView) view).setImageResource(resId);
		}
		return self();
	}

	/** Same as visibility(int). */
	public T c(int visibility) {
		return visibility(visibility);
	}
}
