/*
 * Shows a list filled by ContentLoader.loadSponsors. onCreateView inflates the layout, applies the
 * typeface helper and gives the RecyclerView a layout manager. onActivityCreated, which runs after
 * it, then creates a ContentLoader and asks it to load into that list.
 */
package com.jalvonor.lutfutat2019.fragment;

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

public class SponsorFragment extends Fragment {

    private RecyclerView sponsorList;
    private ContentLoader contentLoader;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        contentLoader = new ContentLoader(getActivity());
        contentLoader.loadSponsors(getActivity(), sponsorList);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sponsor, container, false);
        TypefaceHelper.typeface(view);

        sponsorList = view.findViewById(R.id.list_sponsor);

        // LinearLayoutManager defaults to vertical orientation. It is set here, before
        // ContentLoader fills the list in onActivityCreated.
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(getActivity());
        sponsorList.setLayoutManager(layoutManager);


        return view;
    }
}
