// Stand-in for AndroidQuery's image options, written for this project: only the fields the app
// sets. They are stored and not otherwise used.
package com.androidquery.callback;

public class ImageOptions {
	public int g;
	public int e;
}
