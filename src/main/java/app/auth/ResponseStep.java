package app.auth;

import androidx.annotation.NonNull;

/**
 * The engine asks for the challenge of a challenge-response OTP. The engine thread waits until
 * the screen submits it or cancels.
 */
public class ResponseStep extends BaseOperation {
    private String response;

    public ResponseStep(@NonNull Session session) {
        super(session);
    }

    public void submit(String response) {
        this.response = response;
        signal();
    }

    public String getResponse() {
        return response;
    }
}
