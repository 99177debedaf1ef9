/*
 * Setter contract for a DCV's hash algorithm, digit length, time offset with unit, and start time.
 * Every setter may throw UnsupportedEncodingException.
 */
package app.auth;

import java.io.UnsupportedEncodingException;

public interface DcvSettings {

    void setDcvHashAlgorithm(HashAlgorithm algorithm) throws UnsupportedEncodingException;

    void setDcvLength(int dcvDigits) throws UnsupportedEncodingException;

    void setDcvTimeSetting(int timeOffset, Collector.TimeUnit2 timeUnit) throws UnsupportedEncodingException;

    void setDcvStartTime(long timeOffset) throws UnsupportedEncodingException;

}
