/*
 * Hosts the account pages: a ViewPager filled by ScreenPagerAdapter with one page per id, a tab
 * indicator and an empty-list text, all looked up in the activity's layout. The presenter drives
 * it through showPages and selectPage. Activity results go to the presenter first and are then
 * passed to every child page, and a granted permission with request code 1 attaches this view to
 * the presenter.
 */
package app.auth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.List;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;

@PresenterBinding(AccountListPresenter.class)
public class TabbedFragment extends BaseFragment<AccountListPresenter> implements PageSelectListener {

    private ViewPager viewPager;
    private TabIndicatorView tabLayout;
    private TextView emptyView;

    /**
     * The only arguments are the activity's presenter id and tag.
     */
    public static TabbedFragment newInstance(final BaseActivity activity) {
        final Bundle args = new Bundle();
        args.putString("key_presenter_id", activity.getPresenterId());
        args.putString("key_presenter_class_name", activity.getPresenterTag());
        final TabbedFragment fragment = new TabbedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.oob_activity;
    }

    @Override
    public void onPageSelected(final int position) {
    }

    /**
     * Replaces every page: the old child fragments are removed synchronously before the new
     * adapter asks for fragments. Mode is 2 when attached to OOB, otherwise 0. The tab indicator
     * is wired only for more than one page, and the empty text shows only for an empty list.
     */
    public void showPages(final List<String> pids, final boolean attachToOob) {
        // The presenter refreshes as soon as it takes the view, before onPresenterAttached.
        if (null == viewPager) {
            onPresenterAttached();
        }
        final FragmentManager manager = getChildFragmentManager();
        final List<Fragment> oldFragments = manager.getFragments();
        // getFragments() can return null in the support library, so the transaction is skipped in
        // that case.
        if (null != oldFragments) {
            final FragmentTransaction transaction = manager.beginTransaction();
            for (Fragment fragment : oldFragments) {
                transaction.remove(fragment);
            }
            transaction.commitNowAllowingStateLoss();
        }
        final int mode = attachToOob
                           ? 2
                           : 0;
        final ScreenPagerAdapter adapter = new ScreenPagerAdapter(
                    getPresenterId(), getChildFragmentManager(), pids, mode
                );
        viewPager.setAdapter(adapter);
        if (pids.size() > 1) {
            tabLayout.setViewPager(viewPager);
        }
        emptyView.setVisibility(pids.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    /**
     * Ignored when no pager or adapter is set yet, or when the position is at or past the page
     * count; otherwise it scrolls there with animation.
     */
    public void selectPage(final int position) {
        if (null != viewPager) {
            if (null != viewPager.getAdapter()) {
                if (position < viewPager.getAdapter().getCount()) {
                    viewPager.setCurrentItem(position, true);
                }
            }
        }
    }

    @Override
    public void onPresenterAttached() {
        // The views come from the activity's layout, not this fragment's rootView, so they exist
        // only once the activity's content is in place.
        viewPager = (ViewPager)getActivity().findViewById(R.id.oob_pager);
        tabLayout = (TabIndicatorView)getActivity().findViewById(R.id.new_tab_indicator);
        emptyView = (TextView)getActivity().findViewById(R.id.oob_empty_text);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
                                           final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is handled: when granted, the view is attached to the presenter;
        // when denied, the permission-denied dialog appears.
        if (requestCode == 1) {
            if (PermissionHelper.isGranted(grantResults)) {
                getPresenter().attachView(this);
            } else {
                showDialog(DialogKind.NO_CHOICE, "OPERATION_CODE_CHANGE_PERMISSION_DENIED");
            }
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // The presenter sees the result first; then each child page gets it, and a
        // SecureCodeFragment page passes it on to its own presenter as well.
        getPresenter().onActivityResult(requestCode, resultCode, data);
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (null == fragments) {
            return;
        }
        for (Fragment fragment : fragments) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
