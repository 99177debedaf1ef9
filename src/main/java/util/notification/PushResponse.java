/*
 * Turns a JSON push response into typed status, credential and message data. The parse step reads
 * the bytes twice with Gson: once into the annotated fields and once as a generic map, so that the
 * "message" and "nextMessage" objects are built by hand through parseMessage. Two message entries
 * are kept. Getters return credential strings as bytes and Base64-decoded message content wrapped
 * in a Certificate. Two of the message keys come from decryptString, which reads the static key
 * and alphabet that the static initializer sets before any call can run.
 */
package util.notification;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.annotations.SerializedName;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import util.cipher.CharCipher;
import org.bouncycastle.util.encoders.Base64;
import util.http2.Certificate;
import com.google.gson.reflect.TypeToken;

public class PushResponse {

    /**
     * Grid key and output alphabet read by every decryptString call; set only by initCipherTables.
     */
    private static char decodeKey;
    private static char[] decodeAlphabet;
    private static int stateA;
    private static int stateB;

    @SerializedName(value = "authToken")
    private String authToken;
    @SerializedName(value = "clientId")
    private String clientId;
    @SerializedName(value = "sessionCredentials")
    private String sessionCredentials;
    @SerializedName(value = "messagesPending")
    private boolean messagesPending;
    /**
     * Gson builds the object through the default constructor, so these initial values survive when
     * the JSON omits the key; statusCode stays -1 in that case.
     */
    @SerializedName(value = "formatStatusCode")
    private int formatStatusCode = 0;
    @SerializedName(value = "formatStatusDescription")
    private String formatStatusDescription = "Format OK";
    @SerializedName(value = "statusCode")
    private int statusCode = -1;
    @SerializedName(value = "statusDescription")
    private String statusDescription;
    @SerializedName(value = "notificationProfiles")
    private JsonArray notificationProfiles;

    private InboxMessage message;
    private InboxMessage nextMessage;

    /**
     * Bytes are turned into a String with the platform default charset; the typed pass fills the
     * annotated fields, then the map pass rebuilds each message entry it finds.
     */
    public static PushResponse parse(byte[] bytes) {
        PushResponse response = new Gson().fromJson(new String(bytes), PushResponse.class);
        Map<String, Object> tree = new Gson().fromJson(new String(bytes), new TypeToken<Map<String, Object>>() {
        }.getType());

        // Keys other than "message" and "nextMessage" are ignored here because the typed pass
        // already covered them.
        for (Map.Entry<String, Object> param : tree.entrySet()) {
            String key = param.getKey();

            if (key.equals("message")) {
                response.message = parseMessage(param);
            }

            if (key.equals("nextMessage")) {
                response.nextMessage = parseMessage(param);
            }
        }

        return response;
    }

    static void initCipherTables() {
        decodeKey = 3;
        decodeAlphabet = new char[]{
        };
    }

    /**
     * Expects the entry value to be a JSON object, which Gson's generic map gives as a Map; any
     * other value fails the cast. Each field is set only when its key is present.
     */
    private static InboxMessage parseMessage(Map.Entry<String, Object> param) {
        InboxMessage message = new InboxMessage();
        Map<String, Object> msgTree = (Map<String, Object>) param.getValue();

        if (msgTree.containsKey("providerId")) {
            message.providerId = (String) msgTree.get("providerId");
        }

        if (msgTree.containsKey("messageId")) {
            message.messageId = (String) msgTree.get("messageId");
        }

        if (msgTree.containsKey("readNotificationRequested")) {
            // Gson's generic map yields Boolean for JSON booleans, so the unboxing cast holds only
            // when the value really is true or false.
            message.readNotificationRequested = (boolean) msgTree.get("readNotificationRequested");
        }

        // The lookup key is built at runtime and interned; its value becomes the message content.
        if (msgTree.containsKey(decryptString("", 7, (byte) 14).intern())) {
            message.content = (String) msgTree.get(decryptString("", 7, (byte) 14).intern());
        }

        // A second built key, whose value becomes the content type.
        if (msgTree.containsKey(decryptString("", 11, (byte) 62).intern())) {
            message.contentType = (String) msgTree.get(decryptString("", 11, (byte) 62).intern());
        }

        if (msgTree.containsKey("utcMessageExpireDate")) {
            // Gson's generic map gives every JSON number as a Double, so the value is cast to
            // Double and truncated to long; for example 1.7E12 becomes 1700000000000.
            message.utcMessageExpireDate = ((Double) msgTree.get("utcMessageExpireDate")).longValue();
        }

        return message;
    }

    public int getFormatStatusCode() {
        return formatStatusCode;
    }

