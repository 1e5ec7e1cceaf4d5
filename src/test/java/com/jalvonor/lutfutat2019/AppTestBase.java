package com.jalvonor.lutfutat2019;

import android.os.Looper;

import com.jalvonor.lutfutat2019.content.DialogHelper;
import com.jalvonor.lutfutat2019.model.Session;
import com.parse.Parse;
import com.parse.ParseUser;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as Android starts it (TKRCD from the manifest) against the local backend, and
 * resets the static state the app and Parse keep between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/** Runs the main looper until the condition holds; the app's callbacks arrive there. */
	public static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(30);
		}
		fail("timed out waiting for " + what);
	}

	/** Signs a new user up on the server and makes them the app's current user. */
	public static ParseUser signIn(String email) throws Exception {
		ParseUser user = new ParseUser();
		user.setUsername(email);
		user.setEmail(email);
		user.setPassword("secret1");
		user.put("name", "Test User");
		user.signUp();
		return user;
	}

	@After
	public void resetStaticState() throws Exception {
		try {
			if (ParseUser.getCurrentUser() != null) {
				ParseUser.logOut();
			}
		} catch (Exception ignored) {
		}
		// destroy() would first stop the offline queue's network listener, never started here.
		Field queue = Parse.class.getDeclaredField("eventuallyQueue");
		queue.setAccessible(true);
		queue.set(null, null);
		Method destroy = Parse.class.getDeclaredMethod("destroy");
		destroy.setAccessible(true);
		destroy.invoke(null);
		Field instance = Session.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		DialogHelper.progressDialog = null;
	}
}
