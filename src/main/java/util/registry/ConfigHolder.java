package util.registry;

import app.auth.VerifyRequest;

public interface ConfigHolder extends VerifyRequest {

  ConfigStore getStore();
}
