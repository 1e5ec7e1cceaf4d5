/*
 * Tests where the launcher screen leads. runSplash builds SplashScreen through its whole start-up
 * lifecycle and passes it to waitForNextScreen, which moves the main looper forward and draws the
 * window again on each round until the activity has started another one. The tests then read that
 * started intent. Without a user it must lead to sign-up, with a signed-in user it must lead to
 * the menu, and after a pause and resume it must start only once. The signed-out test also checks
 * that Session holds the URLs from the first Settings row on the backend.
 */
package com.jalvonor.lutfutat2019;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.widget.ImageView;

import com.jalvonor.lutfutat2019.model.Session;
import com.jalvonor.lutfutat2019.register.SignupActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the start, from the launcher activity to the next screen. */
public class SplashScreenTest extends AppTestBase {

	/** Launches SplashScreen and runs its clock until it opens the next screen. */
	static SplashScreen runSplash() throws Exception {
		return waitForNextScreen(Robolectric.buildActivity(SplashScreen.class).setup().get());
	}

	/** Runs the splash's clock until it opens the next screen. */
	static <A extends Activity> A waitForNextScreen(final A splash) throws Exception {
		// The shadow is fetched once, outside the polled lambda, because the same shadow is
		// queried on every round.
		final ShadowActivity shadow = shadowOf(splash);
		// A 1x1 canvas is enough to run the draw pass. Its pixels are never read.
		final Canvas frame = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
		waitUntil("the next screen", () -> {
			// Each round moves the paused main looper 500 ms ahead, so delayed runnables posted by
			// the splash get their turn to fire.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			// Android draws the window each frame; Ion starts loading an image when it is first drawn.
			splash.getWindow().getDecorView().draw(frame);
			// peek leaves the intent queued, so callers can still take it with
			// getNextStartedActivity.
			return shadow.peekNextStartedActivity() != null;
		});
		return splash;
	}

	@Test
	public void withoutUserTheSplashFromSettingsLeadsToSignUp() throws Exception {
		SplashScreen splash = runSplash();

		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(SignupActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		assertNotNull(((ImageView) splash.findViewById(R.id.splash_img)).getDrawable());

		// The expected URLs are read from the first row Backend.find returns for Settings, not
		// hard-coded, so the test follows whatever the backend holds.
		JSONObject settings = Backend.find("Settings", null).getJSONObject(0);
		assertEquals(settings.getJSONObject("splash_screen_1080_1920").getString("url"), Session.getInstance().getSplashUrl());
		assertEquals(settings.getJSONObject("bottom_ads").getString("url"), Session.getInstance().getBottomAdUrl());
	}

	@Test
	public void aSplashPausedAndResumedOpensTheNextScreenOnce() throws Exception {
		ActivityController<SplashScreen> controller = Robolectric.buildActivity(SplashScreen.class).setup();
		// A second lifecycle pass before any start has happened must not schedule a second one.
		controller.pause().resume();
		ShadowActivity shadow = shadowOf(waitForNextScreen(controller.get()));
		// This consumes the one expected start. After settle, any further start would show up as a
		// non-null intent.
		shadow.getNextStartedActivity();
		settle();
		assertNull(shadow.getNextStartedActivity());
	}

	@Test
	public void withSignedInUserTheSplashLeadsToMenu() throws Exception {
		// nanoTime makes the email unique, so the sign-up never collides with users left by
		// earlier runs.
		signIn("splash" + System.nanoTime() + "@example.com");

		Intent next = shadowOf(runSplash()).getNextStartedActivity();
		assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
	}
}
