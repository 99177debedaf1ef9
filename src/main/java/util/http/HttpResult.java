package util.http;

import java.util.Map;

/**
 * The answer to an HTTP request: headers, body, status code and status message.
 */
public class HttpResult {
    private final Map<String, String> headers;
    private final byte[] body;
    private final int status;
    private final String message;

    public HttpResult(Map<String, String> headers, byte[] body, int status, String message) {
        this.headers = headers;
        this.body = body;
        this.status = status;
        this.message = message;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public byte[] getBody() {
        return body;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
