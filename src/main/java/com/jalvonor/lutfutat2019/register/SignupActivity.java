/*
 * Shows WelcomeFragment directly in the window's content area, with no layout of its own.
 */
package com.jalvonor.lutfutat2019.register;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The sign-up screen: hosts WelcomeFragment.
 */
public class SignupActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After recreation the fragment manager restores WelcomeFragment itself, so adding it
		// again would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager()
				.beginTransaction()
				.add(android.R.id.content, new WelcomeFragment())
				.commit();
		}
	}
}
