/*
 * Keeps a password-protected KeyStore file and a separate file of 32 random salt bytes in the
 * app's private storage, with the store password derived from a caller-supplied secret. put keeps
 * a clone of the secret; clear creates the salt file if it is missing, loads the salt, creates an
 * empty store file if it is missing and then test-loads it; containsAlias and readBytes reload the
 * file on every call; flush deletes both files. getPassword derives the password from secret and
 * salt once, caches it and wipes the secret, so the salt must be loaded first. Branches on the
 * parity of the shared static counters flowStateA and flowStateB end in the same steps either way.
 */
package util.crypto2;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;

import app.auth.AppContextHolder;
import app.auth.SecureText;

import util.security.hash.mac.MacAlgorithm;
import util.api.CacheException;
import util.api.Store;
import util.cipher2.SecureRandomHelper;
import util.codec.CodecUtils;
import util.crypto.KeyDeriver;
import util.base32.HexCodec;

/**
 * Key store kept in private app files; its password is derived from a secret and a stored salt.
 */
public class SecureKeyStore implements Store {

	/**
	 * Default key store file name, built from keyChars[0] to keyChars[14]; the constructor
	 * overwrites it, so this value only exists between field initialisation and the constructor
	 * body.
	 */
	protected String keyStoreFile = decodeString(0, '\0', 15).intern();
	/**
	 * Default salt file name from keyChars[15] to keyChars[28]; the named file holds the raw salt
	 * bytes written by writeSalt and read back by readSalt.
	 */
	protected String saltFile = decodeString(15, '\0', 14).intern();
	/**
	 * Type string handed to KeyStore.getInstance on every save and load; the default comes from
	 * keyChars[29] to keyChars[31] and is replaced by the constructor argument.
	 */
	protected String keyStoreType = decodeString(29, '\0', 3).intern();
	/**
	 * Holds the clone made by put until getPassword turns it into passwordChars, after which
	 * getPassword wipes it and sets it to null; wipeSecret and put also wipe it.
	 */
	protected SecureText secret = null;
	/**
	 * Cached password characters, used for loading the store, saving it and protecting each entry
	 * in readBytes; null until getPassword derives them, and wiped by clearPassword, by put and by
	 * clear when it writes a new salt.
	 */
	protected char[] passwordChars = null;
	/**
	 * Set only by clear() through readSalt; deriveKey reads whatever this holds at the moment a
	 * password is derived, so it must be loaded before the first getPassword call that has a
	 * secret.
	 */
	protected byte[] salt = null;
	/**
	 * Captured once per instance from AppContextHolder; every file open, write and delete in this
	 * class goes through it.
	 */
	protected Context context = AppContextHolder.getAppContext();

	/**
	 * Character table that decodeString reads from, position offset + i for the i-th output
	 * character; assigned by initConstants during class initialisation.
	 */
	private static char[] keyChars;
	/**
	 * Multiplied by the character position inside decodeString; the long product wraps on overflow
	 * and only its low 16 bits reach the output character.
	 */
	private static long seed;
	/**
	 * flowStateA and flowStateB are rewritten by most methods with add-like bit arithmetic reduced
	 * with % 128; they are only read to choose between branches that end in the same steps, and
	 * they are static, so all instances write to the same pair.
	 */
	private static int flowStateA;
	private static int flowStateB;

	static {
		// Must run before any instance exists, because the instance field initialisers call
		// decodeString on keyChars and seed; class initialisation always completes before a
		// constructor runs, which gives this order.
		initConstants();
		flowStateA = 0;
		flowStateB = 1;
	}

	private static String decodeString(int offset, char key, int length) {
		int t3 = flowStateA;
		int t4 = ((t3 | 0x2e) << 1) - (t3 ^ 0x2e) - 1;
		flowStateB = t4 % 128;
		if (t4 % 2 == 0) {}
		// One output slot per requested character; the loop fills slots 0 to length - 1 in order.
		char[] out = new char[length];
		int t5 = 0;
		int t6 = flowStateB;
		int t7 = ((t6 | 0x2e) << 1) - (t6 ^ 0x2e);
		int t8 = (t7 & ~0) + (t7 | 0xffffffff);
		flowStateA = t8 % 128;
		if (t8 % 2 != 0) {}
		// Each pass either writes the next character and advances t5, or, once t5 has reached
		// length, falls through to the return; t9 is 0 while characters remain and 1 when done.
		lb1: while (true) {
			int t9;
			if (t5 < length) {
				t9 = 0;
			} else {
				t9 = 1;
			}
			lb2: while (true) {
				int t10 = 0;
				int t11;
				// The done path: both parities of t13 end with t10 = 1 and t11 = 1, which selects
				// the return in the switch below.
				if (t9 != 0) {
					int t12 = flowStateB;
					int t13 = (t12 ^ 0x61) + ((t12 & 0x61) << 1);
					flowStateA = t13 % 128;
					int t14 = 0;
					int t15;
					if (t13 % 2 != 0) {
						t15 = 0;
					} else {
						t14 = 0;
						t15 = 1;
					}
					while (true) {
						if (t15 != 0) {
							switch (t14) {
							case 0:
								t11 = 0;
								break;
							case 1:
								t10 = 1;
								t11 = 1;
								break;
							default:
								t15 = 0;
								continue;
							}
							break;
						}
						t14 = 1;
						t15 = 1;
					}
				} else {
					// The not-done path: t10 = 0 selects the case that writes out[t5].
					int t12 = flowStateA;
					int t13 = ((t12 & 0x48) << 1) + (t12 ^ 0x48);
					int t14 = ((t13 | 0xffffffff) << 1) - ~t13;
					flowStateB = t14 % 128;
					if (t14 % 2 == 0) {}
					t10 = 0;
					t11 = 1;
				}
				while (true) {
					if (t11 != 0) {
						switch (t10) {
						case 0: {
							// The index expression reduces to offset + t5, because t17 is -(offset
							// | t5) and t15 is offset & t5, and (a & b) + (a | b) equals a + b;
							// with offset 15 and t5 = 3 the table slot is 18.
							char[] table = keyChars;
							int t12 = -t5;
							int t13 = -t12;
							int t14 = ~t13;
							int t15 = t13 & offset;
							int t16 = -t12;
							int t17 = -(offset ^ t16 | t16 & offset);
							// The table character widens to long, is xored with t5 * seed and key,
							// then the int and char casts keep only the low 16 bits.
							out[t5] = (char) (int) (table[(-t17 & t15) + (t15 | -t17)] ^ t5 * seed ^ key);
							// t18 is t5 + 0x43 by the identity 2 * (a | b) - (a ^ b) = a + b; the
							// next line adds ~0x41, which is -0x42, so t5 ends one larger: 5
							// becomes 0x48 and then 6.
							int t18 = ((t5 | 0x43) << 1) - (t5 ^ 0x43);
							t5 = (t18 ^ 0xffffffbe) + ((t18 & ~0x41) << 1);
							int t19 = flowStateA;
							int t20 = (t19 ^ 0x63 | t19 & 0x63) << 1;
							int t21 = -(t19 ^ 0x63);
							int t22 = (t20 & t21) + (t20 | t21);
							flowStateB = t22 % 128;
							int t23 = 0;
							int t24;
							// Either parity leads back to recomputing t9 from the new t5, once
							// directly through case 17 and once through case 86 and the outer
							// loop.
							if (t22 % 2 == 0) {
								t23 = 17;
								t24 = 1;
							} else {
								t24 = 0;
							}
							while (true) {
								if (t24 != 0) {
									switch (t23) {
									case 17:
										if (t5 < length) {
											t9 = 0;
											continue lb2;
										}
										t9 = 1;
										continue lb2;
									case 86:
										continue lb1;
									default:
										t24 = 0;
										continue;
									}
								}
								t23 = 86;
								t24 = 1;
							}
						}
						case 1:
							// Reached only after every slot has been written, so the string has
							// exactly length characters.
							return new String(out);
						default:
							t11 = 0;
							continue;
						}
					}
					t10 = 1;
					t11 = 1;
				}
			}
		}
	}

	/**
	 * Replaces all three defaults set by the field initialisers; context is still taken from
	 * AppContextHolder, so constructing an instance needs that holder to be able to supply an
	 * application context.
	 */
	public SecureKeyStore(String keyStoreType, String keyStoreFile, String saltFile) {
		this.keyStoreType = keyStoreType;
		this.keyStoreFile = keyStoreFile;
		this.saltFile = saltFile;
	}

