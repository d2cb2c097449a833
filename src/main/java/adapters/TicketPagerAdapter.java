/*
 * Serves a fixed list of already created fragments as pager pages, kept by reference, so position
 * i is always element i of the caller's list.
 */
package adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pager adapter over a ready-made list of pages: page i is element i of the list, so callers can
 * cast getItem back to their page class. The state variant is used because the pages are rebuilt
 * on every reload while the fragment manager stays the same.
 */
public class TicketPagerAdapter extends FragmentStatePagerAdapter {

    private final List<? extends Fragment> pages;

    public TicketPagerAdapter(FragmentManager fm, List<? extends Fragment> pages) {
        // Only the page on screen is moved to the resumed state; neighbours kept by the pager stop
        // at started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.pages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }
}
