/*
 * Supplies the two pages of the info pager by position: an AboutFragment and a DeviceInfoFragment.
 */
package app.auth;

import android.support.v4.view.ViewPager;
import android.view.View;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class InfoPagerAdapter extends FragmentPagerAdapter {

    public static final int PAGE_ABOUT = 0;
    public static final int PAGE_DEVICE = 1;
    /**
     * Must equal the number of cases in getItem.
     */
    private static final int PAGE_COUNT = 2;


    public InfoPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        // Builds a new fragment on each call. FragmentPagerAdapter calls this only for a page
        // whose fragment the fragment manager does not already hold. Positions other than 0 and 1
        // throw.
        switch (position) {
            case PAGE_ABOUT:
                return new AboutFragment();
            case PAGE_DEVICE:
                return new DeviceInfoFragment();
            default:
                throw new ArrayIndexOutOfBoundsException(position);
        }
    }

    @Override
    public int getCount() {
        // InfoPagerFragment also uses this count as the offscreen page limit.
        return PAGE_COUNT;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ViewPager customPager = (ViewPager) container;
        customPager.removeView((View) object);
    }
}
