package util.crypto3;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import app.auth.VerificationException;

import util.codec.CodecUtils;
import util.compare.SecureAssetStore;
import util.error3.WrappedException;
import util.errors.TlvBuildException;
import util.errors.TlvParseException;
import util.securecontainer.SecureContainers;

/**
 * EMV-CAP codes of a card token: the CDOL data of the mode (amount, currency, challenge as the
 * unpredictable number) are MACed with the session key of the ATC (ISO 9797-1 MAC algorithm 3
 * with the card's MAC padding), giving the application cryptogram (AC); the bits of
 * CID || ATC || AC || IAD picked by the IPB form the code, written in decimal. The ATC then
 * counts up.
 */
public class StringCipher {

    private static final int TAG_AMOUNT = 0x9F02;
    private static final int TAG_CURRENCY = 0x5F2A;
    private static final int TAG_UNPREDICTABLE_NUMBER = 0x9F37;
    private static final int TAG_ATC = 0x9F36;

    private final DefaultSession session;

    public StringCipher(DefaultSession session) {
        this.session = session;
    }

    /** Mode 1: challenge, amount and currency (the last two when the card asks for them). */
    public String decrypt(SecureAssetStore pin, String challenge, String amount, byte[] currency)
            throws VerificationException, TlvBuildException, TlvParseException, WrappedException {
        return code(pin, challenge, amount, currency, null);
    }

    /** Mode 2: no input. */
    public String decryptDefault(SecureAssetStore pin)
            throws VerificationException, TlvBuildException, TlvParseException, WrappedException {
        return code(pin, null, null, null, null);
    }

    /** Mode 2 TDS: the data fields are MACed on from the cryptogram of mode 2. */
    public String decryptStrings(SecureAssetStore pin, String[] fields)
            throws VerificationException, TlvBuildException, TlvParseException, WrappedException {
        return code(pin, null, null, null, fields);
    }

    /** Mode 3: challenge only. */
    public String decryptShort(SecureAssetStore pin, String challenge)
            throws VerificationException, TlvBuildException, TlvParseException, WrappedException {
        return code(pin, challenge, null, null, null);
    }

    private String code(SecureAssetStore pin, String challenge, String amount, byte[] currency, String[] fields)
            throws VerificationException, TlvBuildException, TlvParseException, WrappedException {
        short atc = session.accessor.getLength();
        byte[] atcBytes = {(byte) (atc >> 8), (byte) atc};
        byte[] key = null;
        byte[] sessionKey = null;
        try {
            key = SecureContainers.loadBytes(pin, session.accessor);
            sessionKey = sessionKey(key, atcBytes);
            byte[] data = concat(cdolData(challenge, amount, currency, atcBytes), atcBytes, orEmpty(session.iad));
            byte[] ac = mac(sessionKey, data, null);
            if (fields != null) {
                ac = mac(sessionKey, tdsData(fields), ac);
            }
            session.updater.writeLength((short) (atc + 1));
            return extract(concat(new byte[]{session.cid}, atcBytes, ac, orEmpty(session.iad)));
        } finally {
            CodecUtils.wipe(key);
            CodecUtils.wipe(sessionKey);
        }
    }

    /** The values of the CDOL's tag/length list, filled from the inputs; other tags are zero. */
    private byte[] cdolData(String challenge, String amount, byte[] currency, byte[] atc)
            throws TlvParseException, TlvBuildException {
        byte[] cdol = orEmpty(session.cdol);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int i = 0;
        while (i < cdol.length) {
            int tag = cdol[i++] & 0xff;
            if ((tag & 0x1f) == 0x1f) {
                if (i >= cdol.length) {
                    throw new TlvParseException();
                }
                tag = (tag << 8) | (cdol[i++] & 0xff);
            }
            if (i >= cdol.length) {
                throw new TlvParseException();
            }
            int length = cdol[i++] & 0xff;
            byte[] value;
            if (tag == TAG_AMOUNT && amount != null) {
                value = bcd(amount, length);
            } else if (tag == TAG_CURRENCY && currency != null) {
                value = fit(currency, length);
            } else if (tag == TAG_UNPREDICTABLE_NUMBER && challenge != null) {
                value = bcd(challenge, length);
            } else if (tag == TAG_ATC) {
                value = fit(atc, length);
            } else {
                value = new byte[length];
            }
            out.write(value, 0, value.length);
        }
        return out.toByteArray();
    }

