/*
 * Lists speakers above a search field. onCreateView inflates the layout, finds both views and
 * gives the list a vertical LinearLayoutManager. onActivityCreated then hands both views to
 * ContentLoader.loadSpeakers and sets the action bar title. The lifecycle order ensures the views
 * exist before the load starts.
 */
package com.jalvonor.lutfutat2019.fragment.speaker;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.jalvonor.lutfutat2019.NavigationActivity;
import com.jalvonor.lutfutat2019.R;
import com.jalvonor.lutfutat2019.content.ContentLoader;

import com.norbsoft.typefacehelper.TypefaceHelper;

public class SpeakerListFragment extends Fragment {
    private RecyclerView speakerList;
    private EditText searchField;
    
    public SpeakerListFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The list and the search field both go to the loader, and this fragment adds no listener
        // to the field itself.
        new ContentLoader(getActivity()).loadSpeakers(getActivity(), speakerList, searchField);

        ((NavigationActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.speaker));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_speaker_list, container, false);

        TypefaceHelper.typeface(view);
        searchField = view.findViewById(R.id.edt_search);
        speakerList = view.findViewById(R.id.list_speaker);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // A RecyclerView lays out no items without a layout manager, so one is set here, before
        // the loader can supply data.
        speakerList.setLayoutManager(layoutManager);

        return view;
    }
}
