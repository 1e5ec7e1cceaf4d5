// Stand-in for AndroidQuery's image cache settings, written for this project: only the members
// the app calls. Values are stored; Ion keeps its own cache, so there is nothing here to clear.
package com.androidquery.c;

public class c_2 {

	private static int cacheLimit;
	private static int pixelLimit;
	private static int maxPixelLimit;
	private static int memoryLimit;

	public static void i(int limit) {
		cacheLimit = limit;
	}

	public static void h(int limit) {
		pixelLimit = limit;
	}

	public static void k(int limit) {
		maxPixelLimit = limit;
	}

	public static void j(int limit) {
		memoryLimit = limit;
	}

	/** Clears the cache; no bitmaps are held here. */
	public static void f() {
	}
}
