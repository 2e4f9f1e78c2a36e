/*
 * Supplies the three tabs of the contacts pager, search, all and favourites. It creates a fresh
 * fragment for a position when the pager asks and names each tab from string resources.
 * PageIndexes fixes which position is which. It also records the fragment the pager currently
 * shows, so callers can reach the visible page through getCurrent.
 */
package ir.hi.voice.dialer.ui.contacts;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import ir.hi.voice.dialer.R;

public class PageAdapter extends FragmentStatePagerAdapter {
    private static final int PAGES_AMOUNT = 3;
    private Fragment current;
    /**
     * Used only to look up the tab titles.
     */
    private Context context;


    public PageAdapter(FragmentManager fm, Context context) {
        super(fm);

        this.context = context;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case PageIndexes.SEARCH_FRAGMENT:
                return context.getString(R.string.search_tab);
            case PageIndexes.ALL_FRAGMENT:
                return context.getString(R.string.all_tab);
            case PageIndexes.FAV_FRAGMENT:
                return context.getString(R.string.fav_tab);
            default:
                // Positions outside 0 to 2 have no title; getCount keeps the pager within that
                // range.
                return null;
        }
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case PageIndexes.SEARCH_FRAGMENT:
                return SearchContactFragment.newInstance();
            case PageIndexes.ALL_FRAGMENT:
                return AllContactFragment.newInstance();
            case PageIndexes.FAV_FRAGMENT:
                return FavouriteContactFragment.newInstance();
            default:
                return null;
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The pager calls this with the visible page; getCurrent returns null until the first
        // call.
        if (getCurrent() != object) {
            current = (Fragment) object;
        }
        super.setPrimaryItem(container, position, object);
    }


    public Fragment getCurrent() {
        return current;
    }


    @Override
    public int getCount() {
        return PAGES_AMOUNT;
    }

    public interface PageIndexes {
        int SEARCH_FRAGMENT = 0;
        int ALL_FRAGMENT = 1;
        int FAV_FRAGMENT = 2;
    }
}
