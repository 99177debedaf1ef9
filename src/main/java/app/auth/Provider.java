package app.auth;

public abstract interface Provider
{
  /**
   * The FetchResult arrives through the returned AsyncResult.
   */
  public abstract AsyncResult<FetchResult> fetch(boolean paramBoolean);
}
