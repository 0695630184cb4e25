package com.f4c.base.framework.lenoveUI.main.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页ViewPager的适配器: shows the first count pages of the fragment list. The list given to the
 * three-argument constructor is kept, so the two-argument form (fewer pages for a band without
 * heart rate or blood pressure) shows the same fragments.
 */
public class MyPagerAdapter extends FragmentPagerAdapter {

    /**
     * This field is static and shared by every instance. The two-argument constructor relies on a
     * list stored earlier by the three-argument one; before that the list is empty.
     */
    private static List<Fragment> fragments = new ArrayList<>();
    private int count;

    public MyPagerAdapter(FragmentManager fm, int count, List<Fragment> list) {
        super(fm);
        // This form does not clamp, so count must not exceed list.size().
        this.count = count;
        fragments = list;
    }

    public MyPagerAdapter(FragmentManager fm, int count) {
        super(fm);
        // Clamped so getItem never reads past the list. For example, count 4 with 3 stored
        // fragments gives 3 pages.
        this.count = Math.min(count, fragments.size());
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return count;
    }
}
