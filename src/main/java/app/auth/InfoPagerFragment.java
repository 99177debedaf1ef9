/*
 * Shows an InfoPagerAdapter in a ViewPager that is the fragment's own root view, with the
 * presenter id passed in through the arguments. Once the presenter is attached it wires the
 * adapter and opens the about page; the page-change callbacks do nothing.
 */
package app.auth;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

@PresenterBinding(value = InfoPagerPresenter.class)
public class InfoPagerFragment extends BaseFragment<InfoPagerPresenter> implements ViewPager.OnPageChangeListener {

    public static InfoPagerFragment newInstance (String presenterId) {
        Bundle bundle = new Bundle();
        // Arguments are kept by Android when the fragment is recreated, so the id survives that
        // recreation.
        bundle.putString("key_presenter_id", presenterId);
        InfoPagerFragment fragment = new InfoPagerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.u2_fragment_info_pager;
    }

    @Override
    public void onPresenterAttached() {
        InfoPagerAdapter adapter = new InfoPagerAdapter(getChildFragmentManager());
        // The layout's root view must be a ViewPager, or this cast throws ClassCastException.
        ViewPager pager = (ViewPager) rootView;
        // Setting the limit to the page count keeps every page alive while swiping instead of
        // recreating them.
        pager.setOffscreenPageLimit(adapter.getCount());
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(this);
        // Selected after the adapter is set so the index refers to its pages.
        pager.setCurrentItem(InfoPagerAdapter.PAGE_ABOUT);
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
