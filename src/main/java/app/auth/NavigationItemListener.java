/*
 * Drawer item handler that stores the tapped item as pending, checks it and closes the drawers,
 * returning true so the selection shows. The owning activity dispatches the item once the drawer
 * has closed.
 */
package app.auth;

import android.view.MenuItem;

import android.support.design.widget.NavigationView;

 class NavigationItemListener implements NavigationView.OnNavigationItemSelectedListener {

    final BaseNavigationActivity owner;

    NavigationItemListener(BaseNavigationActivity baseNavigationActivity) {
        this.owner = baseNavigationActivity;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        ((BaseNavigationActivity<?>) owner).pendingMenuItem = menuItem;
        menuItem.setChecked(true);
        ((BaseNavigationActivity<?>) owner).drawerLayout.closeDrawers();
        return true;
    }
}
