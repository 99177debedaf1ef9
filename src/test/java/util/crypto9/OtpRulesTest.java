package util.crypto9;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

import app.auth.Collector.TimeUnit2;
import app.auth.HashAlgorithm;
import util.otp2.OtpConfig;
import util.codec.CodecUtils;
import util.time.TimeCounter;

/**
 * Account cards and their OTP: the rules the one-time password rests on that run behind
 * the hidden HMAC names (CipherUtil) — the dynamic truncation, the time step's end and the
 * hash that HOTP may use.
 */
public class OtpRulesTest {

    private static byte[] hmacSha1(long counter) throws Exception {
        // the test secret of RFC 4226, appendix D
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec("12345678901234567890".getBytes(StandardCharsets.US_ASCII), "HmacSHA1"));
        return mac.doFinal(CodecUtils.longToBytes(counter));
    }

    @Test
    public void truncationGivesTheRfcPasswordsInTheConfiguredLength() throws Exception {
        assertEquals("755224", new String(CipherUtil.decodeValue(hmacSha1(0), 6), StandardCharsets.US_ASCII));
        assertEquals("287082", new String(CipherUtil.decodeValue(hmacSha1(1), 6), StandardCharsets.US_ASCII));
        assertEquals("520489", new String(CipherUtil.decodeValue(hmacSha1(9), 6), StandardCharsets.US_ASCII));
        // RFC 6238: 59 s with a 30 s step is counter 1, eight digits
        assertEquals("94287082", new String(CipherUtil.decodeValue(hmacSha1(1), 8), StandardCharsets.US_ASCII));
    }

    @Test
    public void aPasswordLastsUntilTheEndOfItsTimeStep() {
        assertEquals(60L, TimeCounter.alignToPeriod(59L, TimeUnit2.SECONDS, 30, 0L));
        assertEquals(90L, TimeCounter.alignToPeriod(60L, TimeUnit2.SECONDS, 30, 0L));
        assertEquals(70L, TimeCounter.alignToPeriod(59L, TimeUnit2.SECONDS, 30, 10L));
        assertEquals(120L, TimeCounter.alignToPeriod(59L, TimeUnit2.MINUTES, 2, 0L));
        assertEquals(Long.MAX_VALUE, TimeCounter.alignToPeriod(59L, TimeUnit2.NONE, 30, 0L));
    }

    @Test
    public void hotpTakesEachHashThatItsCalculatorChecksTheKeyFor() {
        OtpConfig config = new OtpConfig();
        config.setHotpHashAlgorithm(HashAlgorithm.SHA512);
        assertEquals(HashAlgorithm.SHA512, config.getHotpHashAlgorithm());
    }
}
