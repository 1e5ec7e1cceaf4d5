/*
 * Drives the search screen, menu position 7: a single letter starts no search, two letters give
 * headed groups of sessions, speakers and abstracts, and each hit opens its target. It then checks
 * that Back reruns the restored term, that a shorter term keeps the old hits, and that late
 * answers are dropped, both for a cleared term and for a destroyed screen.
 */
package com.jalvonor.lutfutat2019;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.jalvonor.lutfutat2019.fragment.post.PostDetailFragment;
import com.jalvonor.lutfutat2019.fragment.speaker.SpeakerDetailFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static com.jalvonor.lutfutat2019.MenuNavigationTest.*;
import static org.junit.Assert.*;

/** Job 13: two or more letters search sessions, speakers and abstracts, grouped; each hit opens. */
public class SearchTest extends AppTestBase {

	@Test
	public void searchGroupsHitsAndEachOpens() throws Exception {
		Backend.clear("Session", "Speaker", "Abstract");
		signIn("search" + System.nanoTime() + "@example.com");
		JSONObject pdf = file("slides.pdf");
		Backend.create("Session", json("name", "Genetics Today", "sort", 1, "pdf", pdf));
		Backend.create("Session", json("name", "New Genomics", "sort", 2));
		Backend.create("Session", json("name", "Cardiology", "sort", 3));
		Backend.create("Speaker", json("name", "Gena Smith", "job", "Nurse", "sort", 1));
		Backend.create("Speaker", json("name", "Eugene Ray", "sort", 2));
		Backend.create("Abstract", json("title", "Gene Map", "descriptionText", "Text", "authors", "Ali", "sort", 1));
		Backend.create("Abstract", json("title", "Heart", "descriptionText", "Text", "authors", "Gentry", "sort", 2));

		NavigationActivity screen = open(7);
		EditText search = screen.findViewById(R.id.searchEditText);
		search.setText("g");
		shown(screen);
		// No adapter at all means no result list was ever built for the single letter.
		assertNull(((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter());

		search.setText("GE");
		// Nine rows: three group headers plus two hits each; Cardiology misses, Eugene Ray matches
		// inside the name and Heart through its author Gentry, all regardless of case.
		RecyclerView list = rows(screen, R.id.recyclerView, 9);
		String[] expected = {screen.getString(R.string.program), "Genetics Today", "New Genomics", screen.getString(R.string.speaker),
				"Gena Smith", "Eugene Ray", screen.getString(R.string.posts), "Gene Map", "Heart"};
		for (int i = 0; i < 9; i++) {
			assertEquals(expected[i], text(row(list, i), R.id.textView));
		}
		row(list, 1).performClick();
		// The session hit opens its PDF through the viewer.
		assertEquals(VIEWER + pdf.getString("url"), webUrl(screen));
		screen.onBackPressed();
		// Positions 4 and 8 are Gena Smith and Heart; their details show the job and the authors,
		// proving the hit's own row was passed on.
		row(rows(screen, R.id.recyclerView, 9), 4).performClick();
		assertTrue(shown(screen) instanceof SpeakerDetailFragment);
		assertEquals("Nurse", text(shown(screen).getView(), R.id.txt_title));
		screen.onBackPressed();
		row(rows(screen, R.id.recyclerView, 9), 8).performClick();
		assertTrue(shown(screen) instanceof PostDetailFragment);
		assertEquals("Gentry", text(shown(screen).getView(), R.id.txt_author_text));
		screen.onBackPressed();

		// Back searched the restored "GE" again; one letter keeps the hits, clearing empties the list.
		list = rows(screen, R.id.recyclerView, 9);
		search = screen.findViewById(R.id.searchEditText);
		search.setText("G");
		shown(screen);
		// The old list object still holds nine items, so the one-letter term changed nothing.
		assertEquals(9, list.getAdapter().getItemCount());
		search.setText("");
		rows(screen, R.id.recyclerView, 0);

		// A term cleared before its answers come shows nothing of it.
		search.setText("Gen");
		search.setText("");
		settle();
		// Clearing right after typing has to leave the list empty even after the Gen answers have
		// arrived during settle.
		assertEquals(0, ((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

		// Answers that come after the screen has closed are dropped.
		ActivityController<NavigationActivity> closing = Robolectric.buildActivity(NavigationActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), NavigationActivity.class).putExtra("position", 7)).setup();
		((EditText) closing.get().findViewById(R.id.searchEditText)).setText("Gen");
		closing.pause().stop().destroy();
		// Settle lets the answers arrive after destroy; the test passes as long as handling them
		// throws nothing.
		settle();
	}
}
