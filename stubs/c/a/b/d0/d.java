// Stand-in for an image loader's request builder, written for this project: only the members the
// app calls. Loading is handed on to Ion.
package c.a.b.d0;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import c.a.a.c0.f;

import com.androidquery.c.c_2;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.concurrent.Future;

public class d implements o {

	private final Context context;
	private String url;
	private ImageView target;

	public d(Context context) {
		this.context = context;
		c_2.keep(context);
	}

	@Override
	public o a(String url) {
		this.url = url;
		return this;
	}

	@Override
	public o a(ImageView target) {
		this.target = target;
		return this;
	}

	@Override
	public void b(final f<ImageView> callback) {
		final ImageView iv = target;
		if (iv == null || url == null || url.isEmpty()) {
			onMain(callback, new IllegalStateException("no URL or ImageView to load into"), null, iv);
			return;
		}
		try {
			Ion.with(context).load(url).asBitmap().setCallback(new FutureCallback<Bitmap>() {
				@Override
				public void onCompleted(Exception e, Bitmap bitmap) {
					onMain(callback, e, bitmap, iv);
				}
			});
		} catch (RuntimeException e) {
			onMain(callback, e, null, iv);
		}
	}

	/** On the main thread: sets the bitmap (if any) on iv, then calls callback. */
	private static void onMain(final f<ImageView> callback, final Exception e, final Bitmap bitmap, final ImageView iv) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (e == null && bitmap != null) {
					iv.setImageBitmap(bitmap);
				}
				callback.a(e, iv);
			}
		});
	}

	/** Fetches the URL as a Bitmap. */
	public Future<Bitmap> a() {
		return Ion.with(context).load(url).asBitmap();
	}
}
