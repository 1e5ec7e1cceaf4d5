/*
 * Tests the map screen at menu position 5 against Location rows seeded on the backend. open signs
 * a user in before opening a menu entry. The map test captures the GoogleMap the app's
 * SupportMapFragment hands out and reads the markers, camera target and zoom recorded on it.
 * assertShows checks the text panel and the camera against the seeded row a marker came from. This
 * lets the previous and next arrows be checked step by step, and again after leaving the screen
 * and coming back. A second test checks the message shown when there are no locations.
 */
package com.jalvonor.lutfutat2019.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.MarkerOptions;
import com.jalvonor.lutfutat2019.AppTestBase;
import com.jalvonor.lutfutat2019.Backend;
import com.jalvonor.lutfutat2019.NavigationActivity;
import com.jalvonor.lutfutat2019.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** Job 11: the map from menu position 5. */
public class LocationTest extends AppTestBase {

	/** Signs a user in and opens the menu entry as MenuActivity does. */
	public static NavigationActivity open(int position, String email) throws Exception {
		signIn(email);
		return open(position);
	}

	@Test
	public void markersPanelAndStepsThatStopAtTheEnds() throws Exception {
		Backend.clear("Location");
		for (int i = 0; i < 3; i++) {
			Backend.create("Location", new JSONObject().put("title", "Hall" + i).put("address", "Street " + i)
					.put("number", "No " + i).put("lat", 40.5 + i).put("lon", 29.25 - i));
		}
		NavigationActivity activity = open(5, "map" + System.nanoTime() + "@example.com");
		// A one-element array lets the callback lambda store the map.
		GoogleMap[] map = new GoogleMap[1];
		((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container)
				.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
		// The markers arrive after an asynchronous load, so the test polls until all three rows
		// are on the map.
		waitUntil("the markers", () -> map[0].markers.size() == 3);

		// One marker per row, in the server's order; the first is shown, the steps visit all.
		String order = "";
		for (MarkerOptions marker : map[0].markers) {
			// Titles are Hall plus one digit, so the character at index 4 is the seeded row index.
			// This only holds for fewer than ten rows.
			int row = marker.getTitle().charAt(4) - '0';
			// order keeps the server's order, so later steps compare by position rather than
			// assume a sort.
			order += row;
			assertEquals((40.5 + row) + "," + (29.25 - row), marker.getPosition().latitude + "," + marker.getPosition().longitude);
		}
		assertShows(activity, map[0], order.charAt(0) - '0', 14.5f);
		// Trace: prev at the start stays on 0, three nexts go 1, 2 and stay on 2, and prev goes
		// back to 1. Only the first step keeps zoom 14.5, because every later step has already
		// zoomed to 16.5.
		int[] steps = {R.id.txt_prev, R.id.txt_next, R.id.txt_next, R.id.txt_next, R.id.txt_prev};
		int[] shown = {0, 1, 2, 2, 1};
		for (int i = 0; i < steps.length; i++) {
			activity.findViewById(steps[i]).performClick();
			assertShows(activity, map[0], order.charAt(shown[i]) - '0', i == 0 ? 14.5f : 16.5f);
		}

		// Back from another screen shows the first location again, and the steps start there.
		WebFragment web = new WebFragment();
		Bundle url = new Bundle();
		url.putString("url", "about:blank");
		web.setArguments(url);
		activity.replaceFragment(web, web.toString());
		// Running the transaction now puts the web page on screen before back is pressed.
		activity.getSupportFragmentManager().executePendingTransactions();
		activity.onBackPressed();
		((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container)
				.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
		// The zoom back at 14.5 shows that the screen has set up its first location again.
		waitUntil("the map set up again", () -> map[0].cameraZoom == 14.5f);
		assertShows(activity, map[0], order.charAt(0) - '0', 14.5f);
		activity.findViewById(R.id.txt_next).performClick();
		assertShows(activity, map[0], order.charAt(1) - '0', 16.5f);
	}

	private static void assertShows(Activity activity, GoogleMap map, int row, float zoom) {
		String panel = "";
		for (int id : new int[]{R.id.txt_header, R.id.txt_addressline2, R.id.txt_addressline4}) {
			panel += ((TextView) activity.findViewById(id)).getText() + "|";
		}
		// One joined string compares text, latitude, longitude and zoom together, so a failure
		// reports every field at once.
		assertEquals("Hall" + row + "|Street " + row + "|No " + row + "|" + (40.5 + row) + "|" + (29.25 - row) + "|" + zoom,
				panel + map.cameraTarget.latitude + "|" + map.cameraTarget.longitude + "|" + map.cameraZoom);
	}

	@Test
	public void noLocationsGivesTheMessage() throws Exception {
		Backend.clear("Location");
		Activity activity = open(5, "map" + System.nanoTime() + "@example.com");
		// The empty result arrives asynchronously, so the test polls the latest toast until it
		// matches.
		waitUntil("the message", () -> activity.getString(R.string.error_maps).equals(ShadowToast.getTextOfLatestToast()));
	}
}
