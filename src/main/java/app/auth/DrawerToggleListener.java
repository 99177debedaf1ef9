package app.auth;

import android.app.Activity;
import android.view.View;

import app.auth.bv;
import app.auth.u3005;
import app.auth.u6bd;

 /**
  * Reports drawer callbacks back to the owning navigation activity.
  */
 class DrawerToggleListener extends u3005 {

    final BaseNavigationActivity owner;

    DrawerToggleListener(BaseNavigationActivity activity, Activity activity1,
            u6bd drawerLayout, bv toolbar, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity1, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);
        this.owner = activity;
    }

    @Override
    public void ˋ(View drawerView) {
        // The pending navigation item is handled from this callback, then the options menu is
        // rebuilt.
        super.ˋ(drawerView);
        owner.toolbar.setTitle("opened");
        owner.selectPendingMenuItem();
        owner.invalidateOptionsMenu();
    }

    @Override
    public void ˊ(View drawerView) {
        super.ˊ(drawerView);
        owner.toolbar.setTitle("closed");
        owner.invalidateOptionsMenu();
    }
}
