/*
 * Queries over PresenterRegistry; getAllPresenters returns a copy of its values, and
 * hasAttachedPresenter is true when any registered presenter has a bound view.
 */
package app.auth;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PresenterUtils {

	public static List<Presenter> getAllPresenters() {
		Collection<Presenter> presenters = PresenterRegistry.INSTANCE.getPresenters().values();
		return new ArrayList<Presenter>(presenters);
	}

	public static boolean hasAttachedPresenter() {
		for (Presenter presenter : getAllPresenters()) {
			if (presenter.isViewAttached()) {
				return true;
			}
		}
		return false;
	}
}
