/*
 * Base class for the app tests: runs them under Robolectric and gives helpers to pump the main
 * looper until a condition holds or for a fixed spell, to open a menu screen, and to create and
 * sign in a user. After each test it logs out, tears Parse down and clears the app's Session
 * singleton and progress dialog, so the next test starts Parse and the app from scratch.
 */
package com.jalvonor.lutfutat2019;

import android.content.Intent;
import android.os.Looper;

import com.jalvonor.lutfutat2019.content.DialogHelper;
import com.jalvonor.lutfutat2019.model.Session;
import com.parse.Parse;
import com.parse.ParseUser;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.time.Duration;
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
		// Twenty seconds of wall time, polled every 30 ms; the looper is idled before each check,
		// so a condition already met once queued tasks have run returns on the first pass.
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

	/** Runs the main looper, and its clock, for two seconds: long enough for the answers still on their way. */
	public static void settle() throws Exception {
		for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; Thread.sleep(30)) {
			// Each pass also moves the looper clock on by 500 ms, so tasks posted with a delay run
			// as well as those already due.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		}
	}

	/** Opens a menu entry's screen as MenuActivity does. */
	public static NavigationActivity open(int position) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NavigationActivity.class).putExtra("position", position);
		// setup drives create, start, resume and visible, so the screen's fragment is in place on
		// return.
		return Robolectric.buildActivity(NavigationActivity.class, intent).setup().get();
	}

	/** Signs a new user up on the server and makes them the app's current user. */
	public static ParseUser signIn(String email) throws Exception {
		ParseUser user = new ParseUser();
		user.setUsername(email);
		user.setEmail(email);
		user.setPassword("secret1");
		user.put("name", "Test User");
		// A successful signUp also makes this the current user, whom resetStaticState logs out
		// afterwards.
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
		// destroy() would first stop the offline queue's network listener, never started here. The
		// queue is made in the background after Parse starts, so a quick test may see it appear
		// between the two steps: then they run again.
		Field queue = Parse.class.getDeclaredField("eventuallyQueue");
		queue.setAccessible(true);
		Method destroy = Parse.class.getDeclaredMethod("destroy");
		destroy.setAccessible(true);
		// The queue field is cleared before each try so destroy finds nothing to stop; after three
		// failed tries the last failure is thrown.
		for (int attempt = 1; ; attempt++) {
			queue.set(null, null);
			try {
				destroy.invoke(null);
				break;
			} catch (InvocationTargetException e) {
				if (attempt == 3) {
					throw e;
				}
			}
		}
		Field instance = Session.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		DialogHelper.progressDialog = null;
	}
}
