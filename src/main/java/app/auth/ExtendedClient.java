package app.auth;

import com.google.android.gms.common.api.Api;

/**
 * The sign-in client type that ClientStateManager's client builder makes; no member is used.
 */
public interface ExtendedClient extends Api.Client {
}
