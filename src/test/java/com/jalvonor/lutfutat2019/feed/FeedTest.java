/*
 * Seeds two Timeline posts by new users, opens the feed with MenuNavigationTest's helpers and
 * checks each row, the detail a tap opens and the list after going back. Posts are made in name
 * order, so newest first means that order reversed.
 */
package com.jalvonor.lutfutat2019.feed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.jalvonor.lutfutat2019.*;
import com.jalvonor.lutfutat2019.fragment.timeline.TimelineDetailFragment;

import org.junit.Test;

import static com.jalvonor.lutfutat2019.MenuNavigationTest.*;
import static org.junit.Assert.*;

/** Job 5: the feed, newest first with poster, picture and relative time; a tap shows the post. */
public class FeedTest extends AppTestBase {

	@Test
	public void feedListsNewestFirstAndOpensAPost() throws Exception {
		// Clearing the class leaves exactly the two posts made below.
		Backend.clear("Timeline");
		signIn("feed" + System.nanoTime() + "@example.com");
		String[] names = {"Ada", "Bora"};
		for (String name : names) {
			// No ACL, as the app signs users up: the server must let other users read the poster.
			String user = Backend.create("_User", json("username", name + System.nanoTime(), "password", "secret1",
					"name", name, "profilePicture", file(name + ".png")));
			Backend.create("Timeline", json("user", Backend.pointer("_User", user), "content", "Hello from " + name));
			// The short pause gives the posts distinct creation times, so their order is fixed.
			Thread.sleep(20);
		}

		NavigationActivity screen = open(0);
		RecyclerView list = rows(screen, R.id.list_timeline, 2);
		for (int i = 0; i < 2; i++) {
			View item = row(list, i);
			// Row 0 must be Bora, the post made last.
			String name = names[1 - i];
			assertEquals(name, text(item, R.id.txt_header));
			assertEquals("Hello from " + name, text(item, R.id.txt_desc));
			// Both posts were made moments ago, so their relative time reads as time_now.
			assertEquals(screen.getString(R.string.time_now), text(item, R.id.txt_hour));
			waitForImage((ImageView) item.findViewById(R.id.img_photo));
		}

		// Row 1 is Ada, the older post.
		row(list, 1).performClick();
		View detail = shown(screen).getView();
		assertTrue(shown(screen) instanceof TimelineDetailFragment);
		assertEquals("Ada", text(detail, R.id.txt_header));
		assertEquals("Hello from Ada", text(detail, R.id.txt_content));

		screen.onBackPressed();
		// After going back, the list is built again and is still newest first.
		assertEquals("Bora", text(row(rows(screen, R.id.list_timeline, 2), 0), R.id.txt_header));
	}
}
