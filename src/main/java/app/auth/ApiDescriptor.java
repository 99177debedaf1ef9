package app.auth;

import com.google.android.gms.common.api.Api;

/**
 * Names one API of a ClientStateManager and the key under which its client is held.
 */
public class ApiDescriptor<O> {

   private final String name;
   private final Api.AnyClientKey<?> key;

   public ApiDescriptor(String name, Api.AnyClientKey<?> key) {
      this.name = name;
      this.key = key;
   }

   public Api.AnyClientKey<?> getKey() {
      return key;
   }

   public String getName() {
      return name;
   }
}
