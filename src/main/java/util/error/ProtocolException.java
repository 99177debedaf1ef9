/*
 * Turns a failed request into an error status. The constructors take a server exception, a
 * response, or both, and pass four things to OperationStatus: a numeric code, the fixed value
 * 2000, a message and a parameter map. resolveErrorCode picks the code, buildEndpoint picks the
 * message and buildParams collects response fields into the map. Messages and map keys are held as
 * int arrays and turned into text by decryptString with the shared stringKey, which the static
 * block fills before any constructor can run.
 */
package util.error;

import java.util.HashMap;
import java.util.Map;

import app.auth.OobConstants;
import app.auth.ServerException;

import util.cipher.BlockCipher;
import util.codec.CodecUtils;
import util.http2.ResponseTypes.BaseResponse;
import util.session.OperationStatus;

/**
 * Error of a request, built either from a {@link ServerException} or from a {@link BaseResponse},
 * whose message or status is mapped to an error code.
 */
public class ProtocolException extends OperationStatus implements OobConstants {

    /**
     * Key shared by every decryptString call; initStringKey sets it in the static initializer, and
     * this class afterwards reads it only through clones.
     */
    private static int[] stringKey;

    static {
        // Must run before any decryptString call, because the field has no initializer of its own
        // and would otherwise be null when clone is called.
        ProtocolException.initStringKey();
    }

    /**
     * Decodes an obfuscated string: every int holds two chars, and each block of four chars
     * is passed through the block cipher with a copy of the key.
     */
    private static String decryptString(int[] synStr, int synStrLen) {
        char[] blocksArray = new char[4];
        // Each int yields two chars, so the buffer is exactly as long as the pairs produce;
        // synStrLen later trims it and must not exceed this size.
        char[] dummyArr = new char[synStr.length << 1];
        // Each call works on its own copy of the key, so anything the cipher does to the array it
        // is given cannot carry over to the next string.
        int[] tempRoundKeyArr = stringKey.clone();
        int indexer = 0;
        // Steps two ints at a time, so every encoded array must have an even length to keep
        // synStr[indexer + 1] in range.
        while (indexer < synStr.length) {
            // The high half of each int becomes the first char, and the cast keeps the low half as
            // the second.
            blocksArray[0] = (char) (synStr[indexer] >>> 16);
            blocksArray[1] = (char) synStr[indexer];
            blocksArray[2] = (char) (synStr[indexer + 1] >>> 16);
            blocksArray[3] = (char) synStr[indexer + 1];

            BlockCipher.transform(blocksArray, tempRoundKeyArr, false);

            // Output position is twice the input index: ints 2 and 3 fill chars 4 to 7.
            dummyArr[indexer << 1] = blocksArray[0];
            dummyArr[(indexer << 1) + 1] = blocksArray[1];
            dummyArr[(indexer << 1) + 2] = blocksArray[2];
            dummyArr[(indexer << 1) + 3] = blocksArray[3];
            indexer += 2;
        }
        // Chars beyond synStrLen are dropped; for example, a two-int array yields four chars and a
        // length of 2 keeps the first two.
        return new String(dummyArr, 0, synStrLen);
    }

    public ProtocolException(ServerException e) {
        // The code comes from the exception alone. The message is the same one buildEndpoint
        // returns for a non-null exception, and the parameter map is always empty here.
        super(resolveErrorCode(null, e),
                2000, decryptString(new int[] {
                                -436384929, 249325109, 707361840, 373467298, -1356882018, 972790000, -490285134,
                                -582562381, -35792606, 999142124, 322227279, 81027345, -1438390113, -1555642990,
                                1411910803, -207975795, -1787122298, 575190797, 790331843, -1544121590, -24864107,
                                -847225566, -1617088096, -807613740, 1365263529, -211555427, 1997988603, -1003618309
                        }, 53).intern(),
                e, new HashMap<String, Object>());
    }

    public ProtocolException(BaseResponse httpResponse) {
        // Passes no exception, so the code and the message depend only on the response.
        this(httpResponse, null, null);
    }

