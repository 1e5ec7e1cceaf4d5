// Stand-in for a typeface helper, written for this project: only the members the app calls.
package com.norbsoft.typefacehelper;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class TypefaceHelper {

	private static TypefaceCollection config;

	/** Keeps the configuration used by typeface(View). */
	public static void init(TypefaceCollection configuration) {
		config = configuration;
	}

	/**
	 * Sets on every TextView under root (EditText and Button included) the configured typeface for
	 * its style: the BOLD entry for bold text, else the NORMAL entry. Does nothing before
	 * init(TypefaceCollection) has been called.
	 */
	public static void typeface(View root) {
		if (config == null || root == null) {
			return;
		}
		if (root instanceof TextView) {
			TextView textView = (TextView) root;
			Typeface current = textView.getTypeface();
			Typeface bold = config.typefaces.get(Typeface.BOLD);
			// A view already given the bold entry stays bold when walked again.
			boolean isBold = current != null && (current == bold || (current.getStyle() & Typeface.BOLD) != 0);
			Typeface typeface = config.typefaces.get(isBold ? Typeface.BOLD : Typeface.NORMAL);
			if (typeface != null) {
				textView.setTypeface(typeface);
			}
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				typeface(group.getChildAt(i));
			}
		}
	}
}
