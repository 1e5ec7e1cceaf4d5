// Stand-in for a typeface helper's configuration (a typeface per text style), written for this
// project: only the members the app calls.
package com.norbsoft.typefacehelper;

import android.graphics.Typeface;
import android.util.SparseArray;

public class TypefaceCollection {

	/** Typefaces keyed by Typeface style (NORMAL, BOLD, ...). */
	final SparseArray<Typeface> typefaces;

	TypefaceCollection(SparseArray<Typeface> typefaces) {
		this.typefaces = typefaces;
	}

	/** Builder: collects a typeface per style. */
	public static class Builder {

		private final SparseArray<Typeface> typefaces = new SparseArray<>();

		public Builder set(int style, Typeface typeface) {
			typefaces.put(style, typeface);
			return this;
		}

		public TypefaceCollection create() {
			return new TypefaceCollection(typefaces.clone());
		}
	}
}
