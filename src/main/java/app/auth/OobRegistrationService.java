package app.auth;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * the {@link OobRegistrationService} class registers and unregisters OOB accounts
 * of a {@link Session}
 */
public class OobRegistrationService {

    /**
     * {@link OobRegistrationService#createOobRegistration(Session, String)} creates an
     * {@link OobManager} for the state if OOB is enabled in the session's HTTP config.
     *
     * @param session current Session
     * @param state state passed to the manager creation
     * @return created OOB Manager, null if not enabled, the state is null or the URL is invalid.
     */
    public static OobManager createOobRegistration(Session session, String state) {
        // Get Configuration to create new Oob provisioning manager with.
        HttpConfig httpConfig = session.getCurrentSession().getNetworkPolicy();
        // The manager stays null unless the session's HTTP config has oobEnabled set and a state is
        // given. Callers receive that null.
        OobManager oobManager = null;
        if (httpConfig.oobEnabled && state != null) {
            try {
                // A malformed URL is swallowed and leaves the manager null.
                URL url = new URL(httpConfig.url);
                // The certificate and public key are read again from the current session's HTTP
                // config, the same source as httpConfig.
                oobManager = LicenseGuard.create().createFromKeyComponents(url,
                        state, httpConfig.applicationId,
                        session.getCurrentSession().getNetworkPolicy().rsaKeyExponent,
                        session.getCurrentSession().getNetworkPolicy().rsaKeyModulus);
            } catch (MalformedURLException ignored) {
                // invalid URL: no OOB manager
            }
        }
        return oobManager;
    }
    /**
     * This method calls {@link OobRegistrationManager#register(RegistrationRequest)}
     * to register the user with the registration code and, if given, the push token.
     *
     * @param session the active SDK session
     * @param userId the user id to register
     * @param registrationCode the registration code
     * @param state the state for the OOB manager
     * @param pushToken the push token, may be null or empty
     * @return the registration result
     */
    public static OtpResponse
    registerOob(Session session, String userId, String registrationCode,
                String state, String pushToken) {

        // A null state is rejected before the duplicate check and before any manager is created.
        if (state == null) {
            return new ErrorResult(ErrorCode.ERROR_CODE_OOB_INVALID_CODE, null);
        }

        // A user counts as registered when an account has the same user id (its account id) and
        // the same OOB domain (its refresh token). This check runs before any registration call.
        if (isAccountRegistered(session, userId, state)){
            return new ErrorResult(ErrorCode.ERROR_CODE_ACCOUNT_ALREADY_EXIST, null);
        }

        // Get the oob registration manager required to setup an account for oob purposes.
        OobManager oobManager = createOobRegistration(session, state);
        if (oobManager == null) {
            return new ErrorResult(ErrorCode.ERROR_CODE_OOB_REGISTRATION, "");
        }
        OobRegistrationManager oobRegistrationManager =
                oobManager.getOobRegistrationManager();
        // Without a push token the request is built without profiles, because buildPushChannels
        // returns null rather than an empty list.
        List<NotificationProfile> profiles = buildPushChannels(userId, pushToken);
        RegistrationRequest request = (profiles != null && !profiles.isEmpty()) ?
            new RegistrationRequest(userId, userId,
                RegistrationRequest.RegistrationType.REGISTRATION_CODE,
                TokenHelper.getSdk().getSecureContainerFactory().fromString(registrationCode),
                profiles)
            :
            new RegistrationRequest(userId, userId,
                RegistrationRequest.RegistrationType.REGISTRATION_CODE,
                TokenHelper.getSdk().getSecureContainerFactory().fromString(registrationCode));

        // Register the user with the registration code.
        ClientToken clientToken = oobRegistrationManager.register(request);


        // A null client token yields a registration error with an empty message.
        if (clientToken == null) {
            return new ErrorResult(ErrorCode.ERROR_CODE_OOB_REGISTRATION, "");
        }
        if (clientToken.isSucceeded()) {
            // On success the client id is passed as the second argument of the result.
            return new ErrorResult(ErrorCode.RESULT_CODE_SUCCESS, clientToken.getClientId());
        } else if (clientToken.getCode() == 5008) {
            // Only codes 5008 and 5002 get their own error codes. Any other failure maps to
            // ERROR_CODE_OOB_REGISTRATION with the token's message.
            return new ErrorResult(ErrorCode.ERROR_CODE_OOB_NETWORK_CONNECTION_PROBLEMS, clientToken.getMessage());
        } else if (clientToken.getCode() == 5002) {
            return new ErrorResult(ErrorCode.ERROR_CODE_OOB_INVALID_CODE, clientToken.getMessage());
        } else {
            return new ErrorResult(ErrorCode.ERROR_CODE_OOB_REGISTRATION, clientToken.getMessage());
        }
    }

    /**
     * {@link #buildPushChannels(String, String)} creates a list with one push channel
     * for the push token
     *
     * @param userId the user id
     * @param pushToken the push token
     * @return a list of push channels, null if the push token is null or empty
     */
    private static List<NotificationProfile> buildPushChannels(String userId, String pushToken) {
        // A null or empty token yields null, not an empty list. A non-empty token yields exactly
        // one channel of type PUSH.
        if (pushToken != null && !pushToken.isEmpty()) {
            NotificationProfile profile = new NotificationProfile(
                "PUSH",
                pushToken
                );
            List<NotificationProfile> pushChannels = new ArrayList<>();
            pushChannels.add(profile);
            return pushChannels;
        }
        return null;
    }

    private static boolean isAccountRegistered(Session session, String userId,
                                              String state) {
        // The scan stops at the first account matching both user id and state.
        for (Account account: session.getActions()) {
            if (userId.equals(account.getAccountId()) && state.equals(account.getRefreshToken())) {
                return true;
            }
        }
        return false;
    }

    /**
     * This method calls {@link Unregisterable#unregister()} to
     * unregister the given alias
     *
     * @param session current Session
     * @param alias   alias to unregister
     * @param state   state for the OOB manager
     * @return Result object containing status and unregister message
     */
    public static Result unregisterOob(Session session,
                                         String alias,
                                         String state) {

        // The manager comes from createOobRegistration, so unregistration depends on the same
        // oobEnabled flag, state and URL as registration.
        OobManager oobManager = createOobRegistration(session, state);
        if (oobManager == null) {
            return new Result("", ErrorCode.ERROR_CODE_OOB_UNREGISTRATION);
        }
        Unregisterable oobUnregistrationManager =
                oobManager.getOobUnregistrationManager(alias);

        OobConstants unregistrationResult = oobUnregistrationManager.unregister();
        // Both outcomes carry the response message. Only the error code differs.
        if (unregistrationResult.isSucceeded()) {
            return new Result(unregistrationResult.getMessage(), ErrorCode.RESULT_CODE_SUCCESS);
        }

        return new Result(unregistrationResult.getMessage(),
                ErrorCode.ERROR_CODE_OOB_UNREGISTRATION);
    }
}
