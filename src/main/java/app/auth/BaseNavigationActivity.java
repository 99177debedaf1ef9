/*
 * Activity base with a navigation drawer and a toolbar. initialize builds the drawer, its toggle
 * and a hidden navigation menu, and setNavigationContent later swaps in the real menu and shows
 * it. A tapped item is stored by the item listener and the drawer closes; once the toggle reports
 * the drawer closed, the item is sent to onNavigationItemSelected and every check mark is cleared.
 * A back press first closes an open drawer, and onCompleted locks or unlocks the drawer.
 */
package app.auth;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;

public abstract class BaseNavigationActivity<PresenterType extends BaseActivityPresenter> extends BaseActivity<PresenterType>
        implements ResultCallback {

    private NavigationView navigationView;

    DrawerLayout drawerLayout;

    Toolbar toolbar;

    /**
     * Item picked in the drawer, kept until the drawer has finished closing; null when no item is
     * waiting.
     */
    MenuItem pendingMenuItem;
    private ActionBarDrawerToggle drawerToggle;

    public BaseNavigationActivity() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_main;
    }

    /**
     * Returns the menu resource that initialize inflates into the navigation view.
     */
    protected abstract int restorePresenterFromIntent();

    @Override
    protected boolean initialize(Bundle savedInstanceState) {
        // A true result from the base is passed straight on and skips all the drawer setup below.
        if (super.initialize(savedInstanceState)) {
            return true;
        }

        setContentView(R.layout.app_activity_main);
        navigationView = (NavigationView) findViewById(R.id.navigationView);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        ((CollapsingToolbarLayout) findViewById(R.id.appBarLayout)).setTitle(" ");
        setSupportActionBar(toolbar);

        // The toggle is registered as the drawer listener so that its close callback can dispatch
        // the pending item.
        drawerToggle = new DrawerToggleListener(this, this, drawerLayout,
                toolbar, 2131230859, 2131230858);
        drawerToggle.setDrawerIndicatorEnabled(true);
        drawerLayout.addDrawerListener(drawerToggle);

        navigationView.inflateMenu(restorePresenterFromIntent());

        // The indicator ends up disabled and the navigation view invisible; setNavigationContent
        // turns both on.
        drawerToggle.setDrawerIndicatorEnabled(false);

        navigationView.setVisibility(View.INVISIBLE);
        navigationView.setNavigationItemSelectedListener(new NavigationItemListener(this));
        return false;
    }

    /* handles the item chosen in the navigation drawer, if any */
    void selectPendingMenuItem() {
        if (pendingMenuItem != null) {
            onNavigationItemSelected(pendingMenuItem);
            pendingMenuItem = null;

            // The MenuItem was consumed - remove the selection
            uncheckAllMenuItems();
        }
    }

    @Override
    public void setContentLayout(int contentLayout) {
    }

    protected abstract void onNavigationItemSelected(MenuItem item);

    protected void setNavigationContent(int contentResource) {
        navigationView.getMenu().clear();
        navigationView.inflateMenu(contentResource);
        ActionBar actionBar = getSupportActionBar();
        // Relies on the toolbar having been set as the support action bar in initialize.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        drawerToggle.setDrawerIndicatorEnabled(true);
        navigationView.setVisibility(View.VISIBLE);
        navigationView.requestLayout();
    }

    @Override
    public void onBackPressed() {
        // initHelpers reports whether the start drawer is open; closing it uses up the back press
        // instead of leaving the screen.
        if (initHelpers()) {
            releaseHelpers();
            return;
        }

        super.onBackPressed();
    }

    protected boolean initHelpers() {
        return drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START);
    }

    protected void releaseHelpers() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(Gravity.START);
        }
    }

    protected void uncheckAllMenuItems() {
        int size = navigationView.getMenu().size();
        for (int i = 0; i < size; i++) {
            navigationView.getMenu().getItem(i).setChecked(false);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Calling syncState after restore matches the indicator to the drawer's open or closed
        // state.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle gets first chance at the home button so that it can open or close the drawer.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCompleted(boolean positive) {
        // 0: unlocked, 1: locked closed
        int lockMode = positive ? 0 : 1;

        // A positive result unlocks the drawer; any other result locks it closed so it cannot be
        // swiped open.
        drawerLayout.setDrawerLockMode(lockMode);
    }
}
