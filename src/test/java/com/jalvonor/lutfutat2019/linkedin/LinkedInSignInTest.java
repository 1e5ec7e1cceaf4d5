package com.jalvonor.lutfutat2019.linkedin;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.jalvonor.lutfutat2019.AppTestBase;
import com.jalvonor.lutfutat2019.Backend;
import com.jalvonor.lutfutat2019.MenuActivity;
import com.jalvonor.lutfutat2019.R;
import com.jalvonor.lutfutat2019.register.SignupActivity;
import com.parse.ParseUser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: sign-in with LinkedIn (the stand-in on this machine) from the sign-up screen to the menu. */
public class LinkedInSignInTest extends AppTestBase {

	static final String ADA = "ada.member@example.com";

	@Before
	public void clearUsers() throws Exception {
		Backend.clear("_User");
	}

	/** The sign-up screen's LinkedIn button, then the MainActivity it starts. */
	static MainActivity openLinkedIn() {
		SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
		signup.findViewById(R.id.btn_linkedin).performClick();
		Intent next = shadowOf(signup).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, next).setup().get();
	}

	static WebView webView(MainActivity main) {
		return (WebView) main.findViewById(R.id.webView);
	}

	/** Loads the WebView's URL at the stand-in as the WebView would; returns the redirect. */
	static String authorize(MainActivity main, String member) throws Exception {
		String url = shadowOf(webView(main)).getLastLoadedUrl() + (member == null ? "" : "&member=" + member);
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setInstanceFollowRedirects(false);
		assertEquals(302, c.getResponseCode());
		return c.getHeaderField("Location");
	}

	static boolean redirect(MainActivity main, String location) {
		WebView web = webView(main);
		return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, location);
	}

	static String token() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE)
				.getString("accessToken", null);
	}

	/** The whole way to HomeActivity's first dialog, for the given stand-in member. */
	static HomeActivity toDialog(String member) throws Exception {
		final MainActivity main = openLinkedIn();
		assertTrue(redirect(main, authorize(main, member)));
		waitUntil("HomeActivity", () -> shadowOf(main).peekNextStartedActivity() != null);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(main.isFinishing());
		assertTrue(token() != null);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
		waitUntil("the password dialog", () -> dialog() != null);
		return home;
	}

	/** The latest AlertDialog that is not a progress dialog (ProgressDialog is one too). */
	static AlertDialog dialog() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d instanceof ProgressDialog ? null : d;
	}

	/** Types into the latest dialog and presses OK; returns that dialog. */
	static AlertDialog ok(String email, String password) {
		AlertDialog d = dialog();
		if (email != null) {
			((EditText) d.findViewById(R.id.edt_mail)).setText(email);
		}
		((EditText) d.findViewById(R.id.edt_password)).setText(password);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return d;
	}

	static void waitForMenu(final HomeActivity home) throws Exception {
		waitUntil("the menu", () -> shadowOf(home).peekNextStartedActivity() != null);
		assertEquals(MenuActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertTrue(home.isFinishing());
	}

	static JSONObject user(String email) throws Exception {
		JSONArray rows = Backend.find("_User", new JSONObject().put("email", email));
		assertEquals(1, rows.length());
		return rows.getJSONObject(0);
	}

	@Test
	public void newMemberIsSignedUpWithProfileAndPictureThenMenu() throws Exception {
		HomeActivity home = toDialog(null);
		AlertDialog d = ok(null, "secret1");
		assertEquals(home.getString(R.string.password_info), shadowOf(d).getMessage());
		waitForMenu(home);

		JSONObject u = user(ADA);
		assertEquals(ADA, u.getString("username"));
		assertEquals("Ada", u.getString("name"));
		assertEquals("Okafor", u.getString("lastName"));
		assertEquals("Mobile Developer at Example Labs", u.getString("position"));
		assertEquals("File", u.getJSONObject("profilePicture").getString("__type"));
		assertEquals(ADA, ParseUser.getCurrentUser().getEmail());
	}

	@Test
	public void memberWithoutEmailGivesEmailAndPassword() throws Exception {
		HomeActivity home = toDialog("linus");
		AlertDialog d = ok("linus.member@example.com", "secret1");
		assertEquals(home.getString(R.string.email_info), shadowOf(d).getMessage());
		waitForMenu(home);

		JSONObject u = user("linus.member@example.com");
		assertEquals("Linus", u.getString("name"));
		assertEquals("Conference Speaker", u.getString("position"));
	}

	@Test
	public void wrongPasswordOfExistingMemberAsksAgainThenRightOneLogsIn() throws Exception {
		signIn(ADA);
		ParseUser.logOut();
		final HomeActivity home = toDialog(null);
		final AlertDialog first = ok(null, "wrong-password");
		waitUntil("the retry dialog", () -> dialog() != null && dialog() != first);
		assertEquals(home.getString(R.string.password_error), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).peekNextStartedActivity());

		ok(null, "secret1");
		waitForMenu(home);
		assertEquals(ADA, ParseUser.getCurrentUser().getEmail());
		user(ADA);
	}

	@Test
	public void redirectWithOtherStateOrWithoutCodeIsDropped() throws Exception {
		MainActivity main = openLinkedIn();
		Dialog loading = ShadowDialog.getLatestDialog();
		String location = authorize(main, null);
		String state = location.replaceFirst(".*[?&]state=([^&]*).*", "$1");
		assertTrue(redirect(main, location.replace("state=" + state, "state=other")));
		assertTrue(redirect(main, "http://www.redirect.example/?error=user_cancelled_authorize&state=" + state));
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(token());
		assertNull(shadowOf(main).peekNextStartedActivity());
		assertFalse(main.isFinishing());
		assertSame(loading, ShadowDialog.getLatestDialog()); // no token request began
	}

	@Test
	public void shortPasswordShowsMessageAndSendsNothing() throws Exception {
		HomeActivity home = toDialog(null);
		ok(null, "12345");
		assertEquals(home.getString(R.string.login_password_error), ShadowToast.getTextOfLatestToast());
		assertNull(com.jalvonor.lutfutat2019.content.DialogHelper.progressDialog);
		assertNull(ParseUser.getCurrentUser());
		assertEquals(0, Backend.find("_User", null).length());
	}
}
