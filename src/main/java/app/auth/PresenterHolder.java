/*
 * Owns one presenter across an activity's lifecycle: getPresenter resolves it lazily, first by the
 * id saved in a bundle via PresenterRegistry, otherwise by creating one from the factory,
 * registering it and restoring its state. saveState writes the presenter's own bundle plus its and
 * its parent's registry ids, and restoreState keeps a copy for the next getPresenter. setFactory
 * and restoreState must run before the presenter exists. attachView and detachView bind and unbind
 * the view.
 */
package app.auth;

import android.os.Bundle;
import android.support.annotation.Nullable;

import java.util.Map;

public final class PresenterHolder <P extends Presenter> {

  private boolean attached;
  private @Nullable P presenter;
  private @Nullable PresenterFactory<P> factory;
  @Nullable private Bundle savedState;

  private static final String PRESENTER_KEY = "presenter";
  private static final String PRESENTER_ID_KEY = "presenter_id";
  private static final String PARENT_PRESENTER_ID_KEY = "parent_presenter_id";

  public PresenterHolder(@Nullable PresenterFactory<P> factory) {
    this.factory = factory;
  }

  public @Nullable PresenterFactory<P> getFactory() {
    return factory;
  }

  public void setFactory(@Nullable PresenterFactory<P> factory) {
    if ( presenter != null ) {
      throw new IllegalArgumentException("setPresenterFactory() should be called before onResume()");
    }
    this.factory = factory;
  }

  public P getPresenter() {
    if ( factory != null) {
      // savedState is set only by restoreState; a registry hit reuses a presenter that is still
      // alive instead of building a new one.
      if ( presenter == null && savedState != null ) {

        // Try to get presenter by id
        presenter =
            (P) PresenterRegistry.INSTANCE
            .find(savedState.getString(PRESENTER_ID_KEY));
      }

      // If presenter not found by id
      if ( presenter == null ) {
        // Create new presenter
        presenter = factory.create();
        PresenterRegistry.INSTANCE.register(presenter);
        // Only a freshly created presenter gets restoreState; a reused one keeps its in-memory
        // state.
        presenter.restoreState((savedState == null) ? null
          : savedState.getBundle(PRESENTER_KEY));
      }

      if ( presenter != null && savedState != null ) {
        final Presenter parent =
          (Presenter) PresenterRegistry.INSTANCE
          .find(savedState.getString(PARENT_PRESENTER_ID_KEY));
        presenter.setParent(parent);
      }

      // Cleared after one use, so later calls return the cached presenter without another lookup
      // or parent reset; with no factory it is not cleared and null is returned.
      savedState = null;
    }
    return presenter;
  }

  public Bundle saveState() {
    final Bundle destiny = new Bundle();
    // Forces resolution so a presenter pending from restored state is found or created before
    // saving.
    getPresenter();
    if (presenter != null) {
      Bundle destiny2 = new Bundle();
      presenter.saveState(destiny2);
      destiny.putBundle(PRESENTER_KEY, destiny2);
      destiny.putString(PRESENTER_ID_KEY, PresenterRegistry.INSTANCE.idOf(presenter));
      destiny.putString(PARENT_PRESENTER_ID_KEY,
        PresenterRegistry.INSTANCE.idOf(presenter.getParent()));
    }
    return destiny;
  }

  @SuppressWarnings("unchecked")
  public void restoreState(Bundle state) {
    if (presenter != null) {
      throw new IllegalArgumentException("onRestoreInstanceState() " +
                                         "should be called before onResume()");
    }
    // Marshalling and unmarshalling through a Parcel produces a separate copy, so later changes to
    // the passed bundle do not reach savedState.
    savedState = (Bundle) ParcelUtil.unmarshall(ParcelUtil.marshall(state));
  }

  public void attachView(Object view) {
    getPresenter();

    // The attached flag makes repeated attach calls bind only once until detachView runs.
    if (presenter != null && !attached) {
      //noinspection unchecked
      presenter.bindView(view);
      attached = true;
    }
  }

  public void detachView() {
    if (presenter != null && attached) {
      presenter.unbindView();
      attached = false;
    }
  }

  /**
   * The presenter is destroyed and dropped only when retainPresenter is true; with false the
   * reference is kept.
   */
  public void destroy(boolean retainPresenter) {
    if (presenter != null && retainPresenter) {
      presenter.destroy();
      presenter = null;
    }
  }

  public String getPresenterId() {
    return PresenterRegistry.INSTANCE.idOf(getPresenter());
  }

  public String getPresenterName() {
    return getPresenter().getClass().getSimpleName();
  }

  public @Nullable Presenter findPresenterByName(String className) {
    final Map<String, Presenter> presenterRegistry =
          PresenterRegistry.INSTANCE.getPresenters();
    for ( Presenter presenter: presenterRegistry.values() ) {
      if (presenter.getClass().getSimpleName().equals(className)) {
        return presenter;
      }
    }
    return null;
  }

  public Presenter getPresenterById(String id) {
    return (Presenter) PresenterRegistry.INSTANCE.find(id);
  }
}
