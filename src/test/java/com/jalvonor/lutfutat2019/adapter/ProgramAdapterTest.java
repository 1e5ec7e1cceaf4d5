/*
 * Exercises ProgramAdapter without an activity or a RecyclerView. program builds bare Program rows
 * from date strings and an agenda id. row creates and binds one holder against a throwaway
 * FrameLayout parent, as a list would. The test shows that the constructor sorts the caller's own
 * list, and that binding converts the +0300 times to the device zone, marks a running session and
 * picks the agenda icon.
 */
package com.jalvonor.lutfutat2019.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.jalvonor.lutfutat2019.AppTestBase;
import com.jalvonor.lutfutat2019.R;
import com.jalvonor.lutfutat2019.model.Program;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import static com.jalvonor.lutfutat2019.fragment.schedule.ProgrammeTest.at;
import static com.jalvonor.lutfutat2019.fragment.schedule.ProgrammeTest.res;
import static com.jalvonor.lutfutat2019.fragment.schedule.ProgrammeTest.text;
import static org.junit.Assert.assertEquals;

/** The programme's rows. */
public class ProgramAdapterTest extends AppTestBase {

	private static Program program(String start, String end, String agendaId) {
		Program p = new Program();
		p.startDate = start;
		p.endDate = end;
		p.agendaId = agendaId;
		return p;
	}

	private static View row(ProgramAdapter adapter, int position) {
		// A new holder is made for every call, so rows never share views.
		RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
		adapter.onBindViewHolder((ProgramAdapter.ProgramViewHolder) holder, position);
		return holder.itemView;
	}

	@Test
	public void rowsSortByStartTextAndShowDeviceHoursLiveDotAndAgendaIcon() {
		TimeZone zone = TimeZone.getDefault();
		// With UTC as the device zone, the expected hours are fixed. For example, 09:30+0300 shows
		// as 06:30.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		try {
			long now = System.currentTimeMillis();
			// The window of one minute either side of now keeps this row running whenever the test
			// runs.
			Program live = program(at(now - 60000), at(now + 60000), null);
			Program later = program("2019-05-02T14:00:00+0300", "2019-05-02T15:30:00+0300", "agendaRow");
			Program early = program("2019-05-02T09:30:00+0300", "2019-05-02T10:15:00+0300", null);
			// A space instead of T and no zone: this text is not in the app's pattern.
			Program bad = program("2019-05-02 08:00", "2019-05-02 09:00", null);
			List<Program> list = new ArrayList<>(Arrays.asList(live, later, early, bad));
			ProgramAdapter adapter = new ProgramAdapter(RuntimeEnvironment.getApplication(), list);
			// The order follows the raw start text. A space sorts before T, so bad comes first,
			// and live carries a year after 2019, so it comes last. The assert is on list itself,
			// which proves the sort happened in place.
			assertEquals(Arrays.asList(bad, early, later, live), list);

			// The unparseable row gets an empty hour rather than failing the bind.
			assertEquals("", text(row(adapter, 0), R.id.txt_hour));
			View earlyRow = row(adapter, 1), laterRow = row(adapter, 2), liveRow = row(adapter, 3);
			assertEquals("06:30 - 07:15", text(earlyRow, R.id.txt_hour));
			// 14:00+0300 and 15:30+0300 are 11:00 and 12:30 in UTC.
			assertEquals("11:00 - 12:30", text(laterRow, R.id.txt_hour));
			assertEquals(R.drawable.oval_gray_bg, res(earlyRow, R.id.statusView));
			assertEquals(R.drawable.oval_green_bg, res(liveRow, R.id.statusView));
			// A null agendaId gives the add icon. A set one gives the remove icon.
			assertEquals(R.drawable.add_event_icon, res(earlyRow, R.id.add_event_button));
			assertEquals(R.drawable.remove_event_icon, res(laterRow, R.id.add_event_button));
		} finally {
			// The zone is restored so later tests in the same JVM see the host zone again.
			TimeZone.setDefault(zone);
		}
	}
}
