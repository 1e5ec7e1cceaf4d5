/*
 * Pages two profile screens in a tabbed pager. Position 0 gives an UpdateProfileFragment and every
 * other position an UpdateEmailFragment, while the page count and tab titles come from the title
 * list.
 */
package com.jalvonor.lutfutat2019.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.jalvonor.lutfutat2019.fragment.profile.UpdateEmailFragment;
import com.jalvonor.lutfutat2019.fragment.profile.UpdateProfileFragment;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {

    private final ArrayList<String> titles = new ArrayList<>();


    public TabPagerAdapter(FragmentManager fm, List<String> titles) {
        super(fm);

        // Copies the titles into this adapter's own list, so later changes to the caller's list
        // leave the tabs unchanged.
        for(int i = 0; i < titles.size(); i++)
            this.titles.add(titles.get(i).toString());

    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Fragment getItem(int position) {

        if(position == 0)
            return new UpdateProfileFragment();
        else{
            return new UpdateEmailFragment();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.titles.get(position);

    }
}