    /** The TDS fields, each as BCD in whole 8-byte blocks. */
    private static byte[] tdsData(String[] fields) throws TlvBuildException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (String field : fields) {
            int blocks = Math.max(1, (field.length() + 15) / 16);
            byte[] value = bcd(field, blocks * 8);
            out.write(value, 0, value.length);
        }
        return out.toByteArray();
    }

    /** Digits as right-aligned BCD of the given length. */
    private static byte[] bcd(String digits, int length) throws TlvBuildException {
        if (!digits.matches("[0-9]*") || digits.length() > length * 2) {
            throw new TlvBuildException();
        }
        byte[] out = new byte[length];
        for (int i = 0; i < digits.length(); i++) {
            int pos = length * 2 - digits.length() + i;
            int d = digits.charAt(i) - '0';
            out[pos / 2] |= (byte) ((pos % 2 == 0) ? d << 4 : d);
        }
        return out;
    }

    private static byte[] fit(byte[] value, int length) throws TlvBuildException {
        if (value.length > length) {
            throw new TlvBuildException();
        }
        byte[] out = new byte[length];
        System.arraycopy(value, 0, out, length - value.length, value.length);
        return out;
    }

    /** EMV common session key: the card key encrypts ATC || F0 || 0.. and ATC || 0F || 0.. */
    private byte[] sessionKey(byte[] key, byte[] atc) throws WrappedException {
        byte[] left = {atc[0], atc[1], (byte) 0xF0, 0, 0, 0, 0, 0};
        byte[] right = {atc[0], atc[1], (byte) 0x0F, 0, 0, 0, 0, 0};
        return concat(des3(key, left), des3(key, right));
    }

    private byte[] des3(byte[] key, byte[] block) throws WrappedException {
        try {
            Cipher cipher = Cipher.getInstance(session.transform);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(concat(key, Arrays.copyOf(key, 8)), "DESede"));
            return cipher.doFinal(block);
        } catch (GeneralSecurityException e) {
            throw new WrappedException(e.getMessage(), e);
        }
    }

    /**
     * ISO 9797-1 MAC algorithm 3: single DES CBC with the left key half, then decrypt with the
     * right and encrypt with the left half. The data get the card's MAC padding, then zeros to a
     * whole block. icv is the starting value (null = zeros).
     */
    private byte[] mac(byte[] key, byte[] data, byte[] icv) throws WrappedException {
        byte[] padded = concat(data, orEmpty(session.macPadding));
        padded = Arrays.copyOf(padded, (padded.length + 7) / 8 * 8);
        try {
            Cipher des = Cipher.getInstance("DES/ECB/NoPadding");
            SecretKeySpec k1 = new SecretKeySpec(Arrays.copyOfRange(key, 0, 8), "DES");
            SecretKeySpec k2 = new SecretKeySpec(Arrays.copyOfRange(key, 8, 16), "DES");
            byte[] chain = icv != null ? icv.clone() : new byte[8];
            des.init(Cipher.ENCRYPT_MODE, k1);
            for (int off = 0; off < padded.length; off += 8) {
                for (int j = 0; j < 8; j++) {
                    chain[j] ^= padded[off + j];
                }
                chain = des.doFinal(chain);
            }
            des.init(Cipher.DECRYPT_MODE, k2);
            chain = des.doFinal(chain);
            des.init(Cipher.ENCRYPT_MODE, k1);
            return des.doFinal(chain);
        } catch (GeneralSecurityException e) {
            throw new WrappedException(e.getMessage(), e);
        }
    }

    /** The bits of source under the IPB's set bits, read left to right, as a decimal number. */
    private String extract(byte[] source) {
        byte[] ipb = orEmpty(session.ipb);
        BigInteger value = BigInteger.ZERO;
        for (int i = 0; i < ipb.length && i < source.length; i++) {
            for (int bit = 7; bit >= 0; bit--) {
                if ((ipb[i] >> bit & 1) != 0) {
                    value = value.shiftLeft(1).add(BigInteger.valueOf(source[i] >> bit & 1));
                }
            }
        }
        return value.toString();
    }

    private static byte[] orEmpty(byte[] b) {
        return b != null ? b : new byte[0];
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }
}
