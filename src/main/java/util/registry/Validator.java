package util.registry;

import app.auth.VerificationException;

public interface Validator {

  boolean isAllowed(String uuid);

  void check(String uuid) throws VerificationException;
}
