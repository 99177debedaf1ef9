package app.auth;

import android.view.View;

import app.auth.u2b1;
import app.auth.u458;
import app.auth.uabd;

public class InfoPagerAdapter extends uabd {

    public static final int PAGE_ABOUT = 0;
    public static final int PAGE_DEVICE = 1;
    /**
     * Must equal the number of cases in createPage.
     */
    private static final int PAGE_COUNT = 2;


    public InfoPagerAdapter(u458 fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public u2b1 createPage(int position) {
        switch (position) {
            case PAGE_ABOUT:
                return new AboutFragment();
            case PAGE_DEVICE:
                return new DeviceInfoFragment();
            default:
                // Any position other than 0 or 1 is rejected.
                throw new ArrayIndexOutOfBoundsException(position);
        }
    }

    @Override
    public int getPageCount() {
        return PAGE_COUNT;
    }

    @Override
    public void destroyPage(View container, int position, Object object) {
        ViewPagerView customPager = (ViewPagerView) container;
        // The object passed in must be the View added for this page.
        customPager.removeView((View) object);
    }
}
