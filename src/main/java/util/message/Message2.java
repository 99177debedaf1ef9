/*
 * Message with a subject, a content type, binary content and a metadata map, serialized by Gson
 * through the exposed fields. Content is cloned when stored and when returned, while the subject
 * is cloned only on return. Wipe clears the held content and subject.
 */
package util.message;

import java.util.HashMap;
import java.util.Map;

import app.auth.BinaryData;
import app.auth.SecureText;
import app.auth.TextMessage;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import util.codec.EncodedString;

public class Message2 implements TextMessage {

	@SerializedName("subject")
	@Expose
	private SecureText subject = null;
	
	@SerializedName("contentType")
	@Expose
	private String contentType = null;
	
	@SerializedName("content")
	@Expose
	private BinaryData content = null;

	@SerializedName("meta")
	@Expose
	private Map<String,String> meta = null;

	Message2 (SecureText subject, String contentType, BinaryData content, Map<String,String> meta) {
		this.subject = subject;
		this.contentType = contentType;
		// Only content is cloned here; the subject and the meta map are stored as the caller's own
		// objects.
		this.content = (content != null) ? content.clone() : null;
		this.meta = (meta != null) ? meta : new HashMap<String,String>();
	}
	
	@Override
	public BinaryData getContent() {
		return (this.content != null) ? this.content.clone() : null;
	}
	
	@Override
	public SecureText getContentStr() {
		return (this.content != null) ? new EncodedString(this.content.toByteArray(), true) : null;
	}

	@Override
	public SecureText getContentStr(String charSet) {
		return (this.content != null) ? new EncodedString(this.content.toByteArray(), charSet, true) : null;
	}

	@Override
	public String getContentType() {
		return contentType;
	}

	/**
	 * Creates an empty map if meta is null and returns the live map, so changes made by the caller
	 * alter this message.
	 */
	@Override
	public Map<String,String> getMeta() {
		if (meta == null) {
			meta = new HashMap<String,String>();
			}
		return meta;
	}

	@Override
	public SecureText getSubject() {
		return (subject != null) ? subject.clone() : null;
		}
	
	@Override
	public void wipe() {
		if (content != null) content.wipe();
		if (subject != null) subject.wipe();
	}
}
