/*
 * Presenter bound to InfoPagerFragment; it adds nothing to the generic base presenter.
 */
package app.auth;

public class InfoPagerPresenter extends BaseFragmentPresenterGeneric<InfoPagerFragment> {

}
