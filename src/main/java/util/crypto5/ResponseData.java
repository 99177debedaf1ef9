/*
 * Holds a response's status, message, body and length; clear wipes the body through CodecUtils,
 * nulls the message and sets status to -1, leaving length unchanged.
 */
package util.crypto5;

import util.codec.CodecUtils;

public class ResponseData {
	
	private int status;
	private String message;
	private byte[] body;
	private int length;

	public ResponseData(int status, String message, byte[] body, int length) {
		this.status = status;
		this.message = message;
		this.body = body;
		this.length = length;
	}

	public int getLength() {
		return length;
	}

	public void clear() {
		CodecUtils.wipe(body);
		message = null;
		status = -1;
	}

	public byte[] getBody() {
		return body;
	}

}
