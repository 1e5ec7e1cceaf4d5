/*
 * Lists posts in a vertical RecyclerView above a search field. onCreateView finds both views and
 * gives the list a linear layout manager. onActivityCreated then passes the list and the field to
 * ContentLoader.loadPosts, which fills the list, so the views must exist before that call.
 */
package com.jalvonor.lutfutat2019.fragment.post;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.jalvonor.lutfutat2019.R;
import com.jalvonor.lutfutat2019.content.ContentLoader;

import com.norbsoft.typefacehelper.TypefaceHelper;

public class PostListFragment extends Fragment {

    //Fields
    private RecyclerView postList;
    private EditText searchField;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A fresh loader is built on the hosting activity each time the activity is created, and
        // the list is loaded again.
        ContentLoader loadContent = new ContentLoader(getActivity());
        loadContent.loadPosts(getActivity(), postList, searchField);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_posts, container, false);

        TypefaceHelper.typeface(view);

        searchField = view.findViewById(R.id.edt_search);
        postList = view.findViewById(R.id.list_posts);

        // A RecyclerView lays out no rows without a layout manager, so this must be set before the
        // loader attaches data.
        LinearLayoutManager lm = new LinearLayoutManager(getActivity());

        postList.setLayoutManager(lm);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
