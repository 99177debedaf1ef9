/*
 * Presenter for PagerFragment that adds nothing to the generic fragment presenter base.
 */
package app.auth;

public class PagerPresenter extends BaseFragmentPresenterGeneric<PagerFragment> {

}