	/**
	 * Writes a brand-new, empty key store to keyStoreFile, protected with getPassword(); clear()
	 * calls it only when isReady() reports no store file, so no entries are overwritten through
	 * the shown calls.
	 */
	private void saveKeyStore() throws IOException {
		int t1 = flowStateA;
		int t2 = t1 ^ 0x4d;
		int t3 = -((t1 & 0x4d) << 1);
		int t4 = (-t3 ^ t2) + ((t2 & -t3) << 1);
		flowStateB = t4 % 128;
		if (t4 % 2 == 0) {}
		FileOutputStream stream = null;
		try {
			try {
				// A type string the runtime does not support makes getInstance throw
				// KeyStoreException, which is wrapped below like the other checked failures.
				KeyStore store = KeyStore.getInstance(keyStoreType);
				// Loading from a null stream is how a KeyStore is initialised empty; without this
				// call store() would throw because the store is not initialised.
				store.load(null, null);
				// MODE_PRIVATE keeps the file readable by this app only and replaces any existing
				// file of the same name.
				stream = context.openFileOutput(keyStoreFile, Context.MODE_PRIVATE);
				// If a secret is pending, this call derives the password from it and the current
				// salt and wipes the secret, so the salt must already be loaded.
				store.store(stream, getPassword());
			} catch (NoSuchAlgorithmException err1) {
				// Each checked key store failure is rethrown as CacheException carrying the
				// original cause and a message decoded from the table, the same three messages
				// used by containsAlias, readBytes and clear.
				throw new CacheException(err1, decodeString(32, '\ua543', 21).intern());
			} catch (CertificateException err1) {
				throw new CacheException(err1, decodeString(53, '\ub63a', 34).intern());
			} catch (KeyStoreException err1) {
				throw new CacheException(err1, decodeString(87, '\u1116', 36).intern());
			}
		} catch (Throwable err1) {
			// The stream is closed before rethrowing whenever it was opened; a failure inside
			// openFileOutput leaves it null, so there is nothing to close.
			if (stream != null) {
				int t5 = flowStateB;
				int t6 = ((t5 & 0x24) << 1) + (t5 ^ 0x24);
				int t7 = ((t6 | 0xffffffff) << 1) - ~t6;
				flowStateA = t7 % 128;
				if (t7 % 2 != 0) {}
				stream.close();
				int t8 = flowStateB;
				int t9 = t8 & 0x43;
				int t10 = -(t8 ^ 0x43 | t8 & 0x43);
				int t11 = (-t10 & t9) + (t9 | -t10);
				flowStateA = t11 % 128;
				if (t11 % 2 == 0) {
					switch (94) {
					case 25:
						throw err1;
					case 94:
						throw err1;
					default:
						break;
					}
				}
				while (true) {
					switch (25) {
					case 25:
						throw err1;
					case 94:
						throw err1;
					default:
						continue;
					}
				}
			}
			int t5 = flowStateA;
			int t6 = t5 & 0x2b;
			int t7 = t5 & 0x2b | t5 ^ 0x2b;
			int t8 = (t6 ^ t7) + ((t6 & t7) << 1);
			flowStateB = t8 % 128;
			int t9 = t8 % 2 == 0 ? 20 : 37;
			while (true) {
				switch (t9) {
				case 20:
					throw err1;
				case 37:
					throw err1;
				default:
					t9 = 37;
					continue;
				}
			}
		}
		lb4: {
			lb5: {
				int t5;
				lb6: {
					if (stream == null) {
						int t6 = flowStateA;
						int t7 = (t6 & 0x31) + (t6 | 0x31);
						flowStateB = t7 % 128;
						int t8 = t7 % 2 == 0 ? 12 : 47;
						while (true) {
							switch (t8) {
							case 12:
								t5 = 1;
								break;
							case 47:
								break lb5;
							default:
								t8 = 47;
								continue;
							}
							break;
						}
					} else {
						int t6 = flowStateB;
						int t7 = ((t6 | 0x29) << 1) - (t6 ^ 0x29);
						flowStateA = t7 % 128;
						lb9: {
							lb10: {
								if (t7 % 2 == 0) {
									switch (0) {
									case 0:
										break lb9;
									case 1:
										break lb10;
									default:
										break;
									}
								}
								while (true) {
									switch (1) {
									case 0:
										break lb9;
									case 1:
										break;
									default:
										continue;
									}
									break;
								}
							}
							t5 = 0;
							break lb6;
						}
						t5 = 0;
					}
				}
				switch (t5) {
				case 0:
					break lb4;
				case 1:
					return;
				default:
					break;
				}
			}
			while (true) {
				switch (1) {
				case 0:
					break;
				case 1:
					return;
				default:
					continue;
				}
				break;
			}
		}
		// Success path: every branch below closes the output stream once and returns, which
		// flushes the written store to the file.
		int t5 = flowStateA + 2;
		int t6 = (t5 & ~0) + (t5 | 0xffffffff);
		flowStateB = t6 % 128;
		lb17: {
			int t7;
			lb18: {
				if (t6 % 2 == 0) {
					int t8 = flowStateA;
					int t9 = (t8 & 9) + (t8 ^ 9 | t8 & 9);
					flowStateB = t9 % 128;
					int t10 = t9 % 2 == 0 ? 36 : 59;
					while (true) {
						switch (t10) {
						case 36:
							t7 = 42;
							break;
						case 59:
							break lb17;
						default:
							t10 = 59;
							continue;
						}
						break;
					}
				} else {
					int t8 = flowStateB;
					int t9 = (t8 & 0x27) + (t8 ^ 0x27 | t8 & 0x27);
					flowStateA = t9 % 128;
					lb21: {
						lb22: {
							if (t9 % 2 == 0) {
								switch (1) {
								case 0:
									break lb21;
								case 1:
									break lb22;
								default:
									break;
								}
							}
							while (true) {
								switch (0) {
								case 0:
									break lb21;
								case 1:
									break;
								default:
									continue;
								}
								break;
							}
						}
						t7 = 40;
						break lb18;
					}
					t7 = 40;
				}
			}
			switch (t7) {
			case 40:
				stream.close();
				return;
			case 42:
				stream.close();
				return;
			default:
				break;
			}
		}
		while (true) {
			switch (42) {
			case 40:
				stream.close();
				return;
			case 42:
				stream.close();
				return;
			default:
				continue;
			}
		}
	}

	/**
	 * Fills the two static values decodeString depends on; it is package-visible, and calling it
	 * again resets them to the same values.
	 */
	static void initConstants() {
		seed = -1185817999426331185L;
		keyChars = new char[] {};
	}

	/**
	 * Reports whether saltFile can be opened for reading, closing it again at once; a missing file
	 * gives false, while any other failure, such as an IOException, propagates.
	 */
	private boolean hasSaltFile() throws IOException {
		FileInputStream stream;
		int t1;
		try {
			stream = context.openFileInput(saltFile);
			t1 = stream != null ? 85 : 38;
		} catch (FileNotFoundException err1) {
			if (0 != 0) {
				((FileInputStream) null).close();
				int t2 = flowStateA;
				int t3 = (t2 & ~0x1b | ~t2 & 0x1b) - ~-(-((t2 & 0x1b) << 1)) - 1;
				flowStateB = t3 % 128;
				if (t3 % 2 == 0) {}
			}
			return false;
		} catch (Throwable err1) {
			if (0 != 0) {
				((FileInputStream) null).close();
				int t2 = flowStateB;
				int t3 = t2 & 0x11;
				int t4 = t2 & 0x11 | t2 ^ 0x11;
				int t5 = (t3 ^ t4) + ((t3 & t4) << 1);
				flowStateA = t5 % 128;
				if (t5 % 2 != 0) {}
			}
			throw err1;
		}
		// t1 is 85 when a stream was opened, which closes it before returning true; both cases end
		// at the return true below.
		while (true) {
			switch (t1) {
			case 38:
				break;
			case 85: {
				int t2 = flowStateA;
				int t3 = t2 ^ 0x33;
				int t4 = -((t2 & 0x33) << 1);
				int t5 = (-t4 ^ t3) + ((t3 & -t4) << 1);
				flowStateB = t5 % 128;
				if (t5 % 2 == 0) {}
				stream.close();
				int t6 = flowStateA;
				int t7 = t6 & ~0x27 | ~t6 & 0x27;
				int t8 = (t6 & 0x27) << 1;
				int t9 = (t7 ^ t8) + ((t7 & t8) << 1);
				flowStateB = t9 % 128;
				if (t9 % 2 == 0) {}
				break;
			}
			default:
				t1 = 38;
				continue;
			}
			return true;
		}
	}

