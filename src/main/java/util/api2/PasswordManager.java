package util.api2;

import app.auth.AuthService;
import app.auth.AuthenticationException;
import app.auth.SecureText;
import util.codec.CodecUtils;
import util.codec.EncodedString;
import util.base32.HexCodec;

/**
 * Password manager backed by a {@link Vault}.
 */
public class PasswordManager implements AuthService {
	private static int shift;
	static {
		initShift();
	}

	private final Vault vault;

	/*
	 * Decodes an obfuscated string: each char is moved by the given amount and
	 * the shift, the result is rotated left and optionally reversed.
	 */
	private static String decodeString(String ENType, int size, int offset, boolean right, int forward80) {
		char[] key = ENType != null ? ENType.toCharArray() : null;
		char[] region = new char[forward80];
		for (int i = 0; i < forward80; i++) {
			region[i] = (char) (size + key[i]);
			region[i] = (char) (region[i] - shift);
		}
		if (offset > 0) {
			char[] copy = new char[forward80];
			System.arraycopy(region, 0, copy, 0, forward80);
			System.arraycopy(copy, 0, region, forward80 - offset, offset);
			System.arraycopy(copy, offset, region, 0, forward80 - offset);
		}
		if (right) {
			char[] reversed = new char[forward80];
			for (int i = 0; i < forward80; i++) {
				reversed[i] = region[forward80 - i - 1];
			}
			region = reversed;
		}
		return new String(region);
	}

	public PasswordManager(Vault vault) throws AuthenticationException {
		this.vault = vault;
		if (vault.locateAlias(PasswordManager.decodeString("",100,10, true, 15).intern()) == null) {
			vault.create(PasswordManager.decodeString("",100,10, true, 15).intern());
		}
	}

	/**
	 * Prepares the entries with the supplied password and stores it.
	 *
	 * @param password the password to store
	 * @throws AuthenticationException if there was a problem with the entries
	 */
	private void storePassword (SecureText password) throws AuthenticationException {
		synchronized (vault) {
			verifyStorage(password);
			vault.closeAlias(PasswordManager.decodeString("",100,10, true, 15).intern(), password);
		}
	}

	/**
	 * Prepares the entries with the predefined password and stores it.
	 *
	 * @throws AuthenticationException if there was a problem with the entries
	 */
	private void setDefaultPassword () throws AuthenticationException {
		synchronized (vault) {
			verifyStorage(new EncodedString(HexCodec.fromHexString(PasswordManager.decodeString("",86,45, true, 64).intern()), true));
			vault.closeAlias(PasswordManager.decodeString("",100,10, true, 15).intern(), new EncodedString(HexCodec.fromHexString(PasswordManager.decodeString("",86,45, true, 64).intern()), true));
		}
	}

	/*
	 * Moves the record named entryName under the managed alias, protected by newPassword.
	 * Fails if the record's current alias is missing or already has a password.
	 *
	 * @param entryName the entry name to migrate
	 * @param newPassword the password to set on the entry
	 * @throws AuthenticationException if there was a problem with the entry
	 */
	private void migrateEntry (String entryName, SecureText newPassword) throws AuthenticationException {
		SecureChannel secAlias = vault.findRecordByName(entryName);
		if (secAlias == null) {
			SecureChannel record = (SecureChannel) vault.getRecord(entryName);
			vault.store(record, PasswordManager.decodeString("",100,10, true, 15).intern(), newPassword);
			return;
		}
		String secAliasName = secAlias.getSecret();
		if (secAliasName == null) {
			vault.store(secAlias, PasswordManager.decodeString("",100,10, true, 15).intern(), newPassword);
			return;
		}
		SecretEntry secEntry = vault.findAlias(secAliasName);
		if (secEntry == null) {
			throw new AuthenticationException(3210, PasswordManager.decodeString("",121,3, false, 174).intern());
		}
		/* already under the managed alias */
		if (PasswordManager.decodeString("",100,10, true, 15).intern().equals(secEntry.getName())) {
			return;
		}
		if (secEntry.hasPassword()) {
			throw new AuthenticationException(3210, PasswordManager.decodeString("",121,3, false, 174).intern());
		}
		vault.transfer(secAlias, secEntry.getName(), null, PasswordManager.decodeString("",100,10, true, 15).intern(), newPassword);
	}
	
