/*
 * Keeps a settable minimum OTP length for signer options, starting at 7.
 */
package util.otp;

import app.auth.SignerOptions;

import util.card.CardData;

/**
 * ==================================================
 * OtpSettings Class
 * ==================================================
 * Provides configurable OTP settings.
 */
public class OtpSettings extends CardData
    implements SignerOptions {

  protected int minimumOtpLength = 7;

  @Override
  public void setMinimumOtpLength(int length) {
    minimumOtpLength = length;
  }

  public int getMinimumOtpLength() {
    return minimumOtpLength;
  }

}
