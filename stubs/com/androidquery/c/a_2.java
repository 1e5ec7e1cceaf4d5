// Stand-in for AndroidQuery's network settings, written for this project: only the member the app
// calls. The value is stored; Ion manages its own threads.
package com.androidquery.c;

public class a_2 {

	private static int networkLimit;

	/** Network thread limit. */
	public static void c(int limit) {
		networkLimit = limit;
	}
}
