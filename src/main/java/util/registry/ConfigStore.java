package util.registry;

import app.auth.BinaryData;
import app.auth.VerificationException;

public interface ConfigStore {
  
  BinaryData load(String cookie) throws VerificationException;
  
  void store(String cookie, BinaryData data);
}
