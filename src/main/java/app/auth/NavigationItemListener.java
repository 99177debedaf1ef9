package app.auth;

import android.view.MenuItem;

import app.auth.u157d;

 class NavigationItemListener implements u157d.if_ {

    final BaseNavigationActivity owner;

    NavigationItemListener(BaseNavigationActivity baseNavigationActivity) {
        this.owner = baseNavigationActivity;
    }

    @Override
    public boolean ˊ(MenuItem menuItem) {
        ((BaseNavigationActivity<?>) owner).pendingMenuItem = menuItem;
        // The item is only stored and checked here; selectPendingMenuItem handles it later from
        // the drawer toggle callback.
        menuItem.setChecked(true);
        ((BaseNavigationActivity<?>) owner).drawerLayout.ˏ();
        return true;
    }
}
