/*
 * Shows the agenda as pages in a ViewPager, with a date label and previous and next arrows.
 * onCreateView finds the views and wires the arrows. onActivityCreated asks
 * ContentLoader.loadAgendaTabs to fill the pager and date text through this fragment's child
 * fragment manager, using the tag "agenda". Activity results that reach this fragment are handed
 * to each of its child fragments.
 */
package com.jalvonor.lutfutat2019.fragment.schedule;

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

public class AgendaFragment extends Fragment {

    //Fields
    private ImageView nextButton;
    private ImageView prevButton;
    private ViewPager pager;
    private TextView dateText;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ContentLoader loadContent = new ContentLoader(getActivity());
        // The child fragment manager nests the page fragments inside this one, and that same
        // manager is walked in onActivityResult.
        loadContent.loadAgendaTabs(getActivity(), pager, dateText, getChildFragmentManager(), "agenda");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every child receives the result whatever its request code, so each page must ignore
        // codes it did not start.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        for (Fragment f:fragments) {
            f.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Uses the same layout as ScheduleFragment; only the loader call and its tag differ.
        View view = inflater.inflate(R.layout.fragment_schedule, container, false);

        TypefaceHelper.typeface(view);

        pager = view.findViewById(R.id.viewpager_container);
        dateText = view.findViewById(R.id.txt_date);

        nextButton = view.findViewById(R.id.img_next);
        prevButton = view.findViewById(R.id.img_prev);

        // Moves one page forward; ViewPager clamps the index to its page range, so tapping on the
        // last page stays put.
        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // Any exception from the page change is caught and ignored, so a tap never
                    // surfaces an error.
                    pager.setCurrentItem(pager.getCurrentItem() + 1);
                } catch (Exception ignored) {
                }
            }
        });

        prevButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // Moves one page back; on the first page the clamped index stays at 0.
                    pager.setCurrentItem(pager.getCurrentItem() - 1);
                } catch (Exception ignored) {
                }
            }
        });

        return view;
    }
}
