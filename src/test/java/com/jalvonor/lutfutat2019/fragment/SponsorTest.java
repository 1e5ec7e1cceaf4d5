/*
 * Seeds two Sponsor rows, one of them with a link, opens menu position 6 and checks the list
 * order, the logos and what each tap does. row renders a list child as name, type and logo bitmap
 * width. Waiting for a width of 2 therefore waits until the PNG is shown in both rows.
 */
package com.jalvonor.lutfutat2019.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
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

import java.util.Base64;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 12: the sponsors from menu position 6. */
public class SponsorTest extends AppTestBase {

	/** A 2x1 PNG. */
	public static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAIAAAABCAIAAAB7QOjdAAAAD0lEQVR4nGP4z8DA8J8BAAf/Af8Bf4mnAAAAAElFTkSuQmCC");

	@Test
	public void listInSortOrderWithLogosAndOnlyALinkOpensAPage() throws Exception {
		Backend.clear("Sponsor");
		// Beta is made first with sort 2 and Alpha second with sort 1. Alpha showing first
		// therefore proves the list follows sort, not creation order.
		Backend.create("Sponsor", new JSONObject().put("name", "Beta").put("type", "Silver").put("sort", 2)
				.put("image", Backend.file("b.png", PNG, "image/png")));
		Backend.create("Sponsor", new JSONObject().put("name", "Alpha").put("type", "Gold").put("sort", 1)
				.put("image", Backend.file("a.png", PNG, "image/png")).put("url", "http://127.0.0.1:1337/alpha"));
		NavigationActivity activity = LocationTest.open(6, "sponsor" + System.nanoTime() + "@example.com");
		RecyclerView list = activity.findViewById(R.id.list_sponsor);
		waitUntil("two sponsors with logos", () -> list.getChildCount() == 2
				&& row(list, 0).endsWith("|2") && row(list, 1).endsWith("|2"));
		assertEquals("Alpha|Gold|2", row(list, 0));
		assertEquals("Beta|Silver|2", row(list, 1));

		// Beta has no url, so the container must still hold SponsorFragment.
		list.getChildAt(1).performClick();
		// Idling runs any fragment transaction the tap posted before the container is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(SponsorFragment.class, activity.getSupportFragmentManager().findFragmentById(R.id.container).getClass());

		list.getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The container fragment's view is taken as the WebView that loaded the sponsor's link.
		WebView web = (WebView) activity.getSupportFragmentManager().findFragmentById(R.id.container).getView();
		assertEquals("http://127.0.0.1:1337/alpha", shadowOf(web).getLastLoadedUrl());
	}

	/** Name, type and logo width of a row (0: no logo yet). */
	private static String row(RecyclerView list, int i) {
		View row = list.getChildAt(i);
		Object logo = ((ImageView) row.findViewById(R.id.img_photo)).getDrawable();
		return ((TextView) row.findViewById(R.id.txt_header)).getText() + "|" + ((TextView) row.findViewById(R.id.txt_type)).getText()
				+ "|" + (logo instanceof BitmapDrawable ? ((BitmapDrawable) logo).getBitmap().getWidth() : 0);
	}
}
