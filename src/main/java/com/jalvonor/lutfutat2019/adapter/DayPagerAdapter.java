/*
 * Builds one ProgramFragment page for each key of a map from day title to program list. The
 * constructor copies the keys into titles once, so page count, page title and the list given to
 * each fragment all come from the same titles index. A HashMap gives no fixed key order, so the
 * order of the days follows the map's iteration order. getPageTitle also writes the requested
 * title into the shared TextView.
 */
package com.jalvonor.lutfutat2019.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.widget.TextView;

import com.jalvonor.lutfutat2019.fragment.schedule.ProgramFragment;
import com.jalvonor.lutfutat2019.model.Program;

import java.util.ArrayList;
import java.util.HashMap;

public class DayPagerAdapter extends FragmentPagerAdapter {
    /**
     * Holds the map keys in iteration order; its index is the page position.
     */
    private final ArrayList<String> titles = new ArrayList<>();
    private HashMap<String, ArrayList<Program>> programsByDay;
    private TextView titleView;

    public DayPagerAdapter(FragmentManager fm, HashMap<String, ArrayList<Program>> list, TextView titleView) {
        super(fm);
        this.titleView = titleView;
        this.programsByDay = list;
        for (String key : this.programsByDay.keySet()) {
            titles.add(key);
        }
        // With an empty map, titles has no element 0, so this throws IndexOutOfBoundsException.
        this.titleView.setText(titles.get(0).toString());
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        // The day's whole list goes into the fragment arguments under the key "program"; ArrayList
        // is Serializable.
        bundle.putSerializable("program", programsByDay.get(titles.get(position)));
        Fragment fragment = new ProgramFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Each title request overwrites the TextView, so it shows the title of the most recently
        // requested position.
        titleView.setText(titles.get(position).toString());
        return titles.get(position);
    }
}
