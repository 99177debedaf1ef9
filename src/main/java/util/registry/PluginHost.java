package util.registry;

import app.auth.KeyStore2;
import app.auth.VerifyRequest;

public interface PluginHost extends KeyStore2 {
  
  int getPriority();
  
  void bind(String cookie, VerifyRequest request);
  
  void unbind(String cookie);
  
  Validator getValidator();
}
