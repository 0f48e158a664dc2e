/*
 * Fragments and titles are two lists filled together, so the page and the title at a position come
 * from the same addFragment call. Page order is the order of the calls.
 */
package br.com.cyroto.helperprofissional.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the tabbed area screen, one fragment and title each, in the order they are added.
 */
public class SliderAtuacaoAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    public SliderAtuacaoAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Both lists grow together, which keeps getItem and getPageTitle paired by index.
     */
    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
