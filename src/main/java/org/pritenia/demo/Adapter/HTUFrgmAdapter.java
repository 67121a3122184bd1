/*
 * Supplies the how-to-use pager with its three page fragments, creating each one on request by
 * position. BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the page on screen reach the resumed
 * state.
 */
package org.pritenia.demo.Adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import org.pritenia.demo.Fragments.HowToUseFragment;
import org.pritenia.demo.Fragments.HowToUseFragment2;
import org.pritenia.demo.Fragments.HowToUseFragment3;

/**
 * The three pages of the how-to-use pager, in order.
 */
public class HTUFrgmAdapter extends FragmentPagerAdapter {

    public HTUFrgmAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position) {
        // Positions other than 0 and 1, including any beyond getCount, get the third page. A new
        // page needs its own case here and a larger count below.
        switch (position) {
            case 0:
                return new HowToUseFragment();
            case 1:
                return new HowToUseFragment2();
            default:
                return new HowToUseFragment3();
        }
    }

    @Override
    public int getCount() {
        return 3;
    }
}
