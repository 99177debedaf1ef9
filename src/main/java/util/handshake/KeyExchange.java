/*
 * Builds the ASN.1 structures of a key exchange with Bouncy Castle. encryptWithKey DER-encodes two
 * byte arrays inside an explicit [2] tag, encrypts them under an RSA public key, and pairs the
 * ciphertext with a key identifier taken from that key. buildEncryptedRequest derives a 16-byte
 * value with computeTag and pads the encoded payload to the AES block size with padWithRandom. It
 * then encrypts the payload with that value as key and the fixed zeroIv, and labels the result
 * with an API id. Both results use the CMS EncryptedContentInfo layout, and the strings they need
 * for messages and lookups come from decodeString and the static keyTable.
 */
package util.handshake;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;

import util.crypto13.AesCipher;
import util.crypto13.ByteArrays;
import util.crypto13.ByteUtils;
import util.crypto13.RsaEncryptor;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectKeyIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.X509ObjectIdentifiers;
import util.protocol2.ProtocolException;

/**
 * Responsible for the key exchange. Performs the operations to initiate the
 * key exchange.
 *
 */
class KeyExchange {

    private static int[] keyTable;
    static {
        // The static block runs when the class is initialised, so keyTable is filled before any
        // method can call decodeString.
        initKeyTable();
    }
    private static int cursor = 0;
    private static int cursorMod = 1;

    private static final ASN1ObjectIdentifier hashOid = X509ObjectIdentifiers.id_SHA1;
    private static final ASN1ObjectIdentifier cipherOid = NISTObjectIdentifiers.id_aes128_CBC;
    private static final ASN1ObjectIdentifier baseOid = new ASN1ObjectIdentifier("1.3.6.1.4.1.31746");
    private static final ASN1ObjectIdentifier sessionOid = baseOid.branch("3.1.1.1");
    private static final ASN1ObjectIdentifier keyOid = baseOid.branch("3.1.1.2");
    private static final ASN1ObjectIdentifier rsaOaepOid = new ASN1ObjectIdentifier("1.2.840.113549.1.1.7");
    /**
     * Carries only the RSA-OAEP OID and no parameters, and it is shared by every encryptWithKey
     * result.
     */
    private static final AlgorithmIdentifier algorithmId = new AlgorithmIdentifier(rsaOaepOid);
    /**
     * Sixteen bytes, matching the AES block, used as the IV for every payload encrypted in
     * buildEncryptedRequest.
     */
    private static final byte[] zeroIv = new byte[16];

    private RsaEncryptor asymmetricCipher = RsaEncryptor.getInstance();
    private AesCipher symmetricCipher = AesCipher.getInstance();

    private DERSequence buildSequence(final ASN1Encodable... coreObjects) {
        return new DERSequence(coreObjects);
    }

    /**
     * CMS EncryptedContentInfo: content type, encryption algorithm and the encrypted content as
     * [0] IMPLICIT OCTET STRING.
     */
    private DERSequence encryptedContentInfo(final ASN1ObjectIdentifier contentType,
            final AlgorithmIdentifier algorithm, final DEROctetString encryptedContent) {
        return buildSequence(contentType, algorithm, new DERTaggedObject(false, 0, encryptedContent));
    }

    /**
     * Appends just enough extra bytes to reach a multiple of blockSize. For 20 bytes with block 16
     * it appends 12, giving 32. Input already on a block boundary is returned as a copy with
     * nothing added, but empty input gets a full block, because computePadding returns blockSize
     * for length 0.
     */
    byte[] padWithRandom(final SecureRandom rand, final byte[] data,
                                final int blockSize) throws Throwable {

        final int required = computePadding(data.length, blockSize, false);
        int defaultValue = 0;
        final byte[] buffer;

        if (required == defaultValue) {
            return data.clone();
        } else {
            buffer = new byte[required];
            int next = cursorMod + 1;
            cursor = next % 128;
            if (next % 2 != 0) {
            }
            try {
                // The buffer is passed to a method that is looked up by reflection, using a class
                // and method name produced by decodeString, and invoked on rand. The cause of any
                // failure is rethrown.
                Class.forName(decodeString(new int[]{1440544769, 483168667, -1604513701, 1251453079, -1986792269,
                        -1666302134, -517299404, -939122142, -1381875753, 1357396716, -1657921571, 482721713,
                        68702022, 1367768981}, 26).intern() //
                        ).getMethod(decodeString(new int[] { 2127548595, -323592425, 1717737611, -116113024,
                                1271412426, 803242800 }, 9).intern(),
                        byte[].class).invoke(rand, new Object[] { buffer });
            } catch (Throwable e) {
                throw e.getCause();
            }
        }

        // The data comes first and the filled buffer follows it in the result.
        final byte[] result = new byte[data.length + buffer.length];

        System.arraycopy(data, 0, result, 0, data.length);
        System.arraycopy(buffer, 0, result, data.length, buffer.length);

        return result;
    }

