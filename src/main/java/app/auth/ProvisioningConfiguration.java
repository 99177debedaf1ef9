package app.auth;

/**
 * What a provisioning builder produces and a token manager's createToken consumes: the EPS key
 * (ProvisioningBuilder) or the DSKPP request (ClientBuilder).
 */
public interface ProvisioningConfiguration {
}
