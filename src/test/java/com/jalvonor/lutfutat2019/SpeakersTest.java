/*
 * Drives the speakers screen, menu position 4: rows in sort order with a downloaded photo or the
 * no_picture placeholder, a filter on the name only, and a detail listing the speaker's own
 * session files, sorted, each opening in the viewer.
 */
package com.jalvonor.lutfutat2019;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import org.json.JSONObject;
import org.junit.Test;

import static com.jalvonor.lutfutat2019.MenuNavigationTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 10: speakers with photo or placeholder, the name filter, the detail with the session files. */
public class SpeakersTest extends AppTestBase {

	@Test
	public void speakersListFilterAndDetailWithSessionFiles() throws Exception {
		Backend.clear("Speaker", "SpeakerSession");
		signIn("speakers" + System.nanoTime() + "@example.com");
		String zeynep = Backend.create("Speaker", json("name", "Zeynep Kaya", "job", "Professor", "company", "Ege Uni", "sort", 1, "image", file("z.png")));
		String mert = Backend.create("Speaker", json("name", "Mert Ak", "job", "Surgeon", "company", "Zeynep Clinic", "sort", 2));
		JSONObject pdf = file("talk.pdf");
		// The two talks are created out of order so the detail's sorting shows; Mert's talk must
		// not appear under Zeynep.
		Backend.create("SpeakerSession", json("speaker", Backend.pointer("Speaker", zeynep), "session_name", "Second talk", "sort", 2, "pdf", pdf));
		Backend.create("SpeakerSession", json("speaker", Backend.pointer("Speaker", zeynep), "session_name", "First talk", "sort", 1, "pdf", pdf));
		Backend.create("SpeakerSession", json("speaker", Backend.pointer("Speaker", mert), "session_name", "Other talk", "sort", 0));

		NavigationActivity screen = open(4);
		RecyclerView list = rows(screen, R.id.list_speaker, 2);
		View first = row(list, 0);
		assertEquals("Zeynep Kaya", text(first, R.id.txt_name));
		assertEquals("Professor", text(first, R.id.txt_title));
		assertEquals("Ege Uni", text(first, R.id.txt_company));
		waitForImage(first.findViewById(R.id.img_photo));
		// Mert has no image, so his row keeps the placeholder drawable.
		assertEquals(R.drawable.no_picture, shadowOf(((ImageView) row(list, 1).findViewById(R.id.img_photo)).getDrawable()).getCreatedFromResId());

		// The name alone is searched: Mert's company holds "zeynep" too.
		((EditText) screen.findViewById(R.id.edt_search)).setText("ZEYN");
		// Only Zeynep matches, so she is row 0 of a one-row list.
		row(rows(screen, R.id.list_speaker, 1), 0).performClick();
		View detail = shown(screen).getView();
		// The detail puts the speaker's name in the action bar title rather than in a text view.
		assertEquals("Zeynep Kaya", screen.getSupportActionBar().getTitle());
		assertEquals("Professor", text(detail, R.id.txt_title));
		assertEquals("Ege Uni", text(detail, R.id.txt_company));
		waitForImage(detail.findViewById(R.id.img_photo));
		// Two files, Zeynep's talks only, in sort order: First talk before Second talk.
		RecyclerView files = rows(screen, R.id.list_pdfs, 2);
		assertEquals("First talk", text(row(files, 0), R.id.txt_name));
		assertEquals("Second talk", text(row(files, 1), R.id.txt_name));
		row(files, 1).performClick();
		// Both talks share the PDF, so the second row opens the same viewer address.
		assertEquals(VIEWER + pdf.getString("url"), webUrl(screen));
	}
}
