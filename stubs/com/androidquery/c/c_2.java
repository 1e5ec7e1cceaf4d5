// Stand-in for AndroidQuery's image cache settings, written for this project: only the members
// the app calls. Ion keeps and sizes its own cache, so there is nothing to set or clear here.
package com.androidquery.c;

public class c_2 {

	public static void i(int limit) {
	}

	public static void h(int limit) {
	}

	public static void k(int limit) {
	}

	public static void j(int limit) {
	}

	/** Clears the cache; no bitmaps are held here. */
	public static void f() {
	}
}
