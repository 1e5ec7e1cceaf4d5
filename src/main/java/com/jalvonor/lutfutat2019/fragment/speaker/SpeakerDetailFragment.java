/*
 * Shows one speaker's details. onCreate copies the speaker strings out of the argument Bundle,
 * onCreateView inflates the layout, looks up the views and creates the AQuery helper, and
 * onActivityCreated fills those views, sets the action bar title and starts loading the sessions.
 * The fragment lifecycle calls these three methods in that order, so both the strings and the
 * views are set before they are used.
 */
package com.jalvonor.lutfutat2019.fragment.speaker;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;
import com.jalvonor.lutfutat2019.NavigationActivity;
import com.jalvonor.lutfutat2019.R;
import com.jalvonor.lutfutat2019.content.ContentLoader;

import com.norbsoft.typefacehelper.TypefaceHelper;

import de.hdodenhof.circleimageview.CircleImageView;

public class SpeakerDetailFragment extends Fragment {
	private RecyclerView pdfList;
	private TextView titleView;
	private TextView companyView;
	private CircleImageView photoView;
	private String speakerName;
	private String speakerTitle;
	private String speakerCompany;
	private String photoUrl;
	private String objectId;
	private AQuery query;
	
	public SpeakerDetailFragment() {
		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		titleView.setText(speakerTitle);
		companyView.setText(speakerCompany);

		((NavigationActivity) getActivity()).getSupportActionBar().setTitle(speakerName);
		ImageOptions opt = new ImageOptions();
		// When the photo comes from the network, AQuery fades it in and loads it at a target width
		// of 150.
		opt.animation = AQuery.FADE_IN_NETWORK;
		opt.targetWidth = 150;
		// id() selects the view that the following image() call fills.
		query.id(photoView);
		query.image(photoUrl, opt);
		
		// The loader fills pdfList, which already has its layout manager from onCreateView.
		new ContentLoader(getActivity()).loadSpeakerSessions(getActivity(), objectId, pdfList);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Whoever creates this fragment must set its arguments; if getArguments() returns null,
		// every read here throws.
		speakerName = getArguments().getString("name");
		speakerTitle = getArguments().getString("title");
		speakerCompany = getArguments().getString("company");
		getArguments().getString("bio");
		photoUrl = getArguments().getString("photo_url");
		getArguments().getString("linkedin_url");
		objectId = getArguments().getString("object_id");
		Log.d("name", speakerName);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_speaker_detail, container, false);

		query = new AQuery(getActivity());                    
		TypefaceHelper.typeface(view);
		titleView = view.findViewById(R.id.txt_title);
		companyView = view.findViewById(R.id.txt_company);
		photoView = view.findViewById(R.id.img_photo);
		pdfList = view.findViewById(R.id.list_pdfs);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		pdfList.setLayoutManager(layoutManager);
		return view;
	}
}
