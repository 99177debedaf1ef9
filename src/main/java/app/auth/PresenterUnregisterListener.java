/*
 * On detach, drops the presenter from the reverse map and uses the returned id to drop it from the
 * forward map.
 */
package app.auth;

class PresenterUnregisterListener implements Presenter.Listener {

	final PresenterRegistry	registry;
	final Presenter			presenter;

	PresenterUnregisterListener(PresenterRegistry registry, Presenter presenter) {
		this.registry = registry;
		this.presenter = presenter;
	}

	@Override
	public void onDetached() {
		registry.presentersById.remove(registry.idsByPresenter.remove(presenter));
	}

}
