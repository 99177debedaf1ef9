/*
 * Declares a two-step contract: createMessage builds a SecretBundle from certificate, state, code
 * and randomness, and process turns that bundle into a ClientSession.
 */
package util.crypto5;

import app.auth.SecureText;
import util.cipher2.SecureRandomHelper;
import util.error3.WrappedException;

public abstract class Protocol {

	public abstract SecretBundle createMessage(SecureText serverCertificate,
			byte[] authState,
			byte[] publicCode,
			SecureRandomHelper cipher) throws WrappedException;
	
	public abstract ClientSession process(SecretBundle bundle, ResponseData response);
	
}