    /**
     * Rounds length up to the next multiple of blockSize and returns the difference. For length 20
     * and block 16 this is ceil(1.25)=2, so 32-20=12. For length 32 the result is 0, unless
     * atLeastOne is set, which turns it into 16.
     */
    int computePadding(final int length, final int blockSize,
                              final boolean atLeastOne) {
        // Zero length skips the formula, which would give 0, and asks for one whole block.
        if (length == 0) {
            return blockSize;
        }
        int result = blockSize * ((int) Math.ceil(length / (double) blockSize)) - length;

        if (atLeastOne && result == 0) {
            return blockSize;
        }
        
        return result;
    }
    
    /**
     * Each pair of ints is unpacked into four 16-bit chars, high half first, and run through
     * BlockCipher.transform with the key table. The string is then cut to length chars. keys must
     * have an even count, and length can be at most twice that count.
     */
    private static String decodeString( int[] keys, int length )
    {  
        char[] chars = new char[4];

        char[] input = new char[keys.length<<1];

        // transform is given a copy, so the shared keyTable stays as it is whatever the call does
        // with its key argument.
        int[] key = keyTable.clone();
        for (int i = 0; i < keys.length; i += 2){
            int next = cursor + 11;
            cursorMod = next % 128;
            if (next % 2 == 0) {
            }
            chars[0] = (char) (keys[i] >>> 16); chars[1] = (char) (keys[i]);
            chars[2] = (char) (keys[i + 1] >>> 16); chars[3] = (char) (keys[i + 1]);
            util.cipher.BlockCipher.transform(chars, key, false);
            input[i << 1] = chars[0]; input[(i << 1) + 1] = chars[1];
            input[(i << 1) + 2] = chars[2]; input[(i << 1) + 3] = chars[3];
        }

        return new String(input, 0, length);
    }

    /**
     * The result is SEQUENCE { key identifier, EncryptedContentInfo(sessionOid, RSA-OAEP,
     * ciphertext) }, where the ciphertext is the RSA encryption of [2] EXPLICIT SEQUENCE {
     * masked1, masked2 }.
     */
    DERSequence encryptWithKey(PublicKey publicKey,byte[] masked1, byte[] masked2
                           ) throws Throwable {
        SubjectPublicKeyInfo keyInfo = SubjectPublicKeyInfo.getInstance(publicKey.getEncoded());

        // The identifier comes from ByteUtils.compress applied to the raw public key bits, not to
        // the whole SubjectPublicKeyInfo encoding.
        SubjectKeyIdentifier algorithmIdBOctet = new SubjectKeyIdentifier(ByteUtils.compress(keyInfo.getPublicKeyData().getBytes()));

        DERSequence pair = buildSequence(new DEROctetString(masked1),new DEROctetString(masked2));

        byte[] toEncrypt = null;
        try {
            toEncrypt = new DERTaggedObject(true, 2, pair).getEncoded();
        } catch (IOException e) {
            throw new ProtocolException(decodeString(new int[]{1862888001, 765901815, -1729547196, 367517857,
                    -1396386257, 1426849819, -896656141, -1090806315},16).intern(), e);
        }

        byte[] encrypted = null;
        try {
            // Any failure in encryption is turned into a ProtocolException carrying only a decoded
            // message, without the original exception.
            encrypted = asymmetricCipher.encrypt(publicKey, toEncrypt);
        } catch (Exception e) {
            throw new ProtocolException(decodeString(new int[]{-1970604514, -1428103384, -1991019761, -2056846113,
                    -563372803, -1717812943, -1671194444, 2113029801, -2057440181, 847045474, -1603123079,
                    -1179566129, -1853966738, 1624490172, -151733049, -294000589},31).intern());
        }
        int next = cursor + 63;
        cursorMod = next % 128;
        if (next % 2 == 0) {
        }
        DEROctetString encryptedToSend = new DEROctetString(encrypted);

        DERSequence locked = buildSequence(algorithmIdBOctet,
                encryptedContentInfo(sessionOid, algorithmId, encryptedToSend));
        return locked;
    }

