package com.jalvonor.lutfutat2019.register;

import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.jalvonor.lutfutat2019.AppTestBase;
import com.jalvonor.lutfutat2019.Backend;
import com.jalvonor.lutfutat2019.MenuActivity;
import com.jalvonor.lutfutat2019.R;
import com.jalvonor.lutfutat2019.content.DialogHelper;
import com.jalvonor.lutfutat2019.content.Util;
import com.jalvonor.lutfutat2019.linkedin.MainActivity;
import com.parse.ParseUser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: sign up with the form and land on the menu; job 4's logout back to sign-up. */
public class SignupTest extends AppTestBase {

	@Before
	public void clearUsers() throws Exception {
		Backend.clear("_User");
	}

	/** Opens the sign-up screen as SplashScreen does, fills the form and presses sign up. */
	private static SignupActivity signUp(String name, String email, String password, String rePassword) {
		SignupActivity activity = Robolectric.buildActivity(SignupActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.edt_name)).setText(name);
		((EditText) activity.findViewById(R.id.edt_email)).setText(email);
		((EditText) activity.findViewById(R.id.edt_password)).setText(password);
		((EditText) activity.findViewById(R.id.edt_repassword)).setText(rePassword);
		activity.findViewById(R.id.btn_signup).performClick();
		return activity;
	}

	@Test
	public void signUpReachesTheMenuWithTheUserAndInstallationOnTheServer() throws Exception {
		final SignupActivity activity = signUp("Al", "al@example.com", "secret1", "secret1");
		assertTrue(DialogHelper.progressDialog.isShowing());

		waitUntil("the menu", () -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());
		assertFalse(DialogHelper.progressDialog.isShowing());

		JSONArray users = Backend.find("_User", new JSONObject().put("email", "al@example.com"));
		assertEquals(1, users.length());
		assertEquals("Al", users.getJSONObject(0).getString("name"));
		assertEquals("al@example.com", users.getJSONObject(0).getString("username"));
		final String id = users.getJSONObject(0).getString("objectId");
		assertEquals(id, ParseUser.getCurrentUser().getObjectId());
		waitUntil("the installation linked to the user", () -> Backend.find("_Installation",
				new JSONObject().put("user", Backend.pointer("_User", id))).length() == 1);
	}

	@Test
	public void invalidFormShowsTheMessageAndSendsNothing() throws Exception {
		SignupActivity activity = signUp("Al", "al@example.com", "secret1", "secret2");
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(activity.getString(R.string.signup_form_error), ShadowToast.getTextOfLatestToast());
		assertNull(DialogHelper.progressDialog);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertNull(ParseUser.getCurrentUser());
		assertEquals(0, Backend.find("_User", null).length());
	}

	@Test
	public void takenEmailShowsTheServerError() throws Exception {
		signIn("taken@example.com");
		ParseUser.logOut();

		final SignupActivity activity = signUp("Al", "taken@example.com", "secret1", "secret1");
		waitUntil("the error", () -> ShadowToast.getTextOfLatestToast() != null);

		assertEquals("Account already exists for this username.", ShadowToast.getTextOfLatestToast());
		assertFalse(DialogHelper.progressDialog.isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());
		assertEquals(1, Backend.find("_User", null).length());

		// Left for a new sign-up screen: the progress shows in that screen's window.
		activity.finish();
		SignupActivity again = signUp("Al", "al@example.com", "secret1", "secret1");
		assertTrue(DialogHelper.progressDialog.isShowing());
		assertSame(again, ((ContextWrapper) DialogHelper.progressDialog.getContext()).getBaseContext());
		waitUntil("the menu", () -> shadowOf(again).peekNextStartedActivity() != null);
	}

	@Test
	public void linkedInButtonStartsLinkedInSignIn() throws Exception {
		SignupActivity activity = Robolectric.buildActivity(SignupActivity.class).setup().get();
		activity.findViewById(R.id.btn_linkedin).performClick();

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void logoutAsksThenOpensSignUpWithNothingBehindAndCancelKeepsTheUser() throws Exception {
		signIn("leaving@example.com");
		final MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		RecyclerView list = (RecyclerView) menu.findViewById(R.id.recyclerView);
		list.measure(0, 0);
		list.layout(0, 0, 1000, 5000);

		list.getChildAt(9).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(ParseUser.getCurrentUser());
		assertNull(shadowOf(menu).getNextStartedActivity());

		list.getChildAt(9).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(menu.getString(R.string.logout_text), shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil("the sign-up screen", () -> shadowOf(menu).peekNextStartedActivity() != null);

		Intent next = shadowOf(menu).getNextStartedActivity();
		assertEquals(SignupActivity.class.getName(), next.getComponent().getClassName());
		int flags = Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK;
		assertEquals(flags, next.getFlags() & flags);
		assertNull(ParseUser.getCurrentUser());
	}

	@Test
	public void registrationRules() {
		String mail = "al@example.com";
		assertTrue(Util.isValidRegistration(mail, "secret", "secret", "Al"));
		assertFalse("password under 6", Util.isValidRegistration(mail, "secre", "secre", "Al"));
		assertFalse("mismatch", Util.isValidRegistration(mail, "secret", "secreT", "Al"));
		assertFalse("name under 2", Util.isValidRegistration(mail, "secret", "secret", "A"));
		assertFalse("email", Util.isValidRegistration("al@", "secret", "secret", "Al"));
		assertFalse("empty email", Util.isValidRegistration("", "secret", "secret", "Al"));
	}
}