    public String getFormatStatusDescription() {
        return formatStatusDescription;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusDescription() {
        return statusDescription;
    }

    public byte[] getClientIdBytes() {
        if (clientId == null) {
            return null;
        }
        return clientId.getBytes();
    }

    /**
     * After this, all three credential byte getters return null.
     */
    public void clearCredentials() {
        authToken = "";
        authToken = null;
        clientId = "";
        clientId = null;
        sessionCredentials = "";
        sessionCredentials = null;
    }

    public byte[] getAuthTokenBytes() {
        if (authToken == null) {
            return null;
        }
        return authToken.getBytes();
    }

    public byte[] getSessionCredentialsBytes() {
        if (sessionCredentials == null) {
            return null;
        }
        return sessionCredentials.getBytes();
    }

    /**
     * Builds a new list on each call, converting each element with getAsString; returns null when
     * the key was absent.
     */
    public List<String> getNotificationProfiles() {
        if (notificationProfiles != null) {
            List<String> profiles = new ArrayList<String>();

            for (int i = 0; i < notificationProfiles.size(); i++) {
                profiles.add(notificationProfiles.get(i).getAsString());
            }

            return profiles;
        }
        return null;
    }

    /**
     * Reads the first length characters of string and builds exactly length output characters. For
     * length 7, index 6 is only shifted down by offset, and the pairs (0,1), (2,3) and (4,5) then
     * go through the grid rules.
     */
    private static String decryptString(String string, int length, byte offset) {
        char[] input = (string != null) ? string.toCharArray() : null;
        char[] alphabet = decodeAlphabet;
        char key = decodeKey;
        char[] output = new char[length];

        // With an odd length the last character is only shifted
        if (length % 2 != 0) {
            length--;
            output[length] = (char) (input[length] - offset);
        }

        if (length > 1) {
            // Pairs are decoded on a key-dependent grid
            for (int i = 0; i < length; i += 2) {
                char first = input[i];
                char second = input[i + 1];

                // Equal characters in a pair cannot be placed apart on the grid, so both are only
                // shifted by offset.
                if (first == second) {
                    output[i] = (char) (first - offset);
                    output[i + 1] = (char) (second - offset);
                } else {
                    int firstRow = CharCipher.rowOf(first, key);
                    int firstColumn = CharCipher.columnOf(first, key);
                    int secondRow = CharCipher.rowOf(second, key);
                    int secondColumn = CharCipher.columnOf(second, key);

                    // When both characters share a column, each moves to the next row in that
                    // column.
                    if (firstColumn == secondColumn) {
                        int nextFirstRow = CharCipher.nextPosition(firstRow, key);
                        int nextSecondRow = CharCipher.nextPosition(secondRow, key);
                        output[i] = alphabet[CharCipher.cellIndex(nextFirstRow, firstColumn, key)];
                        output[i + 1] = alphabet[CharCipher.cellIndex(nextSecondRow, secondColumn, key)];
                    } else if (firstRow == secondRow) {
                        int nextFirstColumn = CharCipher.nextPosition(firstColumn, key);
                        int nextSecondColumn = CharCipher.nextPosition(secondColumn, key);
                        output[i] = alphabet[CharCipher.cellIndex(firstRow, nextFirstColumn, key)];
                        output[i + 1] = alphabet[CharCipher.cellIndex(secondRow, nextSecondColumn, key)];
                    } else {
                        output[i] = alphabet[CharCipher.cellIndex(firstRow, secondColumn, key)];
                        output[i + 1] = alphabet[CharCipher.cellIndex(secondRow, firstColumn, key)];
                    }
                }
            }
        }
        return new String(output);
    }

    /**
     * Returns the entry parsed from the "message" key.
     */
    public InboxMessage getNextMessageContent() {
        return message;
    }

    public InboxMessage getNextMessage() {
        return nextMessage;
    }

    public boolean isMessagesPending() {
        return messagesPending;
    }

    /**
     * Content is Base64-decoded only when the message and its content both exist; otherwise the
     * builder gets null for either argument.
     */
    public Certificate getMessageContent() {
        byte[] response = (message != null && message.content != null) ? Base64.decode(message.content) : null;
        String contentType = (message != null && message.contentType != null) ? message.contentType : null;
        return new Certificate.CertificateBuilder(response, contentType).build();
    }

    /**
     * The same as getMessageContent, but it reads the "nextMessage" entry.
     */
    public Certificate getMessage() {
        byte[] response = (nextMessage != null && nextMessage.content != null) ? Base64.decode(nextMessage.content) : null;
        String contentType = (nextMessage != null && nextMessage.contentType != null) ? nextMessage.contentType : null;
        return new Certificate.CertificateBuilder(response, contentType).build();
    }

    static {
        // Runs when the class loads, so the cipher tables are in place before parse can reach
        // decryptString.
        initCipherTables();
        stateA = 0;
        stateB = 1;
    }
}
