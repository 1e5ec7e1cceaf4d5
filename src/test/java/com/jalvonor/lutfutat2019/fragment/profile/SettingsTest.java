/*
 * Tests both tabs of the settings screen at menu position 8 with a real signed-in ParseUser, and
 * reads every result back from the backend. text and type read and set a TextView by id. save taps
 * a button, waits for a new success toast and then fetches the current user's _User row, so each
 * check after a save looks at what the server stored. The profile test follows the photo flow
 * through the permission requests, the picker dialog, a gallery result and a provider whose rows
 * have no file. The email test changes the email and the password and proves both by logging in.
 */
package com.jalvonor.lutfutat2019.fragment.profile;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvonor.lutfutat2019.AppTestBase;
import com.jalvonor.lutfutat2019.Backend;
import com.jalvonor.lutfutat2019.R;
import com.jalvonor.lutfutat2019.fragment.LocationTest;
import com.jalvonor.lutfutat2019.fragment.SponsorTest;
import com.parse.ParseFile;
import com.parse.ParseUser;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;

import javax.imageio.ImageIO;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 14: the settings from menu position 8. */
public class SettingsTest extends AppTestBase {

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** Taps save and waits for the saved message; returns the user as the server has it. */
	private static JSONObject save(Activity activity, int button) throws Exception {
		// Counting toasts before the tap stops an earlier success toast from ending the wait.
		int toasts = ShadowToast.shownToastCount();
		activity.findViewById(button).performClick();
		waitUntil("the saved message", () -> ShadowToast.shownToastCount() > toasts
				&& activity.getString(R.string.profile_info_successful).equals(ShadowToast.getTextOfLatestToast()));
		// The row is looked up by the current user's objectId, and the first match is returned.
		return Backend.find("_User", new JSONObject().put("objectId", ParseUser.getCurrentUser().getObjectId())).getJSONObject(0);
	}

	@Test
	public void profileTabShowsTheUserAndSavesFieldsWithAGalleryPhoto() throws Exception {
		// The fields are saved on the server before the screen opens, so the screen must load them
		// rather than echo local input.
		ParseUser user = signIn("profile" + System.nanoTime() + "@example.com");
		user.put("companyName", "Acme");
		user.put("position", "CTO");
		user.put("phoneNumber", 5551234L);
		user.put("profilePicture", new ParseFile("p.png", SponsorTest.PNG));
		user.save();
		// The activity is built directly with the position extra. LocationTest.open would sign yet
		// another user in.
		Activity activity = Robolectric.buildActivity(com.jalvonor.lutfutat2019.NavigationActivity.class,
				new Intent().putExtra("position", 8)).setup().get();
		ShadowActivity shadow = shadowOf(activity);

		ViewGroup strip = (ViewGroup) ((ViewPager) activity.findViewById(R.id.viewpager_container)).getChildAt(0);
		// Children 1 and 2 of the pager's first child hold the two tab titles.
		assertEquals("Profile|Email & Password", ((TextView) strip.getChildAt(1)).getText() + "|" + ((TextView) strip.getChildAt(2)).getText());
		assertEquals("Test User|Acme|CTO|5551234", text(activity, R.id.edt_name) + "|" + text(activity, R.id.edt_companyname)
				+ "|" + text(activity, R.id.edt_title) + "|" + text(activity, R.id.edt_phone));
		ImageView photo = activity.findViewById(R.id.img_photo);
		// Width 2 means the saved PNG has been loaded into the photo.
		waitUntil("the photo", () -> ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 2);

		// Storage is asked first, then the camera; a denial gives the message and no dialog.
		photo.performClick();
		// The first tap asks for storage under request code 111.
		assertEquals(111, shadow.getLastRequestedPermission().requestCode);
		// The grant is recorded in the shadow before the result is delivered, so later permission
		// checks also see storage as granted.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
		activity.onRequestPermissionsResult(111, shadow.getLastRequestedPermission().requestedPermissions, new int[]{0, 0});
		// Once storage is granted, the camera is asked for under 112.
		assertEquals(112, shadow.getLastRequestedPermission().requestCode);
		// -1 is PERMISSION_DENIED for the camera.
		activity.onRequestPermissionsResult(112, new String[]{CAMERA}, new int[]{-1});
		assertEquals("Permission Denied, You cannot access photo", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
		// With every permission now granted, the tap goes straight to the picker dialog.
		photo.performClick();
		// The negative button leads to the gallery, as the ACTION_PICK intent found below shows.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent pick;
		// Other for-result starts are skipped until the gallery pick shows up.
		do {
			pick = shadow.getNextStartedActivityForResult().intent;
		} while (!Intent.ACTION_PICK.equals(pick.getAction()));

		// The gallery: MediaStore names the picture's file in its DATA column.
		ContentValues image = new ContentValues();
		image.put(MediaStore.Images.Media.DISPLAY_NAME, "picked.png");
		// The inserted MediaStore row yields a DATA path. The test writes the picture to that path
		// itself.
		Uri picked = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
		Cursor row = activity.getContentResolver().query(picked, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
		row.moveToFirst();
		File picture = new File(row.getString(0));
		row.close();
		picture.getParentFile().mkdirs();
		// 800x600 must upload as 400x300, because the longer side is bounded at 400 and the ratio
		// is kept.
		ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "png", picture);
		// Delivering the pick with the row's uri runs the app's result handling, which reads the
		// file.
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));

