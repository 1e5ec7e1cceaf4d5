/*
 * Shows one timeline entry. onCreate reads the header and content strings from the arguments,
 * onCreateView inflates the layout and binds an AQuery to it, and onActivityCreated writes both
 * strings into their text views.
 */
package com.jalvonor.lutfutat2019.fragment.timeline;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.jalvonor.lutfutat2019.R;

import com.norbsoft.typefacehelper.TypefaceHelper;

public class TimelineDetailFragment extends Fragment {
    private String header;
    private String content;
    private AQuery query;
    
    public TimelineDetailFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // Each id() selects a view and the text() after it fills that view, so every pair must
        // stay in this order.
        query.id(R.id.txt_content);
        query.text(content);
        query.id(R.id.txt_header);
        query.text(header);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        header = getArguments().getString("header");
        content = getArguments().getString("content");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_timeline_detail, container, false);
        TypefaceHelper.typeface(view);
        // AQuery is built on the root view, so its id lookups search this fragment's layout.
        query = new AQuery(view);
        return view;
    }
}
