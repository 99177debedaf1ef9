/*
 * Presenter for InfoFragment that adds nothing to the generic fragment presenter base.
 */
package app.auth;

public class InfoPresenter extends BaseFragmentPresenterGeneric<InfoFragment> {

}
