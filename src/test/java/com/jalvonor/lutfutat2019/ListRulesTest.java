/*
 * Tests the list helpers with no server: PostAdapter.updateItems has to turn the shown list into
 * each new list in turn, Util.timeAgo has to map ages to phrases, and SearchAdapter has to pick a
 * view type and text by item class.
 */
package com.jalvonor.lutfutat2019;

import android.content.Context;
import android.widget.FrameLayout;

import com.jalvonor.lutfutat2019.adapter.*;
import com.jalvonor.lutfutat2019.content.Util;
import com.jalvonor.lutfutat2019.model.*;
import com.jalvonor.lutfutat2019.view.SearchResultView;
import com.parse.ParseObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.*;

import static org.junit.Assert.*;

/** The rules under the lists: the posts' live update, relative times, the search rows. */
public class ListRulesTest extends AppTestBase {

	@Test
	public void postUpdateRemovesInsertsAndReorders() {
		PostItem a = new PostItem(), b = new PostItem(), c = new PostItem(), d = new PostItem();
		// The adapter is given this very list, so the test reads the adapter's contents straight
		// from it.
		List<PostItem> shown = new ArrayList<>(Arrays.asList(a, b, c));
		PostAdapter adapter = new PostAdapter(RuntimeEnvironment.getApplication(), shown);
		for (List<PostItem> step : Arrays.asList(Arrays.asList(c, a, d), Arrays.asList(d, c, a), Arrays.asList(b),
				new ArrayList<PostItem>(), Arrays.asList(a, b, c, d))) {
			adapter.updateItems(step);
			assertEquals(step, shown);
		}
	}

	@Test
	public void timeAgoRanges() {
		Context context = RuntimeEnvironment.getApplication();
		long now = System.currentTimeMillis();
		// Each age sits inside one band: 150 s floors to 2 minutes, 130 min to 2 hours, 30 h to
		// yesterday, 72 h to 3 days.
		long[] ago = {30000, 90000, 150000, 49 * 60000, 60 * 60000, 130 * 60000, 30 * 3600000L, 72 * 3600000L};
		String[] text = {"just now", "a minute ago", "2 minutes ago", "49 minutes ago", "an hour ago", "2 hours ago", "yesterday", "3 days ago"};
		for (int i = 0; i < ago.length; i++) {
			assertEquals(text[i], Util.timeAgo(now - ago[i], context));
		}
		// The same moment given in seconds also reads as 2 minutes ago, so timeAgo accepts either
		// unit.
		assertEquals("2 minutes ago", Util.timeAgo(now / 1000 - 150, context));
		// Ten minutes in the future gives null rather than a phrase.
		assertNull(Util.timeAgo(now + 600000, context));
	}

	@Test
	public void searchRowsTakeTypeAndTextFromTheItemClass() {
		ParseObject session = new ParseObject("Session");
		session.put("name", "Session hit");
		Speaker speaker = new Speaker();
		speaker.setName("Speaker hit");
		SpeakerFile file = new SpeakerFile();
		file.name = "File hit";
		PostItem post = new PostItem();
		post.title = "Post hit";
		List<Object> items = Arrays.asList(new HeaderItem("Head", 0), session, speaker, file, post, new HeaderItem("Other", 0));
		SearchAdapter adapter = new SearchAdapter(RuntimeEnvironment.getApplication(), items);
		adapter.setClickListener(v -> { });
		String[] text = {"Head", "Session hit", "Speaker hit", "File hit", "Post hit", "Other"};
		Set<Integer> types = new HashSet<>();
		for (int i = 0; i < items.size(); i++) {
			types.add(adapter.getItemViewType(i));
			SearchResultView holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), adapter.getItemViewType(i));
			adapter.onBindViewHolder(holder, i);
			assertEquals(text[i], holder.textView.getText().toString());
			// Headers are not clickable.
			assertEquals(i % 5 == 0, !holder.itemView.hasOnClickListeners());
		}
		// Header, session, speaker, file and post give five distinct types, and both headers share
		// one.
		assertEquals(5, types.size());
		assertEquals(adapter.getItemViewType(0), adapter.getItemViewType(5));
	}
}
