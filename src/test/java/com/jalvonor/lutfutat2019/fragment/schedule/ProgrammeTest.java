/*
 * Tests the programme screen at menu position 1 and provides helpers that AgendaTest and
 * ProgramAdapterTest reuse. seed clears the schedule classes and creates days and sessions, and at
 * writes times in the app's pattern. openDays waits for the day pager's adapter, and page waits
 * until one day's list has laid out every item. text and res read a row's text and drawable
 * resource, and arrow taps a day arrow and steps the pager's scroll by hand. The test walks the
 * days with the arrows and checks the rows, the live and agenda marks, the empty-day message and
 * what tapping a row opens.
 */
package com.jalvonor.lutfutat2019.fragment.schedule;

import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvonor.lutfutat2019.AppTestBase;
import com.jalvonor.lutfutat2019.Backend;
import com.jalvonor.lutfutat2019.NavigationActivity;
import com.jalvonor.lutfutat2019.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: the programme from its menu entry (position 1); a tall screen shows a day's rows at once. */
@Config(qualifiers = "h1000dp")
public class ProgrammeTest extends AppTestBase {
	/** The app's pattern as this JVM writes it: +0300 (it reads no +03:00). */
	public static String at(long millis) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");
		// A fixed zone makes these strings match the hard-coded +0300 ones whatever the host zone
		// is.
		f.setTimeZone(TimeZone.getTimeZone("GMT+03:00"));
		return f.format(new Date(millis));
	}

	static String session(String name, int sort, String day, String start, String end) throws Exception {
		// Only sort 2 gets a pdf. JSONObject.put with null removes the key, so the other sessions
		// have no pdf field at all.
		return Backend.create("Session", new JSONObject().put("name", name).put("sort", sort).put("day", Backend.pointer("Day", day))
				.put("startDate", start).put("endDate", end).put("pdf", sort == 2 ? Backend.file("a.pdf", "%PDF".getBytes(), "application/pdf") : null));
	}

	/** Days out of order, Day 3 empty; ids of Live talk (sort 2: now, a file), Opening, Lunch, Closing. */
	static String[] seed() throws Exception {
		// Agenda and Review are cleared too, so no rows are left from earlier runs.
		Backend.clear("Agenda", "Review", "Session", "Day");
		// The days are created as 2, 3, 1, so the tab order must come from sort, not from
		// creation.
		String d2 = Backend.create("Day", new JSONObject().put("name", "Day 2").put("sort", 2));
		Backend.create("Day", new JSONObject().put("name", "Day 3").put("sort", 3));
		String d1 = Backend.create("Day", new JSONObject().put("name", "Day 1").put("sort", 1));
		long now = System.currentTimeMillis();
		// Live talk spans an hour either side of now, so it is running whenever the test runs.
		return new String[]{session("Live talk", 2, d1, at(now - 3600000), at(now + 3600000)),
				session("Opening", 3, d1, "2019-05-02T09:30:00+0300", "2019-05-02T10:15:00+0300"),
				session("Lunch", 4, d1, "2019-05-02T12:00:00+0300", "2019-05-02T13:00:00+0300"),
				session("Closing", 1, d2, "2019-05-03T16:00:00+0300", "2019-05-03T17:00:00+0300")};
	}

	static NavigationActivity openDays(int position) throws Exception {
		NavigationActivity a = open(position);
		// tabs stays null until the pager has an adapter, that is, until the days have loaded.
		waitUntil("the day tabs", () -> tabs(a) != null);
		return a;
	}

	static PagerAdapter tabs(NavigationActivity a) {
		return ((ViewPager) a.findViewById(R.id.viewpager_container)).getAdapter();
	}

	static RecyclerView page(NavigationActivity a, int day) throws Exception {
		// This is the tag FragmentPagerAdapter gives its pages: the pager id and the position.
		String tag = "android:switcher:" + R.id.viewpager_container + ":" + day;
		RecyclerView[] list = new RecyclerView[1];
		waitUntil("page " + day, () -> {
			// The lookup is repeated on every poll, because the page's fragment and list appear
			// only once the pager builds them.
			View v = a.getSupportFragmentManager().findFragmentById(R.id.container).getChildFragmentManager().findFragmentByTag(tag).getView();
			list[0] = v.findViewById(R.id.list_program);
			// On the tall h1000dp screen every row fits, so child count equals item count once
			// binding is done.
			return list[0].getAdapter() != null && list[0].getChildCount() == list[0].getAdapter().getItemCount();
		});
		return list[0];
	}

	public static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	public static int res(View row, int id) {
		View v = row.findViewById(id);
		// An ImageView is judged by its drawable and any other view by its background. Either way
		// this gives the resource id the drawable was loaded from.
		return shadowOf(v instanceof ImageView ? ((ImageView) v).getDrawable() : v.getBackground()).getCreatedFromResId();
	}

	/** Taps an arrow and draws the frames the host does not draw. */
	static void arrow(NavigationActivity a, int id) {
		a.findViewById(id).performClick();
		// Forty 16 ms frames give the pager 640 ms of scroll. computeScroll advances its scroller
		// each frame.
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			a.findViewById(R.id.viewpager_container).computeScroll();
		}
	}

	@Test
	public void programmeShowsEachDayWithItsSessionsAndOpensFiles() throws Exception {
		String closing = seed()[3];
		String user = signIn("prog" + System.nanoTime() + "@example.com").getObjectId();
		// Closing is in this user's agenda, so its row on Day 2 must show the remove icon.
		Backend.create("Agenda", new JSONObject().put("session", Backend.pointer("Session", closing)).put("user", Backend.pointer("_User", user)));
		NavigationActivity a = openDays(1);
		TextView date = a.findViewById(R.id.txt_date);
		assertEquals(3, tabs(a).getCount());
		assertEquals("Day 1", date.getText().toString());

		RecyclerView day1 = page(a, 0);
		// Day 1 has three sessions, sorted by start text: Opening, Lunch, then Live talk, whose
		// year is later than 2019.
		assertEquals(3, day1.getChildCount());
		View live = day1.getChildAt(2);
		assertEquals("Opening", text(day1.getChildAt(0), R.id.txt_name));
		assertEquals("Lunch", text(day1.getChildAt(1), R.id.txt_name));
		assertEquals("Live talk", text(live, R.id.txt_name));
		assertEquals(R.drawable.oval_green_bg, res(live, R.id.statusView));
		assertEquals(R.drawable.oval_gray_bg, res(day1.getChildAt(0), R.id.statusView));

		arrow(a, R.id.img_next);
		assertEquals("Day 2", date.getText().toString());
		View closingRow = page(a, 1).getChildAt(0);
		assertEquals("Closing", text(closingRow, R.id.txt_name));
		assertEquals(R.drawable.remove_event_icon, res(closingRow, R.id.add_event_button));
		arrow(a, R.id.img_next);
		assertEquals("Day 3", date.getText().toString());
		assertEquals(0, page(a, 2).getChildCount());
		// Day 3 has no sessions, so the page's parent shows the no_event status.
		assertEquals(a.getString(R.string.no_event), text((View) page(a, 2).getParent(), R.id.txt_status));
		arrow(a, R.id.img_prev);
		arrow(a, R.id.img_prev);
		assertEquals("Day 1", date.getText().toString());

		// Opening has no file, so the tap leaves ScheduleFragment in the container.
		page(a, 0).getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ScheduleFragment);
		// Live talk, at index 2, has the pdf. Its tap loads a viewer address wrapping the file's
		// http address, whose stored name ends in _a.pdf.
		page(a, 0).getChildAt(2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		String url = shadowOf((WebView) a.getSupportFragmentManager().findFragmentById(R.id.container).getView()).getLastLoadedUrl();
		assertTrue(url, url.startsWith("https://drive.google.com/viewerng/viewer?embedded=true&url=http") && url.endsWith("_a.pdf"));
	}
}
