package util.api2;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

import app.auth.AuthenticationException;
import app.auth.BinaryData;
import app.auth.SecureText;

/**
 * Keeps named records, each protected by a password alias.
 */
public class Vault extends Observable implements Marker {
	private final Map<String, SecureChannel> records = new HashMap<>();
	private final Map<String, SecretEntry> aliases = new HashMap<>();

	public Vault() throws AuthenticationException {
	}

	public synchronized SecretEntry locateAlias(String alias) {
		return aliases.get(alias);
	}

	public synchronized SecretEntry findAlias(String alias) {
		return aliases.get(alias);
	}

	public synchronized void create(String alias) throws AuthenticationException {
		if (aliases.containsKey(alias)) {
			throw new AuthenticationException(3210, alias);
		}
		aliases.put(alias, new SecretEntry(alias));
	}

	private SecretEntry alias(String alias) throws AuthenticationException {
		SecretEntry entry = aliases.get(alias);
		if (entry == null) {
			throw new AuthenticationException(3210, alias);
		}
		return entry;
	}

	private SecretEntry checked(String alias, SecureText password) throws AuthenticationException {
		SecretEntry entry = alias(alias);
		if (!entry.matches(password)) {
			throw new AuthenticationException(3210, alias);
		}
		return entry;
	}

	/** Logs the alias in with its password. */
	public synchronized void closeAlias(String alias, SecureText password) throws AuthenticationException {
		checked(alias, password).loggedIn = true;
	}

	/** The alias that protects the record, or null if the record is unprotected or absent. */
	public synchronized SecureChannel findRecordByName(String name) {
		SecureChannel record = records.get(name);
		return record != null && record.alias != null ? record : null;
	}

	public synchronized Object getRecord(String name) {
		SecureChannel record = records.get(name);
		if (record == null) {
			record = new SecureChannel(name);
			records.put(name, record);
		}
		return record;
	}

	/** Puts the record under the alias; an alias without password takes the given one. */
	public synchronized void store(SecureChannel record, String alias, SecureText password) throws AuthenticationException {
		SecretEntry entry = alias(alias);
		if (!entry.hasPassword()) {
			entry.setPassword(password);
		} else if (!entry.matches(password)) {
			throw new AuthenticationException(3210, alias);
		}
		record.alias = alias;
		records.put(record.getName(), record);
		setChanged();
		notifyObservers(record.getName());
	}

	/** The data of the named record; an absent record, one under a logged-out alias or one without data is refused. */
	public synchronized BinaryData readRecord(String name) throws AuthenticationException {
		SecureChannel record = records.get(name);
		if (record == null || record.data == null || (record.alias != null && !contains(record.alias))) {
			throw new AuthenticationException(3210, name);
		}
		return record.data.clone();
	}

	public synchronized void transfer(SecureChannel record, String fromAlias, SecureText fromPassword, String toAlias, SecureText toPassword) throws AuthenticationException {
		checked(fromAlias, fromPassword);
		store(record, toAlias, toPassword);
	}

	public synchronized void overwrite(String alias, SecureText password) throws AuthenticationException {
		alias(alias).setPassword(password);
	}

	public synchronized void replace(String alias, SecureText oldPassword, SecureText newPassword) throws AuthenticationException {
		checked(alias, oldPassword).setPassword(newPassword);
	}

	public synchronized int count(String alias) {
		int n = 0;
		for (SecureChannel record : records.values()) {
			if (alias.equals(record.alias)) {
				n++;
			}
		}
		return n;
	}

	public synchronized boolean isPresent(String alias) {
		SecretEntry entry = aliases.get(alias);
		return entry != null && entry.hasPassword();
	}

	public synchronized boolean contains(String alias) {
		SecretEntry entry = aliases.get(alias);
		return entry != null && entry.loggedIn;
	}

	public synchronized void remove(String alias, SecureText password) throws AuthenticationException {
		checked(alias, password).setPassword(null);
	}

	/** Logs the alias out. */
	public synchronized void remove(String alias) throws AuthenticationException {
		alias(alias).loggedIn = false;
	}

	/** True while records stand under no alias or under another alias (older storage). */
	public synchronized boolean isReady() {
		for (SecureChannel record : records.values()) {
			if (record.alias == null || !aliases.containsKey(record.alias)) {
				return true;
			}
		}
		return false;
	}

	/** Moves every record to the alias, protected by the new password. */
	public synchronized void exportTo(SecureText oldPassword, String alias, SecureText newPassword) throws AuthenticationException {
		for (SecureChannel record : records.values()) {
			if (record.alias != null && aliases.containsKey(record.alias) && !alias.equals(record.alias)) {
				checked(record.alias, oldPassword);
			}
			store(record, alias, newPassword);
		}
	}
}
