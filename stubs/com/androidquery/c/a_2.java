// Stand-in for AndroidQuery's network settings, written for this project: only the member the app
// calls. Ion manages its own threads, so there is nothing to set.
package com.androidquery.c;

public class a_2 {

	/** Network thread limit. */
	public static void c(int limit) {
	}
}