    public ProtocolException(BaseResponse httpResponse, ServerException se, String endPoint) {
        // A non-null se decides both code and message, while the parameter map is still filled
        // from httpResponse whenever that is present.
        super(resolveErrorCode(httpResponse, se),
                2000, buildEndpoint(httpResponse, se, endPoint), se, buildParams(httpResponse));
    }

    protected final static int resolveErrorCode(BaseResponse response, ServerException se) {

        // fallback code when nothing more specific matches
        int errorCode;
        // The fallback depends on connectivity at the moment of the call: 5004 when offline, 5000
        // otherwise.
        if (!CodecUtils.isNetworkConnected()) {
            errorCode = 5004;
        } else {
            errorCode = 5000;
        }

        if (se == null) {
            // With neither an exception nor a response there is nothing to map, so only the
            // connectivity fallback applies.
            if (response == null) {
                return errorCode;
            }
            switch (response.code) {
                // Status 0 maps to 0 rather than to a code in the 5000 range.
                case 0:
                    return 0;
                case 200:
                    return 5005;
                case 201:
                    return 5006;
                case 301:
                    return 5012;
                case 303:
                    return 5013;
                case 304:
                    return 5001;
                case 305:
                    return 5011;
                case 306:
                    return 5014;
                case 401:
                    return 5017;
                case 501:
                    return 5007;
                case 502:
                    return 5016;
                case 503:
                    return 5015;
                case 504:
                    return 5002;
                case 505:
                    return 5003;
                // Status 1000 always gives 5000, even when the connectivity check above chose
                // 5004.
                case 1000:
                    return 5000;
                // Any status not listed falls back; for example, 404 gives 5000 when connected and
                // 5004 when not.
                default:
                    return errorCode;
            }
        }

        // Once an exception is present the response is ignored. Its message must equal one of
        // these texts exactly, including case and punctuation, and a null message matches none and
        // reaches the fallback.
        if ("Protocol Invalid public key".equals(se.getMessage())) {
            return 5010;
        } else if ("Client has not yet been registered!".equals(se.getMessage())) {
            // Shares 5011 with response status 305.
            return 5011;
        } else if ("Unable to resolve HTTP Response".equals(se.getMessage())) {
            return 5018;
        } else if ("Error in storing/reading credentials in storage".equals(se.getMessage())
                || "Cannot initialize secure storage".equals(se.getMessage())) {
            return 5020;
        } else if ("HTTP IO Exception!".equals(se.getMessage())
                || "Socket Timeout Exception".equals(se.getMessage())) {
            return 5008;
        } else if ("Response is not in protocol format!".equals(se.getMessage())) {
            return 5021;
        } else if ("Protocol Bad Request".equals(se.getMessage())
                || "IPMSClientFactory is already been destroyed!".equals(se.getMessage())
                || "Error in encoding the request!".equals(se.getMessage())
                || "Initialization of parameters should not be empty".equals(se.getMessage())
                || "Invalid session identifier used by the protocol.".equals(se.getMessage())
                || "Invalid timestamp used by the protocol.".equals(se.getMessage())
                || "URL cannot be empty or Url Syntax exception".equals(se.getMessage())
                || "Either one of your parameters are null or empty.".equals(se.getMessage())
                || "Your messageId and provider cannot be both empty. Either one should not be null or empty."
                        .equals(se.getMessage())
                || "Protocol Unsupported Version".equals(se.getMessage())) {
            return 5022;
        } else if ("Failed to encode data".equals(se.getMessage())
                || "TLS Setup failed!".equals(se.getMessage())
                || "Unsupported scheme of the URL".equals(se.getMessage())
                || "Cannot open the connection with the URL specified".equals(se.getMessage())
                || "Insecure connections not allowed!".equals(se.getMessage())
                || "Self-signed tls configuration not allowed on Release Version!".equals(se.getMessage())
                || "Authentication failed! Contact the server!".equals(se.getMessage())) {
            return 5009;
        } else if ("Invalid callback".equals(se.getMessage())) {
            return 5023;
        } else if ("Protocol Server Error".equals(se.getMessage())
                || "Generic error on server side. One element of response is missing".equals(se.getMessage())) {
            return 5024;
        }
        // An unrecognised exception message gets the same connectivity-based fallback as an
        // unknown status.
        return errorCode;
    }

