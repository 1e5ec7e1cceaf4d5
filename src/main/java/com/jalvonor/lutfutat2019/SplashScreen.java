package com.jalvonor.lutfutat2019;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.androidquery.AQuery;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.jalvonor.lutfutat2019.content.ContentLoader;
import com.jalvonor.lutfutat2019.model.Callback;
import com.jalvonor.lutfutat2019.model.Session;
import com.jalvonor.lutfutat2019.register.SignupActivity;

/**
 * Waits for settings to fill Session. It then opens MenuActivity when a Parse user is signed in,
 * otherwise SignupActivity.
 */
public class SplashScreen extends Activity {

	private ImageView splashImage;
	private ProgressBar progressBar;

	private AQuery query;

	/** Runs the check chain; pausing removes what it has posted, and resuming starts it again. */
	private final Handler handler = new Handler();
	private boolean paused;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_screen);

		query = new AQuery(this);
		splashImage = findViewById(R.id.splash_img);
		progressBar = findViewById(R.id.progress);

		// The callback is empty. Readiness is found by polling Session in navigateToNextScreen
		// instead.
		new ContentLoader(this).loadSettings(this, new Callback() {
			@Override
			public void execute() {

			}
		});
	}

	@Override
	protected void onResume() {
		// Each resume posts its own check chain, starting 4 s after the screen shows.
		super.onResume();
		paused = false;
		// Wait for set time
		handler.postDelayed(new Runnable() {
			public void run() {
				navigateToNextScreen();
			}
		}, 4000); // Time is in millisecond
	}

	@Override
	protected void onPause() {
		// The chain stops here, so the next screen opens once, and never after the user has left.
		super.onPause();
		paused = true;
		handler.removeCallbacksAndMessages(null);
	}

	private void navigateToNextScreen() {
		// Polls every second until getSplashUrl is non-null. There is no upper limit, so without
		// settings the splash stays.
		if (Session.getInstance().getSplashUrl() == null) {
			query.id(progressBar).visibility(View.VISIBLE);
			query.id(splashImage).image(0);
			// Check again until the splash data is available
			handler.postDelayed(new Runnable() {
				public void run() {
					navigateToNextScreen();
				}
			}, 1000); // Time is in millisecond
		} else {
			query.id(progressBar).visibility(View.VISIBLE);
			// The next screen is chosen only inside this callback, 5 s after it runs. At least 9 s
			// (4 s + 5 s) pass before leaving the splash.
			Ion.with(this).load(Session.getInstance().getSplashUrl()).intoImageView(splashImage).setCallback(new FutureCallback<ImageView>() {
				@Override
				public void onCompleted(Exception e, ImageView iv) {

					query.id(progressBar).visibility(View.GONE);

					// An image that arrives while paused starts nothing; resuming runs a new chain.
					if (paused)
						return;
					// Wait for set time
					handler.postDelayed(new Runnable() {
						public void run() {
							// We will start next activity by calling Home Intent
				 			if (ParseUser.getCurrentUser() != null) {
								ParseInstallation installation = ParseInstallation.getCurrentInstallation();
								installation.put("user", ParseUser.getCurrentUser());
								installation.put("GCMSenderId", "YOUR_GCM_SENDER_ID");
								// Errors saving the installation are ignored and do not delay
								// navigation.
								installation.saveInBackground(new SaveCallback() {
									@Override public void done(ParseException e) {
									}
								});

								Intent openNextActivity = new Intent();
								openNextActivity.setClass(SplashScreen.this, MenuActivity.class);
								openNextActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(openNextActivity);
								// Finishing removes the splash so Back does not return to it.
								finish();

							} else {
								Intent openNextActivity = new Intent();
								openNextActivity.setClass(SplashScreen.this, SignupActivity.class);
								openNextActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(openNextActivity);
								finish();
							}
						}
					}, 5000); // Time is in millisecond

				}
			});
		}
	}
}
