/*
 * Tests adding sessions to and removing them from the agenda, and the My agenda view at position
 * 2, on top of ProgrammeTest's seed. Agenda writes go through Parse's offline queue. The test
 * clears the static eventuallyQueue field by reflection before it starts, and stopQueue pauses and
 * drops whatever queue exists after each test. agenda reads a user's Agenda rows from the backend,
 * and waiting on its count confirms each write has reached the server.
 */
package com.jalvonor.lutfutat2019.fragment.schedule;

import android.Manifest;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalvonor.lutfutat2019.AppTestBase;
import com.jalvonor.lutfutat2019.Backend;
import com.jalvonor.lutfutat2019.NavigationActivity;
import com.jalvonor.lutfutat2019.R;
import com.parse.Parse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import static com.jalvonor.lutfutat2019.fragment.schedule.ProgrammeTest.openDays;
import static com.jalvonor.lutfutat2019.fragment.schedule.ProgrammeTest.page;
import static com.jalvonor.lutfutat2019.fragment.schedule.ProgrammeTest.res;
import static com.jalvonor.lutfutat2019.fragment.schedule.ProgrammeTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: add to and remove from my agenda, and My agenda (position 2) per day. */
@Config(qualifiers = "h1000dp")
public class AgendaTest extends AppTestBase {

	/** Drops Parse's offline queue (deleteEventually), Parse makes it anew when asked. */
	private static Object dropQueue() throws Exception {
		Field f = Parse.class.getDeclaredField("eventuallyQueue");
		f.setAccessible(true);
		Object q = f.get(null);
		f.set(null, null);
		return q;
	}

	@After
	public void stopQueue() throws Exception {
		Method pause = Class.forName("com.parse.ParseCommandCache").getMethod("pause");
		pause.setAccessible(true);
		pause.invoke(dropQueue());
	}

	private static JSONArray agenda(String user) throws Exception {
		return Backend.find("Agenda", new JSONObject().put("user", Backend.pointer("_User", user)));
	}

	@Test
	public void addedSessionsMakeMyAgendaAndRemoveDeletesThem() throws Exception {
		// Android grants it at install, the host does not: the queue made at start stays idle.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
		// Dropping the queue made at start lets Parse make a new one now that the network
		// permission is granted.
		dropQueue();
		String[] s = ProgrammeTest.seed();
		String user = signIn("agenda" + System.nanoTime() + "@example.com").getObjectId();
		// The user starts with Lunch (s[2]). Live talk (s[0]) belongs to another user and must not
		// show up in My agenda.
		Backend.create("Agenda", new JSONObject().put("session", Backend.pointer("Session", s[2])).put("user", Backend.pointer("_User", user)));
		Backend.create("Agenda", new JSONObject().put("session", Backend.pointer("Session", s[0])).put("user", Backend.pointer("_User", "someoneElse")));

		// Day 1's rows sort by start text, so row 0 is Opening.
		View opening = page(openDays(1), 0).getChildAt(0);
		opening.findViewById(R.id.add_event_button).performClick();
		// Two rows means Lunch plus the new Opening.
		waitUntil("the agenda row", () -> agenda(user).length() == 2);
		assertEquals(R.drawable.remove_event_icon, res(opening, R.id.add_event_button));

		NavigationActivity a = openDays(2);
		// My agenda keeps one tab per day, empty days included.
		assertEquals(3, ProgrammeTest.tabs(a).getCount());
		RecyclerView day1 = page(a, 0);
		// Only Opening and Lunch appear. Live talk is in another user's agenda, not this one.
		assertEquals(2, day1.getChildCount());
		assertEquals("Opening", text(day1.getChildAt(0), R.id.txt_name));
		assertEquals("Lunch", text(day1.getChildAt(1), R.id.txt_name));
		// Day 2 is empty because Closing was never added.
		assertEquals(0, page(a, 1).getChildCount());

		day1.getChildAt(0).findViewById(R.id.add_event_button).performClick();
		// Tapping the icon on an agenda row deletes it, which leaves one row on the server.
		waitUntil("the removal", () -> agenda(user).length() == 1);
		// Lunch is the row that remains.
		assertEquals(s[2], agenda(user).getJSONObject(0).getJSONObject("session").getString("objectId"));
		assertEquals(R.drawable.add_event_icon, res(day1.getChildAt(0), R.id.add_event_button));
	}
}
