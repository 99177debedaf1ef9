/*
 * Drawer toggle that keeps its navigation activity in step with the drawer. On close it sets the
 * toolbar title, runs the pending menu item and refreshes the options menu; on open it sets the
 * title and refreshes the menu.
 */
package app.auth;

import android.app.Activity;
import android.view.View;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;

 class DrawerToggleListener extends ActionBarDrawerToggle {

    final BaseNavigationActivity owner;

    DrawerToggleListener(BaseNavigationActivity activity, Activity activity1,
            DrawerLayout drawerLayout, Toolbar toolbar, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity1, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);
        this.owner = activity;
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        owner.toolbar.setTitle("closed");
        // The pending item runs only once the drawer is fully closed.
        owner.selectPendingMenuItem();
        owner.invalidateOptionsMenu();
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        owner.toolbar.setTitle("opened");
        owner.invalidateOptionsMenu();
    }
}
