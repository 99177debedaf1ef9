/*
 * Produces one-time codes for a card in three modes. Each mode hands a checked request container
 * and any caller-supplied strings to a StringCipher, then wraps the string it returns as a
 * SecureText. The constructor records the card data and two token objects taken from the
 * configuration. The cipher session is built lazily on the first code request, when
 * verifyNoDebugger creates the DefaultSession and then the StringCipher. Two bits of the card's
 * IAF value decide which inputs mode 1 demands, and every request path releases the KeyVault when
 * it finishes.
 */
package util.card;

import android.os.Debug;

import java.util.Currency;
import java.util.List;

import app.auth.FormattedRuntimeException;
import app.auth.MethodMarker;
import app.auth.OtpModeService;
import app.auth.SecureText;
import app.auth.TokenException;
import app.auth.VerificationException;
import app.auth.VerifyRequest;

import util.codec.CodecUtils;
import util.crypto3.DefaultSession;
import util.crypto3.SecureSession;
import util.crypto3.StringCipher;
import util.currency.CurrencyCodes;
import util.error3.WrappedException;
import util.errors.TlvBuildException;
import util.errors.TlvParseException;
import util.formatted.FormattedException;
import util.compare.SecureAssetStore;
import util.secure.KeyVault;
import util.securecontainer.SecureContainers;
import util.session.CryptoProvider;
import util.crypto.XorCipher;
import util.token2.TokenAccessor;
import util.token2.TokenUpdater;

