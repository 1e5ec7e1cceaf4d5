package com.jalvonor.lutfutat2019.fragment.schedule;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jalvonor.lutfutat2019.AppTestBase;
import com.jalvonor.lutfutat2019.Backend;
import com.jalvonor.lutfutat2019.R;
import com.jalvonor.lutfutat2019.ReviewActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** Job 8: reviewing a session from its programme row. */
@Config(qualifiers = "h1000dp")
public class ReviewTest extends AppTestBase {

	/** Sends a review and returns the dialog shown last once the app is done. */
	private static Dialog send(ReviewActivity a, float rating, String text, boolean answered) throws Exception {
		Dialog before = ShadowDialog.getLatestDialog();
		((RatingBar) a.findViewById(R.id.ratingBar)).setRating(rating);
		((EditText) a.findViewById(R.id.reviewText)).setText(text);
		a.findViewById(R.id.send_button).performClick();
		if (answered) {
			waitUntil("the answer", () -> ShadowDialog.getLatestDialog() != before);
		}
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	private static String message(Dialog d) {
		return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
	}

	@Test
	public void aReviewIsSavedOnceAndAnEmptyOneIsNotSent() throws Exception {
		String opening = ProgrammeTest.seed()[1];
		String user = signIn("review" + System.nanoTime() + "@example.com").getObjectId();
		ProgrammeTest.page(ProgrammeTest.openDays(1), 0).getChildAt(0).findViewById(R.id.review_event_button).performClick();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		ReviewActivity a = Robolectric.buildActivity(ReviewActivity.class, intent).setup().get();

		Dialog none = send(a, 0, "No stars", false);
		assertSame(none, send(a, 4, "", false));

		Dialog thanks = send(a, 4.5f, "Clear and useful", true);
		assertEquals(a.getString(R.string.review_received_success), message(thanks));
		assertEquals(android.support.v7.app.AlertDialog.class, thanks.getClass());
		JSONArray saved = Backend.find("Review", null);
		assertEquals(1, saved.length());
		JSONObject review = saved.getJSONObject(0);
		assertEquals(user, review.getJSONObject("user").getString("objectId"));
		assertEquals(opening, review.getJSONObject("session").getString("objectId"));
		assertEquals("Clear and useful", review.getString("review"));
		assertEquals(4, review.getInt("rating"));
		assertEquals("", ((EditText) a.findViewById(R.id.reviewText)).getText().toString());

		Dialog warning = send(a, 2, "Once more", true);
		assertEquals(a.getString(R.string.review_sent_already), message(warning));
		assertEquals(1, Backend.find("Review", null).length());
	}
}
