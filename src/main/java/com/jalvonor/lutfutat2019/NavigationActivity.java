/*
 * Shows one content fragment, chosen by the "position" extra sent from MenuActivity, under a
 * toolbar and a bottom ad image whose URL comes from Session. Fragments can swap the content
 * through replaceFragment, which records back-stack entries. The activity forwards activity
 * results and permission results to every fragment the fragment manager holds, so each fragment
 * has to filter by request code itself.
 */
package com.jalvonor.lutfutat2019;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.androidquery.AQuery;
import com.jalvonor.lutfutat2019.fragment.LocationFragment;
import com.jalvonor.lutfutat2019.fragment.SearchFragment;
import com.jalvonor.lutfutat2019.fragment.SponsorFragment;
import com.jalvonor.lutfutat2019.fragment.post.PostListFragment;
import com.jalvonor.lutfutat2019.fragment.profile.SettingsFragment;
import com.jalvonor.lutfutat2019.fragment.schedule.AgendaFragment;
import com.jalvonor.lutfutat2019.fragment.schedule.ScheduleFragment;
import com.jalvonor.lutfutat2019.fragment.speaker.SpeakerListFragment;
import com.jalvonor.lutfutat2019.fragment.timeline.TimelineListFragment;
import com.jalvonor.lutfutat2019.model.Session;

import java.util.List;

public class NavigationActivity extends AppCompatActivity {

	Toolbar toolbar;

	ImageView adImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_navigation);
		ButterKnife.bind(this);
		setSupportActionBar(toolbar);

		// AQuery loads the ad image asynchronously into adImageView. This relies on
		// ButterKnife.bind having filled that field first.
		new AQuery(this).id(adImageView).image(Session.getInstance().getBottomAdUrl());

		// On recreation the fragment manager restores the fragment that was already added. Adding
		// it again here would put a second copy in the container.
		if(savedInstanceState == null){
			Bundle extras = getIntent().getExtras();
			// Bundle.getInt returns 0 when the key is absent, which selects the feed.
			showFragment(extras.getInt("position"));
		}

	}

	/**
	 * Maps 0 to 8 to a fragment and a title, in the same order as MenuActivity's list. Any other
	 * value, such as 9, leaves both null, so the title stays and the container stays empty.
	 */
	private void showFragment(int position){
		Fragment fragment = null;
		String title = null;
		switch (position){
			case 0:{
				fragment = new TimelineListFragment();
				title = getString(R.string.feed);
				break;
			}
			case 1:{
				fragment = new ScheduleFragment();
				title = getString(R.string.program);
				break;
			}
			case 2:{
				fragment = new AgendaFragment();
				title = getString(R.string.myagenda);
				break;
			}
			case 3:{
				fragment = new PostListFragment();
				title = getString(R.string.posts);
				break;
			}
			case 4:{
				fragment = new SpeakerListFragment();
				title = getString(R.string.speaker);
				break;
			}
			case 5:{
				fragment = new LocationFragment();
				title = getString(R.string.map);
				break;
			}
			case 6:{
				fragment = new SponsorFragment();
				title = getString(R.string.sponsors);
				break;
			}
			case 7:{
				fragment = new SearchFragment();
				title = getString(R.string.search);
				break;
			}
			case 8:{
				fragment = new SettingsFragment();
				title = getString(R.string.settings);
				break;
			}
		}

		if (title != null){
			setTitle(title);
		}

		// The first screen is added without a back-stack entry, so pressing back from it leaves
		// the activity.
		if(fragment != null){
			getSupportFragmentManager()
				.beginTransaction()
				.add(R.id.container, fragment, fragment.toString())
				.disallowAddToBackStack()
				.commit();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Replaces whatever fills the container and records the change under tag, so back restores the
	 * previous fragment. The fragment's own lookup tag is its toString, not tag.
	 */
	public void replaceFragment(Fragment fragment, String tag){
		getSupportFragmentManager()
			.beginTransaction()
			.replace(R.id.container, fragment, fragment.toString())
			.addToBackStack(tag)
			.commit();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// getFragments lists the fragments that are currently added. Each one receives every
		// result, whether or not it made the request.
		List<Fragment> list = getSupportFragmentManager().getFragments();
		for (Fragment fragment : list) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		final List<Fragment> fragments = getSupportFragmentManager().getFragments();
		// This null guard protects the loop. The loop in onActivityResult has no such check.
		if (fragments != null) {
			for (Fragment fragment : fragments) {
				fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		}
	}

}
