/*
 * Runs the launch flow as a small state machine: the splash is shown first, and once onRefresh
 * moves to the EULA state, a SHA-1 hash of a bundled text asset is compared with the hash stored
 * under EULA_HASH. A match goes straight to onAccepted, and a mismatch shows the prompt. The
 * user's answer then arrives through onAccepted or onDeclined. Both answers end in the finish
 * state, which closes the activity when a view is attached.
 */
package app.auth;

import android.app.Activity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SplashPresenter extends BaseActivityPresenter<SplashActivity> implements Refreshable, EulaView {

    @Override
    protected boolean hasAccount() {
        return true;
    }

    @Override
    protected FlowState getInitialState() {
        return FlowState.READY_TO_SHOW_SPLASH_SCREEN;
    }

    @Override
    protected void handleState() {
        switch (state) {
            case READY_TO_SHOW_SPLASH_SCREEN:
                getLifecycle().showSplash();
                break;
            case READY_TO_SHOW_EULA_SCREEN:
                // needsEula reads and hashes the asset each time this state is handled, so an
                // edited asset brings the prompt back even after an earlier acceptance.
                if (needsEula()) {
                    getLifecycle().showEulaPrompt();
                } else {
                    // Calling onAccepted here makes the skip path store the hash, reset the result
                    // code and finish in the same way as a user acceptance.
                    onAccepted();
                }
                break;
            case READY_TO_FINISH_FLOW:
                finishIfReady();
                break;
            case READY_TO_QUIT_APP:
                // A decline reaches the same finish state as acceptance, but no hash is stored.
                getRouter().updateState(FlowState.READY_TO_FINISH_FLOW);
                break;
            default:
                break;
        }
    }

    private void finishIfReady() {
        if (isViewAttached()) {
            finishActivity((Activity) getView());
        }
    }

    /**
     * The EULA is skipped only when the asset hash equals the stored EULA_HASH. A new hash is
     * saved when the EULA is accepted.
     */
    private boolean needsEula() {
        try {
            String currentHash = computeAssetHash();
            if (currentHash.equals(getAppComponent().getStore().getString("EULA_HASH", ""))) {
                getAppComponent().getStore().putString("EULA_HASH", currentHash);
                return false;
            }
        } catch (NoSuchAlgorithmException nsae) {
            // the EULA is shown when the hash cannot be computed
        }
        return true;
    }

    private String computeAssetHash() throws NoSuchAlgorithmException {
        BufferedReader in = null;
        MessageDigest digester = MessageDigest.getInstance("SHA1");
        try {
            in = new BufferedReader(new InputStreamReader(getCallbacks().getAssetManager().open("filename.txt"), "UTF-8"));
            String str;
            StringBuilder buf = new StringBuilder();
            // readLine drops line terminators, so only the line texts, joined without separators,
            // are hashed; changing line breaks alone keeps the same hash.
            while ((str = in.readLine()) != null) {
                buf.append(str);
            }
            byte[] bytes = buf.toString().getBytes();
            digester.update(bytes, 0, bytes.length);
        } catch (IOException e) {
            // An unreadable asset still yields a digest, of zero bytes, so callers get a fixed
            // hash instead of an exception.
            byte[] bytes = "".getBytes();
            digester.update(bytes, 0, bytes.length);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        return toHex(digester.digest());
    }

    private static String toHex(byte[] bytes) {
        StringBuilder buf = new StringBuilder();
        for (byte b : bytes) {
            // high nibble first, then low nibble
            int h = ((b >>> 4) & 0xf);
            for (int j = 0; j < 2; j++) {
                if (0 <= h && h <= 9) {
                    buf.append((char) ('0' + h));
                } else {
                    buf.append((char) ('a' + (h - 10)));
                }
                h = b & 0xf;
            }
        }
        return buf.toString();
    }

    @Override
    public void onRefresh() {
        getRouter().updateState(FlowState.READY_TO_SHOW_EULA_SCREEN);
    }

    @Override
    public void onAccepted() {
        try {
            // The hash is recomputed from the asset here rather than passed in, so the skip path
            // and the prompt path store the same value.
            getAppComponent().getStore().putString("EULA_HASH", computeAssetHash());
        } catch (NoSuchAlgorithmException nsae) {
            // the hash is not stored, so the EULA is shown again on the next launch
        }
        getRouter().resetResultCode();
        getRouter().updateState(FlowState.READY_TO_FINISH_FLOW);
    }

    @Override
    public void onDeclined() {
        getRouter().updateState(FlowState.READY_TO_QUIT_APP);
    }
}
