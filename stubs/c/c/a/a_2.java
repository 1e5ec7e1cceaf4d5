// Stand-in for a typeface helper's configuration (a typeface per text style), written for this
// project: only the members the app calls.
package c.c.a;

import android.graphics.Typeface;
import android.util.SparseArray;

public class a_2 {

	/** Typefaces keyed by Typeface style (NORMAL, BOLD, ...). */
	final SparseArray<Typeface> typefaces;

	a_2(SparseArray<Typeface> typefaces) {
		this.typefaces = typefaces;
	}

	/** Builder: collects a typeface per style. */
	public static class b_2 {

		private final SparseArray<Typeface> typefaces = new SparseArray<>();

		public b_2 a(int style, Typeface typeface) {
			typefaces.put(style, typeface);
			return this;
		}

		public a_2 a() {
			return new a_2(typefaces.clone());
		}
	}
}
