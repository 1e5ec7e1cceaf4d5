/*
 * Shows the schedule as pages in a ViewPager, with a date label and previous and next arrows.
 * onCreateView finds the views and wires the arrows. onActivityCreated has
 * ContentLoader.loadScheduleTabs fill the pager and date text through this fragment's child
 * fragment manager, tagged "schedule". Activity results are forwarded to each child fragment, so
 * that results of activities started from a page reach that page.
 */
package com.jalvonor.lutfutat2019.fragment.schedule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvonor.lutfutat2019.R;
import com.jalvonor.lutfutat2019.content.ContentLoader;

import java.util.List;

import com.norbsoft.typefacehelper.TypefaceHelper;

public class ScheduleFragment extends Fragment {

    //Fields
    private ImageView nextButton;
    private ImageView prevButton;
    private ViewPager pager;
    private TextView dateText;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ContentLoader loadContent = new ContentLoader(getActivity());
        // Passing the child fragment manager nests the page fragments here; onActivityResult walks
        // that same manager.
        loadContent.loadScheduleTabs(getActivity(), pager, dateText, getChildFragmentManager(), "schedule");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result goes to every child regardless of request code, so pages must ignore codes
        // they did not issue.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        for (Fragment f:fragments) {
            f.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Same layout as AgendaFragment; only the loader method and tag differ.
        View view = inflater.inflate(R.layout.fragment_schedule, container, false);

        TypefaceHelper.typeface(view);

        pager = view.findViewById(R.id.viewpager_container);
        dateText = view.findViewById(R.id.txt_date);

        nextButton = view.findViewById(R.id.img_next);
        prevButton = view.findViewById(R.id.img_prev);

        // Advances one page; ViewPager clamps past the last page, so a tap there changes nothing.
        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // Exceptions from the page change are swallowed so the tap has no visible
                    // failure.
                    pager.setCurrentItem(pager.getCurrentItem() + 1);
                } catch (Exception ignored) {
                }
            }
        });

        // Goes back one page; on the first page the index is clamped at 0.
        prevButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    pager.setCurrentItem(pager.getCurrentItem() - 1);
                } catch (Exception ignored) {
                }
            }
        });

        return view;
    }
}
