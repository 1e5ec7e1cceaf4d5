/*
 * Builds a fixed list of ten menu entries and shows them in a vertical RecyclerView. A click is
 * routed by the row's adapter position. Position 9 asks ContentLoader to confirm logout. Any other
 * position starts NavigationActivity with that number in the "position" extra. The order of
 * buildMenuItems therefore has to match the switch in NavigationActivity.showFragment, or a tap
 * opens the wrong screen.
 */
package com.jalvonor.lutfutat2019;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.jalvonor.lutfutat2019.adapter.MenuAdapter;
import com.jalvonor.lutfutat2019.content.ContentLoader;
import com.jalvonor.lutfutat2019.model.HeaderItem;

import java.util.ArrayList;
import java.util.List;

public class MenuActivity extends AppCompatActivity {

	/**
	 * Uses double-brace initialisation, an anonymous ArrayList subclass filled in its initializer.
	 * The add order fixes positions 0 to 9. For example, "program" is index 1, which
	 * NavigationActivity maps to ScheduleFragment.
	 */
	private List<HeaderItem> buildMenuItems() {
		return new ArrayList<HeaderItem>() {{
				add(new HeaderItem(getString(R.string.feed), R.drawable.ic_home));
				add(new HeaderItem(getString(R.string.program), R.drawable.ic_schedule));
				add(new HeaderItem(getString(R.string.myagenda), R.drawable.ic_calendar));
				add(new HeaderItem(getString(R.string.posts), R.drawable.ic_networking));
				add(new HeaderItem(getString(R.string.speaker), R.drawable.ic_speaker));
				add(new HeaderItem(getString(R.string.map), R.drawable.ic_map));
				add(new HeaderItem(getString(R.string.sponsors), R.drawable.ic_sponsor));
				add(new HeaderItem(getString(R.string.search), R.drawable.ic_search));
				add(new HeaderItem(getString(R.string.settings), R.drawable.ic_settings));
				add(new HeaderItem(getString(R.string.logout), R.drawable.ic_logout));
			}};
	}

	RecyclerView recyclerView;
	private MenuAdapter adapter;

	Toolbar toolbar;

	private LinearLayoutManager layoutManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		// Fills recyclerView and toolbar through MenuActivity_ViewBinding, so it must run before
		// either field is used below.
		ButterKnife.bind(this);

		setSupportActionBar(toolbar);
		setTitle(getString(R.string.home));

		layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

		List<HeaderItem> items = buildMenuItems();
		adapter = new MenuAdapter(items);
		adapter.setClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// Turns the tapped row view back into its index in the adapter's list.
				int position = recyclerView.getChildAdapterPosition(v);
				// The last menu entry is logout
				if (position == 9) {
					new ContentLoader(MenuActivity.this).confirmLogout(MenuActivity.this);
				} else {
					// Positions 0 to 8 are handed on unchanged and decoded by
					// NavigationActivity.showFragment.
					Intent intent = new Intent(MenuActivity.this, NavigationActivity.class);
					intent.putExtra("position", position);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			}
		});

		// The list length never changes after creation, so RecyclerView can skip re-measuring
		// itself when items update.
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);

	}

}
