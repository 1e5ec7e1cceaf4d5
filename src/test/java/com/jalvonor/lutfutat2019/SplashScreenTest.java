package com.jalvonor.lutfutat2019;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.jalvonor.lutfutat2019.model.Session;
import com.jalvonor.lutfutat2019.register.SignupActivity;
import com.koushikdutta.ion.Ion;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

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
	static SplashScreen waitForNextScreen(final SplashScreen splash) throws Exception {
		final ShadowActivity shadow = shadowOf(splash);
		waitUntil("the next screen", () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			return shadow.peekNextStartedActivity() != null;
		});
		return splash;
	}

	/** Bytes of bitmaps in Ion's memory cache, as its dump() logs them. */
	private static long cachedImageBytes() {
		ShadowLog.clear();
		Ion.getDefault(RuntimeEnvironment.getApplication()).getBitmapCache().dump();
		String line = ShadowLog.getLogsForTag("IonBitmapCache").get(0).msg;
		return Long.parseLong(line.substring(line.indexOf(':') + 1).trim());
	}

	@Test
	public void withoutUserTheSplashFromSettingsLeadsToSignUp() throws Exception {
		SplashScreen splash = runSplash();

		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(SignupActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		assertNotNull(((ImageView) splash.findViewById(R.id.splash_img)).getDrawable());

		// Low memory empties the image cache that the splash image went into.
		assertTrue(cachedImageBytes() > 0);
		((TKRCD) RuntimeEnvironment.getApplication()).onLowMemory();
		assertEquals(0, cachedImageBytes());

		JSONObject settings = Backend.find("Settings", null).getJSONObject(0);
		assertEquals(settings.getJSONObject("splash_screen_1080_1920").getString("url"), Session.getInstance().getEmail());
		assertEquals(settings.getJSONObject("bottom_ads").getString("url"), Session.getInstance().getToken());
	}

	@Test
	public void aSplashPausedAndResumedOpensTheNextScreenOnce() throws Exception {
		ActivityController<SplashScreen> controller = Robolectric.buildActivity(SplashScreen.class).setup();
		controller.pause().resume();
		ShadowActivity shadow = shadowOf(waitForNextScreen(controller.get()));
		shadow.getNextStartedActivity();
		settle();
		assertNull(shadow.getNextStartedActivity());
	}

	@Test
	public void withSignedInUserTheSplashLeadsToMenu() throws Exception {
		signIn("splash" + System.nanoTime() + "@example.com");

		Intent next = shadowOf(runSplash()).getNextStartedActivity();
		assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
	}
}
