package util.crypto13;

public class CryptoException extends Exception {

  public CryptoException() {
    super();
  }

  public CryptoException(String detailMessage, Throwable throwable) {
    super(detailMessage, throwable);
  }
}
