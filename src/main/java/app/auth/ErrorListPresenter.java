package app.auth;

/**
 * Presenter for the error list screen, adding nothing to its generic base.
 */
public class ErrorListPresenter extends BaseFragmentPresenterGeneric<ErrorListFragment> {

}
