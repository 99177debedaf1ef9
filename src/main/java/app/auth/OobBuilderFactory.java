package app.auth;

/**
 * A factory for {@link ResourceLoader} objects.
 *
 */
public class OobBuilderFactory {

  private OobBuilderFactory(final StringDecoder base32Decoder) {
  }

  /**
   * Private constructors leave create as the only way to obtain an instance.
   */
  private OobBuilderFactory() {
  }

  /**
   * Creates and returns a new {@link OobBuilderFactory}.
   *
   * @param base32Decoder the {@link StringDecoder} used for creating an {@link OobBuilderFactory}.
   * @return the new {@link OobBuilderFactory}.
   */
  public static OobBuilderFactory create(final StringDecoder base32Decoder) {

    return new OobBuilderFactory(base32Decoder);
  }

  private ResourceLoader createLoader() {

    return new ResourceLoader();
  }

  /**
   * Create a {@link ResourceLoader}.
   *
   * @return the newly created {@link ResourceLoader}.
   */
  public ResourceLoader build() {

    // Each call returns a new ResourceLoader; nothing is shared between calls.
    return createLoader();
  }

}