    static void initStringKey() {

        // Replaces the whole array, so every later decryptString clone starts from these values.
        stringKey = new int[]{885499018, 231958977, -1743152913, 1598338955, 1994249223, 1495275577, -1575362537,
                -1693537870, -29029506, 568158528, 1461528531, -582780860, 1001440887, 1957612349, 1009811623,
                58364143, -1445984078, 1792090061};
    }

    /**
     * Picks the message of the exception: one for a server exception, one when there is no response,
     * and one each for a response with status 0 or any other status.
     * The endpoint argument does not take part in the result.
     */
    private static String buildEndpoint(BaseResponse response, ServerException e, String endPoint) {

        // Checked first, so an exception decides the message even when a response is also given.
        if (e != null) {
            return decryptString(new int[] {
                    -436384929, 249325109, 707361840, 373467298, -1356882018, 972790000, -490285134,
                    -582562381, -35792606, 999142124, 322227279, 81027345, -1438390113, -1555642990,
                    1411910803, -207975795, -1787122298, 575190797, 790331843, -1544121590, -24864107,
                    -847225566, -1617088096, -807613740, 1365263529, -211555427, 1997988603, -1003618309
            }, 53).intern();
        }
        // Reached only without an exception, which is the path where the BaseResponse constructor
        // passes null.
        if (response == null) {
            return decryptString(new int[] {
                    -12095181, -440561928, 1460125622, 1150688298, 782694012, -1359179805, -1245239263,
                    540987260, -1823080920, 1704456709, -1775729070, -747449389, -394793504, 1820170067,
                    1571285453, 642284874, 1571203496, 1699461967, 8896156, -1110200363, -500475565,
                    -48023773, 677647448, 2146734801, 2014343615, 1018788976, 1643427308, -472967449
            }, 54).intern();
        }
        // Matches resolveErrorCode, which also treats status 0 separately.
        if (response.code == 0) {
            // Two ints give four chars, of which the length of 2 keeps the first two.
            return decryptString(new int[] {
                    -48987588, -2007516109
            }, 2).intern();
        }
        // Every non-zero status shares this one message; the status itself goes into the parameter
        // map instead.
        return decryptString(new int[] {
                -436384929, 249325109, -1840102677, -1726904153, 509678403, -1328973939, -1069686145,
                277427429, -1853230913, -189015536, 211566987, 1151144439, 1823836715, -999346584,
                -655505561, -1110926211, -733145809, 1895520709, -1617088096, -807613740, 1365263529,
                -211555427, 1997988603, -1003618309
        }, 45).intern();
    }

    protected final static Map<String, Object> buildParams(BaseResponse httpResponse) {
        // Builds a fresh map on each call and returns it empty for a null response, so callers
        // always receive a map.
        Map<String, Object> map = new HashMap<String, Object>();
        if (httpResponse != null) {
            // Adds four entries, each pairing a decoded key with one response field: length, host,
            // code and reason, in that order.
            map.put(decryptString(new int[] {
                            -973564599, 1253836899, -554081475, -1924309136, -121595943, 649125446,
                            2086662397, -1372253616, 1618603660, 748968917
                    }, 19)
                    .intern(), httpResponse.length);
            map.put(decryptString(new int[] {
                            -973564599, 1253836899, -554081475, -1924309136, -121595943, 649125446,
                            1834493816, 1572476413, 1108269311, 1379217668, 1694991344, 2055238659
                    }, 22)
                    .intern(), httpResponse.host);
            map.put(decryptString(new int[] {
                            -973564599, 1253836899, -121595943, 649125446, 2086662397, -1372253616,
                            1618603660, 748968917
                    }, 15)
                    .intern(), httpResponse.code);
            map.put(decryptString(new int[] {
                            -973564599, 1253836899, -121595943, 649125446, 1834493816, 1572476413,
                            1108269311, 1379217668, 1694991344, 2055238659
                    }, 18)
                    .intern(), httpResponse.reason);
        }
        // Returned without copying, so the status object receives this same map instance.
        return map;
    }
}
