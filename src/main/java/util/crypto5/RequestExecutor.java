/*
 * Turns a held KeyBundle into a ClientSession. Its first two keys go into a SecretBundle, and its
 * third key's bytes go into a ResponseData. Both are passed to the processor that
 * TextDecoder.create picks for the bundle's version. The finally block wipes those keys, destroys
 * the bundle, clears the response and releases KeyVault, even if processing throws.
 */
package util.crypto5;

import app.auth.BinaryData;
import util.codec.CodecUtils;
import util.secure.KeyVault;

public class RequestExecutor implements ProvisioningMessageSource {

	private KeyBundle bundle;

	public RequestExecutor(KeyBundle keyBundle) {
		CodecUtils.checkAllNotNull(keyBundle);
		this.bundle  = keyBundle;
	}

	@Override
	public ClientSession createMessage() {
		byte[] buffer = null;
		SecretBundle secretBundle = null;
		BinaryData keyOne = null;
		BinaryData keyTwo = null;
		ResponseData response = null;
		try {
			buffer = bundle.getKeyThree().toByteArray();
			keyOne = bundle.getKeyOne();
			if (null != bundle.getKeyTwo()) {
				keyTwo = bundle.getKeyTwo();
			}
			secretBundle = new SecretBundle(bundle.getVersion(), keyOne, keyTwo, null);
			// Status zero and no message; the version fills the length slot.
			response = new ResponseData(0, null, buffer, bundle.getVersion());
			
			return TextDecoder.create(bundle.getVersion()).process(secretBundle, response);
		} finally {
			// Key material is wiped whether or not the handler succeeded.
			CodecUtils.wipe(buffer);
			if (keyOne != null) {
				keyOne.wipe();
			}
			if (keyTwo != null) {
				keyTwo.wipe();
			}
			if (null != secretBundle) {
				secretBundle.destroy();
			}
			if (null != response) {
				response.clear();
			}
			KeyVault.release();
		}
	}
	
}
