/*
 * Process-wide singleton that assigns each registered presenter a string id and keeps two maps for
 * lookup in both directions; entries are removed by a listener when the presenter is destroyed.
 */
package app.auth;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public enum PresenterRegistry {
	INSTANCE;

	Map<String, Presenter>	presentersById	= new HashMap<>();
	Map<Presenter, String>	idsByPresenter	= new HashMap<>();

	public void register(Presenter presenter) {
		SecureRandom random = new SecureRandom();
		// Example id: "ScreenBase/123456789/-42", built from the simple class name, nanoTime and a
		// random int.
		String id = presenter.getClass().getSimpleName() + "/" + System.nanoTime() + "/" + random.nextInt();
		presentersById.put(id, presenter);
		idsByPresenter.put(presenter, id);
		presenter.addListener(new PresenterUnregisterListener(this, presenter));
	}

	@SuppressWarnings("unchecked")
	public <P> P find(String id) {
		return (P) presentersById.get(id);
	}

	public String idOf(Presenter presenter) {
		return idsByPresenter.get(presenter);
	}

    public void clear() {
        presentersById.clear();
        idsByPresenter.clear();
    }

	public Map<String, Presenter> getPresenters() {
		return presentersById;
	}
}
