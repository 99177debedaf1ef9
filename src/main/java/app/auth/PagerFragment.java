/*
 * Fragment that hosts a ViewPager of child pages with a tab indicator and an empty-state text.
 * onPresenterAttached finds those views and installs a single untitled tab, and setTabs rebuilds
 * the pager from a list of titles. setTabs reads the views set in onPresenterAttached, so calling
 * it earlier throws NullPointerException.
 */
package app.auth;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;

@PresenterBinding(PagerPresenter.class)
public class PagerFragment extends BaseFragment<PagerPresenter> {

    private ViewPager viewPager;
    private TabIndicatorView tabIndicator;
    private TextView emptyText;

    /**
     * Use this factory method to create a new instance of
     * {@link PagerFragment}.
     *
     * @param activity activity whose presenter id and presenter class name are passed on.
     * @return A new instance of fragment {@link PagerFragment}.
     */
    public static PagerFragment newInstance(final BaseActivity activity) {
        final Bundle args = new Bundle();
        // "key_presenter_id" is the same text as AppConstants.ExtraKeys.EXTRA_PRESENTER_ID; the
        // class-name key has no constant in AppConstants.
        args.putString("key_presenter_id", activity.getPresenterId());
        args.putString("key_presenter_class_name", activity.getPresenterTag());
        final PagerFragment fragment = new PagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pager;
    }

    @Override
    public void onPresenterAttached() {
        // These views are looked up in the activity's hierarchy, not in rootView, so the activity
        // layout must contain them; only tab_indicator_layout below comes from rootView.
        viewPager = (ViewPager) getActivity().findViewById(R.id.view_pager);
        tabIndicator = (TabIndicatorView) getActivity().findViewById(R.id.tab_indicator);
        emptyText = (TextView) getActivity().findViewById(R.id.empty_text);
        final List<String> tabs = new ArrayList<>(1);
        tabs.add("");
        setTabs(tabs);
        final View viewById = rootView.findViewById(R.id.tab_indicator_layout);
        viewById.setVisibility(View.VISIBLE);
    }

    public void setTabs(final List<String> tabs) {
        // remove existing fragments
        final FragmentManager childFragmentManager = getChildFragmentManager();
        final List<Fragment> fragments = childFragmentManager.getFragments();
        // A null list skips removal; otherwise all child fragments are removed in one transaction,
        // so pages from the old adapter do not stay attached.
        if (fragments != null) {
            final FragmentTransaction transaction = childFragmentManager.beginTransaction();
            for (final Fragment fragment : fragments) {
                transaction.remove(fragment);
            }
            // commit is asynchronous, so the removal runs only after the new adapter below is set.
            transaction.commit();
        }
        final ScreenPagerAdapter adapter = new ScreenPagerAdapter(getPresenterId(),
                getChildFragmentManager(), tabs, 1);
        viewPager.setAdapter(adapter);
        tabIndicator.setViewPager(viewPager);
        // An empty list shows the empty text, e.g. setTabs(new ArrayList<>()) leaves no pages and
        // shows it.
        emptyText.setVisibility(tabs.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }


    @Override
    public String toString() {
        return super.toString();
    }
}
