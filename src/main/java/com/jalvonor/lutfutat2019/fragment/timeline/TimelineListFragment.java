/*
 * Shows the timeline as a vertical list. onCreateView inflates the layout, finds the RecyclerView
 * and gives it a LinearLayoutManager, and onActivityCreated asks a ContentLoader to fill it. The
 * onCreate and onResume overrides only call the superclass.
 */
package com.jalvonor.lutfutat2019.fragment.timeline;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvonor.lutfutat2019.R;
import com.jalvonor.lutfutat2019.content.ContentLoader;

import com.norbsoft.typefacehelper.TypefaceHelper;

public class TimelineListFragment extends Fragment {
    private RecyclerView timelineList;

    public TimelineListFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A new ContentLoader is made on every onActivityCreated call, so a recreated fragment
        // loads the timeline again.
        new ContentLoader(getActivity()).loadTimeline(getActivity(), timelineList);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_timeline_list, container, false);

        TypefaceHelper.typeface(view);
        timelineList = view.findViewById(R.id.list_timeline);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // Set before the load, because a RecyclerView lays out no items without a layout manager.
        timelineList.setLayoutManager(layoutManager);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