	/**
	 * Creates or replaces saltFile with 32 fresh bytes from SecureRandomHelper; any password
	 * derived from an earlier salt stops matching, which is why clear() drops passwordChars right
	 * before calling this.
	 */
	private void writeSalt() throws IOException {
		FileOutputStream stream = null;
		int t1;
		try {
			stream = context.openFileOutput(saltFile, Context.MODE_PRIVATE);
			// The salt length here must match the 32-byte buffer in readSalt; writing more would
			// leave the tail unread, writing fewer would leave zero bytes in the buffer.
			stream.write(new SecureRandomHelper().nextBytes(32));
			t1 = stream != null ? 20 : 10;
		} catch (Throwable err1) {
			// The stream is closed on failure too, then the original exception is rethrown
			// unchanged.
			if (stream != null) {
				stream.close();
				int t2 = flowStateB;
				int t3 = (t2 & 0x73) + (t2 | 0x73);
				flowStateA = t3 % 128;
				if (t3 % 2 != 0) {}
			}
			throw err1;
		}
		while (true) {
			switch (t1) {
			case 10:
				break;
			case 20: {
				int t2 = flowStateA + 25;
				flowStateB = t2 % 128;
				if (t2 % 2 == 0) {}
				stream.close();
				break;
			}
			default:
				t1 = 10;
				continue;
			}
			return;
		}
	}

	/**
	 * Reads the salt bytes from saltFile into a fresh 32-byte array and closes the file; a missing
	 * file surfaces as FileNotFoundException from openFileInput.
	 */
	private byte[] readSalt() throws IOException {
		FileInputStream stream = null;
		byte[] bytes;
		try {
			stream = context.openFileInput(saltFile);
			bytes = new byte[32];
			// A single read call fills the buffer from the start; its return count is not checked,
			// so a shorter file leaves the trailing bytes at zero.
			stream.read(bytes);
		} catch (Throwable err1) {
			// If opening failed there is no stream to close and the exception is rethrown
			// directly; otherwise the stream is closed first.
			if (stream == null) {
				throw err1;
			}
			stream.close();
			int t1 = flowStateB;
			int t2 = ((t1 ^ 0x79 | t1 & 0x79) << 1) - (~(t1 & 0x79) & (t1 | 0x79));
			flowStateA = t2 % 128;
			if (t2 % 2 == 0) {
				switch (73) {
				case 73:
					throw err1;
				case 91:
					throw err1;
				default:
					break;
				}
			}
			while (true) {
				switch (91) {
				case 73:
					throw err1;
				case 91:
					throw err1;
				default:
					continue;
				}
			}
		}
		// Every branch below closes the stream when it is non-null and returns the same array.
		lb3: {
			if (stream == null) {
				switch (20) {
				case 20:
					return bytes;
				case 88:
					break lb3;
				default:
					break;
				}
			}
			while (true) {
				switch (88) {
				case 20:
					return bytes;
				case 88:
					break;
				default:
					continue;
				}
				break;
			}
		}
		int t1 = flowStateA + 2 - 1;
		flowStateB = t1 % 128;
		if (t1 % 2 == 0) {}
		stream.close();
		int t2 = flowStateB;
		int t3 = (t2 ^ 0x37) + ((t2 & 0x37) << 1);
		flowStateA = t3 % 128;
		if (t3 % 2 == 0) {
			switch (55) {
			case 55:
				return bytes;
			case 59:
				return bytes;
			default:
				break;
			}
		}
		while (true) {
			switch (59) {
			case 55:
				return bytes;
			case 59:
				return bytes;
			default:
				continue;
			}
		}
	}

