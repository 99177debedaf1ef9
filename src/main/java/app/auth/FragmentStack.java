/*
 * Keeps a stack of fragments in one container on top of the FragmentManager back stack, tagging
 * each fragment with its depth as a decimal string. The first fragment gets tag "0" and is not on
 * the back stack, so pop refuses to remove it. size and collectFragments find fragments again by
 * those tags.
 */
package app.auth;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

public class FragmentStack {

	private final FragmentManager host;
	private final int containerId;

	public FragmentStack(FragmentManager manager, int containerId) {
		this.host = manager;
		this.containerId = containerId;
	}

	public int size() {
		return collectFragments().size();
	}

	public void push(Fragment fragment) {
		// The container is empty before the first push, so the root is added without a back stack
		// entry.
		Fragment current = current();

		if (current == null)
			host.beginTransaction().add(containerId, fragment, tagFor(0)).commit();
		else
			host.beginTransaction().remove(current).add(containerId, fragment, tagFor(host.getBackStackEntryCount() + 1)).addToBackStack(null).commit();

		// Runs the commit at once, so current() and size() see the new fragment as soon as push
		// returns.
		host.executePendingTransactions();
	}

	public boolean pop() {
		// With no back stack entries only the root is left, and it is never popped.
		if (host.getBackStackEntryCount() == 0)
			return false;

		host.popBackStack();

		return true;
	}

	public void replace(Fragment fragment) {
		// Drops every back stack entry and then puts the new fragment in as the root, tagged "0",
		// so later pushes count from 1 again.
		host.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		host.beginTransaction().replace(containerId, fragment, tagFor(0)).commit();
		host.executePendingTransactions();
	}

	public Fragment current() {
		return host.findFragmentById(containerId);
	}

	private List<Fragment> collectFragments() {
		List<Fragment> fragments = new ArrayList<>(host.getBackStackEntryCount() + 1);

		// Checks tags "0" up to the back stack count, skipping tags with no fragment.
		for (int i = 0; i < host.getBackStackEntryCount() + 1; i++) {
			Fragment fragment = host.findFragmentByTag(tagFor(i));

			if (fragment != null)
				fragments.add(fragment);
		}

		return fragments;
	}

	private String tagFor(int index) {
		return Integer.toString(index);
	}

	public interface BackListener {

		boolean onBack();
	}
}
