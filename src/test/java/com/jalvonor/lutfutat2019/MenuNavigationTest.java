/*
 * Tests that each of the ten menu rows shows its title and icon, and that the first nine open
 * NavigationActivity with the matching title, fragment and a loaded bottom ad image. It also holds
 * the helpers the screen tests import statically: JSON rows from key/value pairs, waiting for a
 * list to reach a row count and laying it out, reading a row's text, the shown fragment, the
 * address a WebView loaded, and waiting for a downloaded image. VIEWER is the prefix the app puts
 * in front of a PDF's address when it opens it in the web view.
 */
package com.jalvonor.lutfutat2019;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvonor.lutfutat2019.content.ContentLoader;
import com.jalvonor.lutfutat2019.fragment.*;
import com.jalvonor.lutfutat2019.fragment.post.PostListFragment;
import com.jalvonor.lutfutat2019.fragment.profile.SettingsFragment;
import com.jalvonor.lutfutat2019.fragment.schedule.*;
import com.jalvonor.lutfutat2019.fragment.speaker.SpeakerListFragment;
import com.jalvonor.lutfutat2019.fragment.timeline.TimelineListFragment;
import com.jalvonor.lutfutat2019.model.Callback;
import com.jalvonor.lutfutat2019.model.Session;
import com.androidquery.callback.BitmapAjaxCallback;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static android.view.View.MeasureSpec.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: each menu entry opens its screen in NavigationActivity, with the bottom ad. */
public class MenuNavigationTest extends AppTestBase {

	public static final String VIEWER = "https://drive.google.com/viewerng/viewer?embedded=true&url=";

	public static JSONObject json(Object... pairs) throws Exception {
		JSONObject row = new JSONObject();
		// Pairs alternate key then value, so an odd count throws ArrayIndexOutOfBoundsException on
		// the last key.
		for (int i = 0; i < pairs.length; i += 2) {
			row.put((String) pairs[i], pairs[i + 1]);
		}
		return row;
	}

	/** Waits for count rows in the list (looked up anew: Back rebuilds it) and lays it out. */
	public static RecyclerView rows(NavigationActivity a, int listId, int count) throws Exception {
		waitUntil(count + " rows", () -> {
			RecyclerView list = a.findViewById(listId);
			return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == count;
		});
		return layout(a.findViewById(listId));
	}

	static RecyclerView layout(RecyclerView list) {
		// A RecyclerView binds rows only once measured and laid out; a fixed 1080 by 5000 px area
		// lets it bind the rows that fit, so row() can find their holders.
		list.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(5000, EXACTLY));
		list.layout(0, 0, 1080, 5000);
		return list;
	}

	public static View row(RecyclerView list, int position) {
		// Only bound positions have a holder; any other position gives null here and the call
		// throws.
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static Fragment shown(NavigationActivity a) throws Exception {
		// An always-true condition just idles the main looper once, so pending fragment
		// transactions finish before the lookup.
		waitUntil("idle", () -> true);
		return a.getSupportFragmentManager().findFragmentById(R.id.container);
	}

	public static String webUrl(NavigationActivity a) throws Exception {
		return shadowOf((WebView) shown(a).getView()).getLastLoadedUrl();
	}

	/** Waits for an image from a URL, not from a resource. */
	public static void waitForImage(ImageView view) throws Exception {
		// A drawable made from a resource reports that resource's id; -1 means the bitmap came
		// from elsewhere, here a download.
		waitUntil("an image", () -> view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap() != null
				&& shadowOf(view.getDrawable()).getCreatedFromResId() == -1);
	}

	/** Uploads a 2x2 PNG (AQuery shows no 1x1 image) under name, as a PDF when name ends in .pdf. */
	public static JSONObject file(String name) throws Exception {
		return Backend.file(name, Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAYAAABytg0kAAAAEUlEQVR42mNwaDjwH4QZYAwAVPQJ/XPNKVEAAAAASUVORK5CYII=", 0),
				name.endsWith(".pdf") ? "application/pdf" : "image/png");
	}

	@Test
	public void eachEntryOpensItsScreenWithTitleAndBottomAd() throws Exception {
		// The programme screens need their own rows: a day, and no sessions left by other tests.
		Backend.clear("Session", "Day");
		Backend.create("Day", json("name", "Day 1", "sort", 1));
		signIn("menu" + System.nanoTime() + "@example.com");
		new ContentLoader(RuntimeEnvironment.getApplication()).loadSettings(RuntimeEnvironment.getApplication(), new Callback() {
			@Override public void execute() {
			}
		});
		// The bottom ad address arrives with the settings, and every screen's ad image needs it.
		waitUntil("settings", () -> Session.getInstance().getBottomAdUrl() != null);

		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		RecyclerView list = layout(menu.findViewById(R.id.recyclerView));
		assertEquals(10, list.getAdapter().getItemCount());
		int[] titles = {R.string.feed, R.string.program, R.string.myagenda, R.string.posts, R.string.speaker,
				R.string.map, R.string.sponsors, R.string.search, R.string.settings, R.string.logout};
		int[] icons = {R.drawable.ic_home, R.drawable.ic_schedule, R.drawable.ic_calendar, R.drawable.ic_networking,
				R.drawable.ic_speaker, R.drawable.ic_map, R.drawable.ic_sponsor, R.drawable.ic_search, R.drawable.ic_settings, R.drawable.ic_logout};
		Class<?>[] screens = {TimelineListFragment.class, ScheduleFragment.class, AgendaFragment.class, PostListFragment.class,
				SpeakerListFragment.class, LocationFragment.class, SponsorFragment.class, SearchFragment.class, SettingsFragment.class};
		// Titles, icons and screens are indexed by menu position, the same number each screen
		// receives as its position extra.
		for (int i = 0; i < 10; i++) {
			View item = row(list, i);
			assertEquals(menu.getString(titles[i]), text(item, R.id.titleTextView));
			assertEquals(icons[i], shadowOf(((ImageView) item.findViewById(R.id.imageView)).getDrawable()).getCreatedFromResId());
			// The logout row is checked for title and icon only, never clicked.
			if (i < 9) {
				item.performClick();
				// Robolectric records the click's intent without starting anything, so the screen
				// is built from that intent here.
				NavigationActivity screen = Robolectric.buildActivity(NavigationActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
				assertEquals(menu.getString(titles[i]), screen.getTitle().toString());
				assertEquals(screens[i], shown(screen).getClass());
				waitForImage(screen.findViewById(R.id.adImageView));
			}
		}
		// Low memory empties the image cache that the bottom ad went into.
		assertNotNull(BitmapAjaxCallback.getMemoryCached(Session.getInstance().getBottomAdUrl(), 0));
		((TKRCD) RuntimeEnvironment.getApplication()).onLowMemory();
		assertNull(BitmapAjaxCallback.getMemoryCached(Session.getInstance().getBottomAdUrl(), 0));
	}
}
