/*
 * Converts messages to and from bytes: decoding builds an AuthCodeInfo from the id and bytes, and
 * encoding returns the content's byte array.
 */
package util.serial;

import app.auth.BinaryData;
import app.auth.MessageDecoder;
import app.auth.MessageEncoder;
import app.auth.OobContent;
import app.auth.OobMessage;
import app.auth.MessageInfo;
import util.message.AuthCodeInfo;

public class MessageSerializer implements MessageDecoder, MessageEncoder {

	@Override
	public OobMessage deserialize(String id, byte[] serial) {
		OobMessage msg = new AuthCodeInfo(id, serial);
		return msg;
		}

	@Override
	public byte[] serialize(MessageInfo m) {
		byte[] serial = null;
		// The message must be an OobContent or the cast fails; null content yields null.
		BinaryData b = ((OobContent) m).getContent();
		if (b != null) {
			serial = b.toByteArray();
			}
		return serial;
		}
}