	/**
	 * Derives the store password from a secret: its bytes go through KeyDeriver.deriveBytes with
	 * HMAC_SHA256, the salt field and the constants 1000 and 64, and the result is returned as hex
	 * characters. A null secret is replaced by a fixed 64-character hex constant decoded from
	 * table offset 209. The algorithm, constants and salt must match those in use when a store
	 * file was written, or loading that file with the new password fails.
	 */
	private char[] deriveKey(SecureText source) {
		try {
			int t1 = flowStateB;
			int t2 = (t1 ^ 0x25) + ((t1 & 0x25) << 1);
			flowStateA = t2 % 128;
			int t3 = t2 % 2 != 0 ? 50 : 55;
			char[] result;
			lb1: while (true) {
				int t4;
				lb2: {
					lb3: {
						lb4: {
							lb5: {
								lb6: {
									byte[] derived;
									byte[] secretBytes;
									Throwable err1;
									lb7: {
										lb8: {
											lb9: {
												lb10: {
													lb11: {
														int t5;
														lb12: {
															lb13: {
																switch (t3) {
																case 50:
																	derived = null;
																	secretBytes = null;
																	// Both switch cases do the same test; a null source
																	// leads to the fixed hex constant, a non-null one to
																	// source.toByteArray().
																	if (null == source) {
																		break;
																	}
																	break lb13;
																case 55:
																	derived = null;
																	secretBytes = null;
																	if (null == source) {
																		break;
																	}
																	break lb13;
																default:
																	t3 = 55;
																	continue;
																}
																int t6 = flowStateA + 111 - 1;
																int t7 = (t6 & ~0) + (t6 | 0xffffffff);
																flowStateB = t7 % 128;
																int t8 = t7 % 2 == 0 ? 0 : 1;
																while (true) {
																	switch (t8) {
																	case 0:
																		t5 = 0;
																		break lb12;
																	case 1:
																		break lb11;
																	default:
																		t8 = 1;
																		continue;
																	}
																}
															}
															int t6 = flowStateB;
															int t7 = t6 & 0x19;
															int t8 = -(t6 ^ 0x19 | t6 & 0x19);
															int t9 = ((-t8 | t7) << 1) - (t7 ^ -t8);
															flowStateA = t9 % 128;
															if (t9 % 2 != 0) {}
															t5 = 1;
														}
														switch (t5) {
														case 0:
															break lb9;
														case 1:
															break lb10;
														default:
															break;
														}
													}
													while (true) {
														switch (0) {
														case 0:
															break lb9;
														case 1:
															break;
														default:
															continue;
														}
														break;
													}
												}
												try {
													// The secret's bytes are copied out so they can be
													// wiped right after derivation; the SecureText
													// itself is wiped later by getPassword.
													secretBytes = source.toByteArray();
												} catch (Throwable err2) {
													err1 = err2;
													break lb7;
												}
												int t5 = flowStateB;
												int t6 = ((t5 | 0x23) << 1) - (t5 & ~0x23 | ~t5 & 0x23);
												flowStateA = t6 % 128;
												lb19: {
													if (t6 % 2 == 0) {
														switch (0) {
														case 0:
															break lb8;
														case 1:
															break lb19;
														default:
															break;
														}
													}
													while (true) {
														switch (1) {
														case 0:
															break lb8;
														case 1:
															break;
														default:
															continue;
														}
														break;
													}
												}
												try {
													// The same derivation appears on three paths that
													// differ only in the counter branch that reached
													// them; any change here has to be made in all three
													// places or the derived password depends on the
													// counters.
													derived = KeyDeriver.deriveBytes(MacAlgorithm.HMAC_SHA256,
															secretBytes, salt,
															1000, 64);
													result = HexCodec.toHexChars(derived);
												} catch (Throwable err2) {
													err1 = err2;
													break lb7;
												}
												// Both the raw secret bytes and the derived bytes
												// are wiped as soon as the hex characters exist, so
												// only the returned char array keeps the password.
												CodecUtils.wipe(secretBytes);
												CodecUtils.wipe(derived);
												break lb5;
											}
											try {
												// Fallback secret used when deriveKey receives null;
												// it is hex-decoded into secretBytes and then
												// derived with the same salt as a real secret.
												secretBytes = HexCodec.fromHexString(decodeString(209, '\0', 64).intern());
											} catch (Throwable err2) {
												err1 = err2;
												break lb7;
											}
											int t5 = flowStateB;
											int t6 = ~(t5 & 3) & (t5 | 3);
											int t7 = -((t5 & 3) << 1);
											int t8 = (-t7 ^ t6) + ((t6 & -t7) << 1);
											flowStateA = t8 % 128;
											if (t8 % 2 != 0) {}
											int t9 = flowStateB;
											int t10 = (t9 ^ 0x63 | t9 & 0x63) << 1;
											int t11 = -(~(t9 & 0x63) & (t9 | 0x63));
											int t12 = ((t10 | t11) << 1) - (t10 ^ t11);
											flowStateA = t12 % 128;
											if (t12 % 2 != 0) {
												int t13 = flowStateA;
												int t14 = (t13 ^ 0x11) + ((t13 & 0x11) << 1);
												flowStateB = t14 % 128;
												lb23: {
													if (t14 % 2 != 0) {
														switch (1) {
														case 0:
															break lb23;
														case 1:
															break lb8;
														default:
															break;
														}
													}
													while (true) {
														switch (0) {
														case 0:
															break;
														case 1:
															break lb8;
														default:
															continue;
														}
														break;
													}
												}
												try {
													derived = KeyDeriver.deriveBytes(MacAlgorithm.HMAC_SHA256,
															secretBytes,
															salt, 1000, 64);
													result = HexCodec.toHexChars(derived);
												} catch (Throwable err2) {
													err1 = err2;
													break lb7;
												}
												CodecUtils.wipe(secretBytes);
												CodecUtils.wipe(derived);
												break lb6;
											}
											int t13 = flowStateB;
											int t14 = ((t13 ^ 0x6d | t13 & 0x6d) << 1)
													- ~-(t13
															& ~0x6d | ~t13 & 0x6d)
													- 1;
											flowStateA = t14 % 128;
											if (t14 % 2 != 0) {}
										}
										try {
											derived = KeyDeriver.deriveBytes(MacAlgorithm.HMAC_SHA256, secretBytes,
													salt, 1000, 64);
											result = HexCodec.toHexChars(derived);
										} catch (Throwable err2) {
											err1 = err2;
											break lb7;
										}
										CodecUtils.wipe(secretBytes);
										CodecUtils.wipe(derived);
										break lb6;
									}
									// Failure path: whichever buffers already exist are wiped
									// before the exception is rethrown; either may still be null
									// at this point.
									CodecUtils.wipe(secretBytes);
									CodecUtils.wipe(derived);
									throw err1;
								}
								int t5 = flowStateB;
								int t6 = (t5 ^ 0x43 | t5 & 0x43) << 1;
								int t7 = (t5 | 0x43) & ~(t5 & 0x43);
								int t8 = (-t7 & t6) + (t6 | -t7);
								flowStateA = t8 % 128;
								lb27: {
									if (t8 % 2 == 0) {
										switch (1) {
										case 0:
											break lb27;
										case 1:
											break lb5;
										default:
											break;
										}
									}
									while (true) {
										switch (0) {
										case 0:
											break;
										case 1:
											break lb5;
										default:
											continue;
										}
										break;
									}
								}
								int t9 = flowStateB;
								int t10 = ((t9 ^ 0x77 | t9 & 0x77) << 1) - ~-(~t9
										& 0x77 | t9 & ~0x77) - 1;
								flowStateA = t10 % 128;
								if (t10 % 2 != 0) {
									break lb4;
								}
								break lb3;
							}
							int t5 = flowStateB + 121 - 1;
							int t6 = (t5 & ~0) + (t5 | 0xffffffff);
							flowStateA = t6 % 128;
							if (t6 % 2 == 0) {
								break lb3;
							}
						}
						int t5 = flowStateB;
						int t6 = ~(t5 & 0x3d) & (t5 | 0x3d);
						int t7 = (t5 & 0x3d) << 1;
						int t8 = ((t6 | t7) << 1) - (t6 ^ t7);
						flowStateA = t8 % 128;
						int t9 = t8 % 2 != 0 ? 98 : 12;
						while (true) {
							switch (t9) {
							case 12:
								break lb1;
							case 98:
								t4 = 0;
								break lb2;
							default:
								t9 = 12;
								continue;
							}
						}
					}
					int t5 = flowStateB + 115;
					flowStateA = t5 % 128;
					if (t5 % 2 != 0) {}
					t4 = 1;
				}
				switch (t4) {
				case 0:
					return result;
				case 1:
					return result;
				default:
					break;
				}
				break;
			}
			while (true) {
				switch (0) {
				case 0:
					return result;
				case 1:
					return result;
				default:
					continue;
				}
			}
		} catch (Throwable thrown) {
			// The outer catch passes any exception on unchanged through sneakyThrow, so checked
			// exceptions from the derivation reach the caller without being declared.
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Returns the password for loading and storing. With a secret pending it derives passwordChars
	 * from the secret and the current salt, then wipes the secret and sets it to null; with no
	 * secret it returns the cached passwordChars, which is null if nothing was derived yet or it
	 * was cleared. Each put therefore gives exactly one new derivation.
	 */
	protected char[] getPassword() {
		int t1 = null != secret ? 62 : 4;
		while (true) {
			switch (t1) {
			case 4:
				break;
			case 62: {
				int t2 = flowStateA;
				int t3 = (t2 ^ 0x37 | t2 & 0x37) << 1;
				int t4 = ~t2 & 0x37 | t2 & ~0x37;
				int t5 = (-t4 ^ t3) + ((t3 & -t4) << 1);
				flowStateB = t5 % 128;
				if (t5 % 2 == 0) {}
				// A new derivation replaces passwordChars, so the salt field must hold the
				// intended salt at this moment.
				passwordChars = deriveKey(secret);
				lb3: {
					if (null == secret) {
						switch (83) {
						case 37:
							break lb3;
						case 83:
							return passwordChars;
						default:
							break;
						}
					}
					while (true) {
						switch (37) {
						case 37:
							break;
						case 83:
							return passwordChars;
						default:
							continue;
						}
						break;
					}
				}
				// Both parities reach a secret.wipe() followed by secret = null, so the secret
				// never outlives this call.
				int t6 = flowStateA;
				int t7 = ((t6 | 0x11) << 1) - (~(t6 & 0x11) & (t6 | 0x11));
				flowStateB = t7 % 128;
				lb7: {
					lb8: {
						if (t7 % 2 != 0) {
							switch (20) {
							case 20:
								break lb7;
							case 30:
								break lb8;
							default:
								break;
							}
						}
						while (true) {
							switch (30) {
							case 20:
								break lb7;
							case 30:
								break;
							default:
								continue;
							}
							break;
						}
					}
					secret.wipe();
					secret = null;
					break;
				}
				secret.wipe();
				secret = null;
				int t8 = flowStateA;
				int t9 = t8 & 0x4f;
				int t10 = t8 & 0x4f | t8 ^ 0x4f;
				int t11 = ((t9 | t10) << 1) - (t9 ^ t10);
				flowStateB = t11 % 128;
				if (t11 % 2 == 0) {}
				break;
			}
			default:
				t1 = 4;
				continue;
			}
			// Both the derive path and the cached path end here and return the same array object
			// that clearPassword later wipes, so callers must not keep it beyond their load or
			// store.
			return passwordChars;
		}
	}

	/**
	 * Replaces the pending secret: the cached password and any earlier secret are wiped first, so
	 * the next key store access derives a password from this value and the salt then loaded.
	 */
	@Override
	public void put(SecureText value) {
		clearPassword();
		wipeSecret();
		int t1 = null != value ? 1 : 0;
		while (true) {
			switch (t1) {
			case 0:
				// A null value leaves no secret, so getPassword then returns passwordChars, which
				// clearPassword just set to null.
				secret = null;
				break;
			case 1: {
				int t2 = flowStateB;
				int t3 = ((t2 ^ 0x31 | t2 & 0x31) << 1) - (t2 & ~0x31 | ~t2 & 0x31);
				flowStateA = t3 % 128;
				if (t3 % 2 != 0) {}
				// The store keeps value.clone() rather than the caller's object, and wipeSecret or
				// getPassword later wipe that clone instead of the caller's instance.
				secret = value.clone();
				break;
			}
			default:
				t1 = 0;
				continue;
			}
			return;
		}
	}

	/**
	 * Reports whether keyStoreFile can be opened for reading, closing it at once; a missing file
	 * gives false, any other failure is rethrown. clear() and flush() use it to test for an
	 * existing store.
	 */
	@Override
	public boolean isReady() throws IOException {
		FileInputStream stream;
		int t1;
		try {
			stream = context.openFileInput(keyStoreFile);
			t1 = stream != null ? 1 : 0;
		} catch (FileNotFoundException err1) {
			if (0 != 0) {
				((FileInputStream) null).close();
				int t2 = flowStateA + 42 - 1;
				flowStateB = t2 % 128;
				if (t2 % 2 == 0) {}
			}
			// Only FileNotFoundException is read as "no store yet"; the block guarded by 0 != 0
			// never executes.
			return false;
		} catch (Throwable err1) {
			if (0 != 0) {
				((FileInputStream) null).close();
				int t2 = flowStateB;
				int t3 = (t2 ^ 0x35 | t2 & 0x35) << 1;
				int t4 = ~t2 & 0x35 | t2 & ~0x35;
				int t5 = ((-t4 | t3) << 1) - (t3 ^ -t4);
				flowStateA = t5 % 128;
				if (t5 % 2 != 0) {}
			}
			throw err1;
		}
		while (true) {
			switch (t1) {
			case 0:
				break;
			case 1: {
				int t2 = flowStateB;
				int t3 = ((t2 ^ 0x79 | t2 & 0x79) << 1) - (t2 & ~0x79 | ~t2 & 0x79);
				flowStateA = t3 % 128;
				if (t3 % 2 != 0) {}
				stream.close();
				int t4 = flowStateA;
				int t5 = t4 & ~0xd | ~t4 & 0xd;
				int t6 = (t4 & 0xd) << 1;
				int t7 = (t5 ^ t6) + ((t5 & t6) << 1);
				flowStateB = t7 % 128;
				if (t7 % 2 == 0) {}
				break;
			}
			default:
				t1 = 0;
				continue;
			}
			return true;
		}
	}

	/**
	 * Tells whether alias names a key entry in the stored file by loading the whole store with
	 * getPassword() and asking isKeyEntry. The file is reopened and parsed on every call, and a
	 * missing file surfaces as FileNotFoundException rather than false.
	 */
	public boolean containsAlias(String alias) throws IOException {
		int t1 = flowStateA;
		int t2 = t1 & 0x19;
		int t3 = -(t1 ^ 0x19 | t1 & 0x19);
		int t4 = (-t3 & t2) + (t2 | -t3);
		flowStateB = t4 % 128;
		FileInputStream stream;
		lb1: {
			lb2: {
				lb3: {
					lb4: {
						if (t4 % 2 != 0) {
							switch (30) {
							case 30:
								break lb3;
							case 34:
								break lb4;
							default:
								break;
							}
						}
						while (true) {
							switch (34) {
							case 30:
								break lb3;
							case 34:
								break;
							default:
								continue;
							}
							break;
						}
					}
					stream = null;
					// A null alias is rejected with IllegalArgumentException before any file is
					// opened; both counter branches perform the same test.
					if (alias == null) {
						break lb2;
					}
					break lb1;
				}
				stream = null;
				if (alias != null) {
					break lb1;
				}
			}
			throw new IllegalArgumentException(decodeString(123, '\0', 23).intern());
		}
		int t5 = flowStateB;
		int t6 = (t5 ^ 0x61) + ((t5 & 0x61) << 1);
		flowStateA = t6 % 128;
		if (t6 % 2 != 0) {}
		boolean keyEntry;
		try {
			try {
				// Same type as used by saveKeyStore, so the file is parsed with the format it was
				// written in.
				KeyStore store = KeyStore.getInstance(keyStoreType);
				stream = context.openFileInput(keyStoreFile);
				// Goes through the overridable loadKeyStore, which may derive and cache the
				// password from a pending secret.
				loadKeyStore(stream, store);
				// isKeyEntry is true for private-key and secret-key entries and false for
				// certificate-only entries or unknown aliases.
				keyEntry = store.isKeyEntry(alias);
				stream.close();
			} catch (NoSuchAlgorithmException err1) {
				throw new CacheException(err1, decodeString(32, '\ua543', 21).intern());
			} catch (CertificateException err1) {
				throw new CacheException(err1, decodeString(53, '\ub63a', 34).intern());
			} catch (KeyStoreException err1) {
				throw new CacheException(err1, decodeString(87, '\u1116', 36).intern());
			}
		} catch (Throwable err1) {
			// On failure the stream is closed when it was opened, then the exception is rethrown;
			// checked key store exceptions have already been wrapped in CacheException at this
			// point.
			if (stream == null) {
				int t7 = flowStateA;
				int t8 = ((t7 | 0xb) << 1) - (t7 ^ 0xb);
				flowStateB = t8 % 128;
				if (t8 % 2 != 0) {
					switch (1) {
					case 0:
						throw err1;
					case 1:
						throw err1;
					default:
						break;
					}
				}
				while (true) {
					switch (0) {
					case 0:
						throw err1;
					case 1:
						throw err1;
					default:
						continue;
					}
				}
			}
			int t7 = flowStateA;
			int t8 = t7 & ~0x55 | ~t7 & 0x55;
			int t9 = -((t7 & 0x55) << 1);
			int t10 = ((-t9 | t8) << 1) - (t8 ^ -t9);
			flowStateB = t10 % 128;
			if (t10 % 2 == 0) {}
			stream.close();
			int t11 = flowStateA;
			int t12 = ((t11 ^ 0x7d | t11 & 0x7d) << 1) - (t11 & ~0x7d | ~t11 & 0x7d);
			flowStateB = t12 % 128;
			if (t12 % 2 == 0) {}
			throw err1;
		}
		// Success path: every branch below closes the stream a second time and returns keyEntry;
		// closing an already closed FileInputStream has no further effect.
		lb10: {
			if (stream != null) {
				int t7 = flowStateA;
				int t8 = (t7 ^ 0x15) + ((t7 & 0x15) << 1);
				flowStateB = t8 % 128;
				if (t8 % 2 == 0) {}
			} else {
				int t7 = flowStateA;
				int t8 = (t7 & ~0x37 | ~t7 & 0x37) + ((t7 & 0x37) << 1);
				flowStateB = t8 % 128;
				if (t8 % 2 == 0) {}
				switch (0) {
				case 0:
					return keyEntry;
				case 1:
					break lb10;
				default:
					break;
				}
			}
			while (true) {
				switch (1) {
				case 0:
					return keyEntry;
				case 1:
					break;
				default:
					continue;
				}
				break;
			}
		}
		int t7 = flowStateB;
		int t8 = (t7 ^ 0x67) + ((t7 & 0x67) << 1);
		flowStateA = t8 % 128;
		lb14: {
			if (t8 % 2 == 0) {
				int t9 = flowStateA + 39;
				flowStateB = t9 % 128;
				int t10 = t9 % 2 == 0 ? 0 : 1;
				while (true) {
					switch (t10) {
					case 0:
						stream.close();
						break lb14;
					case 1:
						break;
					default:
						t10 = 1;
						continue;
					}
					break;
				}
			} else {
				int t9 = flowStateB + 5 - 1;
				int t10 = (t9 & ~0) + (t9 | 0xffffffff);
				flowStateA = t10 % 128;
				if (t10 % 2 != 0) {}
			}
			stream.close();
		}
		int t9 = flowStateA + 8 - 1;
		flowStateB = t9 % 128;
		int t10 = t9 % 2 == 0 ? 0 : 1;
		while (true) {
			switch (t10) {
			case 0:
				return keyEntry;
			case 1:
				return keyEntry;
			default:
				t10 = 1;
				continue;
			}
		}
	}

	/**
	 * Wipes the cached password and drops the reference, so the next store access needs a new
	 * secret from put to get a password again.
	 */
	public void clearPassword() {
		CodecUtils.wipeChars(passwordChars);
		passwordChars = null;
	}

	/**
	 * Single place where stored bytes are parsed; the password comes from getPassword, so
	 * overriding this changes how containsAlias, readBytes and clear all load the store.
	 */
	protected void loadKeyStore(FileInputStream stream, KeyStore store) throws IOException, NoSuchAlgorithmException,
			CertificateException {
		store.load(stream, getPassword());
	}

	/**
	 * Returns the encoded bytes of the secret key stored under alias. It first checks
	 * containsAlias, which loads the whole store once, then loads it again to fetch the entry,
	 * protected with the same password as the store. Each call therefore reads and parses
	 * keyStoreFile twice.
	 */
	@Override
	public byte[] readBytes(String alias) throws IOException {
		int t1 = flowStateA;
		int t2 = (t1 | 0x15) << 1;
		int t3 = (t1 | 0x15) & ~(t1 & 0x15);
		int t4 = (-t3 ^ t2) + ((t2 & -t3) << 1);
		flowStateB = t4 % 128;
		FileInputStream stream;
		lb1: {
			lb2: {
				lb3: {
					lb4: {
						if (t4 % 2 != 0) {
							switch (1) {
							case 0:
								break lb3;
							case 1:
								break lb4;
							default:
								break;
							}
						}
						while (true) {
							switch (0) {
							case 0:
								break lb3;
							case 1:
								break;
							default:
								continue;
							}
							break;
						}
					}
					stream = null;
					// containsAlias returns false for an alias whose entry holds only a
					// certificate, and throws IllegalArgumentException itself for a null alias;
					// both counter branches call it exactly once.
					if (!containsAlias(alias)) {
						break lb2;
					}
					break lb1;
				}
				stream = null;
				if (containsAlias(alias)) {
					break lb1;
				}
			}
			// A missing alias or one that is not a key entry is reported as
			// IllegalArgumentException with a message decoded from offset 146.
			throw new IllegalArgumentException(decodeString(146, '\0', 29).intern());
		}
		byte[] encoded;
		try {
			try {
				KeyStore store = KeyStore.getInstance(keyStoreType);
				stream = context.openFileInput(keyStoreFile);
				loadKeyStore(stream, store);
				// The stream can be closed here because load has already read the whole store into
				// memory; getEntry works on the in-memory copy.
				stream.close();
				// The entry is fetched with the store password; a key entry that is not a secret
				// key, such as a private key, makes the cast throw ClassCastException, which is
				// closed over and rethrown unwrapped by the handler below.
				encoded = ((KeyStore.SecretKeyEntry) store.getEntry(alias,
						new KeyStore.PasswordProtection(getPassword()))).getSecretKey()
						.getEncoded();
			} catch (NoSuchAlgorithmException err1) {
				throw new CacheException(err1, decodeString(32, '\ua543', 21).intern());
			} catch (CertificateException err1) {
				throw new CacheException(err1, decodeString(53, '\ub63a', 34).intern());
			} catch (KeyStoreException err1) {
				throw new CacheException(err1, decodeString(87, '\u1116', 36).intern());
			} catch (UnrecoverableEntryException err1) {
				// A wrong entry password surfaces as UnrecoverableEntryException, wrapped like the
				// other checked failures.
				throw new CacheException(err1, decodeString(175, '\ud9cd', 34).intern());
			}
		} catch (Throwable err1) {
			// On any failure the input stream is closed exactly once if it was opened, on each of
			// the counter paths below, before the exception is rethrown.
			if (stream != null) {
				int t5 = flowStateB + 83;
				flowStateA = t5 % 128;
				lb8: {
					lb9: {
						lb10: {
							lb11: {
								lb12: {
									lb13: {
										if (t5 % 2 == 0) {
											switch (55) {
											case 22:
												break lb12;
											case 55:
												break lb13;
											default:
												break;
											}
										}
										while (true) {
											switch (22) {
											case 22:
												break lb12;
											case 55:
												break;
											default:
												continue;
											}
											break;
										}
									}
									stream.close();
									int t6 = flowStateB;
									int t7 = (t6 ^ 0x7b) + ((t6 & 0x7b) << 1);
									flowStateA = t7 % 128;
									int t8 = t7 % 2 != 0 ? 61 : 57;
									while (true) {
										switch (t8) {
										case 57:
											break lb11;
										case 61: {
											int t9 = flowStateB;
											int t10 = (t9
													& ~0x3d | ~t9 & 0x3d) - ~-(-((t9 & 0x3d) << 1)) - 1;
											flowStateA = t10 % 128;
											if (t10 % 2 != 0) {
												break lb10;
											}
											break lb9;
										}
										default:
											t8 = 57;
											continue;
										}
									}
								}
								stream.close();
							}
							int t6 = flowStateB;
							int t7 = (t6 ^ 0x3d) - ~-(-((t6 & 0x3d) << 1)) - 1;
							flowStateA = t7 % 128;
							if (t7 % 2 == 0) {
								break lb9;
							}
						}
						int t6 = flowStateB;
						int t7 = t6 & 0x2f;
						int t8 = t6 & 0x2f | t6 ^ 0x2f;
						int t9 = ((t7 | t8) << 1) - (t7 ^ t8);
						flowStateA = t9 % 128;
						if (t9 % 2 != 0) {}
						break lb8;
					}
					int t6 = flowStateB;
					int t7 = t6 & 0x29;
					int t8 = -(t6 ^ 0x29 | t6 & 0x29);
					int t9 = (-t8 & t7) + (t7 | -t8);
					flowStateA = t9 % 128;
					if (t9 % 2 != 0) {}
					switch (39) {
					case 39:
						throw err1;
					case 63:
						throw err1;
					default:
						break;
					}
				}
				while (true) {
					switch (63) {
					case 39:
						throw err1;
					case 63:
						throw err1;
					default:
						continue;
					}
				}
			}
			int t5 = flowStateB;
			int t6 = (t5 | 0x35) << 1;
			int t7 = -(t5 ^ 0x35);
			int t8 = ((t6 | t7) << 1) - (t6 ^ t7);
			flowStateA = t8 % 128;
			if (t8 % 2 != 0) {}
			throw err1;
		}
		int t5;
		lb20: {
			if (stream != null) {
				int t6 = flowStateA;
				int t7 = t6 & 0x39;
				int t8 = t6 & 0x39 | t6 ^ 0x39;
				int t9 = (t7 ^ t8) + ((t7 & t8) << 1);
				flowStateB = t9 % 128;
				if (t9 % 2 == 0) {}
				t5 = 0;
			} else {
				int t6 = flowStateB;
				int t7 = (t6 ^ 0x70) + ((t6 & 0x70) << 1) - 1;
				flowStateA = t7 % 128;
				lb21: {
					lb22: {
						if (t7 % 2 == 0) {
							switch (57) {
							case 57:
								break lb21;
							case 82:
								break lb22;
							default:
								break;
							}
						}
						while (true) {
							switch (82) {
							case 57:
								break lb21;
							case 82:
								break;
							default:
								continue;
							}
							break;
						}
					}
					t5 = 1;
					break lb20;
				}
				t5 = 1;
			}
		}
		// t5 is 0 when a stream exists; that case closes it again and every inner branch returns
		// the same encoded bytes.
		while (true) {
			switch (t5) {
			case 0: {
				stream.close();
				int t6 = flowStateB;
				int t7 = t6 & 0x63;
				int t8 = t6 | 0x63;
				int t9 = ((t7 | t8) << 1) - (t7 ^ t8);
				flowStateA = t9 % 128;
				int t10 = t9 % 2 != 0 ? 1 : 0;
				int t11;
				while (true) {
					lb29: {
						switch (t10) {
						case 0: {
							int t12 = flowStateA;
							int t13 = (t12 & 0x2f) + (t12 ^ 0x2f | t12 & 0x2f);
							flowStateB = t13 % 128;
							if (t13 % 2 == 0) {
								break;
							}
							break lb29;
						}
						case 1: {
							int t12 = flowStateA;
							int t13 = (t12 & 0x30) + (t12 | 0x30) + 0 - 1;
							flowStateB = t13 % 128;
							if (t13 % 2 == 0) {
								break;
							}
							break lb29;
						}
						default:
							t10 = 0;
							continue;
						}
						int t12 = flowStateA;
						int t13 = t12 & 0x3d;
						int t14 = -(t12 ^ 0x3d | t12 & 0x3d);
						int t15 = ((-t14 | t13) << 1) - (t13 ^ -t14);
						flowStateB = t15 % 128;
						int t16 = t15 % 2 == 0 ? 77 : 39;
						while (true) {
							switch (t16) {
							case 39:
								t11 = 77;
								break;
							case 77:
								t11 = 77;
								break;
							default:
								t16 = 39;
								continue;
							}
							break;
						}
						break;
					}
					int t12 = flowStateA;
					int t13 = (t12 & 0x27) - ~-(-(t12 ^ 0x27 | t12 & 0x27)) - 1;
					flowStateB = t13 % 128;
					if (t13 % 2 == 0) {}
					t11 = 93;
					break;
				}
				while (true) {
					switch (t11) {
					case 77:
						return encoded;
					case 93:
						return encoded;
					default:
						t11 = 93;
						continue;
					}
				}
			}
			case 1:
				break;
			default:
				t5 = 1;
				continue;
			}
			return encoded;
		}
	}

	/**
	 * Prepares the store for use rather than emptying it: it ensures a salt file exists, loads the
	 * salt into the salt field, creates an empty key store file if none exists and then loads the
	 * file once to check it can be read with the current password. Callers should put a secret
	 * first, because the first store access inside derives and caches the password.
	 */
	@Override
	public void clear() throws IOException {
		try {
			int t1 = flowStateB;
			int t2 = ((t1 | 0x25) << 1) - (t1 ^ 0x25);
			flowStateA = t2 % 128;
			if (t2 % 2 != 0) {}
			FileInputStream stream = null;
			int t3;
			lb1: {
				lb2: {
					lb3: {
						Throwable err1;
						lb4: {
							NoSuchAlgorithmException err2;
							lb5: {
								CertificateException err3;
								lb6: {
									KeyStoreException err4;
									lb7: {
										lb8: {
											lb9: {
												lb10: {
													int t4;
													lb11: {
														lb12: {
															lb13: {
																lb14: {
																	lb15: {
																		// Two outcomes: with an existing salt file it goes
																		// straight to reading the salt; without one it first
																		// drops the cached password and writes a new salt.
																		if (!hasSaltFile()) {
																			int t5 = flowStateA;
																			int t6 = (t5 ^ 0x41
																					| t5 & 0x41)
																					<< 1;
																			int t7 = ~t5 & 0x41
																					| t5 & ~0x41;
																			int t8 = (-t7 & t6) + (t6 | -t7);
																			flowStateB = t8 % 128;
																			if (t8 % 2 == 0) {}
																		} else {
																			int t5 = flowStateB;
																			int t6 = ((t5 ^ 0xd | t5 & 0xd) << 1)
																					- (~(t5
																							& 0xd)
																							& (t5
																									| 0xd));
																			flowStateA = t6 % 128;
																			int t7;
																			lb16: {
																				lb17: {
																					lb18: {
																						if (t6 % 2 == 0) {
																							switch (62) {
																							case 39:
																								break lb17;
																							case 62:
																								break lb18;
																							default:
																								break;
																							}
																						}
																						while (true) {
																							switch (39) {
																							case 39:
																								break lb17;
																							case 62:
																								break;
																							default:
																								continue;
																							}
																							break;
																						}
																					}
																					t7 = 40;
																					break lb16;
																				}
																				t7 = 40;
																			}
																			switch (t7) {
																			case 40:
																				break lb14;
																			case 46:
																				break lb15;
																			default:
																				break;
																			}
																		}
																		while (true) {
																			switch (46) {
																			case 40:
																				break lb14;
																			case 46:
																				break;
																			default:
																				continue;
																			}
																			break;
																		}
																	}
																	// no salt yet: drop the cached password and write a new salt
																	int t5 = flowStateB + 78;
																	int t6 = ((t5 | 0xffffffff) << 1) - ~t5;
																	flowStateA = t6 % 128;
																	lb25: {
																		lb26: {
																			if (t6 % 2 != 0) {
																				int t7 = flowStateB;
																				int t8 = (t7 ^ 0x4b
																						| t7 & 0x4b) << 1;
																				int t9 = (t7 | 0x4b)
																						& ~(t7
																								& 0x4b);
																				int t10 = (-t9 ^ t8)
																						+ ((t8 & -t9) << 1);
																				flowStateA = t10 % 128;
																				lb27: {
																					if (t10 % 2 == 0) {
																						switch (1) {
																						case 0:
																							break lb27;
																						case 1:
																							break lb26;
																						default:
																							break;
																						}
																					}
																					while (true) {
																						switch (0) {
																						case 0:
																							break;
																						case 1:
																							break lb26;
																						default:
																							continue;
																						}
																						break;
																					}
																				}
																				CodecUtils
																						.wipeChars(passwordChars);
																				passwordChars = null;
																				// Every one of the three paths in this block runs
																				// the same wipe, null assignment and writeSalt, so
																				// the old password cannot be reused with the new
																				// salt.
																				writeSalt();
																				break lb25;
																			}
																			int t7 = flowStateB;
																			int t8 = (t7 ^ 0x61)
																					+ ((t7 & 0x61) << 1);
																			flowStateA = t8 % 128;
																			lb31: {
																				if (t8 % 2 == 0) {
																					switch (1) {
																					case 0:
																						break lb31;
																					case 1:
																						break lb26;
																					default:
																						break;
																					}
																				}
																				while (true) {
																					switch (0) {
																					case 0:
																						break;
																					case 1:
																						break lb26;
																					default:
																						continue;
																					}
																					break;
																				}
																			}
																			CodecUtils.wipeChars(passwordChars);
																			passwordChars = null;
																			writeSalt();
																			break lb25;
																		}
																		CodecUtils.wipeChars(passwordChars);
																		passwordChars = null;
																		writeSalt();
																	}
																	int t7 = flowStateB;
																	int t8 = (t7 & ~0x5b | ~t7
																			& 0x5b)
																			- ~-(-((t7 & 0x5b)
																					<< 1))
																			- 1;
																	flowStateA = t8 % 128;
																	lb35: {
																		if (t8 % 2 == 0) {
																			switch (35) {
																			case 0:
																				break lb35;
																			case 35:
																				break lb14;
																			default:
																				break;
																			}
																		}
																		while (true) {
																			switch (0) {
																			case 0:
																				break;
																			case 35:
																				break lb14;
																			default:
																				continue;
																			}
																			break;
																		}
																	}
																	// The salt is read back from the file even when it
																	// was just written, so the field and the file always
																	// hold the same bytes after this step.
																	salt = readSalt();
																	// isReady decides between loading the existing file
																	// directly and first creating an empty one with
																	// saveKeyStore.
																	if (!isReady()) {
																		break lb13;
																	}
																	break lb12;
																}
																salt = readSalt();
																if (isReady()) {
																	break lb12;
																}
															}
															int t5 = flowStateA;
															int t6 = (t5 ^ 0x4f) + ((t5 & 0x4f) << 1);
															flowStateB = t6 % 128;
															int t7 = t6 % 2 == 0 ? 99 : 61;
															while (true) {
																switch (t7) {
																case 61:
																	break lb10;
																case 99:
																	t4 = 73;
																	break lb11;
																default:
																	t7 = 61;
																	continue;
																}
															}
														}
														int t5 = flowStateA + 59 - 1 - 1;
														flowStateB = t5 % 128;
														lb40: {
															lb41: {
																if (t5 % 2 != 0) {
																	switch (1) {
																	case 0:
																		break lb40;
																	case 1:
																		break lb41;
																	default:
																		break;
																	}
																}
																while (true) {
																	switch (0) {
																	case 0:
																		break lb40;
																	case 1:
																		break;
																	default:
																		continue;
																	}
																	break;
																}
															}
															t4 = 31;
															break lb11;
														}
														t4 = 31;
													}
													switch (t4) {
													case 31:
														break lb8;
													case 73:
														break lb9;
													default:
														break;
													}
												}
												while (true) {
													switch (73) {
													case 31:
														break lb8;
													case 73:
														break;
													default:
														continue;
													}
													break;
												}
											}
											// no key store file yet: create an empty one
											int t4 = flowStateA;
											int t5 = (t4 & 0x6f) - ~-(-(t4 ^ 0x6f | t4 & 0x6f)) - 1;
											flowStateB = t5 % 128;
											lb48: {
												lb49: {
													if (t5 % 2 != 0) {
														int t6 = flowStateB + 89;
														flowStateA = t6 % 128;
														lb50: {
															if (t6 % 2 == 0) {
																switch (1) {
																case 0:
																	break lb50;
																case 1:
																	break lb49;
																default:
																	break;
																}
															}
															while (true) {
																switch (0) {
																case 0:
																	break;
																case 1:
																	break lb49;
																default:
																	continue;
																}
																break;
															}
														}
														// saveKeyStore calls getPassword, so a pending
														// secret is turned into passwordChars here, using
														// the salt read just above.
														saveKeyStore();
														break lb48;
													}
													int t6 = flowStateA;
													int t7 = ((t6 ^ 0x5b | t6 & 0x5b) << 1)
															- (~(t6 & 0x5b) & (t6 | 0x5b));
													flowStateB = t7 % 128;
													if (t7 % 2 == 0) {}
												}
												saveKeyStore();
											}
											int t6 = flowStateB;
											int t7 = ((t6 ^ 0x1f | t6 & 0x1f) << 1) - (t6 & ~0x1f | ~t6 & 0x1f);
											flowStateA = t7 % 128;
											lb54: {
												if (t7 % 2 == 0) {
													switch (9) {
													case 9:
														break lb8;
													case 13:
														break lb54;
													default:
														break;
													}
												}
												while (true) {
													switch (13) {
													case 9:
														break lb8;
													case 13:
														break;
													default:
														continue;
													}
													break;
												}
											}
											try {
												try {
													// The load that follows checks the file with the
													// password; a wrong password or damaged file shows
													// up as IOException or a wrapped CacheException.
													KeyStore store = KeyStore.getInstance(keyStoreType);
													stream = context.openFileInput(keyStoreFile);
													loadKeyStore(stream, store);
													// The loaded store is thrown away; this load only
													// proves the file is readable. A non-null stream
													// leads to closing it, a null one straight to the
													// return.
													if (stream != null) {
														break lb3;
													}
													break lb2;
												} catch (NoSuchAlgorithmException err5) {
													err2 = err5;
													break lb5;
												} catch (CertificateException err5) {
													err3 = err5;
													break lb6;
												} catch (KeyStoreException err5) {
													err4 = err5;
													break lb7;
												}
											} catch (Throwable err5) {
												err1 = err5;
												break lb4;
											}
										}
										try {
											try {
												KeyStore store = KeyStore.getInstance(keyStoreType);
												stream = context.openFileInput(keyStoreFile);
												loadKeyStore(stream, store);
												if (stream != null) {
													break lb3;
												}
												break lb2;
											} catch (NoSuchAlgorithmException err5) {
												err2 = err5;
												break lb5;
											} catch (CertificateException err5) {
												err3 = err5;
												break lb6;
											} catch (KeyStoreException err5) {
												err4 = err5;
											}
										} catch (Throwable err5) {
											err1 = err5;
											break lb4;
										}
									}
									// The three checked key store failures are wrapped in
									// CacheException with the same messages used elsewhere, and
									// the wrapper joins every other failure at the shared cleanup
									// below.
									try {
										throw new CacheException(err4, decodeString(87, '\u1116', 36).intern());
									} catch (Throwable err5) {
										err1 = err5;
										break lb4;
									}
								}
								try {
									throw new CacheException(err3, decodeString(53, '\ub63a', 34).intern());
								} catch (Throwable err4) {
									err1 = err4;
									break lb4;
								}
							}
							try {
								throw new CacheException(err2, decodeString(32, '\ua543', 21).intern());
							} catch (Throwable err3) {
								err1 = err3;
							}
						}
						// Shared failure cleanup: the stream is closed once when it was opened,
						// then the original or wrapping exception is rethrown through the outer
						// catch.
						if (stream == null) {
							int t4 = flowStateB;
							int t5 = ((t4 ^ 0x11 | t4 & 0x11) << 1) - (t4 & ~0x11 | ~t4 & 0x11);
							flowStateA = t5 % 128;
							if (t5 % 2 == 0) {
								switch (54) {
								case 54:
									throw err1;
								case 83:
									throw err1;
								default:
									break;
								}
							}
							while (true) {
								switch (83) {
								case 54:
									throw err1;
								case 83:
									throw err1;
								default:
									continue;
								}
							}
						}
						int t4 = flowStateB + 95;
						flowStateA = t4 % 128;
						lb60: {
							lb61: {
								lb62: {
									lb63: {
										lb64: {
											if (t4 % 2 == 0) {
												switch (0) {
												case 0:
													break lb63;
												case 1:
													break lb64;
												default:
													break;
												}
											}
											while (true) {
												switch (1) {
												case 0:
													break lb63;
												case 1:
													break;
												default:
													continue;
												}
												break;
											}
										}
										stream.close();
										break lb62;
									}
									stream.close();
									int t5 = flowStateA + 74 - 1;
									flowStateB = t5 % 128;
									lb68: {
										if (t5 % 2 != 0) {
											switch (96) {
											case 69:
												break lb68;
											case 96:
												break lb62;
											default:
												break;
											}
										}
										while (true) {
											switch (69) {
											case 69:
												break;
											case 96:
												break lb62;
											default:
												continue;
											}
											break;
										}
									}
									int t6 = flowStateA;
									int t7 = (t6 & ~0x35 | ~t6
											& 0x35) - ~((t6 & 0x35) << 1) - 1;
									flowStateB = t7 % 128;
									if (t7 % 2 == 0) {
										break lb61;
									}
									break lb60;
								}
								int t5 = flowStateA;
								int t6 = ((t5 | 0x36) << 1) - (t5 ^ 0x36) - 1;
								flowStateB = t6 % 128;
								if (t6 % 2 != 0) {
									break lb60;
								}
							}
							int t5 = flowStateA;
							int t6 = (t5 & ~0x13 | ~t5 & 0x13) + ((t5 & 0x13) << 1);
							flowStateB = t6 % 128;
							int t7 = t6 % 2 == 0 ? 42 : 18;
							while (true) {
								switch (t7) {
								case 18:
									throw err1;
								case 42:
									throw err1;
								default:
									t7 = 18;
									continue;
								}
							}
						}
						int t5 = flowStateA;
						int t6 = t5 & 0x49;
						int t7 = -(t5 | 0x49);
						int t8 = (-t7 & t6) + (t6 | -t7);
						flowStateB = t8 % 128;
						if (t8 % 2 == 0) {}
						throw err1;
					}
					int t4 = flowStateB;
					int t5 = t4 & 0x71;
					int t6 = -(t4 ^ 0x71 | t4 & 0x71);
					int t7 = (-t6 ^ t5) + ((t5 & -t6) << 1);
					flowStateA = t7 % 128;
					lb73: {
						if (t7 % 2 == 0) {
							switch (1) {
							case 0:
								t3 = 38;
								break lb1;
							case 1:
								break lb73;
							default:
								break;
							}
						}
						while (true) {
							switch (0) {
							case 0:
								t3 = 38;
								break lb1;
							case 1:
								break;
							default:
								continue;
							}
							break;
						}
					}
					t3 = 38;
					break lb1;
				}
				int t4 = flowStateA;
				int t5 = ((t4 ^ 0xf | t4 & 0xf) << 1) - ~-(t4 ^ 0xf) - 1;
				flowStateB = t5 % 128;
				if (t5 % 2 == 0) {}
				t3 = 90;
			}
			// Case 38 is the success path with an open stream, which every branch closes exactly
			// once; case 90 has no stream to close.
			while (true) {
				switch (t3) {
				case 38: {
					int t4 = flowStateA;
					int t5 = t4 & 0x55;
					int t6 = -(t4 ^ 0x55 | t4 & 0x55);
					int t7 = (-t6 & t5) + (t5 | -t6);
					flowStateB = t7 % 128;
					lb79: {
						if (t7 % 2 != 0) {
							int t8 = flowStateA;
							int t9 = ~(t8 & 0x3f) & (t8 | 0x3f);
							int t10 = (t8 & 0x3f) << 1;
							int t11 = ((t9 | t10) << 1) - (t9 ^ t10);
							flowStateB = t11 % 128;
							lb80: {
								if (t11 % 2 != 0) {
									switch (1) {
									case 0:
										break lb80;
									case 1:
										break lb79;
									default:
										break;
									}
								}
								while (true) {
									switch (0) {
									case 0:
										break;
									case 1:
										break lb79;
									default:
										continue;
									}
									break;
								}
							}
							stream.close();
							break;
						}
						int t8 = flowStateB;
						int t9 = ((t8 & 0x76) << 1) + (t8 ^ 0x76);
						int t10 = ~t9 + ((t9 & ~0) << 1);
						flowStateA = t10 % 128;
						int t11 = t10 % 2 != 0 ? 1 : 0;
						while (true) {
							switch (t11) {
							case 0:
								break;
							case 1:
								stream.close();
								return;
							default:
								t11 = 0;
								continue;
							}
							break;
						}
					}
					stream.close();
					break;
				}
				case 90:
					break;
				default:
					t3 = 90;
					continue;
				}
				return;
			}
		} catch (Throwable thrown) {
			// Any exception, including the IOException from the file helpers, leaves unchanged
			// through sneakyThrow.
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Wipes and drops the pending secret if one is held; with no secret it does nothing. The
	 * cached passwordChars is left as it is.
	 */
	public void wipeSecret() {
		int t1 = null != secret ? 17 : 95;
		while (true) {
			switch (t1) {
			case 17: {
				int t2 = flowStateA;
				int t3 = ((t2 ^ 0x23 | t2 & 0x23) << 1) - (t2 & ~0x23 | ~t2 & 0x23);
				flowStateB = t3 % 128;
				if (t3 % 2 == 0) {}
				secret.wipe();
				secret = null;
				break;
			}
			case 95:
				break;
			default:
				t1 = 95;
				continue;
			}
			return;
		}
	}

	/**
	 * Deletes the key store file if isReady finds it and the salt file if hasSaltFile finds it, on
	 * every counter path. The in-memory salt and passwordChars are kept, so a later clear() finds
	 * no salt file, drops the password, writes a new salt and needs a fresh secret from put before
	 * the new store gets a password.
	 */
	@Override
	public void flush() throws IOException {
		lb1: {
			lb2: {
				if (!isReady()) {
					switch (0) {
					case 0:
						break lb1;
					case 1:
						break lb2;
					default:
						break;
					}
				}
				while (true) {
					switch (1) {
					case 0:
						break lb1;
					case 1:
						break;
					default:
						continue;
					}
					break;
				}
			}
			int t1 = flowStateB;
			int t2 = ((t1 | 0x40) << 1) - (t1 ^ 0x40) - 1;
			flowStateA = t2 % 128;
			lb6: {
				lb7: {
					if (t2 % 2 == 0) {
						switch (0) {
						case 0:
							break lb6;
						case 38:
							break lb7;
						default:
							break;
						}
					}
					while (true) {
						switch (38) {
						case 0:
							break lb6;
						case 38:
							break;
						default:
							continue;
						}
						break;
					}
				}
				// Deleting through the context removes the file from the app's private directory;
				// the result of deleteFile is not checked.
				context.deleteFile(keyStoreFile);
				break lb1;
			}
			context.deleteFile(keyStoreFile);
			int t3 = flowStateA;
			int t4 = (t3 & 0x35) + (t3 ^ 0x35 | t3 & 0x35);
			flowStateB = t4 % 128;
			int t5 = t4 % 2 == 0 ? 1 : 0;
			while (true) {
				switch (t5) {
				case 0:
					break;
				case 1: {
					// When the store file existed, one counter path checks and deletes the salt
					// here and returns, while the other falls through to the identical check
					// below.
					int t6 = hasSaltFile() ? 1 : 0;
					while (true) {
						switch (t6) {
						case 0:
							return;
						case 1: {
							context.deleteFile(saltFile);
							return;
						}
						default:
							t6 = 0;
							continue;
						}
					}
				}
				default:
					t5 = 0;
					continue;
				}
				break;
			}
		}
		lb14: {
			// A missing salt file ends the method without a delete call.
			if (!hasSaltFile()) {
				switch (58) {
				case 58:
					return;
				case 82:
					break lb14;
				default:
					break;
				}
			}
			while (true) {
				switch (82) {
				case 58:
					return;
				case 82:
					break;
				default:
					continue;
				}
				break;
			}
		}
		int t1 = flowStateB;
		int t2 = t1 & 0x37;
		int t3 = -(t1 | 0x37);
		int t4 = (-t3 & t2) + (t2 | -t3);
		flowStateA = t4 % 128;
		if (t4 % 2 != 0) {}
		// Removing the salt makes any password derived from it useless for a new store, since
		// clear() will write different salt bytes.
		context.deleteFile(saltFile);
	}

	/**
	 * Rethrows any Throwable without wrapping it and without a throws clause at the call site: T
	 * is inferred as an unchecked type there, and the cast is erased, so checked exceptions pass
	 * through as they are. It never returns normally; the RuntimeException return type only lets
	 * callers write throw sneakyThrow(x).
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
