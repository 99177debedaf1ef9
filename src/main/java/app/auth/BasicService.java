package app.auth;

/**
 * OTP service made by {@link PipelineFactory#createBasic} (the OTP calculator of a token).
 */
public interface BasicService extends OtpService {
}
