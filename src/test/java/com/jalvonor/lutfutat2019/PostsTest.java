/*
 * Drives the posts screen, menu position 3, against server rows: list order by sort, filtering by
 * title, text and authors under Turkish case rules, the detail fields, opening the attached PDF
 * through the viewer, and the Back path from web view to detail to list. A second test checks the
 * message shown when there are no posts.
 */
package com.jalvonor.lutfutat2019;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static com.jalvonor.lutfutat2019.MenuNavigationTest.*;
import static org.junit.Assert.*;

/** Job 9: posts in "sort" order, the live filter, the detail with author and attached file. */
public class PostsTest extends AppTestBase {

	@Test
	public void postsListFilterAndOpenWithAndWithoutFile() throws Exception {
		Backend.clear("Abstract");
		signIn("posts" + System.nanoTime() + "@example.com");
		JSONObject pdf = file("notes.pdf");
		Backend.create("Abstract", json("title", "IŞIK Deneyi", "descriptionText", "Optik", "authors", "Ayşe", "sort", 2, "file", pdf));
		Backend.create("Abstract", json("title", "Beta", "descriptionText", "Alfa metni", "authors", "Bob", "sort", 1));
		// A row with no text and no authors: the filter takes them as empty.
		Backend.create("Abstract", json("title", "Gamma", "sort", 3));

		NavigationActivity screen = open(3);
		RecyclerView list = rows(screen, R.id.list_posts, 3);
		// Beta has sort 1 and IŞIK Deneyi sort 2, so they come first and second whatever order
		// they were created in.
		assertEquals("Beta", text(row(list, 0), R.id.txt_desc));
		assertEquals("IŞIK Deneyi", text(row(list, 1), R.id.txt_desc));
		EditText search = screen.findViewById(R.id.edt_search);
		// Turkish lower-casing: "IŞIK" folds to "ışık", not "işik"; the text and the authors count too.
		for (String[] c : new String[][] {{"ışık", "IŞIK Deneyi"}, {"BOB", "Beta"}, {"metni", "Beta"}}) {
			search.setText(c[0]);
			// rows waits until exactly one match is listed before the row is read, so the list has
			// redrawn with the filter applied.
			assertEquals(c[1], text(row(rows(screen, R.id.list_posts, 1), 0), R.id.txt_desc));
		}
		search.setText("");
		rows(screen, R.id.list_posts, 3);
		search.setText("ışık");

		row(rows(screen, R.id.list_posts, 1), 0).performClick();
		View detail = shown(screen).getView();
		assertEquals("IŞIK Deneyi", text(detail, R.id.txt_header));
		assertEquals("Optik", text(detail, R.id.txt_desc_text));
		assertEquals("Ayşe", text(detail, R.id.txt_author_text));
		assertEquals("notes.pdf", text(detail, R.id.txt_docs_text));
		detail.findViewById(R.id.rel_docs).performClick();
		assertEquals(VIEWER + pdf.getString("url"), webUrl(screen));

		// Back leaves the web view for the same detail, whose file link still opens the PDF.
		screen.onBackPressed();
		shown(screen).getView().findViewById(R.id.rel_docs).performClick();
		assertEquals(VIEWER + pdf.getString("url"), webUrl(screen));
		screen.onBackPressed();
		screen.onBackPressed();
		// After two more Backs the rebuilt list holds all three rows again; its first is Beta,
		// which has no file.
		row(rows(screen, R.id.list_posts, 3), 0).performClick();
		detail = shown(screen).getView();
		assertEquals("Bob", text(detail, R.id.txt_author_text));
		assertEquals(View.GONE, detail.findViewById(R.id.rel_docs).getVisibility());
	}

	@Test
	public void noPostsShowsTheMessage() throws Exception {
		Backend.clear("Abstract");
		signIn("noposts" + System.nanoTime() + "@example.com");
		NavigationActivity screen = open(3);
		// The toast is polled because it appears only once the empty answer has arrived.
		waitUntil("the message", () -> screen.getString(R.string.error_posts).equals(ShadowToast.getTextOfLatestToast()));
	}
}
