/*
 * Feeds a fixed list of fragments to a ViewPager, one page per fragment, in list order.
 */
package com.dallatro.fonts.beat.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dallatro.fonts.beat.ui.BaseFragment;

import java.util.ArrayList;

public class FragmentPageAdapter extends FragmentPagerAdapter {
    private ArrayList<String> titles;
    private ArrayList<BaseFragment> fragments;
    public FragmentPageAdapter(FragmentManager fm, ArrayList<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        if (this.fragments == null) {
            this.fragments = new ArrayList<>();
        }
    }


    @Override
    public int getCount() {
        return fragments.size();
    }


    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }


    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are used only when there is one for each fragment. Otherwise the superclass
        // default is returned.
        if (titles != null && titles.size() == fragments.size()) {
            return titles.get(position);
        }
        return super.getPageTitle(position);
    }
}
