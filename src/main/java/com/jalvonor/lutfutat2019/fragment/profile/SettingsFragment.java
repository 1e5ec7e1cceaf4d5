/*
 * Hosts two settings tabs in a ViewPager fed by TabPagerAdapter with the two tab titles, and
 * relays permission results to the tab fragments. The tabs live in this fragment's child fragment
 * manager, which is why their results have to be forwarded by hand.
 */
package com.jalvonor.lutfutat2019.fragment.profile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvonor.lutfutat2019.R;
import com.jalvonor.lutfutat2019.adapter.TabPagerAdapter;

import java.util.Arrays;

/**
 * Two tabs: the profile (UpdateProfileFragment) and the email and password (UpdateEmailFragment).
 */
public class SettingsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        ViewPager pager = view.findViewById(R.id.viewpager_container);
        // The title order fixes the tab order: profile first, then email and password.
        pager.setAdapter(new TabPagerAdapter(getChildFragmentManager(),
                Arrays.asList(getString(R.string.profile_info), getString(R.string.email_password))));
        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The activity hands permission results to its own fragments only, so the tabs get them
        // from here.
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            // Every child receives every result unchanged, so each has to check requestCode
            // itself.
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