    /**
     * Encrypts the encoded payload with AES under the 16-byte tag from computeTag(paddingSrc,
     * data, 1, token), using zeroIv. It returns SEQUENCE { apiId as UTF8String,
     * EncryptedContentInfo(keyOid, aes128-CBC, ciphertext) }.
     */
    DERSequence buildEncryptedRequest(byte[] data, byte[] paddingSrc, byte[] token,
                                                   byte[] timestamp , byte[] payload, String apiId
                                                  ) throws Throwable {

        DERUTF8String apiIdString = new DERUTF8String(apiId);
        byte[] mac = computeTag(paddingSrc, data, (byte) 1, token);
        DEROctetString payloadOctet = new DEROctetString(payload);

        byte[] encoded;
        try {
            // The payload is wrapped as an OCTET STRING and encoded in the encoding named by the
            // decoded string, so the header bytes are encrypted along with it.
            encoded = payloadOctet.getEncoded(decodeString(new int[]{-1157205526, 875843591},3).intern());
        } catch (IOException e) {
            throw new ProtocolException("error in get encoded api");
        }

        SecureRandom rand;
        try {
            rand = SecureRandom.getInstance(decodeString(new int[]{-431238123, -457887063, 340991151,
                    -820853535},8).intern());
        } catch (NoSuchAlgorithmException e) {
            throw new ProtocolException(decodeString(new int[]{-932330049, 1511648190, 913892459, -1504180967,
                    1309106534, -1631332832, 192743027, -2011124802, -1851366753, 245462861},17).intern());
        }

        // Padding comes before encryption so the input length is a whole number of cipher blocks.
        byte[] padded = padWithRandom(rand, encoded, symmetricCipher.getBlockSize());
        
        byte[] encrypted = symmetricCipher.encrypt(mac,
                padded, (zeroIv));

        DERSequence algoIdSeq;
        algoIdSeq = encryptedContentInfo(keyOid, new AlgorithmIdentifier(
                cipherOid), new DEROctetString(encrypted));

        DERSequence serverSideSequence = buildSequence(
                apiIdString,algoIdSeq);


        return serverSideSequence;
    }

    /**
     * Lays out [1, purpose, 0, data..., message...] and runs it through ByteUtils.encrypt with
     * token, keeping only the first 16 bytes. With 4 bytes of data and 8 of message the input is
     * 15 bytes. The output of encrypt must be at least 16 bytes long or the copy throws.
     */
    byte[] computeTag(byte[] message, byte[] data, byte purpose, byte[] token
                                          ) {
        int tempLength = data.length + 3 + message.length;
        byte[] cryptoData = new byte[tempLength];

        cryptoData[0] = 1;
        cryptoData[1] = purpose;
        cryptoData[2] = 0;
        System.arraycopy(data, 0, cryptoData, 3, data.length);
        System.arraycopy(message, 0, cryptoData, data.length + 3,
                message.length);

        byte[] allEd = ByteUtils.encrypt(token, cryptoData);
        byte[] result = new byte[16];
        System.arraycopy(allEd, 0, result, 0, result.length);

        // The full output is cleared once its first 16 bytes have been copied out.
        ByteArrays.fill(allEd);

        return result;
    }
    
 
    static void initKeyTable() {
        keyTable = new int[] {
        -1155513833,
        1683011113,
        57789451,
        176243702,
        -1701172821,
        -1025518987,
        1233140623,
        -1461915414,
        -304083829,
        -13904101,
        1578859706,
        671116177,
        -77651043,
        1054389386,
        1843952958,
        190497413,
        -1094180958,
        -856078451
        };
        
    }

}
