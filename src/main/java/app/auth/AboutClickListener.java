/*
 * Forwards a click on the view it is set on to openEula of the AboutFragment it was built with.
 */
package app.auth;

import android.view.View;

class AboutClickListener implements View.OnClickListener {

    final AboutFragment aboutFragment;

    AboutClickListener(AboutFragment aboutFragment) {
        this.aboutFragment = aboutFragment;
    }

    @Override
    public void onClick(View view) {
        aboutFragment.openEula();
    }
}
