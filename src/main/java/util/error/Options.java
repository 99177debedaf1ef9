/*
 * Holds an unknown-key policy, TLS options and an option set, fixed at construction and exposed by
 * getters.
 */
package util.error;

import app.auth.ConfigSpec;
import app.auth.OptionSet;
import app.auth.TlsOptions;

public class Options extends ConfigSpec {

	private ConfigSpec.UnknownKeyAction policy = ConfigSpec.UnknownKeyAction.IGNORE;
	private OptionSet mode = OptionSet.DEFAULT;
	private TlsOptions store = new TlsOptions();
	
	/**
	 * Replaces every field default, so a null argument leaves that field null.
	 */
	public Options (ConfigSpec.UnknownKeyAction policy, TlsOptions store, OptionSet mode) {
		this.policy = policy;
		this.store = store;
		this.mode = mode;
		}
	
	public ConfigSpec.UnknownKeyAction getPolicy () {
		return policy;
		}
	
	public TlsOptions getStore () {
		return store;
		}
	
	public OptionSet getMode () {
		return mode;
		}
	}
