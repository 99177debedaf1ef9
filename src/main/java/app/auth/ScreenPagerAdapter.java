/*
 * Supplies one SecureCodeFragment per key, all sharing the same presenter id. TYPE_FIRST sets
 * isFirst on every page, while TYPE_SECOND turns on showWordOnly for the first page only. With
 * type 2 and two keys, page 0 gets showWordOnly true and page 1 false. TYPE_NONE, or any other
 * value, leaves both flags false.
 */
package app.auth;

import android.view.ViewGroup;

import java.util.List;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class ScreenPagerAdapter extends FragmentPagerAdapter {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_FIRST = 1;
    public static final int TYPE_SECOND = 2;

    private final boolean isFirst;
    private final boolean isSecond;
    private final String presenterId;
    private final List<String> keys;

    public ScreenPagerAdapter(String presenterId, FragmentManager fm, List<String> keys, int type) {
        super(fm);
        this.presenterId = presenterId;
        this.keys = keys;
        this.isFirst = type == TYPE_FIRST;
        this.isSecond = type == TYPE_SECOND;
    }

    @Override
    public Fragment getItem(int position) {
        String key = keys.get(position);
        boolean showWordOnly = position == 0 && isSecond;
        Fragment fragment = SecureCodeFragment.newInstance(presenterId, position, key, isFirst, showWordOnly);
        return fragment;
    }

    @Override
    public int getCount() {
        return keys.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }
}