		type(activity, R.id.edt_name, "New Name");
		type(activity, R.id.edt_companyname, "Initech");
		type(activity, R.id.edt_title, "CEO");
		// 0042 is stored as the number 42, without its leading zeros.
		type(activity, R.id.edt_phone, "0042");
		JSONObject saved = save(activity, R.id.ll_update);
		assertEquals("New Name|Initech|CEO|42", saved.getString("name") + "|" + saved.getString("companyName")
				+ "|" + saved.getString("position") + "|" + saved.get("phoneNumber"));
		BufferedImage uploaded = ImageIO.read(new URL(saved.getJSONObject("profilePicture").getString("url")));
		assertEquals("400x300", uploaded.getWidth() + "x" + uploaded.getHeight());

		type(activity, R.id.edt_phone, "+90 555-12 34");
		// Only the digits are kept: +90 555-12 34 becomes 905551234.
		assertEquals(905551234L, save(activity, R.id.ll_update).getLong("phoneNumber"));
		type(activity, R.id.edt_phone, "");
		// An empty phone field is saved as 0.
		assertEquals(0, save(activity, R.id.ll_update).get("phoneNumber"));

		// A picked picture with no file row: the cursor is closed all the same.
		photo.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The provider is registered under the authority the uri below uses.
		Robolectric.setupContentProvider(NoFileRow.class, "nofilerow");
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://nofilerow/1")));
		// The provider returned an empty cursor, so no file row was found, yet the app still
		// closed it.
		assertTrue(NoFileRow.given.isClosed());
	}

	/** A picture provider whose rows have no file; it keeps the cursor it gave out. */
	public static class NoFileRow extends ContentProvider {
		/**
		 * The field is static so the test can read the cursor after the app is done with it.
		 */
		static MatrixCursor given;

		@Override public boolean onCreate() { return true; }
		/**
		 * The cursor has the requested columns but no rows, so moveToFirst finds nothing.
		 */
		@Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) { return given = new MatrixCursor(columns); }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String where, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
	}

	@Test
	public void emailTabChangesEmailAndUsernameAndThePasswordOnlyWhenTyped() throws Exception {
		String email = "email" + System.nanoTime() + "@example.com";
		Activity activity = LocationTest.open(8, email);
		assertEquals(email, text(activity, R.id.edt_email));

		type(activity, R.id.edt_email, "new" + email);
		JSONObject saved = save(activity, R.id.ll_update_email);
		// The username follows the new email.
		assertEquals("new" + email + "|new" + email, saved.getString("email") + "|" + saved.getString("username"));
		// logIn throws on failure. Since the password field was left empty, this login shows the
		// old password still works.
		ParseUser.logIn("new" + email, "secret1");

		type(activity, R.id.edt_password, "changed9");
		save(activity, R.id.ll_update_email);
		// Typing a password and saving replaces it, which this login with the new one proves.
		ParseUser.logIn("new" + email, "changed9");
	}
}