	/**
	 * Sets the password of the managed alias.
	 *
	 * @param password the password
	 * @throws AuthenticationException if there was a problem setting the password
	 */
	private void overwritePassword (SecureText password) throws AuthenticationException {
		synchronized (vault) {
			vault.overwrite(PasswordManager.decodeString("",100,10, true, 15).intern(), password);
		}
	}

	static void initShift() {
		shift=0x1c;
	}

	/**
	 * Replaces the password of the managed alias.
	 *
	 * @param oldPassword the old password
	 * @param newPassword the new password
	 * @throws AuthenticationException if there was a problem replacing the password
	 */
	private void replacePassword (SecureText oldPassword, SecureText newPassword) throws AuthenticationException {
		synchronized (vault) {
			vault.replace(PasswordManager.decodeString("",100,10, true, 15).intern(), oldPassword, newPassword);
		}
	}

	/**
	 * Migrates the four entries under the managed alias and checks that all of them are there.
	 *
	 * @throws AuthenticationException if there was a problem with the entries or they are not all present
	 */
	private void verifyStorage(SecureText verifyCode) throws AuthenticationException {
		synchronized (vault) {
			migrateEntry(PasswordManager.decodeString("",102,3, true, 3).intern(), verifyCode);
			migrateEntry(PasswordManager.decodeString("",105,2, true, 5).intern(), verifyCode);
			migrateEntry(PasswordManager.decodeString("",105,7, true, 14).intern(), verifyCode);
			migrateEntry(PasswordManager.decodeString("",102,1, true, 11).intern(), verifyCode);
			if (vault.count(PasswordManager.decodeString("",100,10, true, 15).intern()) != 4) {
				throw new AuthenticationException(3210, PasswordManager.decodeString("",121,3, false, 174).intern());
			}
		}
	}

	/**
	 * Returns true / false, depending on whether a password is set for the managed alias.
	 *
	 * @throws AuthenticationException if the vault cannot be queried
	 */
	private boolean hasPassword () throws AuthenticationException {
		synchronized (vault) {
			return vault.isPresent(PasswordManager.decodeString("",100,10, true, 15).intern());
		}
	}

	/**
	 * Removes the password of the managed alias.
	 *
	 * @param secret the password
	 * @throws AuthenticationException if there was a problem removing the password
	 */
	private void deletePassword (SecureText secret) throws AuthenticationException {
		synchronized (vault) {
			vault.remove(PasswordManager.decodeString("",100,10, true, 15).intern(), secret);
		}
	}

	/**
	 * Returns true / false, depending on whether the managed alias is logged in.
	 *
	 * @throws AuthenticationException if the vault cannot be queried
	 */
	private boolean hasSession () throws AuthenticationException {
		synchronized (vault) {
			return vault.contains(PasswordManager.decodeString("",100,10, true, 15).intern());
		}
	}

	@Override
	public void changePassword(SecureText oldSecret, SecureText newSecret) throws AuthenticationException {
		CodecUtils.checkAllNotNull(oldSecret, newSecret);
		this.replacePassword(oldSecret, newSecret);
	}

	@Override
	public boolean isLoggedIn() throws AuthenticationException {
		return this.hasSession();
	}

	@Override
	public boolean isMigrationFromSDK2xNeeded() throws AuthenticationException {
		return this.vault.isReady();
	}

	@Override
	public boolean isPasswordSet() throws AuthenticationException {
		return this.hasPassword();
	}

	@Override
	public void login() throws AuthenticationException {
		this.setDefaultPassword();
	}

	@Override
	public void login(SecureText password) throws AuthenticationException {
		CodecUtils.checkAllNotNull(new Object[] {password});
		this.storePassword(password);
	}

	@Override
	public void logout() throws AuthenticationException {
		this.vault.remove(PasswordManager.decodeString("",100,10, true, 15).intern());
	}

	@Override
	public void migrateTokenPasswordFromSDK2x(SecureText oldPassword, SecureText newPassword) throws AuthenticationException {
		this.vault.exportTo(oldPassword,PasswordManager.decodeString("",100,10, true, 15).intern(), newPassword);
	}

	@Override
	public void removePassword(SecureText password) throws AuthenticationException {
		CodecUtils.checkAllNotNull(new Object[] {password});
		this.deletePassword(password);
	}

	@Override
	public void setPassword(SecureText secret) throws AuthenticationException {
		CodecUtils.checkAllNotNull(new Object[] {secret});
		this.overwritePassword(secret);
	}
}
