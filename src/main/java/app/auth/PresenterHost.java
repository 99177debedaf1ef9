/*
 * Contract for an object that holds a presenter and the factory used to create it.
 */
package app.auth;

public interface PresenterHost<P extends Presenter> {

  void setPresenterFactory(PresenterFactory<P> presenterFactory);

  PresenterFactory<P> getPresenterFactory();

  P getPresenter();

}