public class OtpProcessor
        implements OtpModeService {
    static {
        // The static block runs before the declaration of key. That declaration has no
        // initializer, so the value set here survives; giving key an initializer would overwrite
        // it after initKey runs.
        initKey();
    }

    private static long key;

    /**
     * Stays null until the first code request; verifyNoDebugger treats null as the signal to build
     * both this and session.
     */
    protected DefaultSession config;
    /**
     * Set only by initEngine, so it is null before the first verifyNoDebugger call.
     */
    protected StringCipher session;

    protected CardData holder;
    protected TokenAccessor context;
    protected TokenUpdater settings;


    // Decodes an obfuscated string constant; the first four chars only seed the decoding.
    private static String decryptString(String paramString1) {
        Object source = paramString1;
        if (paramString1 != null) {
            source = paramString1.toCharArray();
        }
        char[] chars = XorCipher.transform(key, (char[]) source);
        // Each char from index 4 on is XORed with one of the first four chars in rotation and with
        // (index - 4) times key cut to 16 bits; for index 5 that is chars[1] and 1 * key.
        for (int index = 4; index < chars.length; index++) {
            chars[index] = (char) (int) (chars[index] ^ chars[index % 4] ^ (index - 4) * key);
        }
        // The four leading chars are dropped, so an input of n chars yields a string of n - 4.
        return new String(chars, 4, chars.length - 4);
    }

    public OtpProcessor(CardConfig paramAppConfig, CardData paramCardManager) {
        CodecUtils.checkAllNotNull(paramAppConfig);
        CodecUtils.checkAllNotNull(paramCardManager);
        // The token accessor must report sequence 16 and type 1; any other configuration is
        // rejected before any field is set.
        if (paramAppConfig.reset().getSequence() != 16) {
            throw new IllegalStateException(decryptString("").intern());
        }
        if (paramAppConfig.reset().getType() != 1) {
            throw new IllegalStateException(decryptString("").intern());
        }
        this.holder = paramCardManager;
        this.context = paramAppConfig.reset();
        this.settings = paramAppConfig.getKeyLength();
    }

    static void initKey() {
        key = -9195135189714476130L;
    }

    private int getModeFlags() {
        // Keeps only bits 0x80 and 0x20 of the IAF, so the result is always one of 0x00, 0x20,
        // 0x80 or 0xA0.
        return holder.getIaf() & 0xA0;
    }

    private void checkOtpList(List<SecureText> paramList) {
        // Accepts lists of 1 to 10 entries inclusive.
        if (paramList.size() < 1) {
            throw new IllegalArgumentException(decryptString("").intern());
        }
        if (paramList.size() > 10) {
            throw new IllegalArgumentException(decryptString("").intern());
        }
    }

    @Override
    @MethodMarker
    public SecureText getOtpMode1(VerifyRequest paramSecureContainer, SecureText paramString, SecureText paramString1, Currency paramCurrency) throws VerificationException, TokenException {
        CodecUtils.checkAllNotNull(paramSecureContainer);
        CodecUtils.checkAllNotNull(new Object[]{paramString});
        // An amount passed when the card does not require one is discarded rather than rejected;
        // the currency below is handled the same way.
        if (!isMode1AmountRequired()) {
            paramString1 = null;
        } else if (paramString1 == null) {
            throw new IllegalArgumentException(decryptString("").intern());
        }
        if (!isMode1CurrencyRequired()) {
            paramCurrency = null;
        } else if (paramCurrency == null) {
            throw new IllegalArgumentException(decryptString("").intern());
        }
        String amount = null;
        byte[] currencyCode = null;
        if (paramString1 != null) {
            amount = paramString1.toString();
        }
        if (paramCurrency != null) {
            // The currency reaches the session only as the bytes CurrencyCodes produces, while the
            // amount goes as plain text.
            currencyCode = CurrencyCodes.encode(paramCurrency);
        }
        // This check sits outside the try, so a failure here ends the call before the finally
        // block and KeyVault.release is not reached.
        SecureContainers.checkContainer(paramSecureContainer, this.context);
        try {
            // Running inside the try means the finally releases KeyVault even when the debugger
            // check throws or the session is being built for the first time.
            verifyNoDebugger();
            return CryptoProvider.getInstance().getSecureContainerFactory().fromString(
                    this.session.decrypt((SecureAssetStore) paramSecureContainer, paramString.toString(), amount, currencyCode));
        } catch (TlvBuildException localTlvBuildException) {
            // Each of the three checked codec failures becomes an unchecked
            // FormattedRuntimeException carrying the same message and the original exception.
            throw new FormattedRuntimeException(localTlvBuildException, localTlvBuildException.getMessage());
        } catch (TlvParseException localTlvParseException) {
            throw new FormattedRuntimeException(localTlvParseException, localTlvParseException.getMessage());
        } catch (WrappedException localWrappedException) {
            throw new FormattedRuntimeException(localWrappedException, localWrappedException.getMessage());
        } finally {
            KeyVault.release();
        }
    }

    @Override
    @MethodMarker
    public SecureText getOtpMode2(VerifyRequest paramSecureContainer) throws VerificationException, TokenException {
        CodecUtils.checkAllNotNull(paramSecureContainer);
        SecureContainers.checkContainer(paramSecureContainer, this.context);
        try {
            verifyNoDebugger();
            // Uses the session's default decryption, with no caller strings.
            return CryptoProvider.getInstance().getSecureContainerFactory().fromString(
                    this.session.decryptDefault((SecureAssetStore) paramSecureContainer));
        } catch (TlvBuildException localTlvBuildException) {
            throw new FormattedRuntimeException(localTlvBuildException, localTlvBuildException.getMessage());
        } catch (TlvParseException localTlvParseException) {
            throw new FormattedRuntimeException(localTlvParseException, localTlvParseException.getMessage());
        } catch (WrappedException localWrappedException) {
            throw new FormattedRuntimeException(localWrappedException, localWrappedException.getMessage());
        } finally {
            KeyVault.release();
        }
    }

    @Override
    @MethodMarker
    public SecureText getOtpMode2Tds(VerifyRequest paramSecureContainer, List<SecureText> paramList) throws VerificationException, TokenException {
        CodecUtils.checkAllNotNull(paramSecureContainer);
        CodecUtils.checkAllNotNull(paramList);
        checkOtpList(paramList);
        SecureContainers.checkContainer(paramSecureContainer, this.context);
        try {
            // The strings are copied into an array in list order inside the try, so a failure
            // while converting them still reaches the finally.
            String[] arrayOfString = new String[paramList.size()];
            for (int i = 0; i < arrayOfString.length; i++) {
                arrayOfString[i] = paramList.get(i).toString();
            }
            verifyNoDebugger();
            return CryptoProvider.getInstance().getSecureContainerFactory().fromString(
                    this.session.decryptStrings((SecureAssetStore) paramSecureContainer, arrayOfString));
        } catch (TlvBuildException localTlvBuildException) {
            throw new FormattedRuntimeException(localTlvBuildException, localTlvBuildException.getMessage());
        } catch (TlvParseException localTlvParseException) {
            throw new FormattedRuntimeException(localTlvParseException, localTlvParseException.getMessage());
        } catch (WrappedException localWrappedException) {
            throw new FormattedRuntimeException(localWrappedException, localWrappedException.getMessage());
        } finally {
            KeyVault.release();
        }
    }

    @Override
    @MethodMarker
    public SecureText getOtpMode3(VerifyRequest paramSecureContainer, SecureText paramString) throws VerificationException, TokenException {
        CodecUtils.checkAllNotNull(paramSecureContainer);
        CodecUtils.checkAllNotNull(new Object[]{paramString});
        SecureContainers.checkContainer(paramSecureContainer, this.context);
        try {
            verifyNoDebugger();
            // Mode 3 passes one caller string to decryptShort and takes no amount or currency.
            return CryptoProvider.getInstance().getSecureContainerFactory().fromString(
                    this.session.decryptShort((SecureAssetStore) paramSecureContainer, paramString.toString()));
        } catch (TlvBuildException localTlvBuildException) {
            throw new FormattedRuntimeException(localTlvBuildException, localTlvBuildException.getMessage());
        } catch (TlvParseException localTlvParseException) {
            throw new FormattedRuntimeException(localTlvParseException, localTlvParseException.getMessage());
        } catch (WrappedException localWrappedException) {
            throw new FormattedRuntimeException(localWrappedException, localWrappedException.getMessage());
        } finally {
            KeyVault.release();
        }
    }

    @Override
    public boolean isMode1AmountRequired() {
        // Worked example: an IAF of 0xA5 gives flags 0xA0, and bit 0x80 is set, so an amount is
        // required.
        return (getModeFlags() & 0x80) != 0;
    }

    @Override
    public boolean isMode1CurrencyRequired() {
        // Requires bit 0x80 set and bit 0x20 clear. An IAF of 0x85 gives 0x80 and requires a
        // currency, while 0xA5 gives 0xA0 and does not, even though it still requires an amount.
        return getModeFlags() == 128;
    }

    // Refuses to run under a debugger and builds the session on first use.
    public void verifyNoDebugger() {
        if (Debug.isDebuggerConnected()) {
            throw new FormattedException(decryptString("").intern());
        }
        // Once config exists the session is taken as built, so the setup below runs only on the
        // first call per instance.
        if (this.config != null) {
            return;
        }
        // initConfig must run first, because initEngine throws IllegalStateException while config
        // is null.
        initConfig(this.holder);
        initEngine();
    }

    protected void initConfig(CardData paramCardManager) {
        // Combines the two token objects from the constructor with the card's MAC padding, CDOL,
        // IPB, IAF, IAD and CID, read from the card data when the session is first built.
        this.config = new DefaultSession(this.context, this.settings, SecureSession.DEFAULT_TRANSFORM,
                paramCardManager.getMacPadding(), paramCardManager.getCdol(),
                paramCardManager.getIpb(), paramCardManager.getIaf(),
                paramCardManager.getIad(), paramCardManager.getCid(),
                Byte.valueOf((byte) 7));
    }

    public void initEngine() {
        if (this.config == null) {
            throw new IllegalStateException();
        }
        // Replaces any existing session with one built from the current config.
        this.session = new StringCipher(this.config);
    }

}
