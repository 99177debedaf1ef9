package app.auth;

/**
 * OTP settings made by {@link PipelineFactory#newBasicSettings}.
 */
public interface BasicSettings extends Collector {
}
